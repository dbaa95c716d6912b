// Stand-in for the WeChat SDK (com.tencent.mm.sdk is not served): WeChat's answer to a request, which
// IWXAPI.handleIntent hands to the app's IWXAPIEventHandler.onResp.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    /** The ConstantsAPI command this answers. */
    public abstract int getType();

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }
}
