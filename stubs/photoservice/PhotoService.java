// Stand-in for the photo web service the app used (it is gone), written for this app; it is not
// the real service. It serves made-up photos from photos.txt and plain one-colour images.
// Not compiled into the app (pom.xml excludes it); run it on its own:
//     java stubs/photoservice/PhotoService.java [port [data file]]
// It prints the port it listens on (0 picks a free one) and serves 127.0.0.1 until stopped.
package photoservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class PhotoService {
    static List<String[]> photos = new ArrayList<>();
    static String base;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String data = args.length > 1 ? args[1] : "stubs/photoservice/photos.txt";
        for (String line : Files.readAllLines(Paths.get(data), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                photos.add(line.split("\\|"));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/map/get_panoramas.php", PhotoService::panoramas);
        server.createContext("/photos/", PhotoService::image);
        server.start();
        System.out.println(server.getAddress().getPort());
        System.out.flush();
    }

    /** The photos in the box minx..maxx, miny..maxy, the ones from "from" to "to" of them. */
    static void panoramas(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        double minx = Double.parseDouble(q.get("minx")), maxx = Double.parseDouble(q.get("maxx"));
        double miny = Double.parseDouble(q.get("miny")), maxy = Double.parseDouble(q.get("maxy"));
        int from = Integer.parseInt(q.getOrDefault("from", "0")), to = Integer.parseInt(q.getOrDefault("to", "20"));
        String size = q.getOrDefault("size", "medium");
        List<String> found = new ArrayList<>();
        for (String[] p : photos) {
            double lat = Double.parseDouble(p[1]), lon = Double.parseDouble(p[2]);
            if (lon >= minx && lon <= maxx && lat >= miny && lat <= maxy) {
                found.add("{\"photo_id\":" + p[0] + ",\"photo_title\":\"" + p[3] + "\",\"photo_url\":\"" + base + "/photo/" + p[0]
                        + "\",\"photo_file_url\":\"" + base + "/photos/" + size + "/" + p[0] + ".jpg\",\"longitude\":" + p[2]
                        + ",\"latitude\":" + p[1] + ",\"upload_date\":\"" + p[5]
                        + "\",\"owner_name\":\"" + p[4] + "\"}");
            }
        }
        List<String> page = found.subList(Math.min(from, found.size()), Math.min(to, found.size()));
        // The reply holds only the photos array, whereas the Panoramio data API also gave a total
        // count and a has_more flag.
        String json = "{\"photos\":[" + String.join(",", page) + "]}";
        send(exchange, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    /** /photos/{thumbnail|medium}/{id}.jpg: a plain image in one colour, 100x75 or 500x375. */
    static void image(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        boolean thumbnail = parts.length > 2 && parts[2].equals("thumbnail");
        BufferedImage image = new BufferedImage(thumbnail ? 100 : 500, thumbnail ? 75 : 375, BufferedImage.TYPE_INT_RGB);
        int id = parts.length > 3 ? Integer.parseInt(parts[3].replace(".jpg", "")) : 0;
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new Color(Color.HSBtoRGB(id * 0.13f, 0.5f, 0.8f)));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        send(exchange, "image/jpeg", out.toByteArray());
    }

    static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
