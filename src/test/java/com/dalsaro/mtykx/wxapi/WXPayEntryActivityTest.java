/*
 * Robolectric tests for WXPayEntryActivity. The static pay call saves a result callback, and every
 * activity built later passes its PayResp to that callback as a JSON string and then finishes. A
 * click on the activity's window also finishes it.
 */
package com.dalsaro.mtykx.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void payResultsReachTheSavedCallback() {
        final List<String> results = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        // The callback is registered once here but is reached from four separately built
        // activities, so it outlives any single activity instance.
        WXPayEntryActivity.pay(app, "wx0001", "p", "prepay", "Sign=WXPay", "n", "1", "s", results::add);
        // 5 matches none of the three named codes and is expected to yield an empty JSON object.
        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_COMM, BaseResp.ErrCode.ERR_USER_CANCEL, 5};
        for (int code : codes) {
            // Each response goes to a freshly built activity, which must be finishing after
            // onResp.
            WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            PayResp resp = new PayResp();
            resp.errCode = code;
            activity.onResp(resp);
            assertTrue(activity.isFinishing());
        }
        // Success maps to code 1, while failure and cancel both map to code 0 with different
        // messages.
        assertEquals("{\"code\":1,\"message\":\"支付成功\"}", results.get(0));
        assertEquals("{\"code\":0,\"message\":\"支付失败\"}", results.get(1));
        assertEquals("{\"code\":0,\"message\":\"支付已取消\"}", results.get(2));
        assertEquals("{}", results.get(3));
    }

    @Test
    public void aClickOnTheWindowFinishes() {
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        activity.getWindow().getDecorView().performClick();
        assertTrue(activity.isFinishing());
    }
}
