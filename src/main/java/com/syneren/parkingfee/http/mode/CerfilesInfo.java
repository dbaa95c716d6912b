/*
 * Holds a list of Data entries, each with a file stream string, plus a version code; it is the
 * payload type of CerfilesModel.
 */
package com.syneren.parkingfee.http.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CerfilesInfo implements Serializable {

    @SerializedName("items")
    public List<Data> items;
    public String versioncode;

    public class Data {
        public String filestream;
    }
}
