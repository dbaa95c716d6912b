/*
 * View contract whose getContextV returns MainActivity specifically, with data and price setters
 * and a paired register and unregister of a message receiver.
 */
package com.syneren.parkingfee.mvp.iview;

import com.syneren.parkingfee.activity.MainActivity;

public interface ClockBuyedView {

    MainActivity getContextV();

    void reqParkingState();

    void setViewData(Object data, boolean isRepeat);

    void setNeedPayPrice(String price);

    Integer getApplyTotalTime();

    void regMsgReceiver();//注册接收

    void unregReceiver();//取消注册
}
