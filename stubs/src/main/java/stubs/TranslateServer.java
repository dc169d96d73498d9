// Stand-in for Google Translate's web endpoint: apertium translates from English, or fails.
package stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;

public class TranslateServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String text = parameter(query, "q");
            // Ignores sl and dt, so the source is always English; tl becomes a three-letter ISO
            // code, so tl=es gives mode eng-spa.
            String mode = "eng-" + Locale.forLanguageTag(parameter(query, "tl")).getISO3Language();
            Process apertium = new ProcessBuilder("apertium", "-u", mode).start();
            apertium.getOutputStream().write(text.getBytes(UTF_8));
            apertium.getOutputStream().close();
            String translation = new String(apertium.getInputStream().readAllBytes(), UTF_8).trim();
            byte[] body = new Gson().toJson(List.of(List.of(List.of(translation, text)))).getBytes(UTF_8);
            exchange.sendResponseHeaders(apertium.onExit().join().exitValue() == 0 ? 200 : 400, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    private static String parameter(String query, String name) {
        return URLDecoder.decode(query.replaceAll(".*\\b" + name + "=([^&]*).*", "$1"), UTF_8);
    }
}
