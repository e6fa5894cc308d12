/* Stand-in for libmainframe.so, the native diagnosis engine: a thin JNI part that hands each native method the session calls to the Java class mainframe.ScriptEngine (stubs/java). */
#include <jni.h>

#define FRAGMENT "Lcom/jaltanex/diag/diagview/DiagFragment;"
#define NATIVE(type, name) JNIEXPORT type JNICALL Java_com_jaltanex_diag_diagview_DiagFragment_##name

/* Finds ScriptEngine.<name>(DiagFragment, ...) through the class loader of the calling class; returns fail if it is missing
   (the Java exception stays pending). */
#define METHOD(name, sig, fail) \
    jclass c = (*env)->FindClass(env, "mainframe/ScriptEngine"); \
    jmethodID m = c == NULL ? NULL : (*env)->GetStaticMethodID(env, c, name, "(" FRAGMENT sig); \
    if (m == NULL) return fail

NATIVE(void, nativeInit)(JNIEnv *env, jobject thiz, jobjectArray arguments) {
    METHOD("nativeInit", "[Ljava/lang/String;)V", );
    (*env)->CallStaticVoidMethod(env, c, m, thiz, arguments);
}

NATIVE(void, nativePause)(JNIEnv *env, jobject thiz) {
    METHOD("nativePause", ")V", );
    (*env)->CallStaticVoidMethod(env, c, m, thiz);
}

NATIVE(void, nativeResume)(JNIEnv *env, jobject thiz) {
    METHOD("nativeResume", ")V", );
    (*env)->CallStaticVoidMethod(env, c, m, thiz);
}

NATIVE(void, nativeQuit)(JNIEnv *env, jobject thiz) {
    METHOD("nativeQuit", ")V", );
    (*env)->CallStaticVoidMethod(env, c, m, thiz);
}

NATIVE(void, uiMenuOnClick)(JNIEnv *env, jobject thiz, jint type, jint id, jint xPos) {
    METHOD("uiMenuOnClick", "III)V", );
    (*env)->CallStaticVoidMethod(env, c, m, thiz, type, id, xPos);
}

NATIVE(void, messageBoxOnButton)(JNIEnv *env, jobject thiz, jint id) {
    METHOD("messageBoxOnButton", "I)V", );
    (*env)->CallStaticVoidMethod(env, c, m, thiz, id);
}

NATIVE(void, dtcInfoBtnClick)(JNIEnv *env, jobject thiz, jint index) {
    METHOD("dtcInfoBtnClick", "I)V", );
    (*env)->CallStaticVoidMethod(env, c, m, thiz, index);
}

NATIVE(jboolean, dtcInfoItemClick)(JNIEnv *env, jobject thiz, jint select) {
    METHOD("dtcInfoItemClick", "I)Z", JNI_FALSE);
    return (*env)->CallStaticBooleanMethod(env, c, m, thiz, select);
}

NATIVE(void, uiStreamOnClick)(JNIEnv *env, jobject thiz, jint axis) {
    METHOD("uiStreamOnClick", "I)V", );
    (*env)->CallStaticVoidMethod(env, c, m, thiz, axis);
}

NATIVE(void, underOnButton)(JNIEnv *env, jobject thiz, jint id) {
    METHOD("underOnButton", "I)V", );
    (*env)->CallStaticVoidMethod(env, c, m, thiz, id);
}

NATIVE(jstring, getLastDoingNode)(JNIEnv *env, jobject thiz) {
    METHOD("getLastDoingNode", ")Ljava/lang/String;", NULL);
    return (jstring) (*env)->CallStaticObjectMethod(env, c, m, thiz);
}

NATIVE(jstring, getCurrFile)(JNIEnv *env, jobject thiz) {
    METHOD("getCurrFile", ")Ljava/lang/String;", NULL);
    return (jstring) (*env)->CallStaticObjectMethod(env, c, m, thiz);
}

/* The presses of the other screens, each handed on with its arguments. */
#define PRESS_I(name) NATIVE(void, name)(JNIEnv *env, jobject thiz, jint a) { \
    METHOD(#name, "I)V", ); \
    (*env)->CallStaticVoidMethod(env, c, m, thiz, a); }
#define PRESS_II(name) NATIVE(void, name)(JNIEnv *env, jobject thiz, jint a, jint b) { \
    METHOD(#name, "II)V", ); \
    (*env)->CallStaticVoidMethod(env, c, m, thiz, a, b); }
#define PRESS_S(name) NATIVE(void, name)(JNIEnv *env, jobject thiz, jstring a) { \
    METHOD(#name, "Ljava/lang/String;)V", ); \
    (*env)->CallStaticVoidMethod(env, c, m, thiz, a); }

PRESS_I(actOnButton)
PRESS_I(actStreamOnBtnClick)
PRESS_I(dropDownActOnButton)
PRESS_I(dropDownItemClick)
PRESS_I(ecuFileDownLoadCallback)
PRESS_I(ecuInfoBtnClick)
PRESS_I(editActOnButton)
PRESS_I(infoOnButton)
PRESS_I(lengthCodeButtonClick)
PRESS_I(powerBalanceClick)
PRESS_I(selectButtonOnClick)
PRESS_I(tableActOnButton)
PRESS_I(tableviewButtonClicked)
PRESS_I(uiDTCTreeButtonOnClick)
PRESS_I(uiListMenuButtonOnClick)
PRESS_I(uiSwmDtcBtnClick)
PRESS_I(vinOnButtonClick)
PRESS_II(autoScanButtonClick)
PRESS_II(dtcInfoNormalClick)
PRESS_II(menuOnButton)
PRESS_II(specFuncOnBtnClick)
PRESS_II(tableviewItemClciked)
PRESS_S(enterNextMenu)
PRESS_S(saveToLog)
PRESS_S(setInputResult)

NATIVE(void, startAutoReport)(JNIEnv *env, jobject thiz) {
    METHOD("startAutoReport", ")V", );
    (*env)->CallStaticVoidMethod(env, c, m, thiz);
}

NATIVE(void, GetXMLString)(JNIEnv *env, jobject thiz, jstring name, jstring node) {
    METHOD("GetXMLString", "Ljava/lang/String;Ljava/lang/String;)V", );
    (*env)->CallStaticVoidMethod(env, c, m, thiz, name, node);
}

NATIVE(void, GotoXMLPoint)(JNIEnv *env, jobject thiz, jstring name, jstring node, jstring point) {
    METHOD("GotoXMLPoint", "Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", );
    (*env)->CallStaticVoidMethod(env, c, m, thiz, name, node, point);
}

NATIVE(jstring, handleAppMsg)(JNIEnv *env, jobject thiz, jint func, jstring json, jint max) {
    METHOD("handleAppMsg", "ILjava/lang/String;I)Ljava/lang/String;", NULL);
    return (jstring) (*env)->CallStaticObjectMethod(env, c, m, thiz, func, json, max);
}

/* com.jaltanex.diag.diagview.XMLHelper.saveXMLToFile(String src, String dst) */
JNIEXPORT void JNICALL Java_com_jaltanex_diag_diagview_XMLHelper_saveXMLToFile(JNIEnv *env, jobject thiz, jstring src, jstring dst) {
    jclass c = (*env)->FindClass(env, "mainframe/ScriptEngine");
    jmethodID m = c == NULL ? NULL : (*env)->GetStaticMethodID(env, c, "saveXMLToFile", "(Ljava/lang/String;Ljava/lang/String;)V");
    if (m == NULL) return;
    (*env)->CallStaticVoidMethod(env, c, m, src, dst);
}
