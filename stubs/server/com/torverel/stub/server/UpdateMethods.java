/*
 * Stand-in for the app's SOAP web service: the methods for the app update and file downloads.
 * Besides the version (CommonMethods' getVersion reads store.version), the service's machine
 * serves the files that the app downloads (new versions, education PDFs) under /App/, whole or
 * from a byte offset (Range: bytes=N-).
 */
package com.torverel.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class UpdateMethods {

    /** One file, by its path under the server's base URL (e.g. "App/Download/heal-app-1.1.apk"). */
    static class StoredFile {
        String path;
        String contentType = "application/octet-stream";
        /** The content, Base64. */
        String base64;
        /**
         * Without base64: the length of a file whose bytes do not matter (a package that is never
         * installed here), filled with a fixed pattern.
         */
        int size;
    }

    static class UpdateData {
        List<StoredFile> files = new ArrayList<>();
    }

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final StubServer server;
    private final UpdateData data;

    UpdateMethods(StubServer server) {
        this.server = server;
        this.data = server.getStore().section("update", UpdateData.class);
    }

    void register() {
        server.addContext("/App/", this::download);
    }

    /**
     * Answers 200 with the whole file, or 206 with the part from the Range header's start (to its
     * end, if it names one); 404 for an unknown path, 416 for a start past the end.
     */
    private void download(HttpExchange exchange) throws IOException {
        StoredFile file = file(exchange.getRequestURI().getPath().substring(1));
        if (file == null) {
            fail(exchange, 404, "Not Found");
            return;
        }
        byte[] content = content(file);
        int start = 0;
        int end = content.length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = range == null ? null : RANGE.matcher(range);
        boolean partial = matcher != null && matcher.matches();
        if (partial) {
            start = Integer.parseInt(matcher.group(1));
            if (!matcher.group(2).isEmpty()) {
                end = Math.min(end, Integer.parseInt(matcher.group(2)));
            }
            if (start >= content.length || start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + content.length);
                fail(exchange, 416, "Range Not Satisfiable");
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + content.length);
        }
        exchange.getResponseHeaders().set("Content-Type", file.contentType);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(partial ? 206 : 200, end - start + 1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content, start, end - start + 1);
        }
    }

    /** An error page, as web servers send one. */
    private static void fail(HttpExchange exchange, int status, String message) throws IOException {
        byte[] page = (status + " " + message).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, page.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(page);
        }
    }

    private StoredFile file(String path) {
        for (StoredFile file : data.files) {
            if (file.path.equals(path)) {
                return file;
            }
        }
        return null;
    }

    private static byte[] content(StoredFile file) {
        if (file.base64 != null) {
            return Base64.getDecoder().decode(file.base64);
        }
        byte[] content = new byte[file.size];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31 + i / 251);
        }
        return content;
    }
}
