// Stand-in for the WeChat SDK (com.tencent.mm.sdk is not served): the command types of requests and answers.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDMESSAGE_TO_WX = 2;
    int COMMAND_PAY_BY_WX = 5;
}
