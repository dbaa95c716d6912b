// Stand-in for the Tencent search SDK (a host's web service that can't be had): the base of every search answer.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
}
