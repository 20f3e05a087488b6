// Replacement for the app's content server (JDK only; run: java FramesServer.java <port> [dataDir]).
// POST /api/public/<package>/<Category> lists the data folder's items of that category minus the
// ids in the request body; GET /images/<Category>/... serves their images.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class FramesServer {
    private static Path data;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        data = Paths.get(args.length > 1 ? args[1] : "stubs/frames-server/data").toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/public/", FramesServer::list);
        server.createContext("/images/", FramesServer::image);
        server.start();
        System.out.println("FramesServer listening on 127.0.0.1:" + server.getAddress().getPort());
    }

    private static void list(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String category = path.substring(path.lastIndexOf('/') + 1);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Set<Integer> held = new HashSet<>();
        int open = body.indexOf('['), close = body.lastIndexOf(']');
        if (open >= 0 && close > open) {
            for (String id : body.substring(open + 1, close).split(",")) {
                if (!id.isBlank()) held.add(Integer.parseInt(id.trim()));
            }
        }
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/images/" + category + "/";
        Path dir = data.resolve(category);
        String json;
        switch (category) {
            case "Frames": json = "{\"frames\":" + items(dir, base, held) + "}"; break;
            case "PhotoBorder": json = "{\"photoBorders\":" + items(dir, base, held) + "}"; break;
            case "BGBorder": json = "{\"bgBorders\":" + items(dir, base, held) + "}"; break;
            case "Overlay": json = "{\"items\":" + groups(dir, base, held, "overlays") + "}"; break;
            case "NormalSticker": json = "{\"items\":" + groups(dir, base, held, "stickers") + "}"; break;
            case "Paint": json = "{\"paints\":" + paints(dir, base, held) + "}"; break;
            default: send(ex, 404, "text/plain", "unknown category".getBytes(StandardCharsets.UTF_8)); return;
        }
        send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    /** [{"id":n,"image":url}, ...] for the files named n.png in dir, leaving out held ids. */
    private static String items(Path dir, String base, Set<Integer> held) throws IOException {
        List<String> out = new ArrayList<>();
        for (Path file : sorted(dir, false)) {
            int id = id(file);
            if (!held.contains(id)) out.add("{\"id\":" + id + ",\"image\":\"" + base + file.getFileName() + "\"}");
        }
        return "[" + String.join(",", out) + "]";
    }

    /** One group per sub-folder (its name), with its items; groups left empty are left out. */
    private static String groups(Path dir, String base, Set<Integer> held, String key) throws IOException {
        List<String> out = new ArrayList<>();
        for (Path group : sorted(dir, true)) {
            String items = items(group, base + group.getFileName() + "/", held);
            if (!items.equals("[]")) out.add("{\"name\":\"" + group.getFileName() + "\",\"" + key + "\":" + items + "}");
        }
        return "[" + String.join(",", out) + "]";
    }

    /** One paint per sub-folder named by its id, with the folder's images. */
    private static String paints(Path dir, String base, Set<Integer> held) throws IOException {
        List<String> out = new ArrayList<>();
        for (Path paint : sorted(dir, true)) {
            int id = Integer.parseInt(paint.getFileName().toString());
            if (held.contains(id)) continue;
            List<String> images = new ArrayList<>();
            for (Path file : sorted(paint, false)) images.add("\"" + base + id + "/" + file.getFileName() + "\"");
            out.add("{\"id\":" + id + ",\"images\":[" + String.join(",", images) + "]}");
        }
        return "[" + String.join(",", out) + "]";
    }

    private static List<Path> sorted(Path dir, boolean folders) throws IOException {
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> folders ? Files.isDirectory(p) : p.toString().endsWith(".png"))
                    .sorted((a, b) -> folders ? a.getFileName().compareTo(b.getFileName()) : Integer.compare(id(a), id(b)))
                    .collect(Collectors.toList());
        }
    }

    private static int id(Path file) {
        String name = file.getFileName().toString();
        return Integer.parseInt(name.substring(0, name.lastIndexOf('.')));
    }

    private static void image(HttpExchange ex) throws IOException {
        Path file = data.resolve(ex.getRequestURI().getPath().substring("/images/".length())).normalize();
        if (!file.startsWith(data) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "image/png", Files.readAllBytes(file));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
