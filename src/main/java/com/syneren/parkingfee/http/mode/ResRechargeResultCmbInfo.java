/*
 * Declares no fields and binds ResBase's type argument to CmbDataResultEntity, which sits in the
 * same package.
 */
package com.syneren.parkingfee.http.mode;

public class ResRechargeResultCmbInfo extends ResBase<CmbDataResultEntity>{
}
