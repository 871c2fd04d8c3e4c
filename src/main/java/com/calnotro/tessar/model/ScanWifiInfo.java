/*
 * Holds one scanned wireless hotspot entry (id, level, name) and converts it to and from JSON
 * through org.json. short_key chooses the keys "p1" to "p3" or the field names; toJSON() and
 * ParseJSON(String) default to short keys. Empty strings and a zero level are left out on write
 * and come back as "" and 0 on read.
 */
package com.calnotro.tessar.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描到的无线热点信息
 */
public class ScanWifiInfo implements Serializable {
    private String id;
    /**
     * A level of 0 counts as unset in toJSONObject, so a real level of 0 is not written and reads
     * back as 0 only through optInt's default.
     */
    private int level;
    private String name;

    public String getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    ////////////////////////////////////////////////////////////////////////////////////JSON 海量接口///////////////////////////////////////////////////////////////////////////////////

    @Override
    public String toString() {
        try {
            return toJSON();
        } catch (JSONException e) {
            // Turns a JSONException into "" so that toString never throws.
            return "";
        }
    }


    public String toJSON() throws JSONException {
        return toJSONObject(true).toString();
    }


    public String toJSON(boolean short_key) throws JSONException {
        return toJSONObject(short_key).toString();
    }


    public static ScanWifiInfo ParseJSON(String json) throws JSONException {
        return ParseFromObject(new JSONObject(json), true);
    }


    public static ScanWifiInfo ParseJSON(String json, boolean short_key) throws JSONException {
        return ParseFromObject(new JSONObject(json), short_key);
    }


    public static ScanWifiInfo ParseFromObject(JSONObject object, boolean short_key) throws JSONException {
        if (object == null) return null;
        ScanWifiInfo model = new ScanWifiInfo();

        // Both ParseJSON overloads end here; the short keys p1, p2 and p3 must match the order
        // used in toJSONObject.
        model.id = object.optString(short_key ? "p1" : "id", "");
        model.level = object.optInt(short_key ? "p2" : "level");
        model.name = object.optString(short_key ? "p3" : "name", "");

        return model;
    }


    public JSONObject toJSONObject(boolean short_key) throws JSONException {
        JSONObject object = new JSONObject();

        String key_id = short_key ? "p1" : "id";
        if (this.id != null && this.id.length() > 0) {
            object.put(key_id, this.id);
        }

        String key_level = short_key ? "p2" : "level";
        // Example: id "x", level -60 and a null name produce {"p1":"x","p2":-60} with short keys.
        if (this.level != 0) {
            object.put(key_level, this.level);
        }

        String key_name = short_key ? "p3" : "name";
        if (this.name != null && this.name.length() > 0) {
            object.put(key_name, this.name);
        }

        return object;
    }
}
