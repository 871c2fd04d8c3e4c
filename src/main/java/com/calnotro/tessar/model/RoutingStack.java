/*
 * Describes one routing entry (filter, group, routing path, duration, edge, original, step and
 * timestamp) and converts it to and from JSON through org.json. short_key selects keys "p1" to
 * "p8" in field order or the full field names; the parameterless toJSON and the one-argument
 * ParseJSON default to short keys. toJSONObject drops null or empty strings and zero numbers, and
 * ParseFromObject fills absent keys with "" or 0, so after a round trip null strings become "".
 */
package com.calnotro.tessar.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路由栈模型
 */
public class RoutingStack implements Serializable {
    //过滤
    private String filter;
    //业务
    private String group;
    //路由路径
    private String routing;
    //路由时长
    private long duration;
    /**
     * In short-key form edge, original and step are stored under p5, p6 and p7.
     */
    private String edge;
    private String original;
    private int step;
    //时间戳
    private long timestamp;

    public String getFilter() {
        return filter;
    }

    public String getGroup() {
        return group;
    }

    public String getRouting() {
        return routing;
    }

    public long getDuration() {
        return duration;
    }

    public String getEdge() {
        return edge;
    }

    public String getOriginal() {
        return original;
    }

    public int getStep() {
        return step;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setRouting(String routing) {
        this.routing = routing;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEdge(String edge) {
        this.edge = edge;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    ////////////////////////////////////////////////////////////////////////////////////JSON 海量接口///////////////////////////////////////////////////////////////////////////////////

    @Override
    public String toString() {
        // If building the JSON fails, toString returns "" instead of throwing.
        try {
            return toJSON();
        } catch (JSONException e) {
            return "";
        }
    }


    public String toJSON() throws JSONException {
        return toJSONObject(true).toString();
    }


    public String toJSON(boolean short_key) throws JSONException {
        return toJSONObject(short_key).toString();
    }


    /**
     * new JSONObject throws JSONException on malformed text or when the top level is not an
     * object.
     */
    public static RoutingStack ParseJSON(String json) throws JSONException {
        return ParseFromObject(new JSONObject(json), true);
    }


    public static RoutingStack ParseJSON(String json, boolean short_key) throws JSONException {
        return ParseFromObject(new JSONObject(json), short_key);
    }


    /**
     * The short-key mapping here (p1 filter through p8 timestamp) must stay in step with
     * toJSONObject; if one side is reordered, fields are silently mismatched.
     */
    public static RoutingStack ParseFromObject(JSONObject object, boolean short_key) throws JSONException {
        if (object == null) return null;
        RoutingStack model = new RoutingStack();

        model.filter = object.optString(short_key ? "p1" : "filter", "");
        model.group = object.optString(short_key ? "p2" : "group", "");
        model.routing = object.optString(short_key ? "p3" : "routing", "");
        // optLong gives 0 for a missing key, so an absent duration and a duration of 0 cannot be
        // told apart.
        model.duration = object.optLong(short_key ? "p4" : "duration");
        model.edge = object.optString(short_key ? "p5" : "edge", "");
        model.original = object.optString(short_key ? "p6" : "original", "");
        model.step = object.optInt(short_key ? "p7" : "step");
        // Example: {"p3":"a","p7":2} parsed with short keys gives routing "a" and step 2, every
        // other string "", and duration and timestamp 0.
        model.timestamp = object.optLong(short_key ? "p8" : "timestamp");

        return model;
    }


    /**
     * Example: with short keys, step 0 and timestamp 5 and all strings empty produce {"p8":5};
     * step is omitted.
     */
    public JSONObject toJSONObject(boolean short_key) throws JSONException {
        JSONObject object = new JSONObject();

        String key_filter = short_key ? "p1" : "filter";
        if (this.filter != null && this.filter.length() > 0) {
            object.put(key_filter, this.filter);
        }

        String key_group = short_key ? "p2" : "group";
        if (this.group != null && this.group.length() > 0) {
            object.put(key_group, this.group);
        }

        String key_routing = short_key ? "p3" : "routing";
        if (this.routing != null && this.routing.length() > 0) {
            object.put(key_routing, this.routing);
        }

        String key_duration = short_key ? "p4" : "duration";
        // Only exactly 0 is omitted, so negative durations are still written.
        if (this.duration != 0) {
            object.put(key_duration, this.duration);
        }

        String key_edge = short_key ? "p5" : "edge";
        if (this.edge != null && this.edge.length() > 0) {
            object.put(key_edge, this.edge);
        }

        String key_original = short_key ? "p6" : "original";
        if (this.original != null && this.original.length() > 0) {
            object.put(key_original, this.original);
        }

        String key_step = short_key ? "p7" : "step";
        if (this.step != 0) {
            object.put(key_step, this.step);
        }

        String key_timestamp = short_key ? "p8" : "timestamp";
        // A timestamp of 0 is treated as unset and left out of the output.
        if (this.timestamp != 0) {
            object.put(key_timestamp, this.timestamp);
        }

        return object;
    }

}
