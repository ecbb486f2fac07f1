/*
 * Keeps one Schema per message class in a concurrent map and builds it on the first request. On a
 * miss, schemaFor checks the class, reads its MessageInfo and picks schema parts by three choices:
 * message-set wire format or not, lite runtime (a GeneratedMessageLite subclass) or full runtime,
 * and proto2 or other syntax. The built schema is stored with putIfAbsent, so when two threads
 * race, both return the first one stored.
 */
package com.google.protobuf;

import java.nio.charset.Charset;
import java.util.concurrent.ConcurrentHashMap;

public final class SchemaRegistry {
    /**
     * Process-wide registry; the cache belongs to each instance, so lookups through INSTANCE share
     * one cache.
     */
    public static final SchemaRegistry INSTANCE = new SchemaRegistry();
    /**
     * Class-to-schema cache; ConcurrentHashMap lets lookups run without a lock while other threads
     * add entries.
     */
    public final ConcurrentHashMap<Class<?>, Schema<?>> schemas = new ConcurrentHashMap<>();
    public final ManifestSchemaFactory schemaFactory = new ManifestSchemaFactory();

    public final <T> Schema<T> schemaFor(Class<T> cls) {
        Charset charset = Internal.UTF_8;
        // A null class is rejected up front, with the parameter name as the message.
        if (cls == null) {
            throw new NullPointerException("messageType");
        }
        ConcurrentHashMap<Class<?>, Schema<?>> schemaMap = this.schemas;
        Schema<T> schema = (Schema<T>) schemaMap.get(cls);
        // Only a miss runs the build below; a hit returns the cached schema directly.
        if (schema == null) {
            ManifestSchemaFactory factory = this.schemaFactory;
            factory.getClass();
            // A class outside GeneratedMessageLite is rejected only when the full runtime's message
            // class is loaded and is not its supertype. In the lite runtime this check passes.
            SchemaUtil.requireGeneratedMessage(cls);
            // The wire format and syntax of this info drive each of the choices below.
            MessageInfo messageInfo = GeneratedMessageInfoFactory.getInstance().messageInfoFor(cls);
            // Both branches pick lite or non-lite parts. The non-lite path needs the full extension schema and fails
            // with IllegalStateException when it is null.
            if (messageInfo.isMessageSetWireFormat()) {
                // Message-set wire format
                if (GeneratedMessageLite.class.isAssignableFrom(cls)) {
                    UnknownFieldSchema<?, ?> unknownSchema = SchemaUtil.unknownFieldSetLiteSchema();
                    ExtensionSchema<?> extensionSchema = ExtensionSchemas.lite();
                    MessageLite defaultInstance = messageInfo.getDefaultInstance();
                    // Message-set schemas are built from the unknown-field part, the extension
                    // part and the default instance only, with no list or map parts.
                    schema = MessageSetSchema.newSchema(unknownSchema, extensionSchema, defaultInstance);
                } else {
                    UnknownFieldSchema<?, ?> unknownSchema = SchemaUtil.proto2UnknownFieldSetSchema();
                    ExtensionSchema<?> extensionSchema = ExtensionSchemas.full();
                    if (extensionSchema == null) {
                        throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
                    }
                    MessageLite defaultInstance = messageInfo.getDefaultInstance();
                    schema = MessageSetSchema.newSchema(unknownSchema, extensionSchema, defaultInstance);
                }
            } else {
                NewInstanceSchema instanceSchema;
                ListFieldSchema listSchema;
                UnknownFieldSchema<?, ?> unknownSchema;
                ExtensionSchema<?> extensionSchema;
                MapFieldSchema mapSchema;
                if (GeneratedMessageLite.class.isAssignableFrom(cls)) {
                    // Only for proto2 syntax is an extension schema passed. Otherwise it stays
                    // null.
                    if (messageInfo.getSyntax() == ProtoSyntax.PROTO2) {
                        instanceSchema = NewInstanceSchemas.lite();
                        listSchema = ListFieldSchema.lite();
                        unknownSchema = SchemaUtil.unknownFieldSetLiteSchema();
                        extensionSchema = ExtensionSchemas.lite();
                    } else {
                        instanceSchema = NewInstanceSchemas.lite();
                        listSchema = ListFieldSchema.lite();
                        unknownSchema = SchemaUtil.unknownFieldSetLiteSchema();
                        extensionSchema = null;
                    }
                    // The map part depends only on lite versus full, not on syntax.
                    mapSchema = MapFieldSchemas.lite();
                } else {
                    if (messageInfo.getSyntax() == ProtoSyntax.PROTO2) {
                        instanceSchema = NewInstanceSchemas.full();
                        listSchema = ListFieldSchema.full();
                        unknownSchema = SchemaUtil.proto2UnknownFieldSetSchema();
                        extensionSchema = ExtensionSchemas.full();
                        if (extensionSchema == null) {
                            throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
                        }
                    } else {
                        instanceSchema = NewInstanceSchemas.full();
                        listSchema = ListFieldSchema.full();
                        // Full-runtime messages that are not proto2 use the proto3 unknown-field
                        // schema, unlike the proto2 branch above.
                        unknownSchema = SchemaUtil.proto3UnknownFieldSetSchema();
                        extensionSchema = null;
                    }
                    mapSchema = MapFieldSchemas.full();
                }
                if (!(messageInfo instanceof RawMessageInfo)) {
                    StructuralMessageInfo structuralInfo = (StructuralMessageInfo) messageInfo;
                    throw null;
                }
                // The regular schema is built from the raw info plus the five parts picked above.
                schema = MessageSchema.newSchemaForRawMessageInfo((RawMessageInfo) messageInfo, instanceSchema, listSchema, unknownSchema, extensionSchema,
                        mapSchema);
            }
            // If another thread stored a schema for this class first, that one is kept and the one
            // just built is dropped, so every caller gets the same instance.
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
