// Stand-in for the Yinsheng pay plug-in SDK and its plug-in APK (billing service, not served): a plain
// stand-in that never pays. startPay answers the callback with answer, which is "cancel" (unpaid).
package com.yinsheng.android.app.merchant;

import android.app.Activity;

public class YSPayAssist {
    /** What every payment answers: cancelled by the user, nothing paid. */
    public static String answer = "cancel";

    private static final YSPayAssist INSTANCE = new YSPayAssist();

    public static YSPayAssist getInstance() {
        return INSTANCE;
    }

    public void startPay(Activity activity, IActionCallBack callBack, String orderInfo, String pluginApkName) {
        callBack.callBack(answer);
    }
}
