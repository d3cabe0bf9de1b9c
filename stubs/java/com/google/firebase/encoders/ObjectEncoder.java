// Stand-in for com.google.firebase:firebase-encoders ObjectEncoder (not on Maven Central): the encoder type
// that app.encoding.EncoderConfig.addObjectEncoder registers. Only the type is used.
package com.google.firebase.encoders;

public interface ObjectEncoder<TValue> {
}
