/*
 * Gson model of binding state: the IsBindBank flag, bank phone, PayPwd and bank card as strings.
 * It also holds a MyCreditInfo list under CreditItems, which is null when absent.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResPayBind extends ResBase<ResPayBind> {
	@SerializedName("IsBindBank")
	public String IsBindBank;
	@SerializedName("BankPhone")
	public String BankPhone;
	@SerializedName("PayPwd")
	public String PayPwd;
	@SerializedName("BankCard")
	public String BankCard;
	@SerializedName("CreditItems")
	public List<MyCreditInfo> CreditItems;
	
}
