/*
 * Handles WeChat responses. A mini-program launch result is forwarded to MainActivity with the
 * response's extMsg in the "arg_mini" extra, and this activity then closes. Every other response
 * type goes to the inherited WXCallbackActivity handling.
 */
package com.dalsaro.mtykx.wxapi;

import android.content.Intent;

import com.ralreza.prototype.ui.activity.MainActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    private final String TAG = "WXEntryActivity";

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // The cast depends on the type check above.
            WXLaunchMiniProgram.Resp launch = (WXLaunchMiniProgram.Resp)resp;
            String extMsg = launch.extMsg;
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("arg_mini",extMsg);
            startActivity(intent);
            // Finishing after startActivity keeps this entry screen out of the back stack.
            finish();
        } else {
            super.onResp(resp);
        }
    }

}
