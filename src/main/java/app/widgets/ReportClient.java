/*
 * Builds a url-encoded body from the map, POSTs it in one fixed-length write, then reads the reply
 * only to drain it and returns just the status code; the connection is disconnected on every path.
 */
package app.widgets;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts a report's fields to the report service as an url-encoded form.
 */
public class ReportClient {
    /**
     * Sends the fields; returns the HTTP status code.
     * @throws InterruptedIOException when the calling thread is interrupted
     */
    public int send(String url, Map<String, Object> fields) throws IOException {
        StringBuilder form = new StringBuilder();
        // Fields appear in the map's iteration order; keys and values are encoded as UTF-8, a
        // space becomes '+' and a null value the text "null", so {"a b": null} gives "a+b=null".
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                .append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
        }
        byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The exact byte length is known up front, so the body is streamed without buffering
            // or chunking.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                byte[] buffer = new byte[4096];
                // The reply is read and dropped; an interrupt between two reads ends it with
                // InterruptedIOException, and a null stream or a read of 0 ends the loop.
                while (in != null && in.read(buffer) > 0)
                    if (Thread.currentThread().isInterrupted()) throw new InterruptedIOException();
            }
            return status;
        } finally {
            connection.disconnect();
        }
    }
}
