/*
 * Serializable point holding one latitude and one longitude; toString prints both for logging.
 */
package com.syneren.parkingfee.http.mode;

import java.io.Serializable;

public class GpointInfo implements Serializable{
    /**
     * These are boxed, so either may be null, and toString then prints null rather than failing.
     */
    public Double mLat1;
    public Double mLon1;

    private static final long serialVersionUID = 1L;

    @Override
    public String toString() {
        return "GpointInfo{" +
                "mLat1=" + mLat1 +
                ", mLon1=" + mLon1 +
                '}';
    }
}
