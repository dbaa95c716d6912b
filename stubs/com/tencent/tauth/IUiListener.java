// Stand-in for the QQ Connect SDK (not served by Maven Central): how QQ answers a share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
