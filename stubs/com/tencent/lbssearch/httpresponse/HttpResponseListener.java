// Stand-in for the Tencent search SDK (a host's web service that can't be had): the older package's name for the
// answer listener; it is the map SDK's one, so TencentSearch takes either.
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener<T> extends com.tencent.map.tools.net.http.HttpResponseListener<T> {
}
