/*
 * Contract for a popup of car plates. It is fed plate lists from HTTP with a flag for whether more
 * may be added, and it reports the chosen ResCarPlate to a PlateListener.
 */
package com.syneren.parkingfee.mvp.functionutil;

import com.syneren.parkingfee.http.mode.ResCarPlate;
import com.syneren.parkingfee.mvp.base.ModelBase;

import java.util.List;

public interface PopPlateNumberUtil extends ModelBase{
    void checkmebnewenergycar();
    interface PlateListener{
        void selecPlate(ResCarPlate plate);
    }
    boolean isShowing();
    void addResCarPlateInfo(List<ResCarPlate> listFromHttp, boolean canAddMore);
    void setPopPlateListener(PlateListener listener);

}
