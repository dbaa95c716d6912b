/*
 * Holds one parking-lot search result that is filled from a response and stored as a row of table
 * T_SearchInfo through the ORM annotations. The stored coordinates become a map LatLng only when
 * getLoction is called, and that object is cached in a transient field. haveNull reports whether
 * the name or the address is missing.
 */
package com.syneren.parkingfee.http.mode;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.io.Serializable;

/**
 * 搜索页面结果
 */
@Table("T_SearchInfo")
public class SearchResultEntity extends ResBase<SearchResultEntity> implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * The three reform constants are the values that the reformstatus field is compared against.
     */
    public static final int NO_REFORM = 1;// 该停车场未改造

    public static final int REFORMING = 2;// 该停车场正在改造

    public static final int REFORMED = 3;// 该停车场已改造

    public String id;

    public String refid;

    /**
     * Because ploname is marked unique, two results with the same lot name cannot be stored as
     * separate rows; the ORM decides what happens when a duplicate is inserted.
     */
    @Unique
    public String ploname;

    public String address;

    /**
     * getLoction passes these to LatLng with latitude first, then longitude.
     */
    public double longitude;

    public double latitude;

    public double distance;

    public int total;

    public int rest;

    public int reformstatus;

    public String firstprice;

    /**
     * fee_id is the auto-incremented database key stored in column _id; it is set on insert and is
     * separate from the response's id.
     */
    @Column("_id")
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    @NotNull
    public long fee_id;

    /**
     * Marked transient, so the cached LatLng is left out of Java serialization; getLoction
     * rebuilds it when it is null.
     */
    public transient LatLng position;

    public SearchResultEntity()
    {

    }

    /**
     * refid, distance and fee_id are not set here and keep their defaults: null, 0.0 and 0.
     */
    public SearchResultEntity(String id, String ploname, String address, double longitude, double latitude, int total,
                    int rest, int reformstatus, String firstprice)
    {
        this.id = id;

        this.ploname = ploname;

        this.address = address;

        this.longitude = longitude;

        this.latitude = latitude;

        this.total = total;

        this.rest = rest;

        this.reformstatus = reformstatus;

        this.firstprice = firstprice;
    }

    @Override
    public String toString()
    {
        return "SearchResultEntity [id=" + id + ", refid=" + refid + ", ploname=" + ploname + ", address=" + address
                        + ", longitude=" + longitude + ", latitude=" + latitude + ", distance=" + distance + ", total="
                        + total + ", rest=" + rest + ", reformstatus=" + reformstatus + ", firstprice=" + firstprice
                        + "]";
    }

    public void setReformstatus(int reformstatus)
    {
        this.reformstatus = reformstatus;
    }

    /**
     * The LatLng is built on the first call and the same object is returned after that, so a later
     * change to latitude or longitude does not move the returned position.
     */
    public com.tencent.tencentmap.mapsdk.maps.model.LatLng getLoction()
    {
        if (null == position) position = new LatLng(latitude, longitude);

        return position;
    }

    /**
     * Returns true only when address or ploname is null; an empty string counts as present.
     */
    public boolean haveNull()
    {
        if (null == address || null == ploname) return true;
        return false;
    }
}
