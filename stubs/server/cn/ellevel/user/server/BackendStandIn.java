/*
 * Stand-in for the app's backend, which can't be had: the JDK's HTTP server on 127.0.0.1 and a free port, its
 * state in memory, seeded from seed.json beside it. It answers the paths, methods and parameters the app calls,
 * in the two envelopes the app unwraps: {head:{code,msg},body} for UserApi and AccountApi (BaseRespOrigin) and
 * {code,msg,data} for the fundapp/ calls of FundApiService (BaseRespBean). Point the app at it with the system
 * property ellevel.server=baseUrl().
 */
package cn.ellevel.user.server;

import com.fasterxml.jackson.core.StreamWriteFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class BackendStandIn {

    /** A refused call: its code and message go into the envelope. */
    public static final class Refusal extends RuntimeException {
        final String code;

        public Refusal(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: query and form parameters merged, the JSON body if any, the headers. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public JsonNode body;

        Call(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            String v = params.get(name);
            if (v == null && body != null && body.hasNonNull(name)) v = body.get(name).asText();
            return v;
        }

        public String token() {
            String t = headers.get("token");
            return t != null ? t : param("token");
        }
    }

    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** BigDecimals go out plain ("500", not "5E+2"): the app reads them back with BigDecimal.toString(). */
    final ObjectMapper json = JsonMapper.builder().enable(StreamWriteFeature.WRITE_BIGDECIMAL_AS_PLAIN).build();
    public final ObjectNode seed;
    private final HttpServer server;
    private final Map<String, Handler> handlers = new LinkedHashMap<>();

    /** Users by mobile, the token each session holds, and what the app reported. */
    public final Map<String, ObjectNode> users = new ConcurrentHashMap<>();
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final List<JsonNode> reports = new ArrayList<>();
    public final Map<String, Boolean> startedDevices = new ConcurrentHashMap<>();

    private BackendStandIn() throws IOException {
        try (InputStream in = BackendStandIn.class.getResourceAsStream("/seed.json")) {
            seed = (ObjectNode) json.readTree(in);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        StartChain.register(this);
        FundLists.register(this);
        Insights.register(this);
        FundPlans.register(this);
        AutoInvestPlans.register(this);
        Concerns.register(this);
        Accounts.register(this);
        Mine.register(this);
        Trades.register(this);
        Wallet.register(this);
        FundDetails.register(this);
        PrivateFunds.register(this);
    }

    public static BackendStandIn start() throws IOException {
        BackendStandIn s = new BackendStandIn();
        s.server.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The seed's comma-separated paths of files this stand-in serves, as the URLs the app loads. */
    public String urls(String paths) {
        List<String> out = new ArrayList<>();
        for (String p : paths.split(",")) if (!p.isEmpty()) out.add(baseUrl() + p);
        return String.join(",", out);
    }

    public void on(String method, String path, Handler handler) {
        handlers.put(method + " " + path, handler);
    }

    /** The seed's list under name, as the live state: changes to it stay. */
    public ArrayNode list(String name) {
        return (ArrayNode) seed.get(name);
    }

    /** Registers a user the way the app's register call does and signs them in; returns the token. */
    public String registerAndSignIn(String mobile, String password) {
        ObjectNode user = json.createObjectNode();
        user.put("mobile", mobile);
        user.put("password", password);
        user.put("hideMoblie", mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4));
        users.put(mobile, user);
        return signIn(mobile, password);
    }

    /**
     * Opens the user's fund account the way the account-opening calls end: a client id, the person, a risk
     * level, the trade password and one bound card. Holdings, orders and plans start empty.
     */
    public ObjectNode openAccount(String mobile, String name, String idCard, String tradePassword, ObjectNode card) {
        ObjectNode user = users.get(mobile);
        user.put("clientId", "C" + (1000 + users.size()));
        user.put("name", name);
        user.put("idCard", idCard);
        user.put("hideName", "*" + name.substring(1));
        user.put("hideIdCard", idCard.substring(0, 4) + "**********" + idCard.substring(idCard.length() - 4));
        user.put("customRiskLevel", "3");
        user.put("tradePassword", tradePassword);
        user.withArray("cards").add(card);
        return user;
    }

    /** Refuses a call whose trade password isn't the user's. */
    public void checkTradePassword(ObjectNode user, String password) {
        if (password == null || !password.equals(user.path("tradePassword").asText())) throw new Refusal("-10004", "交易密码错误");
    }

    public String signIn(String mobile, String password) {
        ObjectNode user = users.get(mobile);
        if (user == null || !user.get("password").asText().equals(password)) throw new Refusal("-10004", "账号或密码错误");
        String token = UUID.randomUUID().toString();
        tokens.put(token, mobile);
        return token;
    }

    /** The signed-in user of a call, or the -10000 refusal that sends the app to its login page. */
    public ObjectNode user(Call call) {
        String mobile = call.token() == null ? null : tokens.get(call.token());
        if (mobile == null) throw new Refusal("-10000", "登录已失效，请重新登录");
        return users.get(mobile);
    }

    /** The LoginInfo the app caches for a signed-in user. */
    public ObjectNode loginInfo(Call call) {
        ObjectNode user = user(call);
        ObjectNode info = user.deepCopy();
        info.remove(List.of("password", "tradePassword", "cards", "holdings", "orders", "concerns", "plans"));
        info.put("token", call.token());
        return info;
    }

    private void serve(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
        Call call = new Call(ex.getRequestMethod(), raw);
        parse(ex.getRequestURI().getRawQuery(), call.params);
        ex.getRequestHeaders().forEach((k, v) -> call.headers.put(k.toLowerCase(), v.get(0)));
        byte[] in = ex.getRequestBody().readAllBytes();
        String type = call.headers.getOrDefault("content-type", "");
        if (in.length > 0 && type.contains("json")) call.body = json.readTree(in);
        else if (in.length > 0) parse(new String(in, StandardCharsets.UTF_8), call.params);

        Handler h = handlers.get(call.method + " " + call.path);
        int status = 200;
        Object payload;
        boolean bean = call.path.startsWith("fundapp/");
        if (h == null) {
            status = 404;
            payload = envelope(bean, "404", "no such call: " + call.method + " " + call.path, null);
        } else {
            try {
                payload = envelope(bean, "0", "成功", h.handle(call));
            } catch (Refusal r) {
                payload = envelope(bean, r.code, r.getMessage(), null);
            } catch (Exception e) {
                status = 500;
                payload = envelope(bean, "500", String.valueOf(e), null);
            }
        }
        byte[] out = payload instanceof byte[] ? (byte[]) payload : json.writeValueAsBytes(payload);
        ex.getResponseHeaders().set("Content-Type", payload instanceof byte[] ? "application/octet-stream" : "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object envelope(boolean bean, String code, String msg, Object data) {
        if (data instanceof byte[]) return data;
        ObjectNode env = json.createObjectNode();
        JsonNode value = json.valueToTree(data);
        if (bean) {
            env.put("code", Integer.parseInt(code));
            env.put("msg", msg);
            env.set("data", value);
        } else {
            ObjectNode head = env.putObject("head");
            head.put("code", code);
            head.put("msg", msg);
            env.set("body", value);
        }
        return env;
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
