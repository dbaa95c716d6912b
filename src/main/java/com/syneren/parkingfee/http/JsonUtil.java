package com.syneren.parkingfee.http;

import com.google.gson.Gson;

/**
 * Parses server replies into their model classes.
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    /**
     * Returns an instance of clazz built from json, or null when json is empty or does not parse.
     */
    public static Object fromJson(String json, Class<?> clazz) {
        if (json == null || clazz == null) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
