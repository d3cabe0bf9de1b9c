/*
 * Stand-in for the native library "protocol" (libprotocol.so) loaded by
 * com.renvivex.easiair.protocol.SWSTProtocolSdk: the framing of the old (pre-protobuf, version < 60)
 * command protocol; the real library is not in the tree. The layout is the one CommandDecoder's frame
 * decoder reads (4-byte length field at offset 0, 7 more header bytes after it):
 *
 *   int32 length (big-endian, of the body) | byte version | byte commandType | byte commandId |
 *   int32 sequence (big-endian) | body: the message's JSON (GsonProvider), UTF-8
 *
 * bufferToFrame turns the frames in a buffer into Message objects of the class ProtocolConstant gives for
 * (commandType, commandId); frameToBuffer writes one Message as a frame. No state is kept per peer, so
 * release has nothing to free.
 */
#include <jni.h>
#include <string.h>

#define HEADER 11

static jobject gson(JNIEnv *env) {
    jclass provider = (*env)->FindClass(env, "com/renvivex/easiair/protocol/GsonProvider");
    jobject instance;
    if (provider == NULL) return NULL;
    instance = (*env)->GetStaticObjectField(env, provider,
            (*env)->GetStaticFieldID(env, provider, "INSTANCE", "Lcom/renvivex/easiair/protocol/GsonProvider;"));
    return (*env)->CallObjectMethod(env, instance,
            (*env)->GetMethodID(env, provider, "provide", "()Lcom/google/gson/Gson;"));
}

static int be32(const unsigned char *p) {
    return (int) ((unsigned) p[0] << 24 | (unsigned) p[1] << 16 | (unsigned) p[2] << 8 | (unsigned) p[3]);
}

JNIEXPORT jobjectArray JNICALL
Java_com_renvivex_easiair_protocol_SWSTProtocolSdk_bufferToFrame(JNIEnv *env, jclass cls, jstring key, jbyteArray buffer) {
    jclass messageClass = (*env)->FindClass(env, "com/renvivex/easiair/protocol/Message");
    jclass constants = (*env)->FindClass(env, "com/renvivex/easiair/protocol/ProtocolConstant");
    jclass gsonClass = (*env)->FindClass(env, "com/google/gson/Gson");
    jclass listClass = (*env)->FindClass(env, "java/util/ArrayList");
    jmethodID getClass, fromJson, listInit, listAdd, listSize, listGet;
    jmethodID setVersion, setType, setId, setSequence;
    jobject g, list;
    jobjectArray result;
    jbyte *bytes;
    jsize n, off = 0, count, i;
    if (buffer == NULL || messageClass == NULL || constants == NULL || gsonClass == NULL) return NULL;
    getClass = (*env)->GetStaticMethodID(env, constants, "getClass", "(II)Ljava/lang/Class;");
    fromJson = (*env)->GetMethodID(env, gsonClass, "fromJson", "(Ljava/lang/String;Ljava/lang/Class;)Ljava/lang/Object;");
    listInit = (*env)->GetMethodID(env, listClass, "<init>", "()V");
    listAdd = (*env)->GetMethodID(env, listClass, "add", "(Ljava/lang/Object;)Z");
    listSize = (*env)->GetMethodID(env, listClass, "size", "()I");
    listGet = (*env)->GetMethodID(env, listClass, "get", "(I)Ljava/lang/Object;");
    setVersion = (*env)->GetMethodID(env, messageClass, "setVersion", "(B)V");
    setType = (*env)->GetMethodID(env, messageClass, "setCommandType", "(B)V");
    setId = (*env)->GetMethodID(env, messageClass, "setCommandId", "(B)V");
    setSequence = (*env)->GetMethodID(env, messageClass, "setSequence", "(I)V");
    g = gson(env);
    if (g == NULL || (*env)->ExceptionCheck(env)) return NULL;
    list = (*env)->NewObject(env, listClass, listInit);

    n = (*env)->GetArrayLength(env, buffer);
    bytes = (*env)->GetByteArrayElements(env, buffer, NULL);
    while (n - off >= HEADER) {
        const unsigned char *p = (const unsigned char *) bytes + off;
        int length = be32(p);
        jbyteArray bodyBytes;
        jstring body;
        jobject clazz, message;
        if (length < 0 || length > n - off - HEADER) break; /* incomplete frame */
        clazz = (*env)->CallStaticObjectMethod(env, constants, getClass, (jint) p[5], (jint) p[6]);
        if ((*env)->ExceptionCheck(env)) break; /* unknown command type */
        bodyBytes = (*env)->NewByteArray(env, length > 0 ? length : 2);
        if (length > 0) (*env)->SetByteArrayRegion(env, bodyBytes, 0, length, bytes + off + HEADER);
        else (*env)->SetByteArrayRegion(env, bodyBytes, 0, 2, (const jbyte *) "{}");
        {
            jclass stringClass = (*env)->FindClass(env, "java/lang/String");
            body = (*env)->NewObject(env, stringClass,
                    (*env)->GetMethodID(env, stringClass, "<init>", "([BLjava/lang/String;)V"),
                    bodyBytes, (*env)->NewStringUTF(env, "UTF-8"));
        }
        message = (*env)->CallObjectMethod(env, g, fromJson, body, clazz);
        if ((*env)->ExceptionCheck(env)) break;
        (*env)->CallVoidMethod(env, message, setVersion, (jbyte) p[4]);
        (*env)->CallVoidMethod(env, message, setType, (jbyte) p[5]);
        (*env)->CallVoidMethod(env, message, setId, (jbyte) p[6]);
        (*env)->CallVoidMethod(env, message, setSequence, (jint) be32(p + 7));
        (*env)->CallBooleanMethod(env, list, listAdd, message);
        off += HEADER + length;
    }
    (*env)->ReleaseByteArrayElements(env, buffer, bytes, JNI_ABORT);
    if ((*env)->ExceptionCheck(env)) return NULL;

    count = (*env)->CallIntMethod(env, list, listSize);
    result = (*env)->NewObjectArray(env, count, messageClass, NULL);
    for (i = 0; i < count; i++) {
        (*env)->SetObjectArrayElement(env, result, i, (*env)->CallObjectMethod(env, list, listGet, i));
    }
    return result;
}

JNIEXPORT jbyteArray JNICALL
Java_com_renvivex_easiair_protocol_SWSTProtocolSdk_frameToBuffer(JNIEnv *env, jclass cls, jobject message) {
    jclass messageClass = (*env)->FindClass(env, "com/renvivex/easiair/protocol/Message");
    jclass gsonClass = (*env)->FindClass(env, "com/google/gson/Gson");
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    jobject g;
    jstring json;
    jbyteArray body, frame;
    jsize length;
    unsigned char header[HEADER];
    int sequence;
    if (message == NULL) return NULL;
    g = gson(env);
    if (g == NULL || (*env)->ExceptionCheck(env)) return NULL;
    json = (jstring) (*env)->CallObjectMethod(env, g,
            (*env)->GetMethodID(env, gsonClass, "toJson", "(Ljava/lang/Object;)Ljava/lang/String;"), message);
    if ((*env)->ExceptionCheck(env)) return NULL;
    body = (jbyteArray) (*env)->CallObjectMethod(env, json,
            (*env)->GetMethodID(env, stringClass, "getBytes", "(Ljava/lang/String;)[B"), (*env)->NewStringUTF(env, "UTF-8"));
    if ((*env)->ExceptionCheck(env)) return NULL;
    length = (*env)->GetArrayLength(env, body);
    sequence = (*env)->CallIntMethod(env, message, (*env)->GetMethodID(env, messageClass, "getSequence", "()I"));
    header[0] = (unsigned char) (length >> 24);
    header[1] = (unsigned char) (length >> 16);
    header[2] = (unsigned char) (length >> 8);
    header[3] = (unsigned char) length;
    header[4] = (unsigned char) (*env)->CallByteMethod(env, message, (*env)->GetMethodID(env, messageClass, "getVersion", "()B"));
    header[5] = (unsigned char) (*env)->CallByteMethod(env, message, (*env)->GetMethodID(env, messageClass, "getCommandType", "()B"));
    header[6] = (unsigned char) (*env)->CallByteMethod(env, message, (*env)->GetMethodID(env, messageClass, "getCommandId", "()B"));
    header[7] = (unsigned char) (sequence >> 24);
    header[8] = (unsigned char) (sequence >> 16);
    header[9] = (unsigned char) (sequence >> 8);
    header[10] = (unsigned char) sequence;
    frame = (*env)->NewByteArray(env, HEADER + length);
    (*env)->SetByteArrayRegion(env, frame, 0, HEADER, (const jbyte *) header);
    {
        jbyte *b = (*env)->GetByteArrayElements(env, body, NULL);
        (*env)->SetByteArrayRegion(env, frame, HEADER, length, b);
        (*env)->ReleaseByteArrayElements(env, body, b, JNI_ABORT);
    }
    return frame;
}

JNIEXPORT void JNICALL
Java_com_renvivex_easiair_protocol_SWSTProtocolSdk_release(JNIEnv *env, jclass cls, jstring key) {
}
