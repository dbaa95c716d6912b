/*
 * Gson list response whose items hold TradeInfo entries with a business area id, name and code.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResTradeList extends ResBase<ResTradeList> {
	@SerializedName("items")
	public List<TradeInfo> items;
	
	/**
	 * TradeInfo is a non-static inner class, so creating one in code needs an enclosing
	 * ResTradeList instance.
	 */
	public class TradeInfo{
		@SerializedName("BusinessAreaId")
		public String BusinessAreaId;
		@SerializedName("BusinessAreaName")
		public String BusinessAreaName;
		@SerializedName("BusinessAreaCode")
		public String BusinessAreaCode;
	}
}
