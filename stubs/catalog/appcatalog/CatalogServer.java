// Stand-in for the catalogue server that ShareFaceChanger.getOurApps asks, which can't be reached
// here: a small HTTP server on 127.0.0.1 that serves the apps listed in stubs/catalog/apps.json, in
// random order, and their logos from stubs/catalog/logos.
package appcatalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogServer {
    static final File DIR = new File("stubs/catalog");
    public static final String PATH = "/apps/galleryworld_random.php";
    private final HttpServer server;

    /** Starts serving on a free port of 127.0.0.1. */
    public CatalogServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, this::catalogue);
        server.createContext("/logos/", this::logo);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** {"success": "1", "product": "[apps as a JSON string]"}, or success "0" without package_name. */
    private void catalogue(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        JSONObject reply = new JSONObject();
        try {
            if (query == null || !query.matches("(.*&)?package_name=[^&]+.*")) {
                reply.put("success", "0");
            } else {
                JSONArray apps = new JSONArray(new String(Files.readAllBytes(new File(DIR, "apps.json").toPath()), StandardCharsets.UTF_8));
                List<JSONObject> product = new ArrayList<>();
                for (int i = 0; i < apps.length(); i++) {
                    JSONObject app = apps.getJSONObject(i);
                    product.add(app.put("logo", address() + "/logos/" + app.getString("logo")));
                }
                Collections.shuffle(product);
                reply.put("success", "1").put("product", new JSONArray(product).toString());
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void logo(HttpExchange exchange) throws IOException {
        File file = new File(DIR, "logos/" + new File(exchange.getRequestURI().getPath()).getName());
        if (file.isFile()) send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
        else send(exchange, 404, "text/plain", new byte[0]);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
