/*
 * Stand-in for libSmartEs, the game's native core, which is not part of this code.
 * It implements every native method that TMng, NativeEx and Main declare, logs each call it
 * receives with its arguments through android.util.Log under the tag "SmartEs" (NetNative,
 * called every 10 ms, is not logged), and answers with neutral values. The SKU given to SetSku
 * is kept for GetSku and GetSkuCnt.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t skuLock = PTHREAD_MUTEX_INITIALIZER;
static char *sku = NULL;

/* A byte array as hex, "null" for none; the caller frees the result. */
static char *hex(JNIEnv *env, jbyteArray a)
{
    if (a == NULL) return strdup("null");
    jsize n = (*env)->GetArrayLength(env, a);
    jbyte *b = (*env)->GetByteArrayElements(env, a, NULL);
    char *s = malloc(n * 2 + 1);
    for (jsize i = 0; i < n; i++) sprintf(s + i * 2, "%02x", (unsigned char) b[i]);
    s[n * 2] = 0;
    (*env)->ReleaseByteArrayElements(env, a, b, JNI_ABORT);
    return s;
}

static void logCall(JNIEnv *env, const char *fmt, ...)
{
    va_list ap;
    va_start(ap, fmt);
    int n = vsnprintf(NULL, 0, fmt, ap);
    va_end(ap);
    char *msg = malloc(n + 1);
    va_start(ap, fmt);
    vsnprintf(msg, n + 1, fmt, ap);
    va_end(ap);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "SmartEs");
    jstring text = (*env)->NewStringUTF(env, msg);
    (*env)->CallStaticIntMethod(env, log, i, tag, text);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, log);
    free(msg);
}

#define B(x) ((x) ? "true" : "false")
#define TMNG(name) Java_com_tordero_MoJavaEs_TMng_##name
#define EX(name) Java_com_tordero_cmn_NativeEx_##name
#define PLAIN(fn, text) JNIEXPORT void JNICALL fn(JNIEnv *env, jclass c) { logCall(env, text); }

/* TMng */
JNIEXPORT jboolean JNICALL TMNG(RunNative)(JNIEnv *env, jclass c, jboolean surface)
{
    logCall(env, "RunNative(%s)", B(surface));
    return JNI_FALSE;
}

JNIEXPORT jint JNICALL TMNG(StartNative)(JNIEnv *env, jclass c, jbyteArray header, jint w, jint h)
{
    char *s = hex(env, header);
    logCall(env, "StartNative(%s, %d, %d)", s, w, h);
    free(s);
    return 0;
}

PLAIN(TMNG(SurfaceNative), "SurfaceNative()")
PLAIN(TMNG(PauseNative), "PauseNative()")
PLAIN(TMNG(ResumeNative), "ResumeNative()")
PLAIN(TMNG(CloseNative), "CloseNative()")

JNIEXPORT void JNICALL TMNG(TouchNative)(JNIEnv *env, jclass c, jint e, jint x, jint y, jint id)
{
    logCall(env, "TouchNative(%d, %d, %d, %d)", e, x, y, id);
}

JNIEXPORT void JNICALL TMNG(SndEndNative)(JNIEnv *env, jclass c, jboolean bgm, jint group, jint slot)
{
    logCall(env, "SndEndNative(%s, %d, %d)", B(bgm), group, slot);
}

JNIEXPORT void JNICALL TMNG(NetNative)(JNIEnv *env, jclass c) { }

/* Main */
JNIEXPORT jint JNICALL Java_com_tordero_samnetkaggm_Main_MainNative(JNIEnv *env, jclass c)
{
    logCall(env, "MainNative()");
    return 0;
}

/* NativeEx */
JNIEXPORT jint JNICALL EX(ExNative)(JNIEnv *env, jclass c)
{
    logCall(env, "ExNative()");
    return 0;
}

JNIEXPORT void JNICALL EX(TextNative)(JNIEnv *env, jclass c, jint serial, jbyteArray text)
{
    char *s = hex(env, text);
    logCall(env, "TextNative(%d, %s)", serial, s);
    free(s);
}

JNIEXPORT void JNICALL EX(GameCenterNative)(JNIEnv *env, jclass c, jint ret)
{
    logCall(env, "GameCenterNative(%d)", ret);
}

JNIEXPORT void JNICALL EX(SkuFinishNative)(JNIEnv *env, jclass c, jbyteArray info)
{
    char *s = hex(env, info);
    logCall(env, "SkuFinishNative(%s)", s);
    free(s);
}

JNIEXPORT void JNICALL EX(CashFinishNative)(JNIEnv *env, jclass c, jbyteArray order, jbyteArray deposit, jbyteArray msg)
{
    char *a = hex(env, order), *b = hex(env, deposit), *m = hex(env, msg);
    logCall(env, "CashFinishNative(%s, %s, %s)", a, b, m);
    free(a);
    free(b);
    free(m);
}

JNIEXPORT void JNICALL EX(CashCancelNative)(JNIEnv *env, jclass c, jint cash)
{
    logCall(env, "CashCancelNative(%d)", cash);
}

JNIEXPORT void JNICALL EX(ImagePickerNative)(JNIEnv *env, jclass c, jint a, jint b, jint d, jbyteArray img)
{
    char *s = hex(env, img);
    logCall(env, "ImagePickerNative(%d, %d, %d, %s)", a, b, d, s);
    free(s);
}

static jstring answer(JNIEnv *env, const char *name, const char *value)
{
    logCall(env, "%s()", name);
    return (*env)->NewStringUTF(env, value);
}

JNIEXPORT jstring JNICALL EX(GetTID)(JNIEnv *env, jclass c) { return answer(env, "GetTID", ""); }
JNIEXPORT jstring JNICALL EX(GetPublicKey)(JNIEnv *env, jclass c) { return answer(env, "GetPublicKey", ""); }
JNIEXPORT jstring JNICALL EX(GetIAPKey)(JNIEnv *env, jclass c) { return answer(env, "GetIAPKey", ""); }

JNIEXPORT jstring JNICALL EX(GetSku)(JNIEnv *env, jclass c)
{
    pthread_mutex_lock(&skuLock);
    jstring r = answer(env, "GetSku", sku ? sku : "");
    pthread_mutex_unlock(&skuLock);
    return r;
}

JNIEXPORT void JNICALL EX(SetSku)(JNIEnv *env, jclass c, jbyteArray sz)
{
    char *s = hex(env, sz);
    logCall(env, "SetSku(%s)", s);
    free(s);
    pthread_mutex_lock(&skuLock);
    free(sku);
    sku = NULL;
    if (sz != NULL) {
        jsize n = (*env)->GetArrayLength(env, sz);
        sku = calloc(n + 1, 1);
        (*env)->GetByteArrayRegion(env, sz, 0, n, (jbyte *) sku);
    }
    pthread_mutex_unlock(&skuLock);
}

JNIEXPORT jint JNICALL EX(GetSkuCnt)(JNIEnv *env, jclass c)
{
    logCall(env, "GetSkuCnt()");
    pthread_mutex_lock(&skuLock);
    jint n = (sku != NULL && sku[0] != 0) ? 1 : 0;
    pthread_mutex_unlock(&skuLock);
    return n;
}

PLAIN(EX(SkuCancel), "SkuCancel()")
PLAIN(EX(KakaoLoginSuccess), "KakaoLoginSuccess()")
PLAIN(EX(KakaoLogoutSuccess), "KakaoLogoutSuccess()")
PLAIN(EX(KakaoUnregisterSuccess), "KakaoUnregisterSuccess()")
PLAIN(EX(KakaoSendMsgSuccess), "KakaoSendMsgSuccess()")

JNIEXPORT void JNICALL EX(AdFinishNative)(JNIEnv *env, jclass c, jint state, jint coin)
{
    logCall(env, "AdFinishNative(%d, %d)", state, coin);
}

JNIEXPORT void JNICALL EX(KakaoMsgError)(JNIEnv *env, jclass c, jint type, jint serial)
{
    logCall(env, "KakaoMsgError(%d, %d)", type, serial);
}

JNIEXPORT void JNICALL EX(KakaoMyInfo)(JNIEnv *env, jclass c, jbyteArray id, jbyteArray nick, jbyteArray url, jint gender, jboolean reg)
{
    char *a = hex(env, id), *b = hex(env, nick), *u = hex(env, url);
    logCall(env, "KakaoMyInfo(%s, %s, %s, %d, %s)", a, b, u, gender, B(reg));
    free(a);
    free(b);
    free(u);
}

JNIEXPORT void JNICALL EX(KakaoFriendInfo)(JNIEnv *env, jclass c, jbyteArray id, jbyteArray nick, jbyteArray url, jint gender, jboolean reg, jint state, jint installed, jint focus)
{
    char *a = hex(env, id), *b = hex(env, nick), *u = hex(env, url);
    logCall(env, "KakaoFriendInfo(%s, %s, %s, %d, %s, %d, %d, %d)", a, b, u, gender, B(reg), state, installed, focus);
    free(a);
    free(b);
    free(u);
}

JNIEXPORT void JNICALL EX(KakaoSaveImgResult)(JNIEnv *env, jclass c, jbyteArray id, jbyteArray path, jboolean ok)
{
    char *a = hex(env, id), *p = hex(env, path);
    logCall(env, "KakaoSaveImgResult(%s, %s, %s)", a, p, B(ok));
    free(a);
    free(p);
}

JNIEXPORT void JNICALL EX(KakaoMakeFace)(JNIEnv *env, jclass c, jbyteArray id, jbyteArray nick, jint gender, jint character, jint ok, jbyteArray path)
{
    char *a = hex(env, id), *b = hex(env, nick), *p = hex(env, path);
    logCall(env, "KakaoMakeFace(%s, %s, %d, %d, %d, %s)", a, b, gender, character, ok, p);
    free(a);
    free(b);
    free(p);
}
