/*
 * Online stand-in: a small working replacement of the two web services the app calls, served over
 * HTTPS on 127.0.0.1:443 by the JDK's own com.sun.net.httpserver.HttpsServer, for tests and runs.
 * - https://api.example/wikiservice.php: the start-up config (getconfig=json), the lookup of a word
 *   (v=2&q=...&qc=..., POST with the Stat0 header) and the error page (e=<code>);
 *   https://api.example/coview.php: the next word; https://api.example/push.php: accepted.
 * - https://reports.example/error: records each url-encoded crash report.
 * Every answer is computed from the request and the word file (stubs/words.txt). The host names
 * reach it through stubs/hosts and the trust store stubs/make-keys.sh makes (README "Online stand-in").
 * Standalone: java stubs/java/stubs/OnlineStandIn.java <stubs.p12> [words.txt]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class OnlineStandIn {
    /** Each crash report received, as its decoded form fields (key, msg, s, l, uid). */
    public final BlockingQueue<Map<String, String>> reports = new LinkedBlockingQueue<>();
    /** Each api.example request received: "METHOD /path?query", plus " Stat0=<value>" when sent. */
    public final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    /** How long coview holds a request that names a word before it answers with the next one. */
    public static final long COVIEW_WAIT_MILLIS = 1000;

    private final Map<String, String> words = new LinkedHashMap<>();
    private final HttpsServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "stand-in");
        thread.setDaemon(true);
        return thread;
    });

    private OnlineStandIn(String keyStore, String wordFile) throws Exception {
        for (String line : Files.readAllLines(Paths.get(wordFile))) {
            String[] entry = line.split("\\|", 2);
            if (entry.length == 2 && !line.startsWith("#")) words.put(entry[0].trim(), entry[1].trim());
        }
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password);
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(managers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts the stand-in with the key store stubs/make-keys.sh made and the given word file. */
    public static OnlineStandIn start(String keyStore, String wordFile) throws Exception {
        OnlineStandIn standIn = new OnlineStandIn(keyStore, wordFile);
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The check the app computes: URL-safe Base64 of the first bytes of MD5(salts around text). */
    public static String check(String text, int bytes) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("SALT_PREFIX" + text + "SALT_SUFFIX").getBytes(StandardCharsets.UTF_8));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(Arrays.copyOf(md5, bytes));
    }

    private void handle(HttpExchange x) throws IOException {
        try {
            String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String path = x.getRequestURI().getPath();
            Map<String, String> p = form(x.getRequestURI().getRawQuery());
            boolean post = x.getRequestMethod().equals("POST");
            if (host.equals("reports.example")) {
                if (!post || !path.equals("/error")) { reply(x, 404, "text/plain", "no " + path); return; }
                reports.add(form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                reply(x, 200, "text/plain", "report " + reports.size() + " recorded");
                return;
            }
            String stat0 = x.getRequestHeaders().getFirst("Stat0");
            requests.add(x.getRequestMethod() + " " + x.getRequestURI() + (stat0 != null ? " Stat0=" + stat0 : ""));
            if (!host.equals("api.example")) reply(x, 404, "text/plain", "unknown host " + host);
            else if (path.equals("/coview.php")) coview(x, p.get("word"));
            else if (path.equals("/push.php")) reply(x, 200, "text/plain", "pushed " + p.getOrDefault("word", "lifetime " + p.get("lifetime")));
            else if (!path.equals("/wikiservice.php")) reply(x, 404, "text/plain", "no " + path);
            else if ("json".equals(p.get("getconfig"))) config(x, p);
            else if (p.containsKey("e")) reply(x, 200, "text/html", "<html><body><h1>Error " + html(p.get("e")) + "</h1><p>"
                    + html(p.get("s")) + " (" + html(p.get("language")) + ", API " + html(p.get("al")) + ")</p></body></html>");
            else if ("2".equals(p.get("v")) && post) lookup(x, p);
            else reply(x, 400, "text/plain", "unknown request");
        } catch (Exception e) {
            reply(x, 500, "text/plain", String.valueOf(e));
        }
    }

    /** The config: a JSON array whose first object holds the message, with the app's 3-byte check. */
    private void config(HttpExchange x, Map<String, String> p) throws Exception {
        String response = "[{\"msg\":" + json(words.size() + " слов(а) в онлайн-словаре: " + String.join(", ", words.keySet()))
                + ",\"msgid\":" + json(p.get("s") + "-" + words.size()) + "}]";
        reply(x, 200, "application/json", "{\"response\":" + json(response) + ",\"check\":" + json(check(response, 3)) + "}");
    }

    /** The lookup: q is the URL-safe Base64 of the word, qc its 2-byte check. */
    private void lookup(HttpExchange x, Map<String, String> p) throws Exception {
        String q = p.getOrDefault("q", "");
        if (!check(q, 2).equals(p.get("qc"))) { reply(x, 403, "text/plain", "bad qc for q=" + q); return; }
        String word = new String(Base64.getUrlDecoder().decode(q), StandardCharsets.UTF_8);
        String definition = words.get(word.toLowerCase());
        if (definition != null) reply(x, 200, "text/html", "<html><body><!--YhCrAnA--><p><span class=\"word\">" + word.toLowerCase()
                + "</span> " + definition + "</p><!--yHcRaNa--></body></html>");
        else reply(x, 404, "text/html", "<html><head><style></style></head><body><p>«" + html(word)
                + "» нет в онлайн-словаре. Есть: " + String.join(", ", words.keySet()) + ".</p></body></html>");
    }

    /** Coview: the word after the given one in the word file (the first without one), after a wait. */
    private void coview(HttpExchange x, String word) throws Exception {
        List<String> list = new ArrayList<>(words.keySet());
        if (word != null) Thread.sleep(COVIEW_WAIT_MILLIS);
        reply(x, 200, "text/plain", list.get((list.indexOf(word) + 1) % list.size()));
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }

    private static String json(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + '"';
    }

    private static String html(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void reply(HttpExchange x, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        x.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        OnlineStandIn standIn = start(args[0], args.length > 1 ? args[1] : "stubs/words.txt");
        System.out.println("Online stand-in on https://127.0.0.1:443 (api.example, reports.example); Ctrl-C stops it.");
        while (true) {
            String request = standIn.requests.poll(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (request != null) System.out.println(request);
            Map<String, String> report = standIn.reports.poll();
            if (report != null) System.out.println("report " + report);
        }
    }
}
