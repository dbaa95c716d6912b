// Stand-in for the QQ Connect SDK (not served by Maven Central): an error reported to IUiListener.onError
// (the stand-in Tencent reports none).
package com.tencent.tauth;

public class UiError {
}
