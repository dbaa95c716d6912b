/*
 * Gson model for transfer limits and banks: user and monthly transfer money, monthly transfer
 * times and bank count, all as strings. TransferBankInfo entries come under items, and the class
 * is Serializable for Java serialization.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResTransferBanks extends ResBase<ResTransferBanks> implements Serializable{
	@SerializedName("UserTransferMoney")
	public String UserTransferMoney;
	@SerializedName("MonthTransferMoney")
	public String MonthTransferMoney;
	@SerializedName("MonthTransferTimes")
	public String MonthTransferTimes;
	@SerializedName("BankCount")
	public String BankCount;
	@SerializedName("items")
	public List<TransferBankInfo> items;
}
