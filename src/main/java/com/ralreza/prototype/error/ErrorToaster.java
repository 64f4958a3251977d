package com.ralreza.prototype.error;

import android.content.Context;

import lib.core.android.util.ToastUtil;

import com.dalsaro.mtykx.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ErrorToaster {
    public static void showError(Context context, Throwable t) {
        if (context == null || t == null) {
            return;
        }
        if (t instanceof ApiException) {
            ToastUtil.show(context, t.getLocalizedMessage());
        } else if (t instanceof AuthFailure) {
            int reason = ((AuthFailure) t).getReason();
            if (reason == 1) {
                ToastUtil.show(context, "");
            }
        } else if (t instanceof StorageException) {
            ToastUtil.show(context, context.getString(R.string.exception_insufficient_storage));
        } else if (t instanceof SocketTimeoutException) {
            ToastUtil.show(context, context.getString(R.string.exception_timeout));
        } else if (t instanceof UnknownHostException) {
            ToastUtil.show(context, context.getString(R.string.exception_unknown_host));
        } else if (t instanceof IOException) {
            ToastUtil.show(context, context.getString(R.string.exception_net));
        } else if (t instanceof IllegalArgumentException) {
            ToastUtil.show(context, context.getString(R.string.exception_argument));
        } else {
            ToastUtil.show(context, t.getClass().getSimpleName());
        }
    }
}
