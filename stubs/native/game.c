/*
 * Stand-in for the native game library (cocos2d-x engine and the game's C++, not in this
 * repository). It implements only the natives the Java calls; each logs its call through
 * android.util.Log with tag "game", so a run can see what the game received.
 * The config map is the JVM's system properties.
 */
#include <jni.h>
#include <stdio.h>

static void logLine(JNIEnv *env, const char *line) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, line));
}

static void logCall(JNIEnv *env, const char *name, int number, jstring text) {
    char line[1024];
    const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
    snprintf(line, sizeof line, "%s %d %s", name, number, chars ? chars : "");
    if (chars) (*env)->ReleaseStringUTFChars(env, text, chars);
    logLine(env, line);
}

JNIEXPORT jstring JNICALL Java_com_pridarel_game_GameJNI_nativeGetMapValByKey(JNIEnv *env, jclass cls, jstring key) {
    logCall(env, "nativeGetMapValByKey", 0, key);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get, key);
}

JNIEXPORT void JNICALL Java_com_pridarel_game_GameJNI_nativeOnPayResult(JNIEnv *env, jclass cls, jboolean result) {
    logCall(env, "nativeOnPayResult", result, NULL);
}

JNIEXPORT jboolean JNICALL Java_com_pridarel_game_PridaRel_onNotifyOpenUrlStart(JNIEnv *env, jclass cls, jint ref, jstring url) {
    logCall(env, "onNotifyOpenUrlStart", ref, url);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_pridarel_game_PridaRel_onNotifyOpenUrlComplete(JNIEnv *env, jclass cls, jint ref) {
    logCall(env, "onNotifyOpenUrlComplete", ref, NULL);
}

JNIEXPORT void JNICALL Java_com_pridarel_game_PridaRel_onNotifyOpenUrlError(JNIEnv *env, jclass cls, jint ref, jstring description) {
    logCall(env, "onNotifyOpenUrlError", ref, description);
}

JNIEXPORT void JNICALL Java_com_pridarel_game_PridaRel_OnWxShareReply(JNIEnv *env, jclass cls, jint result) {
    logCall(env, "OnWxShareReply", result, NULL);
}
