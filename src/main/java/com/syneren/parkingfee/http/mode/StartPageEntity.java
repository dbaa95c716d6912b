/*
 * Describes a startup page image taken from a response, with Gson mapping the capitalised keys
 * onto fields, and an items list of the same type for several pages. locCount, id and locFilePath
 * have no SerializedName, so they match only keys that use their own names. checkValid and
 * isExpire test the device clock against millisecond bounds that the caller passes in.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 根据异步状态保存启动图片
 */
@SuppressWarnings("serial")
public class StartPageEntity extends ResBase<StartPageEntity> implements Serializable
{
    /**
     * These flags are instance fields, not static ones, and several of them share the value 1 or
     * 2, so a flag has meaning only together with the field it is compared to.
     */
    public final int FLAG_IS_SHOW_NOW = 1;// 点击跳转

    public final int FLAG_IS_SHOW_LATER = 2;// 不可点击

    public final int FLAG_CACHE_LOAD_PIC = 1;// 图片缓存

    public final int FLAG_DELETE_DELETE_PIC = 2;// 图片无用

    public final int FLAG_IS_SHARE = 1;// 是否可分享

    public List<StartPageEntity> items;

    @SerializedName("Name")
    public String name;

    @SerializedName("PicPath")
    public String filepath;

    @SerializedName("UrlAddress")
    public String url;

    @SerializedName("PageId")
    public int PageId;

    @SerializedName("IsLoad")
    public int isLoad;

    @SerializedName("IsShow")
    public int IsShow;

    @SerializedName("IsShare")
    public int IsShare;

    @SerializedName("IsStatic")
    public int IsStatic;

    @SerializedName("ShowTime")
    public int ShowTime;

    @SerializedName("ShowCount")
    public int ShowCount;

    @SerializedName("SharePic")
    public String SharePic;

    @SerializedName("Content")
    public String Content;

    public int locCount;

    public String id;

    public String locFilePath;

    public StartPageEntity()
    {
    }

    public StartPageEntity(String filepath, String name, String url)
    {
        this.filepath = filepath;
        this.name = name;
        this.url = url;
    }

    /**
     * Both bounds are exclusive: with starttime 1000 and endtime 2000, a clock reading of 1000 or
     * 2000 returns false and 1500 returns true.
     */
    public boolean checkValid(long starttime, long endtime)
    {
        long currentTime = System.currentTimeMillis();
        if (currentTime > starttime && currentTime < endtime) return true;
        return false;
    }

    /**
     * A clock equal to endtime does not count as expired. At that millisecond checkValid is also
     * false, so both checks can be false together.
     */
    public boolean isExpire(long endtime)
    {
        long currentTime = System.currentTimeMillis();
        if (currentTime > endtime) return true;
        return false;
    }
}
