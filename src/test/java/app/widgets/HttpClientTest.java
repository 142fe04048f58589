/*
 * Exercises HttpClient's post and fetch against the service behind StandInRule, checking status,
 * request id, content type, charset and body. It also checks that interrupting the calling thread
 * ends a waiting fetch early.
 */
package app.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InterruptedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;

import stubs.OnlineStandIn;
import stubs.StandInRule;

public class HttpClientTest {
    @Rule
    public final StandInRule online = new StandInRule();

    private static String lookupUrl(String word) throws Exception {
        // The word is sent as unpadded URL-safe Base64 of its UTF-8 bytes. The qc parameter
        // carries OnlineStandIn.check of that text, with the same 2 as the v parameter.
        String q = Base64.getUrlEncoder().withoutPadding().encodeToString(word.getBytes(StandardCharsets.UTF_8));
        return "https://api.example/wikiservice.php?v=2&q=" + q + "&qc=" + OnlineStandIn.check(q, 2);
    }

    @Test
    public void postSendsItsHeadersAndReadsTheEntry() throws Exception {
        // The request id -7 must come back unchanged in the response. The header pair must appear
        // as name=value at the end of the request the service recorded.
        HttpResponse response = new HttpClient().post(lookupUrl("самовар"), -7, new String[]{"Stat0", "1,2,3,4,5,6,7,8,9,10"});
        assertEquals(200, response.statusCode);
        assertEquals(-7, response.requestId);
        assertEquals("text/html", response.contentType);
        assertEquals("utf-8", response.charset);
        assertTrue(response.body.toString().contains("<!--YhCrAnA--><p><span class=\"word\">самовар</span>"));
        assertTrue(online.service.requests.poll().endsWith(" Stat0=1,2,3,4,5,6,7,8,9,10"));
    }

    @Test
    public void a404KeepsItsPage() throws Exception {
        // A null header array is accepted, and an error status still returns the page body instead
        // of throwing.
        HttpResponse response = new HttpClient().post(lookupUrl("дом"), 3, null);
        assertEquals(404, response.statusCode);
        assertEquals("text/html", response.contentType);
        assertTrue(response.body.toString().contains("«дом»"));
    }

    @Test
    public void fetchReadsPlainText() throws Exception {
        HttpResponse response = new HttpClient().fetch("https://api.example/coview.php?s=x", 5);
        assertEquals(200, response.statusCode);
        assertEquals("text/plain", response.contentType);
        assertEquals("самовар", response.body.toString());
    }

    @Test
    public void interruptingTheCallerEndsAWaitingRequest() throws Exception {
        Thread caller = Thread.currentThread();
        new Thread(() -> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException ignore) { }
            caller.interrupt();
        }).start();
        long start = System.nanoTime();
        try {
            new HttpClient().fetch("https://api.example/coview.php?word=" + URLEncoder.encode("самовар", "UTF-8"), 1);
            fail("not interrupted");
        } catch (InterruptedIOException expected) {
            // The interrupt flag must still be set after the exception. The call must also end at
            // least 300 ms before COVIEW_WAIT_MILLIS would have elapsed.
            assertTrue(Thread.interrupted());
            assertTrue((System.nanoTime() - start) / 1000000 < OnlineStandIn.COVIEW_WAIT_MILLIS - 300);
        }
    }
}
