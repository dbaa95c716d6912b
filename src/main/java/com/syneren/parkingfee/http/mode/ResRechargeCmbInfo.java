/*
 * Declares no fields and binds ResBase's type argument to CmbDataEntity, which sits in the same
 * package.
 */
package com.syneren.parkingfee.http.mode;

public class ResRechargeCmbInfo extends ResBase<CmbDataEntity>{
}
