/*
 * Gson model for one road section: id, name, berth type, total and vacant counts, coordinates,
 * address, day type, fee times, charging rules and image type. Its fields and keys are the same as
 * RoadInfo's, but this ResBase subclass has no location helper and no distance field.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResRoadInfo extends ResBase<ResRoadInfo> implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized forms compatible while the fields stay compatible.
	 * The FeeTime and ChargingRules lists serialize only if their elements are Serializable.
	 */
	private static final long serialVersionUID = 1L;
	@SerializedName("SectionId")
	public String SectionId;
	@SerializedName("SectionName")
	public String SectionName;
	@SerializedName("BerthType")
	public String BerthType;
	@SerializedName("BerthTotal")
	public String BerthTotal;
	@SerializedName("BerthVacant")
	public String BerthVacant;
	@SerializedName("Latitude")
	public String Latitude;
	@SerializedName("Longitude")
	public String Longitude;
	@SerializedName("SeationAddress")
	public String SeationAddress;
	@SerializedName("TodayType")
	public String TodayType;
	@SerializedName("FeeTime")
	public List<FreeTimeInfo> FeeTime;
	@SerializedName("ChargingRules")
	public List<RulesInfo> ChargingRules;
	@SerializedName("imgtype")
	public String imgtype;

}
