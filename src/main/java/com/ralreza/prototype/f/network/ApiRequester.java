package com.ralreza.prototype.f.network;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import lib.core.android.util.AppUtil;
import lib.core.android.util.ChannelUtil;
import lib.core.android.util.CryptoUtil;
import lib.core.android.util.LogUtil;
import lib.sdk.android.InfoReader;

import com.dalsaro.mtykx.R;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.prototype.api.ApiClient;
import com.ralreza.prototype.api.RequestCall;
import com.ralreza.prototype.api.ResultCallback;
import com.ralreza.prototype.base.AppEventBus;
import com.ralreza.prototype.base.DeviceIdProvider;
import com.ralreza.prototype.base.HostSwitch;
import com.ralreza.prototype.event.UserConverter;
import com.ralreza.prototype.data.proto.ActionEvents;
import com.ralreza.prototype.data.proto.CommonProto;
import com.ralreza.prototype.data.proto.UserProto;
import com.ralreza.prototype.error.ApiException;
import com.ralreza.prototype.service.AppConfig;
import com.ralreza.prototype.service.DeviceInfo;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

public class ApiRequester implements ApiClient {
    private static final String LOG_TAG = "YYNetwork";
    private final Context context;
    private final String notLoggedInMessage;
    private final CommonProto.CommonRequest.Builder requestBuilder;
    private final OkHttpClient httpClient;
    private final DeviceIdProvider deviceIdProvider;
    private final AppEventBus eventBus;
    private final HostSwitch hostSwitch;

    public ApiRequester(Context context, DeviceIdProvider deviceIdProvider, AppEventBus eventBus, HostSwitch hostSwitch) {
        this.context = context;
        this.notLoggedInMessage = context.getString(R.string.network_unlogin);
        this.eventBus = eventBus;
        this.hostSwitch = hostSwitch;
        this.deviceIdProvider = deviceIdProvider;
        this.httpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        requestBuilder = CommonProto.CommonRequest.newBuilder();
        requestBuilder.setChannelId(ChannelUtil.getChannelId());
        String imei = DeviceInfo.getImei(context);
        if (!TextUtils.isEmpty(imei)) {
            requestBuilder.setImei(imei);
        }
        String meid = DeviceInfo.getMeid();
        if (!TextUtils.isEmpty(meid)) {
            requestBuilder.setMeid(meid);
        }
        requestBuilder.setVersionName("1.0.0");
        requestBuilder.setVersionCode(1);
        requestBuilder.setPackageName(AppUtil.getPackageName(context));
        requestBuilder.setPackageChannel(ChannelUtil.getPackageChannel(requestBuilder.getPackageName()));
        requestBuilder.setExtraInfo(InfoReader.read(context, null));
        String referrer = AppUtil.getReferrer(context, "");
        if (!TextUtils.isEmpty(referrer)) {
            requestBuilder.setReferrer(referrer);
        }
        requestBuilder.setBrand(Build.BRAND);
        requestBuilder.setModel(Build.MODEL);
        requestBuilder.setOsName("Android");
        requestBuilder.setOsVersion(Build.VERSION.RELEASE);
        try {
            requestBuilder.setAndroidId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            // ignore
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        try {
            requestBuilder.setScreenRatio((float) metrics.widthPixels / metrics.heightPixels);
        } catch (Exception e) {
            requestBuilder.setScreenRatio(1F);
        }

        requestBuilder.setDensity(metrics.density);
        requestBuilder.setScreenWidth(metrics.widthPixels);
        requestBuilder.setScreenHeight(metrics.heightPixels);

        String channel = ChannelUtil.getChannel(context);
        if (!TextUtils.isEmpty(channel)) {
            requestBuilder.setChannel(channel);
        }

        requestBuilder.setNotificationEnabled(NotificationManagerCompat.from(context).areNotificationsEnabled());
        requestBuilder.setClientType(6);
    }

    @Override
    public RequestCall post(String url, byte[] data, Map<String, String> headers, ResultCallback listener) {
        requestBuilder.clearToken();
        return execute(url, "POST", buildRequestBody(data), headers, listener);
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
        requestBuilder.setDebug(enabled);
    }

    @Override
    public RequestCall postBody(String url, byte[] data, ResultCallback listener) {
        return post(url, data, null, listener);
    }

    @Override
    public RequestCall postWithToken(String url, String token, byte[] data, ResultCallback listener) {
        if (!TextUtils.isEmpty(token)) {
            requestBuilder.setToken(token);
        } else {
            requestBuilder.clearToken();
        }
        return execute(url, "POST", buildRequestBody(data), null, listener);
    }

    @Override
    public RequestCall get(String url, Map<String, String> headers, ResultCallback listener) {
        return execute(url, "GET", null, headers, listener);
    }

    private RequestCall execute(String url, String method, RequestBody body, Map<String, String> headers, ResultCallback listener) {
        if (!requestBuilder.getStorageGranted()) {
            requestBuilder.setStorageGranted(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        }
        if (!url.startsWith("http")) {
            CommonProto.InitResponse response = hostSwitch.getInitResponse();
            if (url.startsWith("")) {
                String filePrefix = response != null ? response.getSecondaryHost() : null;
                url = (TextUtils.isEmpty(filePrefix) ? "http://alt-api.example/" : filePrefix) + url;
            } else {
                String prefix = response != null ? response.getPrimaryHost() : null;
                url = (TextUtils.isEmpty(prefix) ? "http://api.example/" : prefix) + url;
            }
        }
        LogUtil.debug(LOG_TAG, "Request URL: " + url);
        Request.Builder builder = new Request.Builder()
                .url(url);
        builder.method(method, body);
        if (headers == null || headers.size() == 0) {
            // do nothing
        } else {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        Request request = builder.build();
        Call call = httpClient.newCall(request);
        call.enqueue(new ResponseCallback(listener));
        return new HttpRequestCall(call);
    }

    @Override
    public void setGzipEnabled(boolean enabled) {
        requestBuilder.setGzip(enabled);
    }

    @Override
    public void setSensorSupported(boolean supported) {
        requestBuilder.setSensorSupported(supported);
    }

    @Override
    public void setSensorChanged(boolean changed) {
        requestBuilder.setSensorChanged(changed);
    }

    private RequestBody buildRequestBody(byte[] data) {
        UserProto.UserInfo user = hostSwitch.getUser();
        if (user != null) {
            requestBuilder.setUid(user.getUid());
        } else {
            requestBuilder.clearUid();
        }

        String session = hostSwitch.getSession();
        if (!TextUtils.isEmpty(session)) {
            requestBuilder.setSession(session);
        } else {
            requestBuilder.clearSession();
        }
        requestBuilder.setTimestamp((int) (System.currentTimeMillis() / 1000));

        if (data != null && data.length > 0) {
            requestBuilder.setData(ByteString.copyFrom(data, 0, data.length));
        } else {
            requestBuilder.clearData();
        }

        if (TextUtils.isEmpty(requestBuilder.getDeviceId())) {
            String id = deviceIdProvider.getDeviceId();
            if (!TextUtils.isEmpty(id)) {
                requestBuilder.setDeviceId(id);
                requestBuilder.setUniqueId(id);
            }
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            if (TextUtils.isEmpty(requestBuilder.getMcc())) {
                String mcc = DeviceInfo.getMcc(context);
                if (!TextUtils.isEmpty(mcc)) {
                    requestBuilder.setMcc(mcc);
                }
            }

            if (TextUtils.isEmpty(requestBuilder.getSubscriberId()) && !TextUtils.isEmpty(DeviceInfo.getSubscriberId(context))) {
                requestBuilder.setSubscriberId(DeviceInfo.getSubscriberId(context));
            }

            if (TextUtils.isEmpty(requestBuilder.getSimSerialNumber()) && !TextUtils.isEmpty(DeviceInfo.getSimSerialNumber(context))) {
                requestBuilder.setSimSerialNumber(DeviceInfo.getSimSerialNumber(context));
            }
        }

        byte[] ret = requestBuilder.build().toByteArray();
        ret = CryptoUtil.encrypt(AppConfig.keyBytes, ret);
        ret = Base64.encode(ret, Base64.DEFAULT);
        return RequestBody.create(MediaType.parse("application/octet-stream"), ret);
    }

    private final class ResponseCallback implements Callback {
        private final ResultCallback listener;

        private ResponseCallback(ResultCallback listener) {
            this.listener = listener;
        }

        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            if (listener != null) {
                listener.onFailure(e);
            }
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) {
            int code;
            try {
                code = response.code();
                if (code >= 400) {
                    throw new ApiException(response.code(), response.message());
                }
                ResponseBody entity = response.body();
                if (entity == null) {
                    throw new ApiException(code, null);
                }
                byte[] ret = entity.bytes();
                if (ret == null || ret.length == 0) {
                    throw new ApiException(code, null);
                }

                String prefix = ret.length > 9 ? new String(ret, 0, 9) : null;
                boolean compressed = TextUtils.equals("", prefix);
                if (compressed) {
                    byte[] temp = new byte[ret.length - 9];
                    System.arraycopy(ret, 9, temp, 0, temp.length);
                    ret = temp;
                }

                ret = Base64.decode(ret, Base64.DEFAULT);
                ret = CryptoUtil.decrypt(AppConfig.keyBytes, ret);

                if (compressed) {
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream(ret.length);
                    GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(ret));
                    byte[] buffer = new byte[1024];
                    int count;
                    while ((count = gzipInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, count);
                    }
                    ret = outputStream.toByteArray();
                }

                CommonProto.CommonResponse commonResponse = CommonProto.CommonResponse.parseFrom(ret);
                String message = commonResponse.getCode() == -4001 || commonResponse.getCode() == -4002 ? null : commonResponse.getMessage();
                if (commonResponse.getCode() == -4001 || commonResponse.getCode() == -4002) {
                    UserProto.UserInfo user = hostSwitch.getUser();
                    if (hostSwitch.isLoggedIn()) {
                        eventBus.post(UserConverter.toAction(user));
                    }

                    message = notLoggedInMessage;
                }

                if (commonResponse.hasAction()) {
                    eventBus.post(commonResponse.getAction());
                }
                if (listener != null) {
                    ByteString data = commonResponse.getData();
                    int resultCode = commonResponse.getCode();
                    if (resultCode < 1 && (data == null || data.size() <= 0)) {
                        throw new ApiException(resultCode, message);
                    }
                    try {
                        ret = data != null ? data.toByteArray() : null;
                        listener.onResponse(resultCode, message, ret, commonResponse.getExtra());
                    } catch (InvalidProtocolBufferException ignored) {
                        throw new ApiException(-1, "");
                    }
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onFailure(e);
                }
            }
        }
    }
}
