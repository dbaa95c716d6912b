/*
 * Main-screen view contract made of display setters and request triggers. setMainTimeState takes
 * an int state with a repeat flag, and setRedFlag takes an int argument with a visibility flag.
 */
package com.syneren.parkingfee.mvp.iview;

import com.syneren.parkingfee.http.mode.ResMainInfo;
import com.syneren.parkingfee.http.mode.ResParkState;

public interface MainView {
    void initMapFragment();

    void getGetParking();

    void setStateData(ResParkState resParkState);

    void setMongoliaLayer(boolean show);

    void setTomorrowDes(String data);

    void setMainTimeState(int state, boolean isRepeat);

    void closeCountText();//停止倒计时

    void setUserMoney(String money);

    void setRedFlag(int arg2, boolean visable);

    void showAdvertisement(ResMainInfo resMainInfo);//显示广告对话框

    void showNetError();//显示网络错误

}
