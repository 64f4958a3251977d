/*
 * Wraps the morning award endpoints and returns every answer as a ResponseEvent on the app event
 * bus instead of through a callback. attachView registers the view as a bus subscriber and
 * detachView unregisters it, so the view only hears answers between those two calls. The request
 * code the caller passes comes back in the event, which lets one subscriber tell its requests
 * apart.
 */
package com.ralreza.prototype.net.presenter;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.ralreza.prototype.api.ApiClient;
import com.ralreza.prototype.api.ResultCallback;
import com.ralreza.prototype.base.AppEventBus;
import com.ralreza.prototype.data.proto.MorningAwardProto.AwardDetail;
import com.ralreza.prototype.data.proto.MorningAwardProto.AwardInfo;
import com.ralreza.prototype.data.proto.MorningAwardProto.AwardRequest;
import com.ralreza.prototype.data.proto.MorningAwardProto.FlagResult;
import com.ralreza.prototype.data.proto.MorningAwardProto.RecordList;
import com.ralreza.prototype.data.proto.MorningAwardProto.UserAward;
import com.ralreza.prototype.net.ResponseEvent;

import java.io.IOException;

import javax.inject.Inject;

/** The morning award's server calls; each answer is posted on the bus as a ResponseEvent to the attached view. */
public class AwardPresenter {
    private final ApiClient apiClient;
    private final AppEventBus eventBus;
    private Object view;

    @Inject
    public AwardPresenter(ApiClient apiClient, AppEventBus eventBus) {
        this.apiClient = apiClient;
        this.eventBus = eventBus;
    }

    public void attachView(Object view) {
        this.view = view;
        eventBus.register(view);
    }

    public void detachView() {
        // A second call finds the view null and does nothing.
        if (view != null) {
            eventBus.unregister(view);
            view = null;
        }
    }

    public void loadInfo(int requestCode) {
        // The three load calls send no body; join, sign and loadRecordDetail send the id wrapped
        // in an AwardRequest.
        call("award/info", null, requestCode, AwardInfo.parser());
    }

    public void loadDetail(int requestCode) {
        call("award/detail", null, requestCode, AwardDetail.parser());
    }

    public void loadRecords(int requestCode) {
        call("award/records", null, requestCode, RecordList.parser());
    }

    public void join(int requestCode, int awardId) {
        call("award/join", request(awardId), requestCode, UserAward.parser());
    }

    public void sign(int requestCode, int awardId) {
        call("award/sign", request(awardId), requestCode, FlagResult.parser());
    }

    public void loadRecordDetail(int requestCode, int recordId) {
        call("award/recordDetail", request(recordId), requestCode, UserAward.parser());
    }

    private static byte[] request(int id) {
        return AwardRequest.newBuilder().setId(id).build().toByteArray();
    }

    private void call(String path, byte[] body, final int requestCode, final Parser<? extends MessageLite> parser) {
        apiClient.postBody(path, body, new ResultCallback() {
            @Override
            public void onResponse(int code, String message, byte[] data, String extra) throws IOException {
                // The reply's code and message are not looked at, and the body is parsed with the
                // endpoint's parser. The event carries the parsed message, or the exception on
                // failure, so subscribers must check the type of the data.
                eventBus.post(new ResponseEvent(requestCode, parser.parseFrom(data)));
            }

            @Override
            public void onFailure(Exception e) {
                eventBus.post(new ResponseEvent(requestCode, e));
            }
        });
    }
}
