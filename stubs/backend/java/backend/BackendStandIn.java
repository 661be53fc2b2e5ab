/*
 * Test stand-in for the app's servers (www.backend.example, www.lawapp.example,
 * www.api-server.example, www.server.example, www.payments-host.example, www.lawfiles.example).
 * It is not the real backend: it listens on 127.0.0.1:80 (http) and :443 (https), ignores the
 * host name, answers /android/api/* from backend-data.json and keeps registered users, tokens,
 * questions and comments in memory. It serves the files the content points at (/files/*) and a
 * payment page (/pay/*). Like a server that takes credentials over TLS alone, it refuses a form
 * sent over plain http; while a test's setDropping(true) holds, it acts as a failing network.
 * Its payment answer is a billing stand-in: nothing it does sets a subscription; only a test's
 * own setSubscribed/setPptAccess does.
 * Robolectric loads this class once per sandbox, so every public method runs on the copy in the
 * system class loader: one server and one state for the whole test JVM.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackendStandIn implements HttpHandler {

    private static final String INCOMPLETE = "\u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0646\u0627\u0642\u0635 \u0627\u0633\u062a";
    private static final String TAKEN = "\u0627\u06cc\u0646 \u0627\u06cc\u0645\u06cc\u0644 \u0642\u0628\u0644\u0627 \u062b\u0628\u062a \u0634\u062f\u0647 \u0627\u0633\u062a";
    private static final String WRONG_LOGIN = "\u0627\u06cc\u0645\u06cc\u0644 \u06cc\u0627 \u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u0627\u0634\u062a\u0628\u0627\u0647 \u0627\u0633\u062a";
    private static final String LOGIN_AGAIN = "\u0644\u0637\u0641\u0627 \u062f\u0648\u0628\u0627\u0631\u0647 \u0648\u0627\u0631\u062f \u0634\u0648\u06cc\u062f";
    private static final String WRONG_PASSWORD = "\u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u0641\u0639\u0644\u06cc \u0627\u0634\u062a\u0628\u0627\u0647 \u0627\u0633\u062a";
    private static final String NO_USER = "\u06a9\u0627\u0631\u0628\u0631\u06cc \u0628\u0627 \u0627\u06cc\u0646 \u0627\u06cc\u0645\u06cc\u0644 \u06cc\u0627\u0641\u062a \u0646\u0634\u062f";
    private static final String LINK_SENT = "\u0644\u06cc\u0646\u06a9 \u062a\u063a\u06cc\u06cc\u0631 \u0631\u0645\u0632 \u0639\u0628\u0648\u0631 \u0627\u0631\u0633\u0627\u0644 \u0634\u062f";
    private static final String DONE = "\u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0627\u0646\u062c\u0627\u0645 \u0634\u062f";
    private static final String PAY_PAGE = "<html><head><meta charset=\"utf-8\"></head><body><h1>"
            + "\u062f\u0631\u06af\u0627\u0647 \u067e\u0631\u062f\u0627\u062e\u062a \u0646\u0645\u0648\u0646\u0647</h1></body></html>";

    private static HttpServer server;
    private static JSONObject data;
    private static JSONArray users;
    private static final Map<String, JSONObject> tokens = new HashMap<>();
    private static final List<String> comments = new ArrayList<>();
    private static volatile boolean dropping;

    /** Loads the content and binds both ports; later calls do nothing. */
    public static void start() {
        call("doStart");
    }

    /** Reloads the content: the data file's users, questions and subscriptions, no tokens, no comments. */
    public static void reset() {
        call("doReset");
    }

    public static void setSubscribed(String email, boolean subscribed) {
        call("doSet", email, "subscribed", subscribed);
    }

    public static void setPptAccess(String email, boolean pptAccess) {
        call("doSet", email, "pptAccess", pptAccess);
    }

    /** While set, each connection drops: before an API call's answer, and halfway through a file. */
    public static void setDropping(boolean dropping) {
        call("doDrop", dropping);
    }

    /** The comments sent since the last reset, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<String> comments() {
        return (List<String>) call("doComments");
    }

    private static Object call(String name, Object... args) {
        try {
            Class<?> owner = Class.forName(BackendStandIn.class.getName(), true, ClassLoader.getSystemClassLoader());
            for (Method method : owner.getDeclaredMethods()) {
                if (method.getName().equals(name)) {
                    method.setAccessible(true);
                    return method.invoke(null, args);
                }
            }
            throw new NoSuchMethodException(name);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static synchronized void doStart() throws Exception {
        if (server != null) return;
        doReset();
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        // The JDK's own TLS, whatever provider Robolectric puts first.
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(keys.getKeyManagers(), null, null);
        // Listens where the hosts file points the app's server names (127.0.0.1).
        InetAddress address = InetAddress.getByName("www.backend.example");
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", new BackendStandIn());
            s.start();
        }
        server = http;
    }

    private static synchronized void doReset() throws Exception {
        try (InputStream in = BackendStandIn.class.getResourceAsStream("/backend-data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        users = data.getJSONArray("users");
        tokens.clear();
        comments.clear();
        dropping = false;
    }

    private static void doDrop(boolean value) {
        dropping = value;
    }

    private static synchronized void doSet(String email, String key, boolean value) throws JSONException {
        user(email).put(key, value);
    }

    private static synchronized List<String> doComments() {
        return new ArrayList<>(comments);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (dropping) {
            // Half of a file goes out, chunked; the exception then closes the connection unfinished.
            try (InputStream in = path.startsWith("/files/") ? BackendStandIn.class.getResourceAsStream(path) : null) {
                if (in != null) {
                    byte[] file = in.readAllBytes();
                    exchange.sendResponseHeaders(200, 0);
                    exchange.getResponseBody().write(file, 0, file.length / 2);
                    exchange.getResponseBody().flush();
                }
            }
            throw new IOException("connection dropped");
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        if (!form.isEmpty() && !(exchange instanceof HttpsExchange)) {
            send(exchange, 403, "text/plain", "https only".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.startsWith("/android/api/")) {
            JSONObject reply;
            synchronized (BackendStandIn.class) {
                try {
                    reply = api(path.substring("/android/api/".length()), form);
                } catch (JSONException e) {
                    throw new IOException(e);
                }
            }
            if (reply != null) {
                send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
        } else if (path.startsWith("/pay/")) {
            send(exchange, 200, "text/html; charset=utf-8", PAY_PAGE.getBytes(StandardCharsets.UTF_8));
            return;
        } else if (path.startsWith("/files/")) {
            try (InputStream in = BackendStandIn.class.getResourceAsStream(path)) {
                if (in != null) {
                    String type = URLConnection.guessContentTypeFromName(path);
                    send(exchange, 200, type != null ? type : "application/octet-stream", in.readAllBytes());
                    return;
                }
            }
        }
        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** The reply to an API call, or null for an unknown one. */
    private static JSONObject api(String call, Map<String, String> form) throws JSONException {
        JSONObject user = tokens.get(form.get("token"));
        switch (call) {
            case "category/blog":
                return ok().put("NewsCategory", data.get("NewsCategory"));
            case "category/pdf":
                return ok().put("parts", data.get("parts"));
            case "powerpoint":
                return ok().put("PPTs", data.get("PPTs"));
            case "register":
                if (missing(form, "name", "email", "password")) return message(false, INCOMPLETE);
                if (user(form.get("email")) != null) return message(false, TAKEN);
                users.put(new JSONObject().put("name", form.get("name")).put("email", form.get("email"))
                        .put("password", form.get("password")).put("questions", new JSONArray()));
                return message(true, DONE);
            case "login":
                user = user(form.get("email"));
                if (user == null || !user.getString("password").equals(form.get("password")))
                    return message(false, WRONG_LOGIN);
                String token = UUID.randomUUID().toString();
                tokens.put(token, user);
                return userReply(token, user);
            case "send/reset/link":
                if (missing(form, "email")) return message(false, INCOMPLETE);
                return user(form.get("email")) != null ? message(true, LINK_SENT) : message(false, NO_USER);
            default:
                // Every other call needs a live token.
                if (user == null) return message(false, LOGIN_AGAIN);
        }
        switch (call) {
            case "check/user":
                return userReply(form.get("token"), user);
            case "answers/questions":
                return ok().put("questions", user.getJSONArray("questions"));
            case "change/user/password":
                if (missing(form, "oldPassword", "newPassword")) return message(false, INCOMPLETE);
                if (!user.getString("password").equals(form.get("oldPassword"))) return message(false, WRONG_PASSWORD);
                user.put("password", form.get("newPassword"));
                // The app asks the user to log in again, so the user's sessions end here.
                tokens.values().removeIf(user::equals);
                return message(true, DONE);
            case "change/user/profile/info":
                if (missing(form, "name", "email")) return message(false, INCOMPLETE);
                JSONObject owner = user(form.get("email"));
                if (owner != null && owner != user) return message(false, TAKEN);
                user.put("name", form.get("name")).put("email", form.get("email"));
                return message(true, DONE);
            case "send/question":
                if (missing(form, "question")) return message(false, INCOMPLETE);
                user.getJSONArray("questions").put(new JSONObject().put("question", form.get("question"))
                        .put("answer", "").put("saw", 0).put("HasAnswer", 0));
                return message(true, DONE);
            case "send/comment":
                if (missing(form, "comment")) return message(false, INCOMPLETE);
                comments.add(form.get("comment"));
                return message(true, DONE);
            case "payment":
                // Type 0 asks for the pdf subscription, 1 for the slides; either way only a page
                // to pay on is handed out.
                if (!"0".equals(form.get("type")) && !"1".equals(form.get("type"))) return message(false, INCOMPLETE);
                return ok().put("response", new JSONObject()
                        .put("url", "http://www.payments-host.example/pay/" + UUID.randomUUID()));
            default:
                return null;
        }
    }

    private static JSONObject user(String email) throws JSONException {
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("email").equalsIgnoreCase(email)) return users.getJSONObject(i);
        }
        return null;
    }

    private static boolean missing(Map<String, String> form, String... keys) {
        for (String key : keys) {
            if (form.get(key) == null || form.get(key).trim().isEmpty()) return true;
        }
        return false;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", true);
    }

    private static JSONObject message(boolean status, String text) throws JSONException {
        return new JSONObject().put("status", status).put("message", text);
    }

    private static JSONObject userReply(String token, JSONObject user) throws JSONException {
        return ok().put("user", new JSONObject().put("token", token).put("name", user.getString("name"))
                .put("email", user.getString("email")).put("subscribed", user.optBoolean("subscribed"))
                .put("pptAccess", user.optBoolean("pptAccess")));
    }
}
