/* Stand-in for libVenomSdk.so, the LCX reverse-tunnel library behind com.renvivex.venom.Venom (not in the tree).
 * Plain TCP relaying, no extra framing:
 *  - client (used by the app): startClient(client, serverIp, serverPort, localIp, localPort, timeoutMs) connects to
 *    the panel's relay server and to the phone's local HTTP server, reports onConnectStateCallback(true) and pipes
 *    bytes both ways until either side closes or stopClient; then (or on a failed connect) reports false.
 *  - server: listens on a signal port (tunnel clients connect here) and a proxy port (users connect here) and pipes
 *    each user connection to the next tunnel connection. Port 0 picks a free port (see getSignalPort/getProxyPort).
 * The ByteBuffer handles are direct buffers over the native state. */
#include <jni.h>
#include <arpa/inet.h>
#include <errno.h>
#include <fcntl.h>
#include <netinet/in.h>
#include <poll.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

static JavaVM *g_vm;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    (void) reserved;
    g_vm = vm;
    return JNI_VERSION_1_6;
}

/* ---- relaying ---- */

static void relay(int a, int b, volatile int *stop) {
    char buf[16384];
    struct pollfd fds[2] = {{a, POLLIN, 0}, {b, POLLIN, 0}};
    while (!*stop) {
        int r = poll(fds, 2, 200);
        if (r < 0 && errno != EINTR) break;
        if (r <= 0) continue;
        for (int i = 0; i < 2; i++) {
            if (fds[i].revents & (POLLIN | POLLHUP | POLLERR)) {
                ssize_t n = read(fds[i].fd, buf, sizeof buf);
                if (n <= 0) return;
                int out = fds[1 - i].fd;
                ssize_t off = 0;
                while (off < n) {
                    ssize_t w = write(out, buf + off, (size_t) (n - off));
                    if (w <= 0) return;
                    off += w;
                }
            }
        }
    }
}

static int connect_to(const char *ip, int port, int timeout_ms) {
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    if (fd < 0) return -1;
    struct sockaddr_in addr;
    memset(&addr, 0, sizeof addr);
    addr.sin_family = AF_INET;
    addr.sin_port = htons((unsigned short) port);
    if (inet_pton(AF_INET, ip, &addr.sin_addr) != 1) {
        close(fd);
        return -1;
    }
    int flags = fcntl(fd, F_GETFL, 0);
    fcntl(fd, F_SETFL, flags | O_NONBLOCK);
    int r = connect(fd, (struct sockaddr *) &addr, sizeof addr);
    if (r < 0 && errno == EINPROGRESS) {
        struct pollfd p = {fd, POLLOUT, 0};
        int err = 0;
        socklen_t len = sizeof err;
        if (poll(&p, 1, timeout_ms > 0 ? timeout_ms : 5000) == 1 &&
            getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &len) == 0 && err == 0) {
            r = 0;
        }
    }
    if (r < 0) {
        close(fd);
        return -1;
    }
    fcntl(fd, F_SETFL, flags);
    return fd;
}

/* ---- client ---- */

typedef struct {
    char server_ip[64];
    int server_port;
    char local_ip[64];
    int local_port;
    int timeout_ms;
    volatile int stop;
    int running;
    pthread_t thread;
    jobject observer;
    int server_fd;
    int local_fd;
} client_t;

static void notify(client_t *c, int connected) {
    if (c->observer == NULL) return;
    JNIEnv *env;
    if ((*g_vm)->AttachCurrentThread(g_vm, (void **) &env, NULL) != JNI_OK) return;
    jclass cls = (*env)->GetObjectClass(env, c->observer);
    jmethodID mid = (*env)->GetMethodID(env, cls, "onConnectStateCallback", "(Z)V");
    if (mid != NULL) {
        (*env)->CallVoidMethod(env, c->observer, mid, connected ? JNI_TRUE : JNI_FALSE);
    }
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    (*env)->DeleteLocalRef(env, cls);
}

static void *client_main(void *arg) {
    client_t *c = arg;
    c->server_fd = connect_to(c->server_ip, c->server_port, c->timeout_ms);
    c->local_fd = c->server_fd < 0 ? -1 : connect_to(c->local_ip, c->local_port, c->timeout_ms);
    if (c->server_fd >= 0 && c->local_fd >= 0 && !c->stop) {
        notify(c, 1);
        relay(c->server_fd, c->local_fd, &c->stop);
    }
    if (c->server_fd >= 0) close(c->server_fd);
    if (c->local_fd >= 0) close(c->local_fd);
    c->server_fd = c->local_fd = -1;
    notify(c, 0);
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

static client_t *client_of(JNIEnv *env, jobject buffer) {
    return buffer == NULL ? NULL : (client_t *) (*env)->GetDirectBufferAddress(env, buffer);
}

JNIEXPORT jobject JNICALL Java_com_renvivex_venom_Venom_createClient(JNIEnv *env, jobject thiz) {
    (void) thiz;
    client_t *c = calloc(1, sizeof(client_t));
    c->server_fd = c->local_fd = -1;
    return (*env)->NewDirectByteBuffer(env, c, sizeof(client_t));
}

JNIEXPORT jint JNICALL Java_com_renvivex_venom_Venom_setClientObserver(JNIEnv *env, jobject thiz, jobject client,
        jobject observer) {
    (void) thiz;
    client_t *c = client_of(env, client);
    if (c == NULL) return -1;
    if (c->observer != NULL) (*env)->DeleteGlobalRef(env, c->observer);
    c->observer = observer == NULL ? NULL : (*env)->NewGlobalRef(env, observer);
    return 0;
}

static void stop_client(client_t *c) {
    if (!c->running) return;
    c->stop = 1;
    if (c->server_fd >= 0) shutdown(c->server_fd, SHUT_RDWR);
    if (c->local_fd >= 0) shutdown(c->local_fd, SHUT_RDWR);
    pthread_join(c->thread, NULL);
    c->running = 0;
}

JNIEXPORT jint JNICALL Java_com_renvivex_venom_Venom_startClient(JNIEnv *env, jobject thiz, jobject client,
        jstring server_ip, jint server_port, jstring local_ip, jint local_port, jint timeout_ms) {
    (void) thiz;
    client_t *c = client_of(env, client);
    if (c == NULL || server_ip == NULL || local_ip == NULL) return -1;
    stop_client(c);
    const char *s = (*env)->GetStringUTFChars(env, server_ip, NULL);
    const char *l = (*env)->GetStringUTFChars(env, local_ip, NULL);
    strncpy(c->server_ip, s, sizeof c->server_ip - 1);
    strncpy(c->local_ip, l, sizeof c->local_ip - 1);
    (*env)->ReleaseStringUTFChars(env, server_ip, s);
    (*env)->ReleaseStringUTFChars(env, local_ip, l);
    c->server_port = server_port;
    c->local_port = local_port;
    c->timeout_ms = timeout_ms;
    c->stop = 0;
    if (pthread_create(&c->thread, NULL, client_main, c) != 0) return -1;
    c->running = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_renvivex_venom_Venom_stopClient(JNIEnv *env, jobject thiz, jobject client) {
    (void) thiz;
    client_t *c = client_of(env, client);
    if (c == NULL) return -1;
    stop_client(c);
    return 0;
}

JNIEXPORT void JNICALL Java_com_renvivex_venom_Venom_releaseClient(JNIEnv *env, jobject thiz, jobject client) {
    (void) thiz;
    client_t *c = client_of(env, client);
    if (c == NULL) return;
    stop_client(c);
    if (c->observer != NULL) (*env)->DeleteGlobalRef(env, c->observer);
    free(c);
}

/* ---- server ---- */

typedef struct {
    int signal_fd;
    int proxy_fd;
    int signal_port;
    int proxy_port;
    volatile int stop;
    int running;
    pthread_t thread;
} server_t;

static int listen_on(int port, int *bound) {
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    if (fd < 0) return -1;
    int one = 1;
    setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one);
    struct sockaddr_in addr;
    memset(&addr, 0, sizeof addr);
    addr.sin_family = AF_INET;
    addr.sin_addr.s_addr = htonl(INADDR_ANY);
    addr.sin_port = htons((unsigned short) port);
    socklen_t len = sizeof addr;
    if (bind(fd, (struct sockaddr *) &addr, sizeof addr) < 0 || listen(fd, 8) < 0 ||
        getsockname(fd, (struct sockaddr *) &addr, &len) < 0) {
        close(fd);
        return -1;
    }
    *bound = ntohs(addr.sin_port);
    return fd;
}

static int accept_one(int fd, volatile int *stop) {
    while (!*stop) {
        struct pollfd p = {fd, POLLIN, 0};
        int r = poll(&p, 1, 200);
        if (r < 0 && errno != EINTR) return -1;
        if (r == 1) return accept(fd, NULL, NULL);
    }
    return -1;
}

static void *server_main(void *arg) {
    server_t *s = arg;
    while (!s->stop) {
        int user = accept_one(s->proxy_fd, &s->stop);
        if (user < 0) break;
        int tunnel = accept_one(s->signal_fd, &s->stop);
        if (tunnel < 0) {
            close(user);
            break;
        }
        relay(user, tunnel, &s->stop);
        close(user);
        close(tunnel);
    }
    return NULL;
}

static server_t *server_of(JNIEnv *env, jobject buffer) {
    return buffer == NULL ? NULL : (server_t *) (*env)->GetDirectBufferAddress(env, buffer);
}

JNIEXPORT jobject JNICALL Java_com_renvivex_venom_Venom_createServer(JNIEnv *env, jobject thiz) {
    (void) thiz;
    server_t *s = calloc(1, sizeof(server_t));
    s->signal_fd = s->proxy_fd = -1;
    return (*env)->NewDirectByteBuffer(env, s, sizeof(server_t));
}

JNIEXPORT jint JNICALL Java_com_renvivex_venom_Venom_startServerWithPort(JNIEnv *env, jobject thiz, jobject server,
        jint signal_port, jint proxy_port) {
    (void) thiz;
    server_t *s = server_of(env, server);
    if (s == NULL || s->running) return -1;
    s->signal_fd = listen_on(signal_port, &s->signal_port);
    s->proxy_fd = s->signal_fd < 0 ? -1 : listen_on(proxy_port, &s->proxy_port);
    if (s->signal_fd < 0 || s->proxy_fd < 0) {
        if (s->signal_fd >= 0) close(s->signal_fd);
        s->signal_fd = -1;
        return -1;
    }
    s->stop = 0;
    if (pthread_create(&s->thread, NULL, server_main, s) != 0) return -1;
    s->running = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_renvivex_venom_Venom_startServer(JNIEnv *env, jobject thiz, jobject server) {
    return Java_com_renvivex_venom_Venom_startServerWithPort(env, thiz, server, 0, 0);
}

JNIEXPORT jint JNICALL Java_com_renvivex_venom_Venom_stopServer(JNIEnv *env, jobject thiz, jobject server) {
    (void) thiz;
    server_t *s = server_of(env, server);
    if (s == NULL) return -1;
    if (s->running) {
        s->stop = 1;
        pthread_join(s->thread, NULL);
        s->running = 0;
    }
    if (s->signal_fd >= 0) close(s->signal_fd);
    if (s->proxy_fd >= 0) close(s->proxy_fd);
    s->signal_fd = s->proxy_fd = -1;
    return 0;
}

JNIEXPORT void JNICALL Java_com_renvivex_venom_Venom_releaseServer(JNIEnv *env, jobject thiz, jobject server) {
    server_t *s = server_of(env, server);
    if (s == NULL) return;
    Java_com_renvivex_venom_Venom_stopServer(env, thiz, server);
    free(s);
}

JNIEXPORT jint JNICALL Java_com_renvivex_venom_Venom_getSignalPort(JNIEnv *env, jobject thiz, jobject server) {
    (void) thiz;
    server_t *s = server_of(env, server);
    return s == NULL ? -1 : s->signal_port;
}

JNIEXPORT jint JNICALL Java_com_renvivex_venom_Venom_getProxyPort(JNIEnv *env, jobject thiz, jobject server) {
    (void) thiz;
    server_t *s = server_of(env, server);
    return s == NULL ? -1 : s->proxy_port;
}
