/*
 * Declares an empty public class in the ssl package, with no members.
 */
package com.syneren.parkingfee.http.ssl;

public class HttpUtils {

}
