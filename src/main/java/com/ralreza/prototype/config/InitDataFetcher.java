/*
 * Fetches the app's init configuration from the server and keeps it current by scheduling further
 * fetches. The last response saved in HostSwitch is loaded at construction and sent back as the
 * body of the next request. load stores a one-shot callback and fetches at once. While a callback
 * is waiting, a finished request posts a task to the handler instead of scheduling the next fetch.
 */
package com.ralreza.prototype.config;

import com.ralreza.library.base.EventHandler;
import com.ralreza.prototype.data.proto.CommonProto;
import com.ralreza.prototype.base.HostSwitch;
import com.ralreza.prototype.api.ApiClient;
import com.ralreza.prototype.api.RequestCall;
import com.ralreza.prototype.api.ResultCallback;

import common.lib.core.util.Codec;
import common.lib.core.util.Logger;

import java.io.IOException;
import java.util.Locale;

public class InitDataFetcher extends BaseLoader {
  private static final String TAG = "InitData";

  private final ApiClient client;
  private final HostSwitch store;
  private CommonProto.InitResponse initResponse;
  private Callback callback;
  private RequestCall call;

  public InitDataFetcher(ApiClient client, EventHandler handler, HostSwitch store) {
    super(handler);
    this.client = client;
    this.store = store;
    // A saved response starts the refresh cycle after its own retry delay.
    this.initResponse = store.getInitResponse();
    if (initResponse != null) {
      scheduleInitial(initResponse.getRetryDelay());
    }
  }

  @Override
  void fetch() {
    super.fetch();
    // Only one request runs at a time; a new fetch cancels the one in flight.
    if (call != null) {
      call.cancel();
    }
    String url = String.format(Locale.CHINA, "https://api.example/base/init?id=%s&os=%d", "com.dalsaro.mtykx", 2);
    // Without a saved response, the request has no body.
    String body = initResponse != null ? Codec.encode(initResponse.toByteArray()) : null;
    call = client.post(url, body != null ? body.getBytes() : null, null, new ResponseHandler());
  }

  @Override
  void notifyCallback() {
    Logger.debug(TAG, "callback: " + callback);
    if (callback != null) {
      callback.onReady();
      // Cleared after use, so each callback given to load runs at most once.
      this.callback = null;
    }
  }

  /**
   * A later load replaces a callback that is still waiting.
   */
  public void load(Callback callback) {
    this.callback = callback;
    fetch();
  }

  final class ResponseHandler implements ResultCallback {

    @Override
    public void onResponse(int code, String msg, byte[] body, String meta) throws IOException {
      Logger.debug(TAG, "response init data(code: %d, msg: %s)", code, msg);
      long delay;
      // Code 1 means success: the raw body is saved before it is parsed, and its retry delay sets
      // the next fetch; any other code retries after 30000.
      if (code == 1) {
        store.saveInitData(body);
        initResponse = CommonProto.InitResponse.parseFrom(body);
        delay = initResponse.getRetryDelay();
      } else {
        delay = 30000;
      }

      if (callback != null) {
        getHandler().post(new ResponseTask(this));
      } else {
        schedule(delay);
      }
      call = null;
    }

    @Override
    public void onFailure(Exception e) {
      Logger.debug(TAG, "fetch init data failed", e);
      if (callback != null) {
        getHandler().post(new FailureTask(this));
      } else {
        // With no callback waiting, a failure retries after 10000.
        schedule(10000);
      }
      call = null;
    }
  }

  public interface Callback {
    void onReady();
  }
}
