/*
 * Extends ModelBase with presenter operations for buying a fast park: bank and card info, a
 * number-validity flag, park-code lookup and confirming a park for a plate.
 */
package com.syneren.parkingfee.mvp.ipresenter;

import com.syneren.parkingfee.http.mode.ResCarPlate;
import com.syneren.parkingfee.mvp.base.ModelBase;

public interface FastParkBuyablePresenter extends ModelBase {


    void reqBackAndCreditInfos();

    void initBenthCode();

    void setValidNumber(boolean validNumber);

    void judgeSurePark(String parkNo, ResCarPlate carPlate);

    void reqParkCodeInfo(String parkCode);
}
