/*
 * Stand-in for the maker's servers, which can't be had here: a small local HTTP server that the
 * app reaches through a proxy setting (http.proxyHost/http.proxyPort), its URLs unchanged.
 * - stats.example/api.php: the stats host. It stores the requests sent to it and answers from
 *   what it was sent and what it holds (documents put in by a test or run: put()/putConfig()).
 * - lockshow.example/lock_show_list.json: the held charge-show list.
 * - any other path: the bytes a test or run put under it (putFile()), such as the files the
 *   charge-show and skin lists name.
 */
package com.fentedex.batterypro2018.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StubServer {

    /** Held document names: the server configuration, device table, discounts, skins, charge-show list. */
    public static final String CONFIG = "server_configurations", DEVICES = "devices", DISCOUNT = "discount_info",
            SKINS = "skins", LOCK_SHOW_LIST = "lock_show_list";

    private static HttpServer server;
    private static final Map<String, List<JSONObject>> records = new HashMap<String, List<JSONObject>>();
    private static final Map<String, String> held = new HashMap<String, String>();
    private static final Map<String, byte[]> files = new HashMap<String, byte[]>();

    private StubServer() {
    }

    /** Starts the server on a free port of 127.0.0.1 and points the JVM's HTTP proxy at it. */
    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StubServer::handle);
            server.start();
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    /** Stops the server, drops what it held and clears the proxy setting. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        synchronized (records) {
            records.clear();
            held.clear();
            files.clear();
        }
    }

    /** Holds the server configuration that "server_configurations" answers with. */
    public static void putConfig(String json) {
        put(CONFIG, json);
    }

    /** Holds a document (see the names above); it must be JSON. */
    public static void put(String name, String json) {
        synchronized (records) {
            held.put(name, json);
        }
    }

    /** Holds the bytes served under a path (such as "/31.gif"), whatever the host. */
    public static void putFile(String path, byte[] bytes) {
        synchronized (records) {
            files.put(path, bytes);
        }
    }

    /** The requests sent under a type, oldest first. */
    public static List<JSONObject> records(String type) {
        synchronized (records) {
            List<JSONObject> list = records.get(type);
            return list == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(list);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestURI().getHost();
            if (host == null) {
                host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            }
            String path = exchange.getRequestURI().getPath();
            if ("stats.example".equals(host) && "/api.php".equals(path)) {
                JSONObject data = formData(exchange);
                if (data == null) {
                    send(exchange, 400, "text/plain", "bad data");
                } else {
                    JSONObject answer = stats(data);
                    send(exchange, answer == null ? 400 : 200, "application/json", answer == null ? "unknown type or missing fields" : answer.toString());
                }
            } else if ("lockshow.example".equals(host) && "/lock_show_list.json".equals(path)) {
                String list = heldDoc(LOCK_SHOW_LIST);
                send(exchange, list == null ? 404 : 200, "application/json", list == null ? "no list" : list);
            } else {
                byte[] file;
                synchronized (records) {
                    file = files.get(path);
                }
                send(exchange, file == null ? 404 : 200, "application/octet-stream", file == null ? "not found".getBytes("UTF-8") : file);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /** The answer to one stats request, or null for an unknown type. */
    private static JSONObject stats(JSONObject data) throws Exception {
        String type = data.optString("type");
        JSONObject answer = new JSONObject().put("code", 0);
        if (type.matches("device_info|server_configurations|discount_info|lock_show_market_version|skin_list|model_speed")) {
            record(data);
        }
        if ("device_info".equals(type)) {
            String devices = heldDoc(DEVICES);
            JSONObject device = devices == null ? null : new JSONObject(devices).optJSONObject(data.optString("model"));
            return device == null ? answer.put("code", 1) : answer.put("data", device);
        } else if ("server_configurations".equals(type) || "discount_info".equals(type)) {
            String doc = heldDoc(type);
            return doc == null ? answer.put("code", 1) : answer.put("data", new JSONObject(doc));
        } else if ("lock_show_market_version".equals(type)) {
            String list = heldDoc(LOCK_SHOW_LIST);
            return list == null ? answer.put("code", 1)
                    : answer.put("data", new JSONObject().put("version", new JSONObject(list).optInt("version")));
        } else if ("skin_list".equals(type)) {
            String skins = heldDoc(SKINS);
            return answer.put("data", new JSONObject().put("skins", skins == null ? new JSONArray() : new JSONArray(skins)));
        } else if ("model_speed".equals(type)) {
            // The average of the charging speeds reported for the model.
            double sum = 0;
            int n = 0;
            for (JSONObject r : records("avg_charging_speed")) {
                if (r.optString("model").equals(data.optString("model"))) {
                    sum += r.optDouble("speed");
                    n++;
                }
            }
            return n == 0 ? answer.put("code", 1) : answer.put("data", new JSONObject().put("speed", String.valueOf(sum / n)));
        } else if (type.equals("notification") ? data.has("name") && data.has("action")
                : type.equals("user_path") ? data.has("path")
                : type.equals("scan_status") ? data.has("time") && data.has("count")
                : type.equals("avg_charging_speed") ? data.has("model") && data.has("speed")
                : type.equals("base_data") || type.equals("main_data")) {
            return answer.put("data", new JSONObject().put("count", record(data)));
        }
        return null;
    }

    /** Stores a request under its type; the number stored under it. */
    private static int record(JSONObject data) {
        synchronized (records) {
            List<JSONObject> list = records.get(data.optString("type"));
            if (list == null) {
                records.put(data.optString("type"), list = new ArrayList<JSONObject>());
            }
            list.add(data);
            return list.size();
        }
    }

    private static String heldDoc(String name) {
        synchronized (records) {
            return held.get(name);
        }
    }

    /** The JSON object in the posted form field "data", or null when it is missing or malformed. */
    private static JSONObject formData(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            return null;
        }
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        for (String pair : body.toString("UTF-8").split("&")) {
            if (pair.startsWith("data=")) {
                try {
                    return new JSONObject(URLDecoder.decode(pair.substring(5), "UTF-8"));
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        send(exchange, code, type, text.getBytes("UTF-8"));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
