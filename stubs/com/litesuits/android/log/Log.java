// Stand-in for LiteOrm's log helper (not served by Maven Central): passes on to android.util.Log.
package com.litesuits.android.log;

public final class Log {
    private Log() {
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }
}
