// Stand-in for com.google.firebase:firebase-encoders ValueEncoder (not on Maven Central): the encoder type
// that app.encoding.EncoderConfig.addValueEncoder registers. Only the type is used.
package com.google.firebase.encoders;

public interface ValueEncoder<TValue> {
}
