/*
 * Stand-in for the native library "pin" (libpin.so) loaded by com.renvivex.pinlib.PINManager;
 * the real library is not in the tree. Plain reversible PIN <-> address coding:
 *
 *   generatePIN(length, seed)    PIN for this device's address: its IPv4 (first up, non-loopback IPv4
 *                                interface, 127.0.0.1 when there is none) and port = seed (0..65535).
 *                                The 48-bit value (ip << 16 | port) is written in decimal digits,
 *                                left-padded with '0' to `length` symbols.
 *   generateHexPIN(length, seed) the same in upper-case hexadecimal digits.
 *   parsePIN(pin, seed)          back to a java.util.HashMap {"ip": IPv4 as int (a.b.c.d = a<<24|b<<16|c<<8|d),
 *   parseHexPIN(pin, seed)       "port": port}; null when the PIN is not one of these codes.
 *                                The PIN carries the port, so parsing does not need the seed.
 *
 * A PIN that cannot hold the address (decimal needs 15 symbols, hex 12) or a seed that is no port
 * gives null.
 */
#include <jni.h>
#include <string.h>
#include <stdint.h>
#include <ifaddrs.h>
#include <net/if.h>
#include <netinet/in.h>
#include <arpa/inet.h>

#define MAX_PIN 64

static uint32_t local_ipv4(void) {
    struct ifaddrs *list = NULL, *it;
    uint32_t ip = 0x7F000001u; /* 127.0.0.1 */
    if (getifaddrs(&list) != 0) return ip;
    for (it = list; it != NULL; it = it->ifa_next) {
        if (it->ifa_addr == NULL || it->ifa_addr->sa_family != AF_INET) continue;
        if (!(it->ifa_flags & IFF_UP) || (it->ifa_flags & IFF_LOOPBACK)) continue;
        ip = ntohl(((struct sockaddr_in *) it->ifa_addr)->sin_addr.s_addr);
        break;
    }
    freeifaddrs(list);
    return ip;
}

static jstring encode(JNIEnv *env, jint length, jint seed, unsigned base) {
    static const char DIGITS[] = "0123456789ABCDEF";
    char buf[MAX_PIN + 1];
    uint64_t value;
    int i;
    if (length <= 0 || length > MAX_PIN || seed < 0 || seed > 0xFFFF) return NULL;
    value = ((uint64_t) local_ipv4() << 16) | (uint32_t) seed;
    buf[length] = '\0';
    for (i = length - 1; i >= 0; i--) {
        buf[i] = DIGITS[value % base];
        value /= base;
    }
    if (value != 0) return NULL; /* the address does not fit in `length` symbols */
    return (*env)->NewStringUTF(env, buf);
}

static jobject boxed_int(JNIEnv *env, jint v) {
    jclass cls = (*env)->FindClass(env, "java/lang/Integer");
    jmethodID valueOf = (*env)->GetStaticMethodID(env, cls, "valueOf", "(I)Ljava/lang/Integer;");
    return (*env)->CallStaticObjectMethod(env, cls, valueOf, v);
}

static jobject decode(JNIEnv *env, jstring pin, unsigned base) {
    const char *s;
    uint64_t value = 0;
    size_t i, n;
    int ok = 1;
    jclass mapClass;
    jmethodID init, put;
    jobject map;
    if (pin == NULL) return NULL;
    s = (*env)->GetStringUTFChars(env, pin, NULL);
    if (s == NULL) return NULL;
    n = strlen(s);
    if (n == 0 || n > MAX_PIN) ok = 0;
    for (i = 0; ok && i < n; i++) {
        char c = s[i];
        unsigned d;
        if (c >= '0' && c <= '9') d = (unsigned) (c - '0');
        else if (base == 16 && c >= 'A' && c <= 'F') d = (unsigned) (c - 'A' + 10);
        else if (base == 16 && c >= 'a' && c <= 'f') d = (unsigned) (c - 'a' + 10);
        else { ok = 0; break; }
        if (value > (UINT64_C(0xFFFFFFFFFFFF) - d) / base) { ok = 0; break; } /* more than 48 bits */
        value = value * base + d;
    }
    (*env)->ReleaseStringUTFChars(env, pin, s);
    if (!ok) return NULL;

    mapClass = (*env)->FindClass(env, "java/util/HashMap");
    init = (*env)->GetMethodID(env, mapClass, "<init>", "()V");
    put = (*env)->GetMethodID(env, mapClass, "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;");
    map = (*env)->NewObject(env, mapClass, init);
    (*env)->CallObjectMethod(env, map, put, (*env)->NewStringUTF(env, "ip"), boxed_int(env, (jint) (uint32_t) (value >> 16)));
    (*env)->CallObjectMethod(env, map, put, (*env)->NewStringUTF(env, "port"), boxed_int(env, (jint) (value & 0xFFFF)));
    return map;
}

JNIEXPORT jstring JNICALL Java_com_renvivex_pinlib_PINManager_generatePIN(JNIEnv *env, jclass cls, jint length, jint seed) {
    return encode(env, length, seed, 10);
}

JNIEXPORT jstring JNICALL Java_com_renvivex_pinlib_PINManager_generateHexPIN(JNIEnv *env, jclass cls, jint length, jint seed) {
    return encode(env, length, seed, 16);
}

JNIEXPORT jobject JNICALL Java_com_renvivex_pinlib_PINManager_parsePIN(JNIEnv *env, jclass cls, jstring pin, jint seed) {
    return decode(env, pin, 10);
}

JNIEXPORT jobject JNICALL Java_com_renvivex_pinlib_PINManager_parseHexPIN(JNIEnv *env, jclass cls, jstring pin, jint seed) {
    return decode(env, pin, 16);
}
