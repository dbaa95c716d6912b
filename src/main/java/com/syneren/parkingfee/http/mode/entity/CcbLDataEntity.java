/*
 * Gson model with one field, read from and written to the JSON key "Py_URL" through its getter and
 * setter.
 */
package com.syneren.parkingfee.http.mode.entity;

import com.google.gson.annotations.SerializedName;

public class CcbLDataEntity {
    @SerializedName("Py_URL")
    private String Py_URL;

    public void setPy_URL(String py_URL) {
        Py_URL = py_URL;
    }

    public String getPy_URL() {
        return Py_URL;
    }
}
