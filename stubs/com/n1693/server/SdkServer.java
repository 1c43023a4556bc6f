/*
 * Stand-in for the SDK's game server, run on this machine: a JDK HttpServer on 127.0.0.1 that
 * answers every CoreService path with the SimpleResponse JSON the SDK reads (data is the JSON text
 * of the result). It checks each request's sign with the config asset's app key, keeps accounts,
 * tokens, orders and what each path received in memory, and serves the pages and images its init
 * answer points at. A refusal is a non-zero err_code with a message.
 */
package com.n1693.server;

import com.n1693.sdk.util.EncryptUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkServer implements AutoCloseable {
    private static final String CONFIG_ASSET = "src/main/assets/n1693_config.json";
    private static final String[] URL_KEYS = {"userAgreement", "privacyAgreement", "kfUrl", "bannerUrl", "floatLogoUrl"};

    private static class Account {
        String uid;
        String name;
        String password;
        String token;
        int loginType;
        LocalDate registered = LocalDate.now();
    }

    private final String appKey;
    private final HttpServer server;
    private final JSONObject init;
    private final Map<String, Account> accountsByName = new HashMap<>();
    private final Map<String, Account> accountsByUid = new HashMap<>();
    private final Map<String, String> orderUids = new HashMap<>();
    private final Map<String, Integer> paidCounts = new HashMap<>();
    private final Map<String, List<JSONObject>> received = new HashMap<>();
    private final Map<String, JSONObject> refusals = new HashMap<>();
    private int nextUid = 100001;
    private int nextOrder = 1;

    public SdkServer() throws IOException, JSONException {
        appKey = new JSONObject(new String(Files.readAllBytes(Paths.get(CONFIG_ASSET)), StandardCharsets.UTF_8)).getString("app_key");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        try (InputStream in = SdkServer.class.getResourceAsStream("init.json")) {
            init = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        for (String key : URL_KEYS) {
            init.put(key, url() + init.getString(key));
        }
    }

    public SdkServer start() {
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /**
     * What /user/init answers; a test may change it.
     */
    public JSONObject init() {
        return init;
    }

    /**
     * The params of every request the path received, oldest first.
     */
    public synchronized List<JSONObject> received(String path) {
        return new ArrayList<>(received.computeIfAbsent(path, k -> new ArrayList<>()));
    }

    /**
     * The next request to the path is refused with this code and message.
     */
    public synchronized void refuseNext(String path, int code, String message) throws JSONException {
        refusals.put(path, new JSONObject().put("err_code", code).put("err_msg", message));
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json";
        try {
            if (path.startsWith("/img/")) {
                body = image(path.contains("banner") ? new Color(0x1E88E5) : new Color(0x43A047));
                type = "image/png";
            } else if (path.startsWith("/page/")) {
                body = ("<html><body>" + path.substring(6) + "</body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html";
            } else {
                body = answer(path, form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static byte[] image(Color color) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * The sign the SDK makes: md5 of the params sorted by key as key=value&..., then &key=appKey.
     */
    private String sign(JSONObject params) throws JSONException {
        Map<String, String> sorted = new TreeMap<>();
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            sorted.put(key, params.get(key).toString());
        }
        StringBuilder data = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            data.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        return EncryptUtil.md5(data.append("key=").append(appKey).toString());
    }

    private synchronized JSONObject answer(String path, Map<String, String> fields) throws JSONException {
        JSONObject params = new JSONObject(fields.getOrDefault("params", "{}"));
        if (!sign(params).equals(fields.get("sign"))) {
            return refusal(10001, "sign error");
        }
        received.computeIfAbsent(path, k -> new ArrayList<>()).add(params);
        JSONObject refusal = refusals.remove(path);
        if (refusal != null) {
            return refusal;
        }
        switch (path) {
            case "/user/init":
                return success(init);
            case "/user/login":
                return login(params.getString("username"), params.getString("password"));
            case "/user/auto_login": {
                Account account = accountsByUid.get(params.getString("uid"));
                if (account == null || !params.getString("token").equals(account.token)) {
                    return refusal(10003, "login expired, please log in again");
                }
                return success(loggedIn(account, false));
            }
            case "/user/fb_login":
                return success(otherLogin("fb_" + params.getString("uid"), 3));
            case "/user/gg_login":
                return success(otherLogin(params.getString("email"), 2));
            case "/user/change_pwd": {
                Account account = accountsByName.get(params.getString("username"));
                if (account == null || !account.password.equals(params.getString("oldPassword"))) {
                    return refusal(10004, "wrong account or old password");
                }
                account.password = params.getString("newPassword");
                return success(new JSONObject());
            }
            case "/data/pay_handler": {
                String orderId = "N" + (nextOrder++);
                orderUids.put(orderId, params.optString("uid"));
                return success(new JSONObject().put("id", orderId));
            }
            case "/pay/gg_notify": {
                String uid = orderUids.remove(params.optString("orderid"));
                if (uid == null) {
                    return refusal(10005, "unknown order");
                }
                int count = paidCounts.merge(uid, 1, Integer::sum);
                return success(new JSONObject().put("isFirstPay", count == 1 ? 1 : 0).put("isPayThree", count == 3 ? 1 : 0));
            }
            case "/user/upload_role":
            case "/user/upload_ad_action":
            case "/user/device_behavior_upload":
                return success(new JSONObject());
            default:
                return refusal(404, "no such path: " + path);
        }
    }

    private JSONObject login(String name, String password) throws JSONException {
        Account account = accountsByName.get(name);
        if (account == null) {
            account = register(name, 1);
            account.password = password;
            return success(loggedIn(account, true));
        }
        if (!password.equals(account.password)) {
            return refusal(10002, "wrong account or password");
        }
        return success(loggedIn(account, false));
    }

    private JSONObject otherLogin(String name, int loginType) throws JSONException {
        Account account = accountsByName.get(name);
        boolean isReg = account == null;
        if (isReg) {
            account = register(name, loginType);
        }
        return loggedIn(account, isReg);
    }

    private Account register(String name, int loginType) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.name = name;
        account.loginType = loginType;
        accountsByName.put(name, account);
        accountsByUid.put(account.uid, account);
        return account;
    }

    private JSONObject loggedIn(Account account, boolean isReg) throws JSONException {
        account.token = UUID.randomUUID().toString().replace("-", "");
        return new JSONObject()
                .put("uid", account.uid)
                .put("token", account.token)
                .put("userName", account.name)
                .put("loginType", account.loginType)
                .put("isReg", isReg ? 1 : 0)
                .put("secondDayLogin", account.registered.plusDays(1).equals(LocalDate.now()) ? 1 : 0);
    }

    private static JSONObject success(JSONObject data) throws JSONException {
        return new JSONObject().put("err_code", 0).put("err_msg", "").put("data", data.toString());
    }

    private static JSONObject refusal(int code, String message) throws JSONException {
        return new JSONObject().put("err_code", code).put("err_msg", message);
    }
}
