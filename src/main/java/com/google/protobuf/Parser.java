/*
 * Reads a message fully from a file stream, or partially from a coded stream with extensions.
 */
package com.google.protobuf;

import java.io.FileInputStream;

public interface Parser<MessageType> {
    MessageLite parseFrom(FileInputStream fileInputStream) throws InvalidProtocolBufferException;

    MessageLite parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite);
}
