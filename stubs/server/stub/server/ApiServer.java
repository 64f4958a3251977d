// Stands in for the app's API server: its real envelope on 127.0.0.1, each path answered from memory.
package stub.server;

import static com.ralreza.prototype.service.AppConfig.keyBytes;

import com.google.protobuf.MessageLite;
import com.ralreza.prototype.data.proto.ArticleModel.Article;
import com.ralreza.prototype.data.proto.ArticleModel.ArticleList;
import com.ralreza.prototype.data.proto.ArticleModel.ArticleListRequest;
import com.ralreza.prototype.data.proto.ArticleModel.FavoriteRequest;
import com.ralreza.prototype.data.proto.CommonProto.CommonRequest;
import com.ralreza.prototype.data.proto.CommonProto.CommonResponse;
import com.ralreza.prototype.data.proto.CommonProto.InitResponse;
import com.ralreza.prototype.data.proto.ConfigProto.AppConfig;
import com.ralreza.prototype.data.proto.ConfigProto.AuthConfig;
import com.ralreza.prototype.data.proto.MorningAwardProto.AwardDetail;
import com.ralreza.prototype.data.proto.MorningAwardProto.AwardInfo;
import com.ralreza.prototype.data.proto.MorningAwardProto.AwardRequest;
import com.ralreza.prototype.data.proto.MorningAwardProto.FlagResult;
import com.ralreza.prototype.data.proto.MorningAwardProto.RecordList;
import com.ralreza.prototype.data.proto.MorningAwardProto.UserAward;
import com.ralreza.prototype.data.proto.OAuthProto.PushRouteCodec;
import com.ralreza.prototype.data.proto.ShareProto.ShareBarInfo;
import com.ralreza.prototype.data.proto.ShareProto.ShareChannel;
import com.ralreza.prototype.data.proto.ShareProto.ShareInfo;
import com.ralreza.prototype.data.proto.ShareProto.ShareItem;
import com.ralreza.prototype.data.proto.ShareProto.ShareRequest;
import com.ralreza.prototype.data.proto.UserProto.AuthInfo;
import com.ralreza.prototype.data.proto.UserProto.BeginAuthRequest;
import com.ralreza.prototype.data.proto.UserProto.BeginAuthResponse;
import com.ralreza.prototype.data.proto.UserProto.DoubleAuthRequest;
import com.ralreza.prototype.data.proto.UserProto.LoginResponse;
import com.ralreza.prototype.data.proto.UserProto.UserInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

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
    private Map<String, Long> uids;      // union id (a mini-program login: its code) -> uid
    private Set<String> signIns;         // "unionId/openId" pairs a user has signed in or bound with
    private Map<String, Long> tokens;    // token -> uid
    private Map<String, UserAward> awards; // "session/award id" -> that user's award

    /** Feed page size. */
    public static final int PAGE_SIZE = 6;

    private ApiServer(HttpServer http) {
        this.http = http;
        install();
        http.createContext("/", this::serve);
        http.createContext("/img/", this::image);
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

    /** The path's own answer, for an override that wraps it. */
    public Route route(String path) {
        return routes.get(path);
    }

    public CommonRequest lastRequest(String path) {
        return lastRequests.get(path);
    }

    public static CommonResponse ok(MessageLite data) {
        return CommonResponse.newBuilder().setCode(1).setData(data.toByteString()).build();
    }

    private void install() {
        routes.clear();
        uids = new ConcurrentHashMap<>();
        signIns = ConcurrentHashMap.newKeySet();
        tokens = new ConcurrentHashMap<>();
        routes.put("base/init", this::init);
        routes.put("article/share", this::shareItem);
        routes.put("share/bar", this::shareBar);
        Map<Long, Set<Integer>> favorites = new ConcurrentHashMap<>();
        routes.put("article/favorite", request -> favorite(favorites, request));
        routes.put("user/authLogin", this::authLogin);
        routes.put("user/doubleAuthLogin", this::doubleAuthLogin);
        routes.put("user/beginAuth", this::beginAuth);
        routes.put("user/bindingAuthInfo", this::bindingAuthInfo);
        routes.put("user/getBaseUser", this::getBaseUser);
        routes.put("global/installRequest", request -> CommonResponse.newBuilder().setCode(1).build());
        awards = new ConcurrentHashMap<>();
        routes.put("award/info", request -> ok(AwardInfo.newBuilder().setSignTime("05:00-08:00").setSignTips("sign tips")
                .setShareTitle("share title").setHelpTitle("help title")
                .setHelpRoute(PushRouteCodec.newBuilder().setTarget(PushRouteCodec.Target.web).setUrl(baseUrl() + "/award/help")).build()));
        routes.put("award/detail", this::awardDetail);
        routes.put("award/records", request -> ok(RecordList.newBuilder().addRecords(record(1)).addRecords(record(2)).addRecords(record(CURRENT_AWARD)).build()));
        routes.put("award/join", request -> userAward(request, true));
        routes.put("award/sign", this::awardSign);
        routes.put("award/recordDetail", request -> userAward(request, false));
        routes.put("global/exitAction", request -> CommonResponse.newBuilder().setCode(1).build());
        routes.put("global/checkUpdate", request -> CommonResponse.newBuilder().setCode(1).build());
        routes.put("article/list", this::articleList);
    }

    private CommonResponse shareItem(CommonRequest request) throws Exception {
        ShareRequest share = ShareRequest.parseFrom(request.getData());
        return ok(ShareItem.newBuilder().setChannel(share.getChannel()).setContent(baseUrl() + "/article/" + share.getId()).build());
    }

    /** An image, every channel, a base item naming what is shared and an SMS item of its own. */
    private CommonResponse shareBar(CommonRequest request) throws Exception {
        ShareRequest share = ShareRequest.parseFrom(request.getData());
        String content = baseUrl() + "/share/" + share.getTypeValue() + "/" + share.getId();
        return ok(ShareBarInfo.newBuilder().setImage(ShareBarInfo.ShareImage.newBuilder().setUrl(baseUrl() + "/img/FF9800.png")
                .setRoute(PushRouteCodec.newBuilder().setTarget(PushRouteCodec.Target.preview).addImages(baseUrl() + "/img/FF9800.png")))
                .addChannels(ShareChannel.timeline).addChannels(ShareChannel.wechat)
                .addChannels(ShareChannel.sms).addChannels(ShareChannel.group)
                .setBaseItem(ShareItem.newBuilder().setContent(content))
                .putItems(ShareChannel.sms.getNumber(), ShareItem.newBuilder().setContent("sms " + content).build()).build());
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

    private AppConfig appConfig() {
        return AppConfig.newBuilder().setWechatAuthEnabled(true)
                .setWechatAuthConfig(AuthConfig.newBuilder().setKey("wx-app").setSecret("wx-secret"))
                .setMiniAuthConfig(AuthConfig.newBuilder().setKey("wxmp-app").setSecret("wxmp-secret").setAuthUrl(baseUrl() + "/oauth/wxmp"))
                .setShareInfo(ShareInfo.newBuilder().addOptions(ShareChannel.wechat).addOptions(ShareChannel.timeline))
                .setInviteUrl(baseUrl() + "/invite").build();
    }

    private static String account(AuthInfo info) {
        return info.getUnionId().isEmpty() ? info.getAccessToken() : info.getUnionId();
    }

    /** The rule for -101: a known user signing in from an open id (another WeChat app) it never used needs a double auth. */
    private CommonResponse authLogin(CommonRequest request) throws Exception {
        AuthInfo info = AuthInfo.parseFrom(request.getData());
        if (uids.containsKey(account(info)) && !signIns.contains(account(info) + "/" + info.getOpenId())) {
            return CommonResponse.newBuilder().setCode(-101).build();
        }
        return login(account(info), info.getOpenId());
    }

    /** Accepts the last login's open id for the union id of the fresh authorization. */
    private CommonResponse doubleAuthLogin(CommonRequest request) throws Exception {
        DoubleAuthRequest auth = DoubleAuthRequest.parseFrom(request.getData());
        signIns.add(account(auth.getAuthInfo()) + "/" + auth.getLastAuthInfo().getOpenId());
        return login(account(auth.getAuthInfo()), auth.getAuthInfo().getOpenId());
    }

    private synchronized CommonResponse login(String account, String openId) {
        long uid = uids.computeIfAbsent(account, a -> 1000L + uids.size());
        signIns.add(account + "/" + openId);
        String token = UUID.randomUUID().toString();
        tokens.put(token, uid);
        return ok(LoginResponse.newBuilder().setToken(token).setUserData(UserInfo.newBuilder().setUid(uid).build().toByteString()).build());
    }

    private CommonResponse beginAuth(CommonRequest request) throws Exception {
        AuthInfo.AuthPlatform platform = BeginAuthRequest.parseFrom(request.getData()).getPlatform();
        BeginAuthResponse.Builder response = BeginAuthResponse.newBuilder();
        if (platform == AuthInfo.AuthPlatform.wechat) {
            response.setAuthConfig(appConfig().getWechatAuthConfig());
        } else if (platform == AuthInfo.AuthPlatform.wxmp) {
            response.setAuthConfig(appConfig().getMiniAuthConfig());
        }
        return ok(response.build());
    }

    /** Binds the account to the session's user; -4001 when the session is unknown. */
    private CommonResponse bindingAuthInfo(CommonRequest request) throws Exception {
        Long uid = tokens.get(request.getSession());
        if (uid == null) {
            return CommonResponse.newBuilder().setCode(-4001).build();
        }
        AuthInfo info = AuthInfo.parseFrom(request.getData());
        uids.put(account(info), uid);
        signIns.add(account(info) + "/" + info.getOpenId());
        return CommonResponse.newBuilder().setCode(1).build();
    }

    private CommonResponse getBaseUser(CommonRequest request) {
        Long uid = tokens.get(request.getSession());
        return uid == null ? CommonResponse.newBuilder().setCode(-4001).build() : ok(UserInfo.newBuilder().setUid(uid).build());
    }

    private CommonResponse init(CommonRequest request) {
        String host = baseUrl() + "/";
        return ok(InitResponse.newBuilder().setPrimaryHost(host).setSecondaryHost(host).setRetryDelay(600000)
                .setAppConfig(appConfig()).build());
    }

    static final int CURRENT_AWARD = 3;

    private static AwardDetail record(int id) {
        return AwardDetail.newBuilder().setId(id).setTitle("award " + id).setCurrent(id == CURRENT_AWARD)
                .setJoinIn(id * 100 + " joined").setCarveUp(id * 50 + ".00").setCarveUpDate("day " + id).build();
    }

    /** This week's sign days (past ones timed out, today signable), with the session's award when there is a session. */
    private CommonResponse awardDetail(CommonRequest request) {
        AwardDetail.Builder detail = record(CURRENT_AWARD).toBuilder().setTotalMoney("1000.00").setStatusText("closed").setJoinTips("join tips");
        LocalDate today = LocalDate.now();
        for (int i = 0; i < 7; i++) {
            LocalDate day = today.minusDays(today.getDayOfWeek().getValue() - 1 - i);
            int order = day.compareTo(today);
            detail.addSignDays(AwardDetail.SignDay.newBuilder().setTitle(day.getMonthValue() + "." + day.getDayOfMonth())
                    .setState(order < 0 ? AwardDetail.SignDay.State.timeout : order == 0 ? AwardDetail.SignDay.State.signable : AwardDetail.SignDay.State.normal));
        }
        if (!request.getSession().isEmpty()) {
            detail.setUserAward(awards.getOrDefault(request.getSession() + "/" + CURRENT_AWARD, UserAward.getDefaultInstance()));
        }
        return ok(detail.build());
    }

    /** The session's award in the asked award, joining it first when join; -4001 without a session. */
    private CommonResponse userAward(CommonRequest request, boolean join) throws Exception {
        if (request.getSession().isEmpty()) {
            return CommonResponse.newBuilder().setCode(-4001).build();
        }
        String key = request.getSession() + "/" + AwardRequest.parseFrom(request.getData()).getId();
        UserAward award = awards.getOrDefault(key, UserAward.getDefaultInstance());
        if (join) {
            award = award.toBuilder().setJoined(true).setMultiply("x1").build();
            awards.put(key, award);
        }
        return ok(award);
    }

    /** Signs today in for a joined session: today's index is added and the sign's flag answered. */
    private CommonResponse awardSign(CommonRequest request) throws Exception {
        String key = request.getSession() + "/" + AwardRequest.parseFrom(request.getData()).getId();
        UserAward award = awards.get(key);
        if (award == null || !award.getJoined()) {
            return CommonResponse.newBuilder().setCode(-1).setMessage("not joined").build();
        }
        String flag = "No." + awards.size();
        awards.put(key, award.toBuilder().setSigned(true).setFlag(flag)
                .addSignedIndex(LocalDate.now().getDayOfWeek().getValue() - 1).build());
        return ok(FlagResult.newBuilder().setFlag(flag).build());
    }

    /** A page of the seed articles (articles.tsv), their image and video links pointing here. */
    private CommonResponse articleList(CommonRequest request) throws Exception {
        int page = Math.max(1, ArticleListRequest.parseFrom(request.getData()).getPage());
        List<Article> all = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                ApiServer.class.getResourceAsStream("articles.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split("\t", -1);
                Article.Builder article = Article.newBuilder().setId(Integer.parseInt(fields[0])).setType(Article.Type.valueOf(fields[1]))
                        .setLayout(Article.Layout.valueOf(fields[2])).setTitle(fields[3]).setAuth(fields[4]).setCommentCount(Integer.parseInt(fields[5]));
                for (String colour : fields[6].split(",")) {
                    article.addImages(baseUrl() + "/img/" + colour + ".png");
                }
                if (!fields[7].isEmpty()) {
                    article.setVideoUrl(baseUrl() + "/video/" + fields[7]).setAuthorName(fields[8]).setAuthorAvatar(article.getImages(0));
                }
                all.add(article.build());
            }
        }
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE), to = Math.min(all.size(), from + PAGE_SIZE);
        return ok(ArticleList.newBuilder().addAllArticles(all.subList(from, to)).setHasMore(to < all.size()).build());
    }

    /** /img/RRGGBB.png: a plain picture in that colour. */
    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(5);
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(name.substring(0, 6), 16);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, out.size());
        try (OutputStream body = exchange.getResponseBody()) {
            out.writeTo(body);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        int status = HttpURLConnection.HTTP_OK;
        byte[] out = new byte[0];
        try {
            byte[] in = exchange.getRequestBody().readAllBytes();
            CommonRequest request = in.length == 0 ? CommonRequest.getDefaultInstance()
                    : CommonRequest.parseFrom(CryptoUtil.decrypt(keyBytes, Base64.getMimeDecoder().decode(in)));
            lastRequests.put(path, request);
            Route route = overrides.getOrDefault(path, routes.get(path));
            if (route == null) {
                status = HttpURLConnection.HTTP_NOT_FOUND;
            } else {
                out = Base64.getEncoder().encode(CryptoUtil.encrypt(keyBytes, route.handle(request).toByteArray()));
            }
        } catch (Exception e) {
            status = HttpURLConnection.HTTP_INTERNAL_ERROR;
        }
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }
}
