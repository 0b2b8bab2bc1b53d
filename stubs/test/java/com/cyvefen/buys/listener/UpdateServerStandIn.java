/*
 * Stand-in for the firmware-update server, test side, which can't be had here: a small working
 * replacement on the JDK's HTTP server, on 127.0.0.1 at a free port. It holds the firmware files
 * of a folder, named <modul>-<version>.bin (A5-1.2.bin, T5-2.0.bin). GET
 * /api/versions/firmware?package=..&modul=..&version=.. answers the newest one for that modul as
 * {"code":0,"versionName":..,"downloadUrl":..}, or a non-zero code when it holds none; a GET of
 * the downloadUrl serves the file.
 */
package com.cyvefen.buys.listener;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UpdateServerStandIn {
    private final HttpServer server;
    private final File folder;

    public UpdateServerStandIn(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/versions/firmware", this::versions);
        server.createContext("/files/", exchange -> {
            File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
            send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
        });
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void versions(HttpExchange exchange) throws IOException {
        String modul = null;
        for (String pair : exchange.getRequestURI().getQuery().split("&")) {
            if (pair.startsWith("modul=")) {
                modul = pair.substring(6);
            }
        }
        String newest = null;
        File[] files = folder.listFiles();
        for (File f : files == null ? new File[0] : files) {
            String name = f.getName();
            if (name.startsWith(modul + "-") && name.endsWith(".bin")) {
                String version = name.substring(modul.length() + 1, name.length() - 4);
                if (newest == null || compare(version, newest) > 0) {
                    newest = version;
                }
            }
        }
        String json = newest == null ? "{\"code\":1,\"msg\":\"no firmware for " + modul + "\"}"
                : "{\"code\":0,\"versionName\":\"" + newest + "\",\"downloadUrl\":\"" + address()
                + "/files/" + modul + "-" + newest + ".bin\"}";
        send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
