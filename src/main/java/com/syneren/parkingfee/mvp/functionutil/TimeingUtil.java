/*
 * Contract for a timing request with a verification code. reqTiming submits TimingSaveInfo with a
 * card number and a stop-parking flag, checkCode and veridateCode handle the code, and CallBack
 * supplies the entered code and receives count, timing and success events.
 */
package com.syneren.parkingfee.mvp.functionutil;

import com.syneren.parkingfee.http.mode.TimingSaveInfo;

public interface TimeingUtil {

    void setCallBack(CallBack callBack);
    void reqTiming(TimingSaveInfo info ,String timingCardno ,String isStopParking);
    void cancelTiming();
    void  removeEvents();
    TimingSaveInfo getTimeSaveInfo();
    void checkCode();
    void checkCode(TimingSaveInfo info);
    void veridateCode();
    boolean isGetCode();
    public interface CallBack{
        void canRequest();
        void doTiming(String txt);
        void finishTiming(String txt);
        String getCurrentInputCode();
        void veridateSuccess();
        void startCount();
    }
}
