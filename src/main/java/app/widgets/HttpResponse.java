package app.widgets;

/**
 * A reply of the web service, as HttpClient read it.
 */
public class HttpResponse {
    /**
     * The HTTP status code, e.g. 200 or 404.
     */
    public int statusCode;
    /**
     * The id the request was made with, handed back unchanged.
     */
    public int requestId;
    /**
     * The body decoded with charset; empty when the reply has none.
     */
    public StringBuilder body;
    /**
     * The media type without its parameters, e.g. "text/html"; empty when the reply names none.
     */
    public String contentType;
    /**
     * The charset the reply names, or "utf-8".
     */
    public String charset;
}
