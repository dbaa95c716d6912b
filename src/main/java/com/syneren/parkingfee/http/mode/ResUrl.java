/*
 * Gson model of named address strings: aboutus, help, parkrule, parknews, personalclause and
 * serveraddress. Each is null when the response omits its key.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

public class ResUrl extends ResBase<ResUrl>{
	@SerializedName("aboutus")
	public String aboutus;
	@SerializedName("help")
	public String help;
	@SerializedName("parkrule")
	public String parkrule;
	@SerializedName("parknews")
	public String parknews;
	@SerializedName("personalclause")
	public String personalclause;
	@SerializedName("serveraddress")
	public String serveraddress;
}
