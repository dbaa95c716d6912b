/*
 * Holds a screen width and height, and both are zero until set.
 */
package com.syneren.parkingfee.http.mode;

public class WindowSize
{
    public int winWidth;                 //当前屏幕的宽
    
    public int winHeight;                //当前屏幕的高
}
