/*
 * Response type whose ResBase type argument is CerfilesInfo rather than the class itself.
 */
package com.syneren.parkingfee.http.mode;

public class CerfilesModel extends ResBase<CerfilesInfo>{
}
