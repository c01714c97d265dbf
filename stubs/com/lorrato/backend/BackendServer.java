/*
 * Stand-in for the app's backend: the travel service's HTTP API that com.lorrato.app.net.HttpRequests
 * calls (root + "api/", "log/", "up/", "php/"). The real server can't be had, so this small server
 * on 127.0.0.1 answers those calls from a seed catalogue and an in-memory store (see Store), in the
 * envelopes HttpRequests parses:
 *   JSON posts:  {"body":{...}}, failures {"errCode":"...","errMsg":"...","body":{}} (10007 = login expired);
 *   PHP form posts and the upload: {"err_code":0,"err_msg":"","data":...}.
 * It also serves the seed images and uploaded files under root + "img/". HTML pages (root + "uu/"),
 * the kill-switch host and the WeChat OAuth URL are not stood in.
 *
 * Use: new BackendServer().start(0) returns the root URL; stop() ends it.
 * BackendServer.startForApp() starts a fresh one and points the app at it (system property lorrato.server).
 */
package com.lorrato.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** The system property that com.lorrato.app.configs.Configs reads its base URLs from. */
    public static final String SERVER_PROPERTY = "lorrato.server";

    interface Api {
        JsonElement call(Req r) throws Exception;
    }

    private static BackendServer sForApp;

    private final Map<String, Api> mRoutes = new HashMap<>();
    private HttpServer mServer;
    private ExecutorService mExecutor;
    private Store mStore;

    public BackendServer() {
        AccountApi.register(this);
        CatalogApi.register(this);
        TransferApi.register(this);
        OrderApi.register(this);
        MessageApi.register(this);
    }

    void route(String path, Api api) {
        mRoutes.put(path, api);
    }

    /** Starts on 127.0.0.1 at the given port (0 = a free port) and returns the root URL, ending in "/". */
    public String start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String root = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
        mStore = new Store(root);
        mExecutor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
        mServer.start();
        return root;
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mExecutor.shutdownNow();
            mServer = null;
        }
    }

    /**
     * Starts a fresh server (seed data, empty sessions) on a free port, stopping the one this method
     * started before, and sets the system property lorrato.server to its root URL. Returns that URL.
     */
    public static synchronized String startForApp() throws IOException {
        stopForApp();
        sForApp = new BackendServer();
        String root = sForApp.start(0);
        System.setProperty(SERVER_PROPERTY, root);
        return root;
    }

    /** The code in the last SMS that the server startForApp started sent to the phone (it sends no real SMS), or null. */
    public static synchronized String smsCodeForApp(String phone) {
        return sForApp.mStore.smsCodes.get(phone);
    }

    /** Stops the server startForApp started, if any, and clears lorrato.server. */
    public static synchronized void stopForApp() {
        if (sForApp != null) {
            sForApp.stop();
            sForApp = null;
            System.clearProperty(SERVER_PROPERTY);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("img/")) {
                serveFile(ex, path.substring(4));
                return;
            }
            Api api = mRoutes.get(path);
            if (api == null) {
                send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
                return;
            }
            boolean php = path.startsWith("php/");
            Map<String, byte[]> files = new HashMap<>();
            JsonObject params = parse(ex, files);
            JsonObject answer = new JsonObject();
            try {
                JsonElement body = api.call(new Req(mStore, params, files));
                if (php) {
                    answer.addProperty("err_code", 0);
                    answer.addProperty("err_msg", "");
                    answer.add("data", body);
                } else {
                    answer.add("body", body);
                }
            } catch (Req.Fail f) {
                if (php) {
                    answer.addProperty("err_code", f.code);
                    answer.addProperty("err_msg", f.getMessage());
                    answer.addProperty("data", "");
                } else {
                    answer.addProperty("errCode", f.code);
                    answer.addProperty("errMsg", f.getMessage());
                    answer.add("body", new JsonObject());
                }
            }
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject answer = new JsonObject();
            answer.addProperty("errCode", "500");
            answer.addProperty("errMsg", "服务器错误：" + e);
            answer.add("body", new JsonObject());
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes = mStore.uploads.get(name);
        File file = new File(new File(Store.DATA_DIR, "img"), name);
        if (bytes == null && !name.contains("..") && file.isFile()) {
            bytes = Files.readAllBytes(file.toPath());
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** JSON bodies become the params as they are; form and multipart fields become string params. */
    private static JsonObject parse(HttpExchange ex, Map<String, byte[]> files) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        JsonObject params = new JsonObject();
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type, params, files);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } else if (body.length > 0) {
            JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                params = json.getAsJsonObject();
            }
        }
        return params;
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private static void parseMultipart(byte[] body, String type, JsonObject params, Map<String, byte[]> files) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
        // ISO-8859-1 keeps one char per byte, so file bytes survive the split unchanged
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher name = NAME.matcher(headers);
            if (!name.find()) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            Matcher filename = FILENAME.matcher(headers);
            if (filename.find()) {
                files.put(name.group(1), bytes);
                params.addProperty(name.group(1) + ".filename", filename.group(1));
            } else {
                params.addProperty(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
