/*
 * Declares no fields and only fixes ResBase's type argument to CcbDataEntity.
 */
package com.syneren.parkingfee.http.mode;

import com.syneren.parkingfee.http.mode.entity.CcbDataEntity;

public class ResRechargeCCBInfo extends ResBase<CcbDataEntity>{
}
