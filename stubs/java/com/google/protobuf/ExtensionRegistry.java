package com.google.protobuf;

/**
 * Stand-in for protobuf-java's ExtensionRegistry, which protobuf-lite (the protobuf used here, for ShareProto)
 * does not have. Netty's ProtobufDecoder names it in a constructor (its one-argument constructor passes a null
 * ExtensionRegistry), so the JVM must find the class to load ProtobufDecoder (Android's runtime does not).
 * Nothing makes one.
 */
public final class ExtensionRegistry extends ExtensionRegistryLite {
    private ExtensionRegistry() {
    }
}
