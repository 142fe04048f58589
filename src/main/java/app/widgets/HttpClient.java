/*
 * Performs blocking GET and empty-body POST requests: request opens the connection object on the
 * caller's thread, runs exchange on a new worker thread and waits on its FutureTask. exchange sets
 * up the connection, reads status, media type and charset, and decodes the whole body into an
 * HttpResponse. The connection is the one object both threads share; disconnecting it from the
 * waiting thread is what stops the worker when the caller is interrupted.
 */
package app.widgets;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Makes the app's HTTP requests with HttpURLConnection. Each request runs on a thread of its own
 * while the calling thread waits for it, so interrupting the caller ends the wait at once with an
 * InterruptedIOException (the interrupt stays set) and closes the connection.
 */
public class HttpClient {

    /**
     * GETs the url.
     * @param requestId handed back in the response
     */
    public HttpResponse fetch(String url, int requestId) throws IOException {
        return request(url, requestId, null, false);
    }

    /**
     * POSTs to the url with an empty body.
     * @param requestId            handed back in the response
     * @param headerNameValuePairs request headers as name, value, name, value...; may be null
     */
    public HttpResponse post(String url, int requestId, String[] headerNameValuePairs) throws IOException {
        return request(url, requestId, headerNameValuePairs, true);
    }

    private HttpResponse request(String url, int requestId, String[] headers, boolean post) throws IOException {
        // A caller that is already interrupted gets the exception before any connection is made.
        if (Thread.currentThread().isInterrupted()) throw new InterruptedIOException(url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Every request gets a new thread; there is no pool.
        FutureTask<HttpResponse> task = new FutureTask<>(() -> exchange(connection, requestId, headers, post));
        new Thread(task, "HttpClient").start();
        try {
            return task.get();
        } catch (InterruptedException e) {
            // Disconnecting makes the worker's blocked connect or read fail, so its thread ends;
            // catching InterruptedException cleared the flag, so it is set again.
            connection.disconnect();
            Thread.currentThread().interrupt();
            throw new InterruptedIOException(url);
        } catch (ExecutionException e) {
            // The worker's own exception is thrown as it was, so a SocketTimeoutException stays an
            // IOException; anything else, such as an Error, is wrapped in an IOException.
            if (e.getCause() instanceof IOException) throw (IOException) e.getCause();
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            throw new IOException(e.getCause());
        }
    }

    private static HttpResponse exchange(HttpURLConnection connection, int requestId, String[] headers, boolean post) throws IOException {
        try {
            // 15 seconds to connect and 30 seconds for each blocking read, not for the whole body.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Headers go in pairs; an odd last name has no value and is skipped, so {"A","1","B"}
            // sets only A.
            for (int i = 0; headers != null && i + 1 < headers.length; i += 2)
                connection.setRequestProperty(headers[i], headers[i + 1]);
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // A fixed length of 0 sends an empty body with a zero length; closing the stream
                // ends it before the response is requested.
                connection.setFixedLengthStreamingMode(0);
                connection.getOutputStream().close();
            }
            HttpResponse response = new HttpResponse();
            response.requestId = requestId;
            response.statusCode = connection.getResponseCode();
            // "text/html; charset=UTF-8" gives contentType "text/html" and charset "utf-8".
            String[] type = String.valueOf(connection.getContentType()).split(";");
            // String.valueOf turns a missing type into "null", which keeps split from failing;
            // this line then stores "" for it.
            response.contentType = connection.getContentType() == null ? "" : type[0].trim().toLowerCase(Locale.ROOT);
            response.charset = "utf-8";
            // Parameters after the first ';' are searched for charset, so ' Charset="ISO-8859-1"'
            // gives "iso-8859-1".
            for (int i = 1; i < type.length; i++) {
                String[] param = type[i].trim().split("=", 2);
                if (param.length == 2 && param[0].equalsIgnoreCase("charset"))
                    response.charset = param[1].replace("\"", "").trim().toLowerCase(Locale.ROOT);
            }
            Charset charset = StandardCharsets.UTF_8;
            try {
                // An illegal or unsupported name throws a subclass of IllegalArgumentException;
                // the body is then decoded as UTF-8 while response.charset keeps the name the
                // reply gave.
                charset = Charset.forName(response.charset);
            } catch (IllegalArgumentException unknown) { }
            response.body = new StringBuilder();
            // Replies of 400 and above are read from the error stream, which can be null; the body
            // then stays empty.
            InputStream in = response.statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                try (Reader reader = new InputStreamReader(in, charset)) {
                    char[] buffer = new char[4096];
                    for (int n; (n = reader.read(buffer)) != -1; ) response.body.append(buffer, 0, n);
                }
            }
            return response;
        } finally {
            // Disconnects on every path, success or failure.
            connection.disconnect();
        }
    }
}
