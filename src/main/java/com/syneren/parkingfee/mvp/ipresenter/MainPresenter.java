/*
 * Extends ModelBase with main-screen operations: a login check, parking requests and polling,
 * state reset, ads, and the creation times of news and questions.
 */
package com.syneren.parkingfee.mvp.ipresenter;

import com.syneren.parkingfee.mvp.base.ModelBase;

public interface MainPresenter extends ModelBase {

    void judgeLogin();

    void reqPollingParking();

    void reqGetParking();

    void setStateNull();

    void reqRequestParking();

    void reqAdvertiment();

    String getNewsCreateTime();

    String getQuestionCreateTime();
}
