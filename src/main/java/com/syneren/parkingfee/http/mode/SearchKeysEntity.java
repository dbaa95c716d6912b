/*
 * ResBase subclass holding one string, ploname, which has no Gson annotation.
 */
package com.syneren.parkingfee.http.mode;

public class SearchKeysEntity extends ResBase<SearchKeysEntity> {


	public String ploname;



}
