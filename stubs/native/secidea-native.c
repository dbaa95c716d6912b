/*
 * Stand-in for the commercial hardening runtime's native library (libsecidea-native), which can't be
 * had. com.secidea.helper.NativeHelper.a(Class, int) registers, with RegisterNatives, the nine native
 * methods of the app: StartActivity (1), ParkApplication (2) and http.mode.MybankInfo (3). Their bodies
 * do what the Java around them implies; every class, field and method is looked up by name at run time.
 * Links only against libc.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define PKG "com/syneren/parkingfee/"
#define START PKG "activity/StartActivity"
#define FAILED() ((*env)->ExceptionCheck(env))

/* WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS */
#define FLAG_TRANSLUCENT_STATUS 0x04000000
/* View.VISIBLE */
#define VISIBLE 0
/* the bank logo of a card: HttpUrl.Host_Url + BANK_LOGO_PATH + CreditCode + ".png" */
#define BANK_LOGO_PATH "/images/bank/"

/* The registered classes (set by NativeHelper.a): for their private members and their superclass. */
static jclass g_start, g_app;

static void throw_new(JNIEnv *env, const char *cls, const char *msg)
{
    jclass c = (*env)->FindClass(env, cls);
    if (c != NULL)
        (*env)->ThrowNew(env, c, msg);
}

/* The return type of a method signature: the character after ')'. */
static char ret_type(const char *sig)
{
    const char *p = strchr(sig, ')');
    return p != NULL ? p[1] : 'V';
}

/*
 * obj.name(...) for a method returning void, boolean (dropped) or an object: virtual, or, when cls is
 * given, nonvirtual on cls (super.name(), or a private method of cls). Returns the object or NULL
 * (NULL too with an exception pending; a NULL obj throws NullPointerException).
 */
static jobject call(JNIEnv *env, jobject obj, jclass cls, const char *name, const char *sig, ...)
{
    jobject res = NULL;
    jclass c;
    jmethodID m;
    va_list ap;

    if (obj == NULL) {
        throw_new(env, "java/lang/NullPointerException", name);
        return NULL;
    }
    c = cls != NULL ? cls : (*env)->GetObjectClass(env, obj);
    m = (*env)->GetMethodID(env, c, name, sig);
    if (cls == NULL)
        (*env)->DeleteLocalRef(env, c);
    if (m == NULL)
        return NULL;
    va_start(ap, sig);
    switch (ret_type(sig)) {
    case 'V':
        if (cls != NULL)
            (*env)->CallNonvirtualVoidMethodV(env, obj, cls, m, ap);
        else
            (*env)->CallVoidMethodV(env, obj, m, ap);
        break;
    case 'Z':
        if (cls != NULL)
            (*env)->CallNonvirtualBooleanMethodV(env, obj, cls, m, ap);
        else
            (*env)->CallBooleanMethodV(env, obj, m, ap);
        break;
    default:
        if (cls != NULL)
            res = (*env)->CallNonvirtualObjectMethodV(env, obj, cls, m, ap);
        else
            res = (*env)->CallObjectMethodV(env, obj, m, ap);
    }
    va_end(ap);
    return res;
}

/* The static method cname.name(...), returning void or an object. */
static jobject call_static(JNIEnv *env, const char *cname, const char *name, const char *sig, ...)
{
    jobject res = NULL;
    jclass c = (*env)->FindClass(env, cname);
    jmethodID m;
    va_list ap;

    if (c == NULL)
        return NULL;
    m = (*env)->GetStaticMethodID(env, c, name, sig);
    if (m == NULL)
        return NULL;
    va_start(ap, sig);
    if (ret_type(sig) == 'V')
        (*env)->CallStaticVoidMethodV(env, c, m, ap);
    else
        res = (*env)->CallStaticObjectMethodV(env, c, m, ap);
    va_end(ap);
    return res;
}

/* new cname(...) */
static jobject new_object(JNIEnv *env, const char *cname, const char *sig, ...)
{
    jobject res;
    jclass c = (*env)->FindClass(env, cname);
    jmethodID m;
    va_list ap;

    if (c == NULL)
        return NULL;
    m = (*env)->GetMethodID(env, c, "<init>", sig);
    if (m == NULL)
        return NULL;
    va_start(ap, sig);
    res = (*env)->NewObjectV(env, c, m, ap);
    va_end(ap);
    return res;
}

/* The object field cls.name of obj (cls NULL: obj's class). */
static jobject get_field(JNIEnv *env, jobject obj, jclass cls, const char *name, const char *sig)
{
    jclass c = cls != NULL ? cls : (*env)->GetObjectClass(env, obj);
    jfieldID f = (*env)->GetFieldID(env, c, name, sig);
    return f != NULL ? (*env)->GetObjectField(env, obj, f) : NULL;
}

/* Sets the object field cls.name of obj; 0 with an exception pending. */
static int set_field(JNIEnv *env, jobject obj, jclass cls, const char *name, const char *sig, jobject value)
{
    jfieldID f = (*env)->GetFieldID(env, cls, name, sig);
    if (f == NULL)
        return 0;
    (*env)->SetObjectField(env, obj, f, value);
    return 1;
}

/* Sets the static object field cname.name; 0 with an exception pending. */
static int set_static(JNIEnv *env, const char *cname, const char *name, const char *sig, jobject value)
{
    jclass c = (*env)->FindClass(env, cname);
    jfieldID f;
    if (c == NULL)
        return 0;
    f = (*env)->GetStaticFieldID(env, c, name, sig);
    if (f == NULL)
        return 0;
    (*env)->SetStaticObjectField(env, c, f, value);
    return 1;
}

/* ---- ParkApplication (2) ---- */

/* public static native ParkApplication getInstance() */
static jobject JNICALL app_getInstance(JNIEnv *env, jclass cls)
{
    jfieldID f = (*env)->GetStaticFieldID(env, cls, "mApp", "L" PKG "ParkApplication;");
    return f != NULL ? (*env)->GetStaticObjectField(env, cls, f) : NULL;
}

/* public native void onCreate(): super.onCreate(), mApp and GlobalConstants.app, safeCheck(), init() */
static void JNICALL app_onCreate(JNIEnv *env, jobject thiz)
{
    jclass application = (*env)->FindClass(env, "android/app/Application");
    if (application == NULL)
        return;
    call(env, thiz, application, "onCreate", "()V");
    if (FAILED())
        return;
    if (!set_static(env, PKG "ParkApplication", "mApp", "L" PKG "ParkApplication;", thiz))
        return;
    if (!set_static(env, PKG "GlobalConstants", "app", "Landroid/content/Context;", thiz))
        return;
    call(env, thiz, g_app, "safeCheck", "()V");
    if (FAILED())
        return;
    call(env, thiz, g_app, "init", "()V");
}

/* ---- StartActivity (1) ---- */

/* field, R.id name, view class */
static const char *const start_views[][3] = {
    {"ivAdv", "iv_adv", "android/widget/ImageView"},
    {"ivLogoTop", "iv_logo_top", "android/widget/ImageView"},
    {"ivLogoBtm", "iv_logo_btm", "android/widget/ImageView"},
    {"viewRootBg", "view_root_bg", "android/view/View"},
    {"txTestTips", "tx_test_tips", "android/widget/TextView"},
    {"rpbTime", "rpb_time", PKG "view/RoundProgressBar"},
};

/* private native void initView(): the views of activity_start, and the start-page advert request */
static void JNICALL start_initView(JNIEnv *env, jobject thiz)
{
    char sig[96];
    size_t i;
    jobject presenter;
    jclass ids = (*env)->FindClass(env, PKG "R$id");

    if (ids == NULL)
        return;
    for (i = 0; i < sizeof start_views / sizeof start_views[0]; i++) {
        jfieldID id = (*env)->GetStaticFieldID(env, ids, start_views[i][1], "I");
        jobject view;
        jclass type;

        if (id == NULL)
            return;
        view = call(env, thiz, NULL, "findViewById", "(I)Landroid/view/View;",
                    (*env)->GetStaticIntField(env, ids, id));
        if (FAILED())
            return;
        type = (*env)->FindClass(env, start_views[i][2]);
        if (type == NULL)
            return;
        if (view != NULL && !(*env)->IsInstanceOf(env, view, type)) {
            throw_new(env, "java/lang/ClassCastException", start_views[i][1]);
            return;
        }
        snprintf(sig, sizeof sig, "L%s;", start_views[i][2]);
        if (!set_field(env, thiz, g_start, start_views[i][0], sig, view))
            return;
        (*env)->DeleteLocalRef(env, view);
        (*env)->DeleteLocalRef(env, type);
    }
    presenter = new_object(env, PKG "mvp/presenter/StartPagePresenter", "(Landroid/app/Activity;)V", thiz);
    if (presenter == NULL)
        return;
    if (!set_field(env, thiz, g_start, "startPagePresenter", "L" PKG "mvp/presenter/StartPagePresenter;", presenter))
        return;
    call(env, presenter, NULL, "reqAdvInfos", "()V");
}

/* final native void goToMain(): routes as AppFunctionUtil.loginToMain does, then finish() */
static void JNICALL start_goToMain(JNIEnv *env, jobject thiz)
{
    call_static(env, PKG "util/AppFunctionUtil", "loginToMain", "(Landroid/app/Activity;)V", thiz);
    if (FAILED())
        return;
    call(env, thiz, NULL, "finish", "()V");
}

/* protected native void onResume(): super.onResume(), then AtyModule disarms its leave-app warning */
static void JNICALL start_onResume(JNIEnv *env, jobject thiz)
{
    jobject aty;

    call(env, thiz, (*env)->GetSuperclass(env, g_start), "onResume", "()V");
    if (FAILED())
        return;
    aty = call_static(env, PKG "util/safe/AtyModule", "getinstance", "()L" PKG "util/safe/AtyModule;");
    if (FAILED())
        return;
    call(env, aty, NULL, "onResume", "()V");
}

/* public native void setStatusBar(): a translucent status bar over the splash */
static void JNICALL start_setStatusBar(JNIEnv *env, jobject thiz)
{
    jobject window = call(env, thiz, NULL, "getWindow", "()Landroid/view/Window;");
    if (!FAILED() && window != NULL)
        call(env, window, NULL, "addFlags", "(I)V", FLAG_TRANSLUCENT_STATUS);
}

/*
 * private native void isShowAdv(): with an advert (mStartPageEntity with a picture) show it in ivAdv,
 * a tap opens it (StartActivity$4), and the countdown ring rpbTime goes on to goToMain (StartActivity$5);
 * without one, post StartActivity$6 (goToMain) on viewRootBg.
 */
static void JNICALL start_isShowAdv(JNIEnv *env, jobject thiz)
{
    jobject entity, pic = NULL, iv, loader, listener, rpb, root;

    entity = get_field(env, thiz, g_start, "mStartPageEntity", "L" PKG "http/mode/StartPageEntity;");
    if (FAILED())
        return;
    if (entity != NULL) {
        pic = get_field(env, entity, NULL, "filepath", "Ljava/lang/String;");
        if (FAILED())
            return;
    }
    if (pic == NULL || (*env)->GetStringLength(env, pic) == 0) {
        listener = new_object(env, START "$6", "(L" START ";)V", thiz);
        if (listener == NULL)
            return;
        root = get_field(env, thiz, g_start, "viewRootBg", "Landroid/view/View;");
        if (FAILED())
            return;
        call(env, root, NULL, "post", "(Ljava/lang/Runnable;)Z", listener);
        return;
    }
    iv = get_field(env, thiz, g_start, "ivAdv", "Landroid/widget/ImageView;");
    if (FAILED())
        return;
    loader = call_static(env, "com/nostra13/universalimageloader/core/ImageLoader", "getInstance",
                         "()Lcom/nostra13/universalimageloader/core/ImageLoader;");
    if (FAILED())
        return;
    call(env, loader, NULL, "displayImage", "(Ljava/lang/String;Landroid/widget/ImageView;)V", pic, iv);
    if (FAILED())
        return;
    call(env, iv, NULL, "setVisibility", "(I)V", VISIBLE);
    if (FAILED())
        return;
    listener = new_object(env, START "$4", "(L" START ";)V", thiz);
    if (listener == NULL)
        return;
    call(env, iv, NULL, "setOnClickListener", "(Landroid/view/View$OnClickListener;)V", listener);
    if (FAILED())
        return;
    rpb = get_field(env, thiz, g_start, "rpbTime", "L" PKG "view/RoundProgressBar;");
    if (FAILED())
        return;
    listener = new_object(env, START "$5", "(L" START ";)V", thiz);
    if (listener == NULL)
        return;
    call(env, rpb, NULL, "setRpbCallBack", "(L" PKG "view/RoundProgressBar$RpbCallBack;)V", listener);
    if (FAILED())
        return;
    call(env, rpb, NULL, "setVisibility", "(I)V", VISIBLE);
}

/* protected native void onDestroy(): super.onDestroy(), and off the RxBus that initRxBus joined */
static void JNICALL start_onDestroy(JNIEnv *env, jobject thiz)
{
    jobject bus;

    call(env, thiz, (*env)->GetSuperclass(env, g_start), "onDestroy", "()V");
    if (FAILED())
        return;
    bus = call_static(env, "rxbus/ecaray/com/rxbuslib/rxbus/RxBus", "getDefault",
                      "()Lrxbus/ecaray/com/rxbuslib/rxbus/RxBus;");
    if (FAILED())
        return;
    call(env, bus, NULL, "unregister", "(Ljava/lang/Object;)V", thiz);
}

/* ---- http/mode/MybankInfo (3) ---- */

/* public native String getUrl(): the card's bank logo on the app's web host, by its CreditCode; or null */
static jstring JNICALL bank_getUrl(JNIEnv *env, jobject thiz)
{
    jstring code, host, url;
    jclass urls;
    jfieldID f;
    const char *c, *h;
    char *buf;
    size_t n;

    code = get_field(env, thiz, NULL, "CreditCode", "Ljava/lang/String;");
    if (code == NULL || (*env)->GetStringLength(env, code) == 0)
        return NULL;
    urls = (*env)->FindClass(env, PKG "http/HttpUrl");
    if (urls == NULL)
        return NULL;
    f = (*env)->GetStaticFieldID(env, urls, "Host_Url", "Ljava/lang/String;");
    if (f == NULL)
        return NULL;
    host = (*env)->GetStaticObjectField(env, urls, f);
    if (host == NULL) {
        throw_new(env, "java/lang/NullPointerException", "Host_Url");
        return NULL;
    }
    h = (*env)->GetStringUTFChars(env, host, NULL);
    if (h == NULL)
        return NULL;
    c = (*env)->GetStringUTFChars(env, code, NULL);
    if (c == NULL) {
        (*env)->ReleaseStringUTFChars(env, host, h);
        return NULL;
    }
    n = strlen(h) + strlen(BANK_LOGO_PATH) + strlen(c) + sizeof ".png";
    buf = malloc(n);
    if (buf != NULL)
        snprintf(buf, n, "%s%s%s.png", h, BANK_LOGO_PATH, c);
    (*env)->ReleaseStringUTFChars(env, code, c);
    (*env)->ReleaseStringUTFChars(env, host, h);
    if (buf == NULL) {
        throw_new(env, "java/lang/OutOfMemoryError", "getUrl");
        return NULL;
    }
    url = (*env)->NewStringUTF(env, buf);
    free(buf);
    return url;
}

/* ---- registration ---- */

static const JNINativeMethod start_methods[] = {
    {"initView", "()V", (void *) start_initView},
    {"goToMain", "()V", (void *) start_goToMain},
    {"onResume", "()V", (void *) start_onResume},
    {"setStatusBar", "()V", (void *) start_setStatusBar},
    {"isShowAdv", "()V", (void *) start_isShowAdv},
    {"onDestroy", "()V", (void *) start_onDestroy},
};

static const JNINativeMethod app_methods[] = {
    {"getInstance", "()L" PKG "ParkApplication;", (void *) app_getInstance},
    {"onCreate", "()V", (void *) app_onCreate},
};

static const JNINativeMethod bank_methods[] = {
    {"getUrl", "()Ljava/lang/String;", (void *) bank_getUrl},
};

#define COUNT(a) ((jint) (sizeof a / sizeof a[0]))

/* NativeHelper.a(Class, int): registers the natives of target; which: 1 StartActivity, 2 ParkApplication, 3 MybankInfo */
JNIEXPORT void JNICALL
Java_com_secidea_helper_NativeHelper_a(JNIEnv *env, jclass helper, jclass target, jint which)
{
    const JNINativeMethod *methods;
    jint n;
    jclass *keep = NULL;

    (void) helper;
    if (target == NULL) {
        throw_new(env, "java/lang/NullPointerException", "class");
        return;
    }
    switch (which) {
    case 1:
        methods = start_methods;
        n = COUNT(start_methods);
        keep = &g_start;
        break;
    case 2:
        methods = app_methods;
        n = COUNT(app_methods);
        keep = &g_app;
        break;
    case 3:
        methods = bank_methods;
        n = COUNT(bank_methods);
        break;
    default:
        throw_new(env, "java/lang/IllegalArgumentException", "unknown native table");
        return;
    }
    if ((*env)->RegisterNatives(env, target, methods, n) != JNI_OK)
        return;
    if (keep != NULL) {
        if (*keep != NULL)
            (*env)->DeleteGlobalRef(env, *keep);
        *keep = (*env)->NewGlobalRef(env, target);
    }
}
