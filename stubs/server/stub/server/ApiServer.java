// Stands in for the app's API server: its real envelope on 127.0.0.1, each path answered from memory.
package stub.server;

import static com.ralreza.prototype.service.AppConfig.keyBytes;

import com.google.protobuf.MessageLite;
import com.ralreza.prototype.data.proto.ArticleModel.FavoriteRequest;
import com.ralreza.prototype.data.proto.CommonProto.CommonRequest;
import com.ralreza.prototype.data.proto.CommonProto.CommonResponse;
import com.ralreza.prototype.data.proto.CommonProto.InitResponse;
import com.ralreza.prototype.data.proto.ConfigProto.AppConfig;
import com.ralreza.prototype.data.proto.ShareProto.ShareChannel;
import com.ralreza.prototype.data.proto.ShareProto.ShareInfo;
import com.ralreza.prototype.data.proto.ShareProto.ShareItem;
import com.ralreza.prototype.data.proto.ShareProto.ShareRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import lib.core.android.util.CryptoUtil;

public final class ApiServer {
    /** Answers one path; throwing makes the server answer HTTP 500. */
    public interface Route {
        CommonResponse handle(CommonRequest request) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Route> overrides = new ConcurrentHashMap<>();
    private final Map<String, CommonRequest> lastRequests = new ConcurrentHashMap<>();

    private ApiServer(HttpServer http) {
        this.http = http;
        install();
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on 127.0.0.1 at port (0: a free one). */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Fresh state: the paths below, no overrides, no requests seen. */
    public void reset() {
        overrides.clear();
        lastRequests.clear();
        install();
    }

    /** Answers path with route until the next reset. */
    public void override(String path, Route route) {
        overrides.put(path, route);
    }

    public CommonRequest lastRequest(String path) {
        return lastRequests.get(path);
    }

    public static CommonResponse ok(MessageLite data) {
        return CommonResponse.newBuilder().setCode(1).setData(data.toByteString()).build();
    }

    private void install() {
        routes.clear();
        routes.put("base/init", this::init);
        routes.put("article/share", this::shareItem);
        Map<Long, Set<Integer>> favorites = new ConcurrentHashMap<>();
        routes.put("article/favorite", q -> favorite(favorites, q));
    }

    private CommonResponse shareItem(CommonRequest request) throws Exception {
        ShareRequest share = ShareRequest.parseFrom(request.getData());
        return ok(ShareItem.newBuilder().setChannel(share.getChannel()).setContent(baseUrl() + "/article/" + share.getId()).build());
    }

    /** Each user's favourite article ids (uid 0: not logged in). */
    private CommonResponse favorite(Map<Long, Set<Integer>> favorites, CommonRequest request) throws Exception {
        FavoriteRequest like = FavoriteRequest.parseFrom(request.getData());
        Set<Integer> ids = favorites.computeIfAbsent(request.getUid(), uid -> ConcurrentHashMap.newKeySet());
        if (like.getLike()) {
            ids.add(like.getId());
        } else {
            ids.remove(like.getId());
        }
        return CommonResponse.newBuilder().setCode(1).build();
    }

    private CommonResponse init(CommonRequest request) {
        String host = baseUrl() + "/";
        return ok(InitResponse.newBuilder().setPrimaryHost(host).setSecondaryHost(host).setRetryDelay(600000)
                .setAppConfig(AppConfig.newBuilder().setWechatAuthEnabled(true)
                        .setShareInfo(ShareInfo.newBuilder().addOptions(ShareChannel.wechat).addOptions(ShareChannel.timeline)))
                .build());
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        int status = 200;
        byte[] out = new byte[0];
        try {
            byte[] in = exchange.getRequestBody().readAllBytes();
            CommonRequest request = in.length == 0 ? CommonRequest.getDefaultInstance()
                    : CommonRequest.parseFrom(CryptoUtil.decrypt(keyBytes, Base64.getMimeDecoder().decode(in)));
            lastRequests.put(path, request);
            Route route = overrides.getOrDefault(path, routes.get(path));
            if (route == null) {
                status = 404;
            } else {
                out = Base64.getEncoder().encode(CryptoUtil.encrypt(keyBytes, route.handle(request).toByteArray()));
            }
        } catch (Exception e) {
            status = 500;
        }
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }
}
