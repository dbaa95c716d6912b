// Stand-in for the QQ Connect SDK and the QQ app (sign-in/share service, not served): a plain stand-in
// that never shares. shareToQQ answers onCancel at once; as no QQ screen is ever opened, no activity
// result is QQ's, and onActivityResultData returns false without calling the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
