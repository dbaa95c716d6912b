// Stand-in for the Tencent map/search SDK (a host's web service that can't be had): the answer of a TencentSearch call.
package com.tencent.map.tools.net.http;

public interface HttpResponseListener<T> {
    void onSuccess(int statusCode, T result);

    void onFailure(int statusCode, String message, Throwable error);
}
