/*
 * Stand-in for libmobileclient, the STB's native client library, which can't be had here.
 * It implements the four native methods of com.wellevel.cmbmobile.epg.MobileClient against the
 * STB stand-in (stubs/stb/Stb.java) over one TCP session of text lines:
 *   phone -> box: "HELLO <mac> <serviceType>", "RTM <segDur> <serviceType>", "STOP"
 *   box -> phone: "OK" (accepted), "EPG <json>", "READY <path>", "ERROR <code>"
 * A reader thread turns what the box sends into RTMController.setEPGData / RTMReady / RTMError,
 * and the session's end into RTMError(CB_DISCONNECTED), unless a new Connect replaced it.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

#define STB_SESSION_PORT 5706
#define CB_DISCONNECTED 4
#define TIMEOUT_SECONDS 5

static JavaVM *jvm;
static jclass rtmClass;
static int sessionFd = -1;
/* A session that a new Connect replaced ends without telling the app. */
static int replacedFd = -1;
static pthread_mutex_t sessionLock = PTHREAD_MUTEX_INITIALIZER;

/* Reads one line without its end into a growing buffer; returns its length, or -1 at the end. */
static long readLine(int fd, char **buf, size_t *cap) {
	size_t len = 0;
	char c;
	for (;;) {
		ssize_t n = recv(fd, &c, 1, 0);
		if (n <= 0) return -1;
		if (c == '\n') break;
		if (len + 1 >= *cap) {
			*cap = *cap ? *cap * 2 : 256;
			*buf = realloc(*buf, *cap);
		}
		(*buf)[len++] = c;
	}
	if (*cap == 0) {
		*cap = 256;
		*buf = malloc(*cap);
	}
	(*buf)[len] = '\0';
	return (long) len;
}

static int sendLine(const char *line) {
	int ret = -1;
	pthread_mutex_lock(&sessionLock);
	if (sessionFd >= 0) {
		size_t len = strlen(line);
		ret = send(sessionFd, line, len, MSG_NOSIGNAL) == (ssize_t) len ? 0 : -1;
	}
	pthread_mutex_unlock(&sessionLock);
	return ret;
}

static void callStatic(JNIEnv *env, const char *name, const char *sig, jvalue arg) {
	jmethodID mid = (*env)->GetStaticMethodID(env, rtmClass, name, sig);
	if (mid != NULL) (*env)->CallStaticIntMethodA(env, rtmClass, mid, &arg);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
}

static void *readerThread(void *arg) {
	int fd = (int) (long) arg;
	JNIEnv *env;
	char *line = NULL;
	size_t cap = 0;
	long len;
	int replaced;
	jvalue v;

	(*jvm)->AttachCurrentThread(jvm, (void **) &env, NULL);
	while ((len = readLine(fd, &line, &cap)) >= 0) {
		if (strncmp(line, "EPG ", 4) == 0) {
			jbyteArray bytes = (*env)->NewByteArray(env, (jsize) (len - 4));
			(*env)->SetByteArrayRegion(env, bytes, 0, (jsize) (len - 4), (const jbyte *) line + 4);
			v.l = bytes;
			callStatic(env, "setEPGData", "([B)I", v);
			(*env)->DeleteLocalRef(env, bytes);
		} else if (strncmp(line, "READY ", 6) == 0) {
			jstring url = (*env)->NewStringUTF(env, line + 6);
			v.l = url;
			callStatic(env, "RTMReady", "(Ljava/lang/String;)I", v);
			(*env)->DeleteLocalRef(env, url);
		} else if (strncmp(line, "ERROR ", 6) == 0) {
			v.i = atoi(line + 6);
			callStatic(env, "RTMError", "(I)I", v);
		}
	}
	free(line);

	pthread_mutex_lock(&sessionLock);
	if (sessionFd == fd) sessionFd = -1;
	replaced = replacedFd == fd;
	if (replaced) replacedFd = -1;
	close(fd);
	pthread_mutex_unlock(&sessionLock);

	if (!replaced) {
		v.i = CB_DISCONNECTED;
		callStatic(env, "RTMError", "(I)I", v);
	}
	(*jvm)->DetachCurrentThread(jvm);
	return NULL;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
	JNIEnv *env;
	jclass cls;
	jvm = vm;
	if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
	/* Found through the loader of the class that loads this library; a native thread can't. */
	cls = (*env)->FindClass(env, "com/wellevel/cmbmobile/epg/RTMController");
	if (cls == NULL) return JNI_ERR;
	rtmClass = (*env)->NewGlobalRef(env, cls);
	return JNI_VERSION_1_6;
}

JNIEXPORT jint JNICALL Java_com_wellevel_cmbmobile_epg_MobileClient_Connect(
		JNIEnv *env, jobject self, jstring ipaddr, jstring mac, jint serviceType) {
	struct sockaddr_in addr;
	struct timeval timeout = { TIMEOUT_SECONDS, 0 }, none = { 0, 0 };
	char hello[128], *reply = NULL;
	size_t cap = 0;
	const char *ip, *macStr;
	pthread_t thread;
	int fd, ok;

	memset(&addr, 0, sizeof addr);
	addr.sin_family = AF_INET;
	addr.sin_port = htons(STB_SESSION_PORT);
	ip = (*env)->GetStringUTFChars(env, ipaddr, NULL);
	ok = inet_pton(AF_INET, ip, &addr.sin_addr) == 1;
	(*env)->ReleaseStringUTFChars(env, ipaddr, ip);
	if (!ok) return -1;

	fd = socket(AF_INET, SOCK_STREAM, 0);
	if (fd < 0) return -1;
	setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &timeout, sizeof timeout);
	setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &timeout, sizeof timeout);
	if (connect(fd, (struct sockaddr *) &addr, sizeof addr) != 0) {
		close(fd);
		return -2;
	}

	macStr = mac != NULL ? (*env)->GetStringUTFChars(env, mac, NULL) : NULL;
	snprintf(hello, sizeof hello, "HELLO %s %d\n", macStr != NULL ? macStr : "-", (int) serviceType);
	if (macStr != NULL) (*env)->ReleaseStringUTFChars(env, mac, macStr);
	ok = send(fd, hello, strlen(hello), MSG_NOSIGNAL) == (ssize_t) strlen(hello)
			&& readLine(fd, &reply, &cap) >= 0 && strcmp(reply, "OK") == 0;
	free(reply);
	if (!ok) {
		close(fd);
		return -3;
	}
	setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &none, sizeof none);

	pthread_mutex_lock(&sessionLock);
	if (sessionFd >= 0) {
		shutdown(sessionFd, SHUT_RDWR);
		replacedFd = sessionFd;
	}
	sessionFd = fd;
	pthread_mutex_unlock(&sessionLock);

	pthread_create(&thread, NULL, readerThread, (void *) (long) fd);
	pthread_detach(thread);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_wellevel_cmbmobile_epg_MobileClient_Disconnect(JNIEnv *env, jobject self) {
	int ret = -1;
	pthread_mutex_lock(&sessionLock);
	if (sessionFd >= 0) {
		shutdown(sessionFd, SHUT_RDWR);
		sessionFd = -1;
		ret = 0;
	}
	pthread_mutex_unlock(&sessionLock);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_wellevel_cmbmobile_epg_MobileClient_RequestRetransmission(
		JNIEnv *env, jobject self, jint segDur, jint serviceType) {
	char line[64];
	snprintf(line, sizeof line, "RTM %d %d\n", (int) segDur, (int) serviceType);
	return sendLine(line);
}

JNIEXPORT jint JNICALL Java_com_wellevel_cmbmobile_epg_MobileClient_StopSegmentation(JNIEnv *env, jobject self) {
	return sendLine("STOP\n");
}
