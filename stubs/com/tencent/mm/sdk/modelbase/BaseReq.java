// Stand-in for the WeChat SDK (com.tencent.mm.sdk is not served): a request sent through IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    /** The ConstantsAPI command this request is. */
    public abstract int getType();
}
