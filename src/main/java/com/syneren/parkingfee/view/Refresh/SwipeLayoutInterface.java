/*
 * Lets callers open or close a swipe layout and read its SwipeLayout.Status.
 */
package com.syneren.parkingfee.view.Refresh;

public interface SwipeLayoutInterface {

    public void open();

    public void close();

    public SwipeLayout.Status getCurrentStatus();


}
