package com.google.protobuf;

import java.nio.charset.Charset;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches one Schema per message class, built on first request.
 */
public final class SchemaRegistry {
    public static final SchemaRegistry INSTANCE = new SchemaRegistry();
    public final ConcurrentHashMap<Class<?>, Schema<?>> schemas = new ConcurrentHashMap<>();
    public final h0_2 schemaFactory = new h0_2();

    public final <T> Schema<T> schemaFor(Class<T> cls) {
        Charset charset = Internal.a;
        // A null class is rejected up front, before the map lookup.
        if (cls == null) {
            throw new NullPointerException("messageType");
        }
        ConcurrentHashMap<Class<?>, Schema<?>> schemaMap = this.schemas;
        Schema<T> schema = (Schema<T>) schemaMap.get(cls);
        if (schema == null) {
            h0_2 factory = this.schemaFactory;
            factory.getClass();
            Class<?> messageBaseClass = e1_2.a;
            // A class outside GeneratedMessageLite is rejected only when e1_2.a is non-null and
            // not its supertype. If e1_2.a is null, this check passes.
            if (!GeneratedMessageLite.class.isAssignableFrom(cls)) {
                Class<?> fullMessageClass = e1_2.a;
                if (fullMessageClass != null && !fullMessageClass.isAssignableFrom(cls)) {
                    throw new IllegalArgumentException(
                            "Message classes must extend GeneratedMessageV3 or GeneratedMessageLite");
                }
            }
            n0_2 messageInfo = factory.a.a(cls);
            // Both branches pick lite or non-lite parts. The non-lite path needs q_2.b and fails
            // with IllegalStateException when it is null.
            if (messageInfo.a()) {
                // Message-set wire format
                if (GeneratedMessageLite.class.isAssignableFrom(cls)) {
                    l1_2 unknownSchema = e1_2.d;
                    p_2 extensionSchema = q_2.a;
                    MessageLite defaultInstance = messageInfo.b();
                    schema = new t0_2<>(unknownSchema, extensionSchema, defaultInstance);
                } else {
                    j1_2 unknownSchema = e1_2.b;
                    o extensionSchema = q_2.b;
                    if (extensionSchema == null) {
                        throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
                    }
                    MessageLite defaultInstance = messageInfo.b();
                    schema = new t0_2<>(unknownSchema, extensionSchema, defaultInstance);
                }
            } else {
                u0 instanceSchema;
                f0_2 listSchema;
                j1_2 unknownSchema;
                o extensionSchema;
                k0_2 mapSchema;
                if (GeneratedMessageLite.class.isAssignableFrom(cls)) {
                    // Only when c() returns 1 is an extension schema passed. Otherwise it stays
                    // null.
                    if (messageInfo.c() == 1) {
                        instanceSchema = w0_2.b;
                        listSchema = f0_2.b;
                        unknownSchema = e1_2.d;
                        extensionSchema = q_2.a;
                    } else {
                        instanceSchema = w0_2.b;
                        listSchema = f0_2.b;
                        unknownSchema = e1_2.d;
                        extensionSchema = null;
                    }
                    mapSchema = m0_2.b;
                } else {
                    if (messageInfo.c() == 1) {
                        instanceSchema = w0_2.a;
                        listSchema = f0_2.a;
                        unknownSchema = e1_2.b;
                        extensionSchema = q_2.b;
                        if (extensionSchema == null) {
                            throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
                        }
                    } else {
                        instanceSchema = w0_2.a;
                        listSchema = f0_2.a;
                        unknownSchema = e1_2.c;
                        extensionSchema = null;
                    }
                    mapSchema = m0_2.a;
                }
                int[] emptyIntArray = s0_2.r;
                if (!(messageInfo instanceof b1_2)) {
                    h1_2 structuralInfo = (h1_2) messageInfo;
                    throw null;
                }
                schema = s0_2.z((b1_2) messageInfo, instanceSchema, listSchema, unknownSchema, extensionSchema,
                        mapSchema);
            }
            // Two threads may both build a schema for the same class. putIfAbsent keeps the first
            // one stored, and every caller returns that one.
            Schema<T> previous = (Schema<T>) schemaMap.putIfAbsent(cls, schema);
            if (previous != null) {
                schema = previous;
            }
        }
        return schema;
    }

    public SchemaRegistry() {
    }
}
