/*
 * Checks under Robolectric that ErrorToaster.showError turns each kind of Throwable into the text
 * of one toast, read back through ShadowToast. Each check clears the recorded toasts first, so the
 * latest toast can only come from that one call.
 */
package com.ralreza.prototype.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ErrorToasterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Resetting before the call means a null result shows that this call made no toast, rather
     * than that an earlier toast was read back.
     */
    private String toastFor(Throwable t) {
        ShadowToast.reset();
        ErrorToaster.showError(app, t);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void eachKindShowsItsOwnText() {
        // An ApiException shows its own message, while the other listed exception kinds map to
        // fixed texts.
        assertEquals("余额不足", toastFor(new ApiException(-3, "余额不足")));
        assertEquals("存储空间不足", toastFor(new StorageException()));
        assertEquals("网络超时，请稍后重试", toastFor(new SocketTimeoutException()));
        assertEquals("无法连接服务器，请检查网络", toastFor(new UnknownHostException()));
        assertEquals("网络异常，请稍后重试", toastFor(new IOException()));
        assertEquals("参数错误", toastFor(new IllegalArgumentException()));
        // An exception kind not listed above is expected to fall back to its simple class name.
        assertEquals("IllegalStateException", toastFor(new IllegalStateException()));
    }

    @Test
    public void authFailureToastsOnlyARefusal() {
        // The only difference between the two cases is the constructor argument: one must show a
        // toast with empty text, the other no toast at all.
        assertEquals("", toastFor(new AuthFailure(1)));
        assertNull(toastFor(new AuthFailure(2)));
    }

    @Test
    public void nullContextOrThrowableShowsNothing() {
        // One reset covers both calls, so the count of zero proves that neither the null context
        // nor the null throwable produced a toast.
        ShadowToast.reset();
        ErrorToaster.showError(null, new IOException());
        ErrorToaster.showError(app, null);
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
