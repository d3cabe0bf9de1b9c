/*
 * Stand-in for the native library loaded by com.evrebex.libcongestioncontroller.CongestionController
 * (System.loadLibrary("libcongestioncontroller") -> liblibcongestioncontroller.so); the real library is
 * not in the tree. Plain work from the figures the callers hand in:
 *
 * - Delay-based bandwidth estimate (CtcpHandler): each receiver report (model.CtcpPackage) gives the
 *   sender's and the receiver's timestamps of one report. The change of the one-way delay between two
 *   reports, (receive delta - send delta), is smoothed; a growing delay (queue building up) is overuse
 *   and cuts the bitrate to 85 % of the measured receive rate (or of the current bitrate), a steady
 *   delay raises it by 8 %, a shrinking delay holds it. The result stays within [min, max] and changes
 *   at most once per setMinBitrateChangedMs. The bytes sent but not yet received, at the current bitrate,
 *   give the time of queued video: past 300 ms, that time is what dropFrameMs() asks to drop.
 * - Network monitor (HeartbeatLogic): the mean of the last 5 heartbeat round-trip times gives
 *   TrafficNetworkStatus Excellent (< 50 ms), Good (< 150 ms) or Poor; each change is told to the
 *   NetworkChangeCallback as a TrafficInfo(status, averageRtt).
 * - calculateCastTimeMs (MirrorRecorder): time from the click (phone clock) to the first frame on the
 *   receiver, from four timestamps on two clocks: ((t3 - t0) + (t2 - t1)) / 2, where t0 = request sent,
 *   t1 = request received, t2 = first frame rendered, t3 = answer received.
 * State is kept per CongestionController object.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <pthread.h>

#define MAX_INSTANCES 32
#define RTT_WINDOW 5
#define OVERUSE_MS 10.0
#define DROP_THRESHOLD_MS 300

enum { ST_UNKNOWN = 0, ST_EXCELLENT, ST_GOOD, ST_POOR };
static const char *STATUS_NAMES[] = { "Unknown", "Excellent", "Good", "Poor" };

typedef struct {
    int used;
    jweak owner;
    /* bandwidth estimate */
    double start_kbps, bitrate_kbps, min_kbps, max_kbps;
    int min_change_ms;
    int have_prev, have_change;
    int prev_send_ms, prev_recv_ms, last_change_ms;
    long long prev_recv_octets;
    double gradient_ms, receive_kbps;
    int usage; /* -1 underuse, 0 normal, 1 overuse */
    int drop_ms;
    /* network monitor */
    jobject callback;
    long long rtts[RTT_WINDOW];
    int rtt_count, rtt_next, status;
} State;

static State states[MAX_INSTANCES];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void reset_bwe(State *s) {
    s->bitrate_kbps = s->start_kbps;
    s->have_prev = 0;
    s->have_change = 0;
    s->gradient_ms = 0;
    s->receive_kbps = 0;
    s->usage = 0;
    s->drop_ms = 0;
}

static void reset_monitor(JNIEnv *env, State *s) {
    if (s->callback != NULL) (*env)->DeleteGlobalRef(env, s->callback);
    s->callback = NULL;
    s->rtt_count = 0;
    s->rtt_next = 0;
    s->status = ST_UNKNOWN;
}

/* The state of this object, made on first use; states of collected objects are freed. Call under lock. */
static State *state_of(JNIEnv *env, jobject thiz) {
    int i, free_slot = -1;
    for (i = 0; i < MAX_INSTANCES; i++) {
        State *s = &states[i];
        if (s->used && (*env)->IsSameObject(env, s->owner, NULL)) {
            reset_monitor(env, s);
            (*env)->DeleteWeakGlobalRef(env, s->owner);
            s->used = 0;
        }
        if (s->used && (*env)->IsSameObject(env, s->owner, thiz)) return s;
        if (!s->used && free_slot < 0) free_slot = i;
    }
    if (free_slot < 0) free_slot = 0; /* table full: reuse the first slot */
    {
        State *s = &states[free_slot];
        if (s->used) {
            reset_monitor(env, s);
            (*env)->DeleteWeakGlobalRef(env, s->owner);
        }
        memset(s, 0, sizeof(*s));
        s->used = 1;
        s->owner = (*env)->NewWeakGlobalRef(env, thiz);
        s->start_kbps = 1000;
        s->min_kbps = 0;
        s->max_kbps = 1e12;
        reset_bwe(s);
        s->status = ST_UNKNOWN;
        return s;
    }
}

static double clamp(State *s, double kbps) {
    if (kbps > s->max_kbps) kbps = s->max_kbps;
    if (kbps < s->min_kbps) kbps = s->min_kbps;
    return kbps;
}

static jint int_field(JNIEnv *env, jobject o, jclass c, const char *name) {
    return (*env)->GetIntField(env, o, (*env)->GetFieldID(env, c, name, "I"));
}

static jlong long_field(JNIEnv *env, jobject o, jclass c, const char *name) {
    return (*env)->GetLongField(env, o, (*env)->GetFieldID(env, c, name, "J"));
}

JNIEXPORT jstring JNICALL
Java_com_evrebex_libcongestioncontroller_CongestionController_stringFromJNI(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "congestioncontroller");
}

JNIEXPORT void JNICALL
Java_com_evrebex_libcongestioncontroller_CongestionController_incomingPacketFeedbackVector(JNIEnv *env, jobject thiz, jobject packet) {
    jclass c;
    int send_ms, recv_ms;
    long long sent_octets, recv_octets;
    State *s;
    if (packet == NULL) return;
    c = (*env)->GetObjectClass(env, packet);
    send_ms = int_field(env, packet, c, "sendTimeMs");
    recv_ms = int_field(env, packet, c, "receiveTimeMs");
    sent_octets = long_field(env, packet, c, "sendAllOctetCount");
    recv_octets = long_field(env, packet, c, "receiveAllOctetCount");

    pthread_mutex_lock(&lock);
    s = state_of(env, thiz);
    if (s->have_prev) {
        int send_delta = send_ms - s->prev_send_ms;
        int recv_delta = recv_ms - s->prev_recv_ms;
        if (send_delta > 0 && recv_delta > 0) {
            double target = s->bitrate_kbps;
            s->gradient_ms = 0.6 * s->gradient_ms + 0.4 * (double) (recv_delta - send_delta);
            s->receive_kbps = (double) (recv_octets - s->prev_recv_octets) * 8.0 / recv_delta;
            if (s->gradient_ms > OVERUSE_MS) {
                s->usage = 1;
                target = 0.85 * ((s->receive_kbps > 0 && s->receive_kbps < s->bitrate_kbps) ? s->receive_kbps : s->bitrate_kbps);
            } else if (s->gradient_ms < -OVERUSE_MS) {
                s->usage = -1;
            } else {
                s->usage = 0;
                target = s->bitrate_kbps * 1.08;
            }
            if (!s->have_change || recv_ms - s->last_change_ms >= s->min_change_ms) {
                double next = clamp(s, target);
                if ((long long) next != (long long) s->bitrate_kbps) {
                    s->last_change_ms = recv_ms;
                    s->have_change = 1;
                }
                s->bitrate_kbps = next;
            }
        }
    }
    s->have_prev = 1;
    s->prev_send_ms = send_ms;
    s->prev_recv_ms = recv_ms;
    s->prev_recv_octets = recv_octets;
    {
        long long queued = sent_octets - recv_octets;
        long long queued_ms = (queued > 0 && s->bitrate_kbps > 0) ? (long long) (queued * 8.0 / s->bitrate_kbps) : 0;
        s->drop_ms = queued_ms > DROP_THRESHOLD_MS ? (int) queued_ms : 0;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL
Java_com_evrebex_libcongestioncontroller_CongestionController_calculateCastTimeMs(JNIEnv *env, jobject thiz,
        jlong sentTime, jlong arrivalTime, jlong prevSentTime, jlong prevArrivalTime) {
    /* t0 = sentTime, t1 = arrivalTime, t2 = prevSentTime, t3 = prevArrivalTime (see the caller) */
    return (jint) (((prevArrivalTime - sentTime) + (prevSentTime - arrivalTime)) / 2);
}

JNIEXPORT jint JNICALL
Java_com_evrebex_libcongestioncontroller_CongestionController_initDelayBasedBwe(JNIEnv *env, jobject thiz, jlong startKbps) {
    State *s;
    if (startKbps <= 0) return -1;
    pthread_mutex_lock(&lock);
    s = state_of(env, thiz);
    s->start_kbps = (double) startKbps;
    reset_bwe(s);
    s->bitrate_kbps = clamp(s, s->start_kbps);
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT void JNICALL
Java_com_evrebex_libcongestioncontroller_CongestionController_resetDelayBasedBwe(JNIEnv *env, jobject thiz) {
    State *s;
    pthread_mutex_lock(&lock);
    s = state_of(env, thiz);
    reset_bwe(s);
    s->bitrate_kbps = clamp(s, s->start_kbps);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jlong JNICALL
Java_com_evrebex_libcongestioncontroller_CongestionController_getNewBitrateKbps(JNIEnv *env, jobject thiz) {
    jlong r;
    pthread_mutex_lock(&lock);
    r = (jlong) state_of(env, thiz)->bitrate_kbps;
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT jint JNICALL
Java_com_evrebex_libcongestioncontroller_CongestionController_dropFrameMs(JNIEnv *env, jobject thiz) {
    jint r;
    pthread_mutex_lock(&lock);
    r = state_of(env, thiz)->drop_ms;
    pthread_mutex_unlock(&lock);
    return r;
}

JNIEXPORT void JNICALL
Java_com_evrebex_libcongestioncontroller_CongestionController_setMaxBitrate(JNIEnv *env, jobject thiz, jlong kbps) {
    State *s;
    pthread_mutex_lock(&lock);
    s = state_of(env, thiz);
    s->max_kbps = (double) kbps;
    s->bitrate_kbps = clamp(s, s->bitrate_kbps);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_evrebex_libcongestioncontroller_CongestionController_setMinBitrate(JNIEnv *env, jobject thiz, jlong kbps) {
    State *s;
    pthread_mutex_lock(&lock);
    s = state_of(env, thiz);
    s->min_kbps = (double) kbps;
    s->bitrate_kbps = clamp(s, s->bitrate_kbps);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_evrebex_libcongestioncontroller_CongestionController_setMinBitrateChangedMs(JNIEnv *env, jobject thiz, jint ms) {
    pthread_mutex_lock(&lock);
    state_of(env, thiz)->min_change_ms = ms;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jstring JNICALL
Java_com_evrebex_libcongestioncontroller_CongestionController_getDebugLog(JNIEnv *env, jobject thiz) {
    char buf[256];
    State *s;
    static const char *USAGE[] = { "Underuse", "Normal", "Overuse" };
    pthread_mutex_lock(&lock);
    s = state_of(env, thiz);
    snprintf(buf, sizeof buf,
             "BitrateKbps: %lld ,DelayGradientMs: %.2f ,ReceiveRateKbps: %.0f ,Usage: %s ,DropFrameMs: %d \n",
             (long long) s->bitrate_kbps, s->gradient_ms, s->receive_kbps, USAGE[s->usage + 1], s->drop_ms);
    pthread_mutex_unlock(&lock);
    return (*env)->NewStringUTF(env, buf);
}

JNIEXPORT jint JNICALL
Java_com_evrebex_libcongestioncontroller_CongestionController_ctcpPackageSendMs(JNIEnv *env, jobject thiz) {
    return 100; /* one sender report every 100 ms */
}

JNIEXPORT void JNICALL
Java_com_evrebex_libcongestioncontroller_CongestionController_initialNetworkMonitor(JNIEnv *env, jobject thiz, jobject callback) {
    State *s;
    pthread_mutex_lock(&lock);
    s = state_of(env, thiz);
    reset_monitor(env, s);
    if (callback != NULL) s->callback = (*env)->NewGlobalRef(env, callback);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_evrebex_libcongestioncontroller_CongestionController_resetNetworkMonitor(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&lock);
    reset_monitor(env, state_of(env, thiz));
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_evrebex_libcongestioncontroller_CongestionController_updateNetworkMonitor(JNIEnv *env, jobject thiz, jobject packet) {
    State *s;
    long long rtt, sum = 0;
    int i, status, changed = 0;
    jint average = 0;
    jobject callback = NULL;
    if (packet == NULL) return;
    rtt = long_field(env, packet, (*env)->GetObjectClass(env, packet), "rttTime");
    if (rtt < 0) return;

    pthread_mutex_lock(&lock);
    s = state_of(env, thiz);
    s->rtts[s->rtt_next] = rtt;
    s->rtt_next = (s->rtt_next + 1) % RTT_WINDOW;
    if (s->rtt_count < RTT_WINDOW) s->rtt_count++;
    for (i = 0; i < s->rtt_count; i++) sum += s->rtts[i];
    average = (jint) (sum / s->rtt_count);
    status = average < 50 ? ST_EXCELLENT : (average < 150 ? ST_GOOD : ST_POOR);
    if (status != s->status) {
        s->status = status;
        changed = 1;
        if (s->callback != NULL) callback = (*env)->NewLocalRef(env, s->callback);
    }
    pthread_mutex_unlock(&lock);

    if (changed && callback != NULL) {
        jclass statusClass = (*env)->FindClass(env, "com/evrebex/libcongestioncontroller/model/TrafficNetworkStatus");
        jclass infoClass = (*env)->FindClass(env, "com/evrebex/libcongestioncontroller/model/TrafficInfo");
        jclass cbClass = (*env)->FindClass(env, "com/evrebex/libcongestioncontroller/NetworkChangeCallback");
        jobject statusValue, info;
        if (statusClass == NULL || infoClass == NULL || cbClass == NULL) return;
        statusValue = (*env)->GetStaticObjectField(env, statusClass,
                (*env)->GetStaticFieldID(env, statusClass, STATUS_NAMES[status],
                                         "Lcom/evrebex/libcongestioncontroller/model/TrafficNetworkStatus;"));
        info = (*env)->NewObject(env, infoClass,
                (*env)->GetMethodID(env, infoClass, "<init>",
                                    "(Lcom/evrebex/libcongestioncontroller/model/TrafficNetworkStatus;I)V"),
                statusValue, average);
        (*env)->CallVoidMethod(env, callback,
                (*env)->GetMethodID(env, cbClass, "onNetworkChanged",
                                    "(Lcom/evrebex/libcongestioncontroller/model/TrafficInfo;)V"),
                info);
    }
}
