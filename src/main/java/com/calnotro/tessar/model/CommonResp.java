/*
 * Holds a numeric code and a message, and converts them to and from JSON through org.json, using
 * either short keys ("p1", "p2") or the full names ("code", "message"). Writing goes through
 * toJSONObject and reading through ParseFromObject, and the other methods wrap these with string
 * conversion, defaulting to short keys. A zero code and a null or empty message are left out on
 * write and come back as 0 and "" on read, so such values survive a round trip only in that form.
 */
package com.calnotro.tessar.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonResp implements Serializable {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }


    public String getMessage() {
        return message;
    }


    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    ////////////////////////////////////////////////////////////////////////////////////JSON 海量接口///////////////////////////////////////////////////////////////////////////////////////

    @Override
    public String toString() {
        try {
            // A JSONException is swallowed here and turned into an empty string, so toString never
            // throws.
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


    public static CommonResp ParseJSON(String json) throws JSONException {
        return ParseFromObject(new JSONObject(json), true);
    }


    public static CommonResp ParseJSON(String json, boolean short_key) throws JSONException {
        return ParseFromObject(new JSONObject(json), short_key);
    }


    public static CommonResp ParseFromObject(JSONObject object, boolean short_key) throws JSONException {
        // A null object gives null rather than an exception; ParseJSON never passes null, since
        // new JSONObject either builds an object or throws.
        if (object == null) return null;
        CommonResp model = new CommonResp();

        // optInt gives 0 when the key is absent or cannot be read as a number, so a missing code
        // and a code of 0 look the same.
        model.code = object.optInt(short_key ? "p1" : "code");
        model.message = object.optString(short_key ? "p2" : "message", "");

        return model;
    }


    public JSONObject toJSONObject(boolean short_key) throws JSONException {
        JSONObject object = new JSONObject();

        String key_code = short_key ? "p1" : "code";
        // A code of 0 is skipped, so a model with code 0 and no message serializes to {}.
        if (this.code != 0) {
            object.put(key_code, this.code);
        }
        String key_message = short_key ? "p2" : "message";
        if (this.message != null && this.message.length() > 0) {
            object.put(key_message, this.message);
        }
        return object;
    }
}
