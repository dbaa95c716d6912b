// Stand-in for the commercial hardening runtime's NativeHelper (not to be had): a(c, which) registers,
// with RegisterNatives, the native methods of class c, written in stubs/native/secidea-native.c
// (libsecidea-native, loaded by ParkApplication's static initialiser).
package com.secidea.helper;

public final class NativeHelper {

    private NativeHelper() {
    }

    /** which: 1 = StartActivity, 2 = ParkApplication, 3 = MybankInfo. */
    public static native void a(Class<?> c, int which);
}
