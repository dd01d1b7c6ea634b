package plantapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/**
 * Stand-in for the plant API at http://api.plants.example/ (mapped to 127.0.0.1 by stubs/hosts),
 * serving the species in stubs/plants.json and the images in stubs/images on 127.0.0.1:80.
 * GET /species/search/NAME answers a JSON array of the species whose title, common name or
 * species contains NAME, ignoring case ([] when none does); GET /images/FILE serves an image.
 */
public class PlantApiServer {

    public static HttpServer start(final File dir) throws IOException {
        final JsonArray species;
        try (Reader reader = Files.newBufferedReader(new File(dir, "plants.json").toPath(), StandardCharsets.UTF_8)) {
            species = JsonParser.parseReader(reader).getAsJsonArray();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/species/search/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/species/search/".length()).toLowerCase(Locale.ROOT);
            JsonArray matches = new JsonArray();
            for (JsonElement element : species) {
                JsonObject plant = element.getAsJsonObject();
                for (String field : new String[]{"title", "common_name", "species"}) {
                    if (plant.has(field) && plant.get(field).getAsString().toLowerCase(Locale.ROOT).contains(name)) {
                        matches.add(plant);
                        break;
                    }
                }
            }
            send(exchange, 200, "application/json", matches.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/images/", exchange -> {
            File image = new File(new File(dir, "images"), new File(exchange.getRequestURI().getPath()).getName());
            if (image.isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Serves until stopped; the argument is the folder of plants.json and images/ (default stubs). */
    public static void main(String[] args) throws IOException {
        start(new File(args.length > 0 ? args[0] : "stubs"));
        System.out.println("Plant API stand-in on http://127.0.0.1:80/");
    }
}
