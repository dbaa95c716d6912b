/*
 * An empty class, with no fields or methods.
 */
package com.syneren.parkingfee.http;

public class HttpsClient {
}
