// Stand-in for the Alipay SDK and the Alipay app (billing service, not served): a plain stand-in that
// never pays. payV2 answers the map held in answer, which is Alipay's "user cancelled" result
// (resultStatus 6001: unpaid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** What every payV2 call answers: the user cancelled, nothing is paid. */
    public static Map<String, String> answer = cancelled();

    public PayTask(Activity activity) {
    }

    /** Blocks while Alipay runs in the real SDK; here it answers at once with a copy of answer. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        return new HashMap<>(answer);
    }

    private static Map<String, String> cancelled() {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
