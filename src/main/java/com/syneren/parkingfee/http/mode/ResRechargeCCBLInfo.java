/*
 * Declares no fields and only fixes ResBase's type argument to CcbLDataEntity.
 */
package com.syneren.parkingfee.http.mode;

import com.syneren.parkingfee.http.mode.entity.CcbLDataEntity;

public class ResRechargeCCBLInfo extends ResBase<CcbLDataEntity>{
}
