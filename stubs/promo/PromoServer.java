// Stand-in for the promo server behind the app's baseUrl (an ad service that is not here).
// It listens on 127.0.0.1 and answers the form POSTs the app sends:
//   getad.php, getadexit.php     -> {"success":1,"data":[...]} from a data file of apps
//                                   ({base} in it becomes this server's address), or
//                                   {"success":0} when the file's list is empty;
//   updatecount.php              -> counts a click per clicked package and adtype;
//   updatedownloadcount.php      -> counts an install per package;
//   icon/...                     -> a placeholder icon.
// Run: java -cp target/classes promo.PromoServer [port] [data file]
package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PromoServer {
    private final HttpServer server;
    private final Path dataFile;
    private final Map<String, Integer> clicks = new ConcurrentHashMap<>();
    private final Map<String, Integer> installs = new ConcurrentHashMap<>();

    public PromoServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/getad.php", this::apps);
        server.createContext("/getadexit.php", this::apps);
        server.createContext("/updatecount.php", exchange -> {
            Map<String, String> form = form(exchange);
            String key = form.get("clickedpackagename") + " " + form.get("adtype");
            reply(exchange, "application/json", ("{\"success\":1,\"count\":" + clicks.merge(key, 1, Integer::sum) + "}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/updatedownloadcount.php", exchange -> {
            String key = form(exchange).get("packagename");
            reply(exchange, "application/json", ("{\"success\":1,\"count\":" + installs.merge(key, 1, Integer::sum) + "}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/icon/", exchange -> reply(exchange, "image/png", Files.readAllBytes(dataFile.resolveSibling("icon.png"))));
    }

    public PromoServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address the app's requests are appended to, ending in a slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public int clicks(String clickedPackage, String adType) {
        return clicks.getOrDefault(clickedPackage + " " + adType, 0);
    }

    public int installs(String packageName) {
        return installs.getOrDefault(packageName, 0);
    }

    private void apps(HttpExchange exchange) throws IOException {
        form(exchange);
        String list = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8).replace("{base}", baseUrl()).trim();
        String body = list.replaceAll("\\s", "").equals("[]") ? "{\"success\":0}" : "{\"success\":1,\"data\":" + list + "}";
        reply(exchange, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/promo/apps.json");
        PromoServer server = new PromoServer(port, data).start();
        System.out.println("Promo server stand-in at " + server.baseUrl());
    }
}
