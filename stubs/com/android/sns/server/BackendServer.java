/*
 * Stand-in for the SDK maker's back end: a small HTTP server that serves the files of a folder
 * (config.json, privacy.txt, proto.txt, age.json) at the SDK's endpoints and prints every event
 * report it receives.
 *   GET  /config?pkg=..&channel=..  -> config.json
 *   GET  /protocol/<name>           -> <name>.txt
 *   GET  /age?pkg=..                -> age.json
 *   POST /report (form)             -> prints the decoded fields, 200
 * A missing file answers 404. Run: java com.android.sns.server.BackendServer <folder> [port]
 * (port 18080 by default).
 */
package com.android.sns.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class BackendServer {

    private final File dir;
    private final HttpServer server;
    private final BlockingQueue<Map<String, String>> reports = new LinkedBlockingQueue<Map<String, String>>();

    private BackendServer(File dir, int port) throws IOException {
        this.dir = dir;
        this.server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/config", new FileHandler("config.json", "application/json; charset=utf-8"));
        server.createContext("/age", new FileHandler("age.json", "application/json; charset=utf-8"));
        server.createContext("/protocol/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/protocol/".length());
                // Only plain names, so nothing outside the folder is served.
                if (name.matches("\\w+")) {
                    sendFile(exchange, name + ".txt", "text/plain; charset=utf-8");
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
                }
            }
        });
        server.createContext("/report", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> fields = decodeForm(readAll(exchange.getRequestBody()));
                StringBuilder line = new StringBuilder("report");
                for (Map.Entry<String, String> field : fields.entrySet()) {
                    line.append(' ').append(field.getKey()).append('=').append(field.getValue());
                }
                System.out.println(line.toString().replace('\n', ' '));
                reports.add(fields);
                send(exchange, 200, "text/plain", "ok".getBytes("UTF-8"));
            }
        });
    }

    /**
     * Starts a server on the port serving the folder's files.
     */
    public static BackendServer start(File dir, int port) throws IOException {
        BackendServer backend = new BackendServer(dir, port);
        backend.server.start();
        System.out.println("BackendServer serving " + dir.getAbsolutePath() + " on port " + port);
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The fields of the next report received, waiting at most timeoutMs; null if none came.
     */
    public Map<String, String> takeReport(long timeoutMs) throws InterruptedException {
        return reports.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.out.println("usage: BackendServer <folder> [port]");
            return;
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 18080;
        start(new File(args[0]), port);
    }

    private class FileHandler implements HttpHandler {
        private final String fileName;
        private final String contentType;

        private FileHandler(String fileName, String contentType) {
            this.fileName = fileName;
            this.contentType = contentType;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            sendFile(exchange, fileName, contentType);
        }
    }

    private void sendFile(HttpExchange exchange, String fileName, String contentType) throws IOException {
        File file = new File(dir, fileName);
        if (file.isFile()) {
            send(exchange, 200, contentType, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static Map<String, String> decodeForm(String body) throws IOException {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return fields;
    }
}
