/*
 * Starts a WeChat payment and passes its result to a JavaScript bridge callback. pay() stores the
 * app id and callback in static fields, registers the app and sends a PayReq built from the
 * caller's order fields. When WeChat returns to this activity, onCreate or onNewIntent hands the
 * intent to an IWXAPI built from the stored app id, and that IWXAPI calls onResp. onResp closes
 * the screen and invokes the stored callback with a JSON result. pay() must run first, or APP_ID
 * is null and no intent is handled.
 */
package com.dalsaro.mtykx.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalsaro.mtykx.R;
import com.ralreza.jsbridge.bridge.JsCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler{

    /**
     * Static because pay() runs without an activity instance, and onCreate reads the value later.
     */
    public static String APP_ID;

    /**
     * Not cleared after onResp, so a later response without a new pay() call reaches the same
     * callback.
     */
    public static JsCallback CALLBACK;

    private IWXAPI api;

    public static void pay(Context context, String appId, String partnerId, String prepayId, String packageValue, String nonceStr, String timeStamp, String sign, JsCallback callback){
        // 设置APP_ID
        APP_ID = appId;
        CALLBACK = callback;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context,appId);
        //将应用的APP_ID注册到微信
        api.registerApp(appId);
        PayReq request = new PayReq(); //调用微信支付的对象
        request.appId = appId;
        request.partnerId = partnerId;
        request.prepayId= prepayId;
        request.packageValue = packageValue;
        request.nonceStr= nonceStr;
        request.timeStamp= timeStamp;
        request.sign= sign;
        api.sendReq(request);//向微信平台发送请求
    }

    /**
     * No ids are given here. The generated binding attaches this to the whole decor view, so any
     * tap closes the screen.
     */
    @OnClick
    public void onClick(View view){
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay);
        ButterKnife.bind(this);
        // Without an earlier pay() call, api stays null and onNewIntent skips handling too.
        if(APP_ID != null) {
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            api = WXAPIFactory.createWXAPI(this, APP_ID);
            api.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest launch.
        setIntent(intent);
        if(api != null) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        JSONObject jsonObject = new JSONObject();
        try {
            // ERR_OK maps to code 1; ERR_COMM and ERR_USER_CANCEL map to code 0. Any other value
            // leaves the object empty, so the callback receives "{}".
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    jsonObject.put("code", 1);
                    jsonObject.put("message", "支付成功");
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    jsonObject.put("code", 0);
                    jsonObject.put("message", "支付失败");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    jsonObject.put("code", 0);
                    jsonObject.put("message", "支付已取消");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The screen closes before the callback runs, and it also closes when CALLBACK is null.
        finish();
        if (CALLBACK == null) {
            return;
        }
        CALLBACK.invoke(jsonObject.toString());
    }
}
