// Stand-in for the Yinsheng pay plug-in SDK (billing service, not served): how the plug-in reports a
// payment: "success", "fail" or "cancel".
package com.yinsheng.android.app.merchant;

public interface IActionCallBack {
    void callBack(Object result);
}
