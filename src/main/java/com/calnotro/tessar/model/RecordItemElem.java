/*
 * Holds one telemetry record as a flat set of fields and converts it to and from org.json objects
 * under two key schemes, chosen by the IsShort flag: short keys p1 to p89, or keys spelled exactly
 * like the field names. ParseFromObject builds a new record by reading each key with a fallback
 * value. toJSONObject writes a key only when its value carries data, and for six booleans only
 * when a matching visible flag is set. The string helpers toJSON, ParseJSON and toString wrap
 * those two methods, so a pN number must name the same field in both methods or values land in the
 * wrong field after a round trip.
 */
package com.calnotro.tessar.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plain mutable record with no declared constructor, so a new instance starts with null strings,
 * enums and array, zero numbers and false booleans, which are the values toJSONObject leaves out.
 * Java serialization of an instance also writes the routing_stack elements and the enum values, so
 * those types have to be serializable whenever they are set.
 */
public class RecordItemElem implements Serializable {
    /**
     * Identifier strings. ParseFromObject fills each one with a string even when the key is
     * absent, so they are never null after parsing, while a record built through setters can hold
     * null here.
     */
    private  String uid_sid ;//唯一标识
    private  String uid_imsi ;
    private  String uid_uid ;//用户ID
    private  String uid_idfv ;
    private  String uid_mac ;
    private  String uid_idfa ;
    private  String uid_imei ;
    private String uid_phone_number;
    private String uid_androidid;
    /**
     * Serialized under p10 or uid_login only when uid_login_visible is true, and then whatever the
     * value is, so false is written as well as true.
     */
    private boolean uid_login;
    private String device_phone_name;
    private String device_os_ver;
    private String device_os;
    private String device_brand;
    private String device_sim_number;
    private String device_model;
    /**
     * device_sc and device_rc are written only when non-zero, and optInt turns an absent key back
     * into 0, so a zero value round-trips as a missing key.
     */
    private int device_sc;
    private int device_rc;
    private String device_cpu;
    /**
     * Gated by device_is_charge_visible in toJSONObject rather than by its own value, like the
     * other five gated booleans.
     */
    private boolean device_is_charge;
    /**
     * A reading of exactly 0 is not written, and it still comes back as 0 after parsing because
     * optInt falls back to 0.
     */
    private int device_batterypercent;
    private boolean device_is_usbdebug;
    private int device_volume;
    private String device_resolution;
    private boolean device_shake;
    private String device_typewriting;
    /**
     * Stored as an int; a value of 0 is dropped from the JSON output and restored as 0 by parsing,
     * so 0 and an absent key cannot be told apart.
     */
    private int device_timezone;


    private String network_signal;

    private String network_mnc;

    /**
     * Same zero rule as the other ints: a value of 0 is never written.
     */
    private int network_cellid;

    private String network_ip;



    private String geoinfo_city;

    private String geoinfo_country;

    /**
     * Doubles are compared with != 0, so both 0.0 and -0.0 are left out of the JSON. A NaN or
     * infinite value passes that test, and org.json's put then throws JSONException for a
     * non-finite number.
     */
    private double geoinfo_longitude;

    private double geoinfo_latitude;



    private String wifi_curname;

    private String wifi_curmac;

    /**
     * Kept as one opaque string; nothing in this class splits it or checks its format.
     */
    private String wifi_wifilist;


    /**
     * getDevice_applist can hide this value depending on appmeta_channel, but toJSONObject reads
     * the field itself.
     */
    private String device_applist;


    private String appmeta_appname;

    private String appmeta_appbundlename;

    private String appmeta_appver;

    /**
     * Read by four getters, the ones for uid_imsi, uid_mac, uid_imei and device_applist, which
     * return "" when this equals the literal they compare against.
     */
    private String appmeta_channel;

    private String sdk_version;
    /**
     * In short form this enum is stored as its getNumber() value and in long form as its
     * toString() text. A value whose number is 0 is treated like null and not written.
     */
    private EventActionType server_action;


    /**
     * Follows the same enum rules as server_action: a number under p46, text under
     * session_sessiontype, and number 0 omitted.
     */
    private SessionTypeEnum session_sessiontype;

    private long session_duration;

    private String session_appname3rd;




    private String exception_class;

    private String exception_msg;

    private String exception_stack;


    /**
     * A long written only when non-zero. ParseFromObject reads it with optLong, whose fallback is
     * 0.
     */
    private long time_stamp;




    private String pageinfo_parentpage;

    private String pageinfo_currentpage;

    private String pageinfo_topage;

    private long pageinfo_duration;

    private long pageinfo_starttime;

    private long pageinfo_endtime;

    private String pageinfo_md5;

    /**
     * Third enum field; it uses key p60 and the same number-or-text encoding as server_action.
     */
    private AppPageJumpType pageinfo_jumptype;




    private String requestinfo_schema;

    private String requestinfo_domain;

    private String requestinfo_url;

    private String requestinfo_method;

    /**
     * The requestinfo long values all follow one rule: written only when non-zero, and read back
     * with optLong, which gives 0 when absent.
     */
    private long requestinfo_ts;

    private long requestinfo_ttfb;

    private long requestinfo_time;

    private long requestinfo_reqsize;

    private long requestinfo_ressize;

    /**
     * An int, omitted when 0, so a record with no code set sends no key for it.
     */
    private int requestinfo_code;

    private String requestinfo_clientip;

    private String requestinfo_serverip;

    private String requestinfo_md5;

    private int requestinfo_count;




    private String device_type;
    /**
     * Has a setter but no getter. A null or zero-length array is not written, and parsing leaves
     * it null when the key is missing, is not an array, or is empty.
     */
    private RoutingStack[] routing_stack;
    /**
     * Written only when non-zero. It is stored independently of routing_stack, and no code here
     * compares it with the array length.
     */
    private int routing_counter; // app路由总数
    private long routing_duration; // app路由总时长

    private String event_routing;
    private String event_filter;
    private String event_original;


    private String build_hardware; // 硬件信息
    private String build_brand;
    private String build_device; // 设备信息
    private String build_product;
    private String build_model; // 型号信息
    private String build_bbv; // 基带版本号
    /**
     * build_root and build_change are gated by build_root_visible and build_change_visible when
     * serialized.
     */
    private boolean build_root;
    private boolean build_change;



    /**
     * The six visible flags are neither written to nor read from JSON, and ParseFromObject never
     * sets them. They start false, so a record emits none of the six boolean keys until the
     * matching setter is called with true.
     */
    private boolean uid_login_visible;
    private boolean device_is_charge_visible;
    private boolean device_is_usbdebug_visible;
    private boolean device_shake_visible;
    private boolean build_root_visible;
    private boolean build_change_visible;

    public String getUid_sid() {
        return uid_sid;
    }

    /**
     * Returns "" instead of the stored value when appmeta_channel equals the literal here. Calling
     * equals on the literal makes the test null-tolerant and case-sensitive. toJSONObject reads
     * uid_imsi directly, so this blanking affects only callers of the getter.
     */
    public String getUid_imsi() {
        if ("Huawei".equals(getAppmeta_channel())){
            return "";
        } else{
            return uid_imsi;
        }

    }

    public String getUid_uid() {
        return uid_uid;
    }

    public String getUid_idfv() {
        return uid_idfv;
    }

    /**
     * Same channel test as getUid_imsi. A null channel simply returns the stored uid_mac, because
     * the literal is the receiver of equals.
     */
    public String getUid_mac() {
        if ("Huawei".equals(getAppmeta_channel())){
            return "";
        } else{
            return uid_mac;
        }

    }

    public String getUid_idfa() {
        return uid_idfa;
    }

    /**
     * The third of the four channel-blanked getters. The stored uid_imei is untouched and still
     * reaches toJSONObject.
     */
    public String getUid_imei() {
        if ("Huawei".equals(getAppmeta_channel())){
            return "";
        } else{
            return uid_imei;
        }

    }

    public String getUid_phone_number() {
        return uid_phone_number;
    }

    public String getUid_androidid() {
        return uid_androidid;
    }


    /**
     * Returns the same field as isUid_login. Both names exist, so either form of bean accessor
     * finds the value.
     */
    public boolean getUid_login() {
        return uid_login;
    }

    public String getDevice_phone_name() {
        return device_phone_name;
    }

    public String getDevice_os_ver() {
        return device_os_ver;
    }

    public String getDevice_os() {
        return device_os;
    }

    public String getDevice_brand() {
        return device_brand;
    }

    public String getDevice_sim_number() {
        return device_sim_number;
    }

    public String getDevice_model() {
        return device_model;
    }

    public int getDevice_sc() {
        return device_sc;
    }

    public int getDevice_rc() {
        return device_rc;
    }

    public String getDevice_cpu() {
        return device_cpu;
    }

    public boolean getDevice_is_charge() {
        return device_is_charge;
    }

    public int getDevice_batterypercent() {
        return device_batterypercent;
    }

    public boolean getDevice_is_usbdebug() {
        return device_is_usbdebug;
    }

    public int getDevice_volume() {
        return device_volume;
    }

    public String getDevice_resolution() {
        return device_resolution;
    }

    public boolean getDevice_shake() {
        return device_shake;
    }

    public String getDevice_typewriting() {
        return device_typewriting;
    }

    public int getDevice_timezone() {
        return device_timezone;
    }

    public String getNetwork_signal() {
        return network_signal;
    }

    public String getNetwork_mnc() {
        return network_mnc;
    }

    public int getNetwork_cellid() {
        return network_cellid;
    }

    public String getNetwork_ip() {
        return network_ip;
    }

    public String getGeoinfo_city() {
        return geoinfo_city;
    }

    public String getGeoinfo_country() {
        return geoinfo_country;
    }

    public double getGeoinfo_longitude() {
        return geoinfo_longitude;
    }

    public double getGeoinfo_latitude() {
        return geoinfo_latitude;
    }

    public String getWifi_curname() {
        return wifi_curname;
    }

    public String getWifi_curmac() {
        return wifi_curmac;
    }

    public String getWifi_wifilist() {
        return wifi_wifilist;
    }

    /**
     * The channel test runs on every call, so setting appmeta_channel later changes what this
     * getter returns for the same stored list.
     */
    public String getDevice_applist() {
        if ("Huawei".equals(getAppmeta_channel())){
            return "";
        } else{
            return device_applist;
        }
    }

    public String getAppmeta_appname() {
        return appmeta_appname;
    }

    public String getAppmeta_appbundlename() {
        return appmeta_appbundlename;
    }

    public String getAppmeta_appver() {
        return appmeta_appver;
    }

    /**
     * The four blanking getters call this, so its value decides whether they return their field or
     * "".
     */
    public String getAppmeta_channel() {
        return appmeta_channel;
    }

    public String getSdk_version() {
        return sdk_version;
    }

    public EventActionType getServer_action() {
        return server_action;
    }

    public SessionTypeEnum getSession_sessiontype() {
        return session_sessiontype;
    }

    public long getSession_duration() {
        return session_duration;
    }

    public String getSession_appname3rd() {
        return session_appname3rd;
    }

    public String getException_class() {
        return exception_class;
    }

    public String getException_msg() {
        return exception_msg;
    }

    public String getException_stack() {
        return exception_stack;
    }

    public long getTime_stamp() {
        return time_stamp;
    }

    public String getPageinfo_parentpage() {
        return pageinfo_parentpage;
    }

    public String getPageinfo_currentpage() {
        return pageinfo_currentpage;
    }

    public String getPageinfo_topage() {
        return pageinfo_topage;
    }

    public long getPageinfo_duration() {
        return pageinfo_duration;
    }

    public long getPageinfo_starttime() {
        return pageinfo_starttime;
    }

    public long getPageinfo_endtime() {
        return pageinfo_endtime;
    }

    public String getPageinfo_md5() {
        return pageinfo_md5;
    }

    public AppPageJumpType getPageinfo_jumptype() {
        return pageinfo_jumptype;
    }

    public String getRequestinfo_schema() {
        return requestinfo_schema;
    }

    public String getRequestinfo_domain() {
        return requestinfo_domain;
    }

    public String getRequestinfo_url() {
        return requestinfo_url;
    }

    public String getRequestinfo_method() {
        return requestinfo_method;
    }

    public long getRequestinfo_ts() {
        return requestinfo_ts;
    }

    public long getRequestinfo_ttfb() {
        return requestinfo_ttfb;
    }

    public long getRequestinfo_time() {
        return requestinfo_time;
    }

    public long getRequestinfo_reqsize() {
        return requestinfo_reqsize;
    }

    public long getRequestinfo_ressize() {
        return requestinfo_ressize;
    }

    public int getRequestinfo_code() {
        return requestinfo_code;
    }

    public String getRequestinfo_clientip() {
        return requestinfo_clientip;
    }

    public String getRequestinfo_serverip() {
        return requestinfo_serverip;
    }

    public String getRequestinfo_md5() {
        return requestinfo_md5;
    }

    public int getRequestinfo_count() {
        return requestinfo_count;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getEvent_routing() {
        return event_routing;
    }

    public String getEvent_filter() {
        return event_filter;
    }

    public String getEvent_original() {
        return event_original;
    }

    public String getBuild_hardware() {
        return build_hardware;
    }

    public String getBuild_brand() {
        return build_brand;
    }

    public String getBuild_device() {
        return build_device;
    }

    public String getBuild_product() {
        return build_product;
    }

    public String getBuild_model() {
        return build_model;
    }

    public String getBuild_bbv() {
        return build_bbv;
    }

    public boolean getBuild_root() {
        return build_root;
    }

    public boolean getBuild_change() {
        return build_change;
    }

    /**
     * Setters store the given value as is, with no validation. In toJSONObject a null string and
     * an empty string are both skipped, so either one clears the key from the output.
     */
    public void setUid_sid(String value) {
        this.uid_sid = value;
    }

    /**
     * Stores the value even when the channel is the blanked one; only getUid_imsi hides it.
     */
    public void setUid_imsi(String value) {
        this.uid_imsi = value;
    }

    public void setUid_uid(String value) {
        this.uid_uid = value;
    }

    public void setUid_idfv(String value) {
        this.uid_idfv = value;
    }

    public void setUid_mac(String value) {
        this.uid_mac = value;
    }

    public void setUid_idfa(String value) {
        this.uid_idfa = value;
    }

    public void setUid_imei(String value) {
        this.uid_imei = value;
    }

    public void setUid_phone_number(String value) {
        this.uid_phone_number = value;
    }

    public void setUid_androidid(String value) {
        this.uid_androidid = value;
    }

    public void setUid_login(boolean value) {
        this.uid_login = value;
    }

    public void setDevice_phone_name(String value) {
        this.device_phone_name = value;
    }

    public void setDevice_os_ver(String value) {
        this.device_os_ver = value;
    }

    public void setDevice_os(String value) {
        this.device_os = value;
    }

    public void setDevice_brand(String value) {
        this.device_brand = value;
    }

    public void setDevice_sim_number(String value) {
        this.device_sim_number = value;
    }

    public void setDevice_model(String value) {
        this.device_model = value;
    }

    public void setDevice_sc(int value) {
        this.device_sc = value;
    }

    public void setDevice_rc(int value) {
        this.device_rc = value;
    }

    public void setDevice_cpu(String value) {
        this.device_cpu = value;
    }

    public void setDevice_is_charge(boolean value) {
        this.device_is_charge = value;
    }

    public void setDevice_batterypercent(int value) {
        this.device_batterypercent = value;
    }

    public void setDevice_is_usbdebug(boolean value) {
        this.device_is_usbdebug = value;
    }

    public void setDevice_volume(int value) {
        this.device_volume = value;
    }

    public void setDevice_resolution(String value) {
        this.device_resolution = value;
    }

    public void setDevice_shake(boolean value) {
        this.device_shake = value;
    }

    public void setDevice_typewriting(String value) {
        this.device_typewriting = value;
    }

    public void setDevice_timezone(int value) {
        this.device_timezone = value;
    }

    public void setNetwork_signal(String value) {
        this.network_signal = value;
    }

    public void setNetwork_mnc(String value) {
        this.network_mnc = value;
    }

    public void setNetwork_cellid(int value) {
        this.network_cellid = value;
    }

    public void setNetwork_ip(String value) {
        this.network_ip = value;
    }

    public void setGeoinfo_city(String value) {
        this.geoinfo_city = value;
    }

    public void setGeoinfo_country(String value) {
        this.geoinfo_country = value;
    }

    public void setGeoinfo_longitude(double value) {
        this.geoinfo_longitude = value;
    }

    public void setGeoinfo_latitude(double value) {
        this.geoinfo_latitude = value;
    }

    public void setWifi_curname(String value) {
        this.wifi_curname = value;
    }

    public void setWifi_curmac(String value) {
        this.wifi_curmac = value;
    }

    public void setWifi_wifilist(String value) {
        this.wifi_wifilist = value;
    }

    public void setDevice_applist(String value) {
        this.device_applist = value;
    }

    public void setAppmeta_appname(String value) {
        this.appmeta_appname = value;
    }

    public void setAppmeta_appbundlename(String value) {
        this.appmeta_appbundlename = value;
    }

    public void setAppmeta_appver(String value) {
        this.appmeta_appver = value;
    }

    /**
     * The blanking getters compare against this field at call time, so the order in which the
     * channel and the identifiers are set does not matter.
     */
    public void setAppmeta_channel(String value) {
        this.appmeta_channel = value;
    }

    public void setSdk_version(String value) {
        this.sdk_version = value;
    }

    /**
     * A value whose getNumber() is 0 is serialized the same as null, meaning it is left out.
     */
    public void setServer_action(EventActionType value) {
        this.server_action = value;
    }

    public void setSession_sessiontype(SessionTypeEnum value) {
        this.session_sessiontype = value;
    }

    public void setSession_duration(long value) {
        this.session_duration = value;
    }

    public void setSession_appname3rd(String value) {
        this.session_appname3rd = value;
    }

    public void setException_class(String value) {
        this.exception_class = value;
    }

    public void setException_msg(String value) {
        this.exception_msg = value;
    }

    public void setException_stack(String value) {
        this.exception_stack = value;
    }

    public void setTime_stamp(long value) {
        this.time_stamp = value;
    }

    public void setPageinfo_parentpage(String value) {
        this.pageinfo_parentpage = value;
    }

    public void setPageinfo_currentpage(String value) {
        this.pageinfo_currentpage = value;
    }

    public void setPageinfo_topage(String value) {
        this.pageinfo_topage = value;
    }

    public void setPageinfo_duration(long value) {
        this.pageinfo_duration = value;
    }

    public void setPageinfo_starttime(long value) {
        this.pageinfo_starttime = value;
    }

    public void setPageinfo_endtime(long value) {
        this.pageinfo_endtime = value;
    }

    public void setPageinfo_md5(String value) {
        this.pageinfo_md5 = value;
    }

    public void setPageinfo_jumptype(AppPageJumpType value) {
        this.pageinfo_jumptype = value;
    }

    public void setRequestinfo_schema(String value) {
        this.requestinfo_schema = value;
    }

    public void setRequestinfo_domain(String value) {
        this.requestinfo_domain = value;
    }

    public void setRequestinfo_url(String value) {
        this.requestinfo_url = value;
    }

    public void setRequestinfo_method(String value) {
        this.requestinfo_method = value;
    }

    public void setRequestinfo_ts(long value) {
        this.requestinfo_ts = value;
    }

    public void setRequestinfo_ttfb(long value) {
        this.requestinfo_ttfb = value;
    }

    public void setRequestinfo_time(long value) {
        this.requestinfo_time = value;
    }

    public void setRequestinfo_reqsize(long value) {
        this.requestinfo_reqsize = value;
    }

    public void setRequestinfo_ressize(long value) {
        this.requestinfo_ressize = value;
    }

    public void setRequestinfo_code(int value) {
        this.requestinfo_code = value;
    }

    public void setRequestinfo_clientip(String value) {
        this.requestinfo_clientip = value;
    }

    public void setRequestinfo_serverip(String value) {
        this.requestinfo_serverip = value;
    }

    public void setRequestinfo_md5(String value) {
        this.requestinfo_md5 = value;
    }

    public void setRequestinfo_count(int value) {
        this.requestinfo_count = value;
    }

    public void setDevice_type(String value) {
        this.device_type = value;
    }

    /**
     * Keeps the caller's array reference, so later changes to that array's elements show up in
     * this record. Every element must be non-null by the time toJSONObject runs, because it calls
     * toJSONObject on each one.
     */
    public void setRouting_stack(RoutingStack[] value) {
        this.routing_stack = value;
    }

    /**
     * routing_counter and routing_duration are plain values; setting them does not touch
     * routing_stack.
     */
    public void setRouting_counter(int value) {
        this.routing_counter = value;
    }

    public void setRouting_duration(long value) {
        this.routing_duration = value;
    }

    public void setEvent_routing(String value) {
        this.event_routing = value;
    }

    public void setEvent_filter(String value) {
        this.event_filter = value;
    }

    public void setEvent_original(String value) {
        this.event_original = value;
    }

    public void setBuild_hardware(String value) {
        this.build_hardware = value;
    }

    public void setBuild_brand(String value) {
        this.build_brand = value;
    }

    public void setBuild_device(String value) {
        this.build_device = value;
    }

    public void setBuild_product(String value) {
        this.build_product = value;
    }

    public void setBuild_model(String value) {
        this.build_model = value;
    }

    public void setBuild_bbv(String value) {
        this.build_bbv = value;
    }

    /**
     * The value reaches JSON only after setBuild_root_visible(true). Otherwise both true and false
     * are left out.
     */
    public void setBuild_root(boolean value) {
        this.build_root = value;
    }

    public void setBuild_change(boolean value) {
        this.build_change = value;
    }

    //以下几个函数是为自身类增加的处理函数
    @Override
    public String toString(){
        // Uses long keys, unlike the no-argument toJSON. It turns a JSONException into "", so an
        // empty string means serialization failed; a record with nothing to write gives "{}"
        // instead.
        try {
            return this.toJSON(false);
        }catch (JSONException e){
            return "";
        }
    }

    /**
     * Defaults to short keys, which matches ParseJSON(String). Example: a record whose only set
     * field is uid_sid "a" gives {"p1":"a"}.
     */
    public String toJSON() throws JSONException{
        return this.toJSONObject(true).toString();
    }

    /**
     * With IsShort false the output uses field-name keys, the same form toString produces.
     */
    public String toJSON(boolean IsShort) throws JSONException{
        return this.toJSONObject(IsShort).toString();
    }

    /**
     * Assumes short keys, so text produced by toString must be read with ParseJSON(text, false);
     * otherwise every field falls back to its default. A JSONException from JSONObject for text
     * that is not a JSON object propagates to the caller.
     */
    public static RecordItemElem ParseJSON(String in_text) throws JSONException{
        return ParseFromObject(new JSONObject(in_text),true);
    }

    /**
     * The IsShort value must match the one used when writing; mixing schemes finds no keys and
     * yields a default record rather than an error.
     */
    public static RecordItemElem ParseJSON(String in_text,boolean IsShort) throws JSONException{
        return ParseFromObject(new JSONObject(in_text),IsShort);
    }

    /**
     * Reads every field with the key chosen by IsShort. A missing key yields a string, 0 for
     * numbers or false for booleans, so an absent field is not an error, and parsing continues
     * past any routing_stack problem.
     */
    public static RecordItemElem ParseFromObject(JSONObject in_obj,boolean IsShort) throws JSONException {
        // Returns null for a null object instead of throwing, so callers passing unchecked objects
        // must test the result.
        if (in_obj ==null){
            return null;
        }
        // A fresh record, so all six visible flags remain false whatever booleans the input holds.
        RecordItemElem res = new RecordItemElem();
        res.uid_sid = in_obj.optString(IsShort ? "p1" : "uid_sid","");
        res.uid_imsi = in_obj.optString(IsShort ? "p2" : "uid_imsi","");
        res.uid_uid = in_obj.optString(IsShort ? "p3" : "uid_uid","");
        res.uid_idfv = in_obj.optString(IsShort ? "p4" : "uid_idfv","");
        res.uid_mac = in_obj.optString(IsShort ? "p5" : "uid_mac","");
        res.uid_idfa = in_obj.optString(IsShort ? "p6" : "uid_idfa","");
        res.uid_imei = in_obj.optString(IsShort ? "p7" : "uid_imei","");
        res.uid_phone_number = in_obj.optString(IsShort ? "p8" : "uid_phone_number","");
        res.uid_androidid = in_obj.optString(IsShort ? "p9" : "uid_androidid","");
        // The boolean value is restored here, but uid_login_visible is not, so writing this record
        // again drops p10 until the flag is set.
        res.uid_login = in_obj.optBoolean(IsShort ? "p10" : "uid_login",false);
        res.device_phone_name = in_obj.optString(IsShort ? "p11" : "device_phone_name","");
        res.device_os_ver = in_obj.optString(IsShort ? "p12" : "device_os_ver","");
        res.device_os = in_obj.optString(IsShort ? "p13" : "device_os","");
        res.device_brand = in_obj.optString(IsShort ? "p14" : "device_brand","");
        res.device_sim_number = in_obj.optString(IsShort ? "p15" : "device_sim_number","");
        res.device_model = in_obj.optString(IsShort ? "p16" : "device_model","");
        // optInt without a fallback returns 0 for an absent key, which matches toJSONObject
        // leaving 0 out.
        res.device_sc = in_obj.optInt(IsShort ? "p17" : "device_sc");
        res.device_rc = in_obj.optInt(IsShort ? "p18" : "device_rc");
        res.device_cpu = in_obj.optString(IsShort ? "p19" : "device_cpu","");
        res.device_is_charge = in_obj.optBoolean(IsShort ? "p20" : "device_is_charge",false);
        res.device_batterypercent = in_obj.optInt(IsShort ? "p21" : "device_batterypercent");
        res.device_is_usbdebug = in_obj.optBoolean(IsShort ? "p22" : "device_is_usbdebug",false);
        res.device_volume = in_obj.optInt(IsShort ? "p23" : "device_volume");
        res.device_resolution = in_obj.optString(IsShort ? "p24" : "device_resolution","");
        res.device_shake = in_obj.optBoolean(IsShort ? "p25" : "device_shake",false);
        res.device_typewriting = in_obj.optString(IsShort ? "p26" : "device_typewriting","");
        res.device_timezone = in_obj.optInt(IsShort ? "p27" : "device_timezone");
        res.network_signal = in_obj.optString(IsShort ? "p28" : "network_signal","");
        res.network_mnc = in_obj.optString(IsShort ? "p29" : "network_mnc","");
        res.network_cellid = in_obj.optInt(IsShort ? "p30" : "network_cellid");
        res.network_ip = in_obj.optString(IsShort ? "p31" : "network_ip","");
        res.geoinfo_city = in_obj.optString(IsShort ? "p32" : "geoinfo_city","");
        res.geoinfo_country = in_obj.optString(IsShort ? "p33" : "geoinfo_country","");
        // An explicit 0 fallback mirrors toJSONObject omitting a zero coordinate. Example: a
        // record with latitude 0 writes no p35 and reads back 0.
        res.geoinfo_longitude = in_obj.optDouble(IsShort ? "p34" : "geoinfo_longitude",0);
        res.geoinfo_latitude = in_obj.optDouble(IsShort ? "p35" : "geoinfo_latitude",0);
        res.wifi_curname = in_obj.optString(IsShort ? "p36" : "wifi_curname","");
        res.wifi_curmac = in_obj.optString(IsShort ? "p37" : "wifi_curmac","");
        res.wifi_wifilist = in_obj.optString(IsShort ? "p38" : "wifi_wifilist","");
        res.device_applist = in_obj.optString(IsShort ? "p39" : "device_applist","");
        res.appmeta_appname = in_obj.optString(IsShort ? "p40" : "appmeta_appname","");
        res.appmeta_appbundlename = in_obj.optString(IsShort ? "p41" : "appmeta_appbundlename","");
        res.appmeta_appver = in_obj.optString(IsShort ? "p42" : "appmeta_appver","");
        res.appmeta_channel = in_obj.optString(IsShort ? "p43" : "appmeta_channel","");
        res.sdk_version = in_obj.optString(IsShort ? "p44" : "sdk_version","");
        // key is reused for the three enum blocks and for routing_stack, so each block sets it
        // before reading.
        String key = ((IsShort)?"p45": "server_action");
        if (IsShort) {
            // Short form holds the number written from getNumber(), so it is read with optInt.
            // Example: {"p45":2} gives EventActionType.valueOf(2), and an absent p45 gives
            // valueOf(0).
            res.server_action = EventActionType.valueOf(in_obj.optInt(key));
        }else{
            // Long form holds the toString() text. An absent or empty value maps to valueOf(0);
            // any other text goes through valueOf(String). optString is called twice on the same
            // key, and both calls return the same value.
            res.server_action = (in_obj.optString(key, "").length() == 0 ? EventActionType.valueOf(0): EventActionType.valueOf(in_obj.optString(key, "")));
        }
        key = ((IsShort)?"p46": "session_sessiontype");
        if (IsShort) {
            // The integer lookup again; an absent p46 yields the number-0 constant, the same value
            // toJSONObject leaves out.
            res.session_sessiontype = SessionTypeEnum.valueOf(in_obj.optInt(key));
        }else{
            // Text written by toString() is looked up with valueOf(String), so the two must stay
            // consistent for long-key round trips.
            res.session_sessiontype = (in_obj.optString(key, "").length() == 0 ? SessionTypeEnum.valueOf(0): SessionTypeEnum.valueOf(in_obj.optString(key, "")));
        }
        // session_duration and the later longs use optLong with its 0 fallback.
        res.session_duration = in_obj.optLong(IsShort ? "p47" : "session_duration");
        res.session_appname3rd = in_obj.optString(IsShort ? "p48" : "session_appname3rd","");

        res.exception_class = in_obj.optString(IsShort ? "p49" : "exception_class","");
        res.exception_msg = in_obj.optString(IsShort ? "p50" : "exception_msg","");
        res.exception_stack = in_obj.optString(IsShort ? "p51" : "exception_stack","");
        res.time_stamp = in_obj.optLong(IsShort ? "p52" : "time_stamp");
        res.pageinfo_parentpage = in_obj.optString(IsShort ? "p53" : "pageinfo_parentpage","");
        res.pageinfo_currentpage = in_obj.optString(IsShort ? "p54" : "pageinfo_currentpage","");
        res.pageinfo_topage = in_obj.optString(IsShort ? "p55" : "pageinfo_topage","");
        res.pageinfo_duration = in_obj.optLong(IsShort ? "p56" : "pageinfo_duration");
        res.pageinfo_starttime = in_obj.optLong(IsShort ? "p57" : "pageinfo_starttime");
        res.pageinfo_endtime = in_obj.optLong(IsShort ? "p58" : "pageinfo_endtime");
        res.pageinfo_md5 = in_obj.optString(IsShort ? "p59" : "pageinfo_md5","");
        key = ((IsShort)?"p60": "pageinfo_jumptype");
        if (IsShort) {
            // Same numeric lookup for the page jump type under p60.
            res.pageinfo_jumptype = AppPageJumpType.valueOf(in_obj.optInt(key));
        }else{
            // Empty or missing text again maps to the number-0 constant.
            res.pageinfo_jumptype = (in_obj.optString(key, "").length() == 0 ? AppPageJumpType.valueOf(0): AppPageJumpType.valueOf(in_obj.optString(key, "")));
        }

        res.requestinfo_schema = in_obj.optString(IsShort ? "p61" : "requestinfo_schema","");
        res.requestinfo_domain = in_obj.optString(IsShort ? "p62" : "requestinfo_domain","");
        res.requestinfo_url = in_obj.optString(IsShort ? "p63" : "requestinfo_url","");
        res.requestinfo_method = in_obj.optString(IsShort ? "p64" : "requestinfo_method","");
        res.requestinfo_ts = in_obj.optLong(IsShort ? "p65" : "requestinfo_ts");
        res.requestinfo_ttfb = in_obj.optLong(IsShort ? "p66" : "requestinfo_ttfb");
        res.requestinfo_time = in_obj.optLong(IsShort ? "p67" : "requestinfo_time");
        res.requestinfo_reqsize = in_obj.optLong(IsShort ? "p68" : "requestinfo_reqsize");
        res.requestinfo_ressize = in_obj.optLong(IsShort ? "p69" : "requestinfo_ressize");
        res.requestinfo_code = in_obj.optInt(IsShort ? "p70" : "requestinfo_code");
        res.requestinfo_clientip = in_obj.optString(IsShort ? "p71" : "requestinfo_clientip","");
        res.requestinfo_serverip = in_obj.optString(IsShort ? "p72" : "requestinfo_serverip","");
        res.requestinfo_md5 = in_obj.optString(IsShort ? "p73" : "requestinfo_md5","");
        res.requestinfo_count = in_obj.optInt(IsShort ? "p74" : "requestinfo_count");
        res.device_type = in_obj.optString(IsShort ? "p75" : "device_type","");
        // In the short scheme the routing stack sits under p76, the same key toJSONObject uses.
        key = (IsShort?"p76":"routing_stack");
        try {
            // getJSONArray throws JSONException when the key is missing or the value is not an
            // array; the catch below turns that into a null field.
            JSONArray stackArray = in_obj.getJSONArray(key);
            // An empty array leaves the field at its default null, the same as an absent key,
            // matching toJSONObject skipping empty arrays.
            if ((stackArray != null)&&(stackArray.length()>0)) {
                // The Java array is sized from the JSON length, and each entry is parsed with the
                // same IsShort scheme as the outer record.
                res.routing_stack = new RoutingStack[stackArray.length()];
                for (int i = 0; i < stackArray.length(); i++) {
                    // getJSONObject throws when an element is not an object, and a JSONException
                    // from RoutingStack.ParseFromObject has the same effect: control jumps to the
                    // catch.
                    res.routing_stack[i] = RoutingStack.ParseFromObject(stackArray.getJSONObject(i),IsShort);
                }
            }
        } catch (JSONException e) {
            // Any failure throws away the entries already parsed. Example: [ {..}, 5 ] gives null,
            // not a one-element array. Parsing of the fields after this one carries on.
            res.routing_stack = null;
        }
        // Read on its own; no check ties it to the number of routing_stack entries.
        res.routing_counter = in_obj.optInt(IsShort ? "p77" : "routing_counter");
        res.routing_duration = in_obj.optLong(IsShort ? "p78" : "routing_duration");
        res.event_routing = in_obj.optString(IsShort ? "p79" : "event_routing","");
        res.event_filter = in_obj.optString(IsShort ? "p80" : "event_filter","");
        res.event_original = in_obj.optString(IsShort ? "p81" : "event_original","");
        res.build_hardware = in_obj.optString(IsShort ? "p82" : "build_hardware","");
        res.build_brand = in_obj.optString(IsShort ? "p83" : "build_brand","");
        res.build_device = in_obj.optString(IsShort ? "p84" : "build_device","");
        res.build_product = in_obj.optString(IsShort ? "p85" : "build_product","");
        res.build_model = in_obj.optString(IsShort ? "p86" : "build_model","");
        res.build_bbv = in_obj.optString(IsShort ? "p87" : "build_bbv","");
        // build_root and build_change are parsed without their visible flags, like the other gated
        // booleans.
        res.build_root = in_obj.optBoolean(IsShort ? "p88" : "build_root",false);
        res.build_change = in_obj.optBoolean(IsShort ? "p89" : "build_change",false);

        // Every non-array field has been assigned by this point.
        return res;
    }

    /**
     * Builds a new JSONObject on each call, walking the fields in pN order. A key is added only
     * when it carries data: a non-empty string, a non-zero number, an enum whose number is not 0,
     * a non-empty routing array, or a gated boolean whose visible flag is true. Example: a fresh
     * record yields {}.
     */
    public JSONObject toJSONObject(boolean IsShort) throws JSONException{
        JSONObject result = new JSONObject();
        // key holds either the short or the long name for the current field and is reassigned
        // before each put.
        String key = (IsShort ? "p1" : "uid_sid");
        // Strings need both the null test and the length test; a null or "" field adds no key, and
        // parsing then restores it as a string.
        if ((this.uid_sid != null)&&(this.uid_sid.length()>0)) {
            result.put(key, this.uid_sid);
        }
        key = (IsShort ? "p2" : "uid_imsi");
        if ((this.uid_imsi != null)&&(this.uid_imsi.length()>0)) {
            result.put(key, this.uid_imsi);
        }
        key = (IsShort ? "p3" : "uid_uid");
        if ((this.uid_uid != null)&&(this.uid_uid.length()>0)) {
            result.put(key, this.uid_uid);
        }
        key = (IsShort ? "p4" : "uid_idfv");
        if ((this.uid_idfv != null)&&(this.uid_idfv.length()>0)) {
            result.put(key, this.uid_idfv);
        }
        key = (IsShort ? "p5" : "uid_mac");
        if ((this.uid_mac != null)&&(this.uid_mac.length()>0)) {
            result.put(key, this.uid_mac);
        }
        key = (IsShort ? "p6" : "uid_idfa");
        if ((this.uid_idfa != null)&&(this.uid_idfa.length()>0)) {
            result.put(key, this.uid_idfa);
        }
        key = (IsShort ? "p7" : "uid_imei");
        if ((this.uid_imei != null)&&(this.uid_imei.length()>0)) {
            result.put(key, this.uid_imei);
        }
        key = (IsShort ? "p8" : "uid_phone_number");
        if ((this.uid_phone_number != null)&&(this.uid_phone_number.length()>0)) {
            result.put(key, this.uid_phone_number);
        }
        key = (IsShort ? "p9" : "uid_androidid");
        if ((this.uid_androidid != null)&&(this.uid_androidid.length()>0)) {
            result.put(key, this.uid_androidid);
        }
        // Unlike the string and number fields, the boolean's own value is not tested. Example:
        // uid_login false with uid_login_visible true writes "p10":false, while true with the flag
        // false writes nothing.
        key = (IsShort ? "p10" : "uid_login");

        if (uid_login_visible){
            result.put(key, this.uid_login);
        }
        key = (IsShort ? "p11" : "device_phone_name");
        if ((this.device_phone_name != null)&&(this.device_phone_name.length()>0)) {
            result.put(key, this.device_phone_name);
        }
        key = (IsShort ? "p12" : "device_os_ver");
        if ((this.device_os_ver != null)&&(this.device_os_ver.length()>0)) {
            result.put(key, this.device_os_ver);
        }
        key = (IsShort ? "p13" : "device_os");
        if ((this.device_os != null)&&(this.device_os.length()>0)) {
            result.put(key, this.device_os);
        }
        key = (IsShort ? "p14" : "device_brand");
        if ((this.device_brand != null)&&(this.device_brand.length()>0)) {
            result.put(key, this.device_brand);
        }
        key = (IsShort ? "p15" : "device_sim_number");
        if ((this.device_sim_number != null)&&(this.device_sim_number.length()>0)) {
            result.put(key, this.device_sim_number);
        }
        key = (IsShort ? "p16" : "device_model");
        if ((this.device_model != null)&&(this.device_model.length()>0)) {
            result.put(key, this.device_model);
        }
        key = (IsShort ? "p17" : "device_sc");
        // Example: device_sc 0 writes nothing and parses back as 0, and device_sc 3 writes "p17":3
        // in short form or "device_sc":3 in long form.
        if (this.device_sc != 0) {
            result.put(key, this.device_sc);
        }
        key = (IsShort ? "p18" : "device_rc");
        if (this.device_rc != 0) {
            result.put(key, this.device_rc);
        }
        key = (IsShort ? "p19" : "device_cpu");
        if ((this.device_cpu != null)&&(this.device_cpu.length()>0)) {
            result.put(key, this.device_cpu);
        }
        key = (IsShort ? "p20" : "device_is_charge");
        // Same gating as p10: device_is_charge_visible alone decides whether p20 appears.
        if (device_is_charge_visible){
            result.put(key, this.device_is_charge );
        }

        key = (IsShort ? "p21" : "device_batterypercent");
        if (this.device_batterypercent != 0) {
            result.put(key, this.device_batterypercent);
        }
        key = (IsShort ? "p22" : "device_is_usbdebug");
        // Gated by device_is_usbdebug_visible under key p22.
        if (device_is_usbdebug_visible){
            result.put(key, this.device_is_usbdebug);
        }
        key = (IsShort ? "p23" : "device_volume");
        if (this.device_volume != 0) {
            result.put(key, this.device_volume);
        }
        key = (IsShort ? "p24" : "device_resolution");
        if ((this.device_resolution != null)&&(this.device_resolution.length()>0)) {
            result.put(key, this.device_resolution);
        }
        key = (IsShort ? "p25" : "device_shake");
        // Gated by device_shake_visible under key p25.
        if (device_shake_visible){
            result.put(key, this.device_shake);
        }
        key = (IsShort ? "p26" : "device_typewriting");
        if ((this.device_typewriting != null)&&(this.device_typewriting.length()>0)) {
            result.put(key, this.device_typewriting);
        }
        key = (IsShort ? "p27" : "device_timezone");
        if (this.device_timezone != 0) {
            result.put(key, this.device_timezone);
        }
        key = (IsShort ? "p28" : "network_signal");
        if ((this.network_signal != null)&&(this.network_signal.length()>0)) {
            result.put(key, this.network_signal);
        }
        key = (IsShort ? "p29" : "network_mnc");
        if ((this.network_mnc != null)&&(this.network_mnc.length()>0)) {
            result.put(key, this.network_mnc);
        }
        key = (IsShort ? "p30" : "network_cellid");
        if (this.network_cellid != 0) {
            result.put(key, this.network_cellid);
        }
        key = (IsShort ? "p31" : "network_ip");
        if ((this.network_ip != null)&&(this.network_ip.length()>0)) {
            result.put(key, this.network_ip);
        }
        key = (IsShort ? "p32" : "geoinfo_city");
        if ((this.geoinfo_city != null)&&(this.geoinfo_city.length()>0)) {
            result.put(key, this.geoinfo_city);
        }
        key = (IsShort ? "p33" : "geoinfo_country");
        if ((this.geoinfo_country != null)&&(this.geoinfo_country.length()>0)) {
            result.put(key, this.geoinfo_country);
        }
        key = (IsShort ? "p34" : "geoinfo_longitude");
        // A zero longitude is omitted, and a non-finite one makes put throw, which ends the whole
        // call with JSONException.
        if (this.geoinfo_longitude != 0) {
            result.put(key, this.geoinfo_longitude);
        }
        key = (IsShort ? "p35" : "geoinfo_latitude");
        if (this.geoinfo_latitude != 0) {
            result.put(key, this.geoinfo_latitude);
        }
        key = (IsShort ? "p36" : "wifi_curname");
        if ((this.wifi_curname != null)&&(this.wifi_curname.length()>0)) {
            result.put(key, this.wifi_curname);
        }
        key = (IsShort ? "p37" : "wifi_curmac");
        if ((this.wifi_curmac != null)&&(this.wifi_curmac.length()>0)) {
            result.put(key, this.wifi_curmac);
        }
        key = (IsShort ? "p38" : "wifi_wifilist");
        if ((this.wifi_wifilist != null)&&(this.wifi_wifilist.length()>0)) {
            result.put(key, this.wifi_wifilist);
        }
        key = (IsShort ? "p39" : "device_applist");
        // Reads the field itself rather than getDevice_applist, so the channel blanking in the
        // getter does not apply to serialized output.
        if ((this.device_applist != null)&&(this.device_applist.length()>0)) {
            result.put(key, this.device_applist);
        }
        key = (IsShort ? "p40" : "appmeta_appname");
        if ((this.appmeta_appname != null)&&(this.appmeta_appname.length()>0)) {
            result.put(key, this.appmeta_appname);
        }
        key = (IsShort ? "p41" : "appmeta_appbundlename");
        if ((this.appmeta_appbundlename != null)&&(this.appmeta_appbundlename.length()>0)) {
            result.put(key, this.appmeta_appbundlename);
        }
        key = (IsShort ? "p42" : "appmeta_appver");
        if ((this.appmeta_appver != null)&&(this.appmeta_appver.length()>0)) {
            result.put(key, this.appmeta_appver);
        }
        key = (IsShort ? "p43" : "appmeta_channel");
        if ((this.appmeta_channel != null)&&(this.appmeta_channel.length()>0)) {
            result.put(key, this.appmeta_channel);
        }
        key = (IsShort ? "p44" : "sdk_version");
        if ((this.sdk_version != null)&&(this.sdk_version.length()>0)) {
            result.put(key, this.sdk_version);
        }
        key = (IsShort ? "p45" : "server_action");
        // A null enum or one whose number is 0 is skipped. Example: a number of 2 writes "p45":2
        // with short keys, or the constant's toString() under server_action with long keys.
        if ((this.server_action !=null)&&(this.server_action.getNumber()!=0)){
            if (IsShort){
                result.put(key, this.server_action.getNumber());
            }else{
                // Long form writes toString() text, which ParseFromObject feeds back through
                // valueOf(String).
                result.put(key, this.server_action.toString());
            }
        }
        key = (IsShort ? "p46" : "session_sessiontype");
        // Same number-or-text encoding as server_action, under p46 or session_sessiontype.
        if ((this.session_sessiontype !=null)&&(this.session_sessiontype.getNumber()!=0)){
            if (IsShort){
                result.put(key, this.session_sessiontype.getNumber());
            }else{
                result.put(key, this.session_sessiontype.toString());
            }
        }
        key = (IsShort ? "p47" : "session_duration");
        // Longs are compared with 0L; a duration of exactly 0 is not written.
        if (this.session_duration != 0L) {
            result.put(key, this.session_duration);
        }
        key = (IsShort ? "p48" : "session_appname3rd");
        if ((this.session_appname3rd != null)&&(this.session_appname3rd.length()>0)) {
            result.put(key, this.session_appname3rd);
        }

        key = (IsShort ? "p49" : "exception_class");
        if ((this.exception_class != null)&&(this.exception_class.length()>0)) {
            result.put(key, this.exception_class);
        }
        key = (IsShort ? "p50" : "exception_msg");
        if ((this.exception_msg != null)&&(this.exception_msg.length()>0)) {
            result.put(key, this.exception_msg);
        }
        key = (IsShort ? "p51" : "exception_stack");
        if ((this.exception_stack != null)&&(this.exception_stack.length()>0)) {
            result.put(key, this.exception_stack);
        }
        key = (IsShort ? "p52" : "time_stamp");
        if (this.time_stamp != 0L) {
            result.put(key, this.time_stamp);
        }
        key = (IsShort ? "p53" : "pageinfo_parentpage");
        if ((this.pageinfo_parentpage != null)&&(this.pageinfo_parentpage.length()>0)) {
            result.put(key, this.pageinfo_parentpage);
        }
        key = (IsShort ? "p54" : "pageinfo_currentpage");
        if ((this.pageinfo_currentpage != null)&&(this.pageinfo_currentpage.length()>0)) {
            result.put(key, this.pageinfo_currentpage);
        }
        key = (IsShort ? "p55" : "pageinfo_topage");
        if ((this.pageinfo_topage != null)&&(this.pageinfo_topage.length()>0)) {
            result.put(key, this.pageinfo_topage);
        }
        key = (IsShort ? "p56" : "pageinfo_duration");
        if (this.pageinfo_duration != 0L) {
            result.put(key, this.pageinfo_duration);
        }
        key = (IsShort ? "p57" : "pageinfo_starttime");
        if (this.pageinfo_starttime != 0L) {
            result.put(key, this.pageinfo_starttime);
        }
        key = (IsShort ? "p58" : "pageinfo_endtime");
        if (this.pageinfo_endtime != 0L) {
            result.put(key, this.pageinfo_endtime);
        }
        key = (IsShort ? "p59" : "pageinfo_md5");
        if ((this.pageinfo_md5 != null)&&(this.pageinfo_md5.length()>0)) {
            result.put(key, this.pageinfo_md5);
        }
        key = (IsShort ? "p60" : "pageinfo_jumptype");
        // The page jump type follows the same null-or-zero skip and number-or-text output.
        if ((this.pageinfo_jumptype !=null)&&(this.pageinfo_jumptype.getNumber()!=0)){
            if (IsShort){
                result.put(key, this.pageinfo_jumptype.getNumber());
            }else{
                result.put(key, this.pageinfo_jumptype.toString());
            }
        }
        key = (IsShort ? "p61" : "requestinfo_schema");
        if ((this.requestinfo_schema != null)&&(this.requestinfo_schema.length()>0)) {
            result.put(key, this.requestinfo_schema);
        }
        key = (IsShort ? "p62" : "requestinfo_domain");
        if ((this.requestinfo_domain != null)&&(this.requestinfo_domain.length()>0)) {
            result.put(key, this.requestinfo_domain);
        }
        key = (IsShort ? "p63" : "requestinfo_url");
        if ((this.requestinfo_url != null)&&(this.requestinfo_url.length()>0)) {
            result.put(key, this.requestinfo_url);
        }
        key = (IsShort ? "p64" : "requestinfo_method");
        if ((this.requestinfo_method != null)&&(this.requestinfo_method.length()>0)) {
            result.put(key, this.requestinfo_method);
        }
        key = (IsShort ? "p65" : "requestinfo_ts");
        if (this.requestinfo_ts != 0L) {
            result.put(key, this.requestinfo_ts);
        }
        key = (IsShort ? "p66" : "requestinfo_ttfb");
        if (this.requestinfo_ttfb != 0L) {
            result.put(key, this.requestinfo_ttfb);
        }
        key = (IsShort ? "p67" : "requestinfo_time");
        if (this.requestinfo_time != 0L) {
            result.put(key, this.requestinfo_time);
        }
        key = (IsShort ? "p68" : "requestinfo_reqsize");
        if (this.requestinfo_reqsize != 0L) {
            result.put(key, this.requestinfo_reqsize);
        }
        key = (IsShort ? "p69" : "requestinfo_ressize");
        if (this.requestinfo_ressize != 0L) {
            result.put(key, this.requestinfo_ressize);
        }
        key = (IsShort ? "p70" : "requestinfo_code");
        if (this.requestinfo_code != 0) {
            result.put(key, this.requestinfo_code);
        }
        key = (IsShort ? "p71" : "requestinfo_clientip");
        if ((this.requestinfo_clientip != null)&&(this.requestinfo_clientip.length()>0)) {
            result.put(key, this.requestinfo_clientip);
        }
        key = (IsShort ? "p72" : "requestinfo_serverip");
        if ((this.requestinfo_serverip != null)&&(this.requestinfo_serverip.length()>0)) {
            result.put(key, this.requestinfo_serverip);
        }
        key = (IsShort ? "p73" : "requestinfo_md5");
        if ((this.requestinfo_md5 != null)&&(this.requestinfo_md5.length()>0)) {
            result.put(key, this.requestinfo_md5);
        }
        key = (IsShort ? "p74" : "requestinfo_count");
        if (this.requestinfo_count != 0) {
            result.put(key, this.requestinfo_count);
        }
        key = (IsShort ? "p75" : "device_type");
        if ((this.device_type != null)&&(this.device_type.length()>0)) {
            result.put(key, this.device_type);
        }


        key = (IsShort ? "p76" : "routing_stack");
        // A null or zero-length array adds no key, matching the parse side, which leaves the field
        // null in both cases.
        if ((this.routing_stack!=null)&&(this.routing_stack.length!=0)) {
            JSONArray routing_stack_obj = new JSONArray();
            for (int j = 0; j < this.routing_stack.length; j++) {
                // Each element is written with the same IsShort scheme at index j. A null element
                // throws NullPointerException here, and a JSONException from an element ends the
                // whole call.
                routing_stack_obj.put(j, this.routing_stack[j].toJSONObject(IsShort));
            }
            result.put(key, routing_stack_obj);
        }

        key = (IsShort ? "p77" : "routing_counter");
        // Written only when non-zero, separately from the routing_stack array above.
        if (this.routing_counter != 0) {
            result.put(key, this.routing_counter);
        }

        key = (IsShort ? "p78" : "routing_duration");
        if (this.routing_duration != 0L) {
            result.put(key, this.routing_duration);
        }



        key = (IsShort ? "p79" : "event_routing");
        if ((this.event_routing != null)&&(this.event_routing.length()>0)) {
            result.put(key, this.event_routing);
        }
        key = (IsShort ? "p80" : "event_filter");
        if ((this.event_filter != null)&&(this.event_filter.length()>0)) {
            result.put(key, this.event_filter);
        }
        key = (IsShort ? "p81" : "event_original");
        if ((this.event_original != null)&&(this.event_original.length()>0)) {
            result.put(key, this.event_original);
        }
        key = (IsShort ? "p82" : "build_hardware");
        if ((this.build_hardware != null)&&(this.build_hardware.length()>0)) {
            result.put(key, this.build_hardware);
        }
        key = (IsShort ? "p83" : "build_brand");
        if ((this.build_brand != null)&&(this.build_brand.length()>0)) {
            result.put(key, this.build_brand);
        }
        key = (IsShort ? "p84" : "build_device");
        if ((this.build_device != null)&&(this.build_device.length()>0)) {
            result.put(key, this.build_device);
        }
        key = (IsShort ? "p85" : "build_product");
        if ((this.build_product != null)&&(this.build_product.length()>0)) {
            result.put(key, this.build_product);
        }
        key = (IsShort ? "p86" : "build_model");
        if ((this.build_model != null)&&(this.build_model.length()>0)) {
            result.put(key, this.build_model);
        }
        key = (IsShort ? "p87" : "build_bbv");
        if ((this.build_bbv != null)&&(this.build_bbv.length()>0)) {
            result.put(key, this.build_bbv);
        }
        key = (IsShort ? "p88" : "build_root");
        // Gated by build_root_visible, which can be set but has no getter in this class.
        if (build_root_visible){
            result.put(key, this.build_root);
        }
        key = (IsShort ? "p89" : "build_change");
        // Gated by build_change_visible under key p89, the last key in the scheme.
        if (build_change_visible){
            result.put(key, this.build_change);
        }

        // The object is newly built on each call, so callers may change it without affecting the
        // record.
        return result;
    }


    /**
     * Reads the same field as getUid_login.
     */
    public boolean isUid_login() {
        return uid_login;
    }

    /**
     * Reports only whether p10 or uid_login will be written; parsing never changes it.
     */
    public boolean isUid_login_visible() {
        return uid_login_visible;
    }

    /**
     * Changes only what toJSONObject emits; uid_login itself is untouched.
     */
    public void setUid_login_visible(boolean uid_login_visible) {
        this.uid_login_visible = uid_login_visible;
    }

    public boolean isDevice_is_charge() {
        return device_is_charge;
    }

    public boolean isDevice_is_charge_visible() {
        return device_is_charge_visible;
    }

    /**
     * Makes p20 appear in the output, whatever device_is_charge holds.
     */
    public void setDevice_is_charge_visible(boolean device_is_charge_visible) {
        this.device_is_charge_visible = device_is_charge_visible;
    }

    public boolean isDevice_is_usbdebug() {
        return device_is_usbdebug;
    }

    public boolean isDevice_is_usbdebug_visible() {
        return device_is_usbdebug_visible;
    }

    /**
     * Makes p22 appear in the output, whatever device_is_usbdebug holds.
     */
    public void setDevice_is_usbdebug_visible(boolean device_is_usbdebug_visible) {
        this.device_is_usbdebug_visible = device_is_usbdebug_visible;
    }

    public boolean isDevice_shake() {
        return device_shake;
    }

    public boolean isDevice_shake_visible() {
        return device_shake_visible;
    }

    /**
     * Makes p25 appear in the output, whatever device_shake holds.
     */
    public void setDevice_shake_visible(boolean device_shake_visible) {
        this.device_shake_visible = device_shake_visible;
    }

    /**
     * Makes p88 appear in the output. The flag is not carried through parsing, so it has to be set
     * again on a parsed record.
     */
    public void setBuild_root_visible(boolean build_root_visible) {
        this.build_root_visible = build_root_visible;
    }

    /**
     * Makes p89 appear in the output. Like the other visible setters, it must be called on each
     * record that should carry build_change.
     */
    public void setBuild_change_visible(boolean build_change_visible) {
        this.build_change_visible = build_change_visible;
    }
}
