/*
 * Contract for a bottom popup list that reports the tapped row's position to a CallBack.
 */
package com.syneren.parkingfee.mvp.functionutil;

public interface BottomPopViewUtil {
    void showBottomPop();
    void hideBottomPop();
    void setCallBack(CallBack callBack);
    interface CallBack{
        void onClickItem(int position);
    }
}
