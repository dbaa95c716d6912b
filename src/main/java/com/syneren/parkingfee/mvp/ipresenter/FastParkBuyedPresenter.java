/*
 * Extends ModelBase with presenter operations for an already-bought fast park. It covers price
 * requests for new parks and renewals, each taking a fee amount and a number of units. It also
 * covers applying for a park or renewal by car ID, and fetching and showing the user's balance.
 * judgeSurePark takes the validity flag as an argument, alongside setValidNumber.
 */
package com.syneren.parkingfee.mvp.ipresenter;

import com.syneren.parkingfee.http.mode.ResCarPlate;
import com.syneren.parkingfee.mvp.base.ModelBase;

public interface FastParkBuyedPresenter extends ModelBase {

    void reqParkCodeInfo(String parkNo);

    void setValidNumber(boolean validNumber);

    void reqRenewPrice(String location, float utilFeeInputed, String parkCode, int units);

    void reqParkPrice(String location, float utilFeeInputed, int units, ResCarPlate carPlate);

    void setUserBalance(double userBalance);

    void judgeSurePark(boolean mIsValidNumber, String parkNo, float utilFeeInputed, ResCarPlate carPlate);

    void reqApplyPark(String parkNo,float utilFeeInputed,String carId);

    void reqApplyRenew(String parkNo,float utilFeeInputed,String carId,String parkCode);

    void reqUserBalance();

    void showUserBalance(Object data);
}
