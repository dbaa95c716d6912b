/*
 * Gson model for invoice mailing details: the mail-check flag, the recipient's name, phone and
 * address, and the invoice title.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class ResModifPay extends ResBase<ResModifPay>{
	/**
	 * Kept as a String flag rather than a boolean, so callers compare its text.
	 */
	@SerializedName("IfCheckInMail")
	public String IfCheckInMail;
	@SerializedName("RecipientAddress")
	public String RecipientAddress;
	@SerializedName("InvoiceRecipient")
	public String InvoiceRecipient;
	@SerializedName("RecipientPhone")
	public String RecipientPhone;
	@SerializedName("InvoiceTitle")
	public String InvoiceTitle;
}
