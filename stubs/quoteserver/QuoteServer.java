// Stand-in for the quote server that the widget asks for its rates. GET /v7/finance/quote?...&symbols=A,B
// answers {"quoteResponse":{"result":[...],"error":null}}: one entry for each symbol in quotes.csv, in the
// order asked; a request without symbols gets an argument error. Listens on 127.0.0.1.
// By hand, from the project root: java stubs/quoteserver/QuoteServer.java 8080
package quoteserver;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

public final class QuoteServer {
    private static final String QUOTE = "{\"symbol\":\"%s\",\"quoteType\":\"%s\",\"regularMarketPrice\":%s,\"regularMarketPreviousClose\":%s}";

    public static HttpServer start(int port) throws IOException {
        Map<String, String> quotes = new HashMap<>();
        // Prices come fixed from quotes.csv, read relative to the working directory, so unlike a
        // live quote server they never move.
        for (String line : Files.readAllLines(Paths.get("stubs/quoteserver/quotes.csv"))) {
            String[] fields = line.split(",");
            if (fields.length == 4 && !fields[0].equals("symbol")) quotes.put(fields[0], String.format(QUOTE, (Object[]) fields));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v7/finance/quote", exchange -> {
            String symbols = "";
            String query = exchange.getRequestURI().getRawQuery();
            for (String param : query == null ? new String[0] : query.split("&")) {
                if (param.startsWith("symbols=")) symbols = URLDecoder.decode(param.substring(8), StandardCharsets.UTF_8);
            }
            StringJoiner result = new StringJoiner(",");
            for (String symbol : symbols.split(",")) {
                if (quotes.containsKey(symbol)) result.add(quotes.get(symbol));
            }
            String error = symbols.replace(",", "").isBlank()
                ? "{\"code\":\"argument-error\",\"description\":\"Missing value for the symbols argument\"}" : "null";
            byte[] body = ("{\"quoteResponse\":{\"result\":[" + result + "],\"error\":" + error + "}}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("quote stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
