/*
 * Keeps init data, user data, user info, dynamic data and the session token in one private
 * preferences file. Byte payloads pass through put and get as unwrapped Base64 strings, and
 * getters parse them back into protobuf messages, returning null both when nothing is stored and
 * when the bytes don't parse.
 */
package com.ralreza.prototype.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.prototype.data.proto.CommonProto;
import com.ralreza.prototype.data.proto.ConfigProto;
import com.ralreza.prototype.data.proto.MainProto;
import com.ralreza.prototype.data.proto.UserProto;

/** The stored init data (hosts, app config) and the signed-in user. */
public class HostSwitch {
    private static final String INIT_DATA = "init_data";
    private static final String USER_DATA = "user_data";
    private static final String USER_INFO = "user_info";
    private static final String TOKEN = "token";
    private static final String DYNAMIC_DATA = "dynamic_data";

    private final SharedPreferences prefs;

    public HostSwitch(Context context) {
        prefs = context.getSharedPreferences("host_switch", Context.MODE_PRIVATE);
    }

    /**
     * Bytes are stored unchecked and parsed only on read, so bad data surfaces later as a null
     * getInitResponse.
     */
    public boolean saveInitData(byte[] data) {
        return put(INIT_DATA, data);
    }

    public CommonProto.InitResponse getInitResponse() {
        byte[] data = get(INIT_DATA);
        try {
            return data != null ? CommonProto.InitResponse.parseFrom(data) : null;
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    /**
     * Re-reads and re-parses the stored init data on every call.
     */
    public ConfigProto.AppConfig getAppConfig() {
        CommonProto.InitResponse response = getInitResponse();
        return response != null && response.hasAppConfig() ? response.getAppConfig() : null;
    }

    public boolean saveUserData(byte[] data) {
        return put(USER_DATA, data);
    }

    public boolean saveUserInfo(UserProto.UserInfo user) {
        return put(USER_INFO, user.toByteArray());
    }

    public UserProto.UserInfo getUser() {
        byte[] data = get(USER_INFO);
        try {
            return data != null ? UserProto.UserInfo.parseFrom(data) : null;
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    /**
     * commit writes at once and reports success; a null token removes the key.
     */
    public boolean saveToken(String token) {
        return prefs.edit().putString(TOKEN, token).commit();
    }

    /** The token of the last login, sent as each request's session. */
    public String getSession() {
        return prefs.getString(TOKEN, null);
    }

    /**
     * An empty token or a stored user that no longer parses both count as logged out.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getSession()) && getUser() != null;
    }

    public boolean saveDynamicData(MainProto.DynamicDataEvent data) {
        return put(DYNAMIC_DATA, data.toByteArray());
    }

    /**
     * Each write commits synchronously, blocking the caller until stored, and returns false on
     * failure.
     */
    private boolean put(String key, byte[] data) {
        return prefs.edit().putString(key, Base64.encodeToString(data, Base64.NO_WRAP)).commit();
    }

    /**
     * A malformed Base64 string makes decode throw IllegalArgumentException, which the parse
     * catches above do not cover.
     */
    private byte[] get(String key) {
        String value = prefs.getString(key, null);
        return value != null ? Base64.decode(value, Base64.NO_WRAP) : null;
    }
}
