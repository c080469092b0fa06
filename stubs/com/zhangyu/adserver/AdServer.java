// Stand-in for the own-ad server (not the real one): answers the ad list per appId from JSON files
// and serves the ad pictures, on 127.0.0.1 only.
package com.zhangyu.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AdServer {
    private final HttpServer server;
    private final File dataDir;
    private final String baseUrl;

    private AdServer(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static AdServer start(int port, File dataDir) throws IOException {
        AdServer ad = new AdServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), dataDir);
        ad.server.createContext("/adv/getByAppId", ex -> ad.handle(ex, true));
        ad.server.createContext("/pic/", ex -> ad.handle(ex, false));
        ad.server.start();
        return ad;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18081;
        File dir = new File(args.length > 1 ? args[1] : "stubs/adserver");
        System.out.println("Ad server on " + start(port, dir).getBaseUrl() + ", data in " + dir);
    }

    private void handle(HttpExchange ex, boolean list) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", "GET only".getBytes(StandardCharsets.UTF_8));
            } else if (list && path.equals("/adv/getByAppId")) {
                answerAds(ex);
            } else if (!list && path.matches("/pic/[A-Za-z0-9._-]+")) {
                File pic = new File(new File(dataDir, "pic"), path.substring(5));
                if (pic.isFile()) {
                    String type = pic.getName().endsWith(".png") ? "image/png" : "application/octet-stream";
                    send(ex, 200, type, Files.readAllBytes(pic.toPath()));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private void answerAds(HttpExchange ex) throws IOException {
        String appId = null;
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals("appId") && kv.length == 2) {
                appId = URLDecoder.decode(kv[1], "UTF-8");
            }
        }
        if (appId == null || !appId.matches("[0-9]+")) {
            send(ex, 400, "text/plain", "appId must be digits".getBytes(StandardCharsets.UTF_8));
            return;
        }
        File file = new File(dataDir, appId + ".json");
        String body = "[]";
        if (file.isFile()) {
            body = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{server}", baseUrl);
        }
        send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
