/*
 * Plain Serializable value holder, not a ResBase subclass. The boxed second and
 * ApplyActualduration start as null, and isBuyed starts as false.
 */
package com.syneren.parkingfee.http.mode;

import java.io.Serializable;

public class ResTimeInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String time;
	
	public String overprice;
	public boolean isBuyed;
	public Integer second;
	public Integer ApplyActualduration;

	
}
