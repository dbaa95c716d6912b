// Stand-in for the Tencent map SDK (a renderer that can't be had): a one-value answer.
package com.tencent.map.tools;

public interface Callback<T> {
    void callback(T value);
}
