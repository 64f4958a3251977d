package com.ralreza.prototype.base.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.annotation.NonNull;

import com.google.protobuf.ByteString;
import com.ralreza.prototype.api.ApiClient;
import com.ralreza.prototype.api.RequestCall;
import com.ralreza.prototype.base.AppEventBus;
import com.ralreza.prototype.data.proto.ActionEvents;

public class PuppetLauncher implements Launcher<ActionEvents.Action.PuppetRequest> {
    private final ApiClient apiClient;
    final ActionManager actionManager;
    RequestCall pendingRequest;

    PuppetLauncher(ApiClient apiClient, ActionManager actionManager) {
        this.apiClient = apiClient;
        this.actionManager = actionManager;
    }

    public static void sendReply(AppEventBus eventBus, String packageName, int version, ActionEvents.Action.PuppetRequest.PuppetAction.ActionType action, ByteString data) {
        ActionEvents.Action.PuppetRequest.Builder builder;
        try {
            ActionEvents.Action.PuppetRequest.PuppetAction puppetAction = ActionEvents.Action.PuppetRequest.PuppetAction.newBuilder()
                    .setType(action)
                    .setData(data)
                    .build();
            builder = ActionEvents.Action.PuppetRequest.newBuilder()
                    .setData(puppetAction.toByteString())
                    .setPackageName(packageName)
                    .setVersionCode(version);

            if (action == ActionEvents.Action.PuppetRequest.PuppetAction.ActionType.share) {
                builder.setSource(ActionEvents.PuppetResult.PuppetSource.share);
            } else if (action == ActionEvents.Action.PuppetRequest.PuppetAction.ActionType.bindWx) {
                builder.setSource(ActionEvents.PuppetResult.PuppetSource.wxBind);
            } else if (action == ActionEvents.Action.PuppetRequest.PuppetAction.ActionType.bindMini) {
                builder.setSource(ActionEvents.PuppetResult.PuppetSource.wxmpBind);
            } else if (action == ActionEvents.Action.PuppetRequest.PuppetAction.ActionType.wxAuth) {
                builder.setSource(ActionEvents.PuppetResult.PuppetSource.wxAuth);
            } else if (action == ActionEvents.Action.PuppetRequest.PuppetAction.ActionType.miniAuth) {
                builder.setSource(ActionEvents.PuppetResult.PuppetSource.wxmpAuth);
            }

            eventBus.post(ActionEvents.Action.newBuilder()
                    .setPuppetRequest(builder.build())
                    .build());
        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public void launch(@NonNull Activity activity, @NonNull ActionEvents.Action.PuppetRequest request) {
        if (pendingRequest != null) {
            return;
        }

        String pkg = request.getPackageName();
        PackageInfo packageInfo = null;
        int version = 0;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(pkg, 0);
            version = request.getMinVersionCode();

            if (version > 0 && packageInfo.versionCode < version) {
                throw new Exception();
            }

            // start puppet activity
            Intent intent = new Intent("ralreza.intent.action.puppet");
            intent.setComponent(new ComponentName(pkg, "com.ralreza.puppet.PuppetActivity"));
            intent.putExtra("__PAKG__", "");
            if (!intent.hasExtra("__PARAMS__")) {
                intent.putExtra("__PARAMS__", request.getData().toByteArray());
            }
            activity.startActivity(intent);

            if (request.hasPendingAction()) {
                actionManager.enqueue(request.getPendingAction());
            }
        } catch (Exception e) {
            version = packageInfo != null ? packageInfo.versionCode : 0;
            // request install
            ActionEvents.PuppetResult.Builder builder = ActionEvents.PuppetResult.newBuilder();
            builder.setPackageName(pkg).setVersionCode(version);
            if (request.getSourceValue() != ActionEvents.PuppetResult.PuppetSource.none_VALUE) {
                builder.setSource(request.getSource());
            } else {
                builder.setSource(ActionEvents.PuppetResult.PuppetSource.fromPuppetData);
            }
            pendingRequest = apiClient.postBody(
                    "global/installRequest",
                    builder.build().toByteArray(),
                    new InstallRequestCallback(this));
        }
    }
}
