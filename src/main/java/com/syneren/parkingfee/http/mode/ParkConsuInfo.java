/*
 * Article record with a title, release date, column name, top image URL, app content URL and
 * article body. It is typed ResBase of itself and is Serializable.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ParkConsuInfo extends ResBase<ParkConsuInfo> implements Serializable {
    @SerializedName("Title")
    public String Title;
    @SerializedName("ReleaseDate")
    public String ReleaseDate;
    @SerializedName("ColumnFullName")
    public String ColumnFullName;
    @SerializedName("TopImgUrl")
    public String TopImgUrl;

    @SerializedName("AppContentUrl")
    public String AppContentUrl;
    @SerializedName("ArticleContent")
    public String ArticleContent;
}
