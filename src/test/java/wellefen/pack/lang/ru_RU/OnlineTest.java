/*
 * Checks that DictionaryView falls back to the online service run by the StandInRule when local
 * lookup fails, and that the error link and the start-up config message also go through that
 * service. Each test starts the activity through start with a SEARCH or MAIN intent. It waits with
 * await until the page changes and reads the HTML last loaded into the pager's WebView through
 * page and html. The service records every request in a queue that tests poll with a timeout.
 * unloadDictionary clears Dictionary's static state before each test and loadDictionary reloads it
 * afterwards, so all tests share those statics and depend on that order.
 */
package wellefen.pack.lang.ru_RU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;

import app.widgets.HttpClient;
import app.widgets.HttpResponse;
import dictionary.Dictionary;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import res.ViewIds;
import stubs.StandInRule;

/** Job 18: the online fallback, the start-up config message and the error link, with the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
    /**
     * The service queues each request it receives. Polling with a timeout lets a test read a
     * request sent from the activity's background work.
     */
    @Rule
    public final StandInRule online = new StandInRule();
    private final Context context = ApplicationProvider.getApplicationContext();

    /** As at a normal start: nothing loaded, so the package check in Dictionary.load fails (115). */
    @Before
    public void unloadDictionary() throws Exception {
        // Both private static fields are reset by reflection: status to none and data to null. If
        // either field is renamed, getDeclaredField throws NoSuchFieldException and every test
        // fails in setup.
        for (String name : new String[]{"status", "data"}) {
            Field field = Dictionary.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("status") ? Dictionary.DictStatus.none : null);
        }
    }

    @After
    public void loadDictionary() throws Exception {
        Dictionary.loadData(context); // loaded again for the tests that follow
    }

    private static ActivityController<DictionaryView> start(Context context, String word) {
        // A null word gives a plain MAIN start. Any other word becomes the query extra of a SEARCH
        // intent.
        Intent intent = word == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, word);
        // setup() runs create, start and resume, so the first lookup has already begun when the
        // controller is returned.
        return Robolectric.buildActivity(DictionaryView.class, intent.setClass(context, DictionaryView.class)).setup();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 s in all, running queued main-looper tasks each
        // round so that results posted from other threads reach the views. On timeout it returns
        // without failing and leaves the assertions that follow to report it.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The loaded data of the page the pager shows first (its only WebView here). */
    private static Object field(Field field, Object owner) {
        // Turns the checked IllegalAccessException into an AssertionError, so the read can be used
        // inside a BooleanSupplier lambda.
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first search. A WebView yields its last loadDataWithBaseURL record, which is null if
     * it has none; a ViewGroup's children are tried in order and the first non-null record wins;
     * any other view yields null.
     */
    private static ShadowWebView.LoadDataWithBaseURL page(View view) {
        if (view instanceof WebView) return shadowOf((WebView) view).getLastLoadDataWithBaseURL();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ShadowWebView.LoadDataWithBaseURL data = page(((ViewGroup) view).getChildAt(i));
            if (data != null) return data;
        }
        return null;
    }

    private static String html(DictionaryView activity) {
        ShadowWebView.LoadDataWithBaseURL data = page(activity.findViewById(ViewIds.view_pager));
        // Returns an empty string while nothing has loaded, so the contains checks inside await
        // stay false instead of throwing.
        return data == null ? "" : data.data;
    }

    @Test
    public void behindThePackageCheckAWordIsShownFromTheService() throws Exception {
        DictionaryView activity = start(context, "Самовар").get();
        // The query is capitalised, but the test waits for the lower-case form in which the page
        // shows the entry.
        await(() -> html(activity).contains("самовар"));
        // Error code 115 shows that local loading failed at the package check, so the entry shown
        // must have come from the service.
        assertEquals(115, Dictionary.errorCode);
        assertTrue(html(activity).contains("<p><span class=\"word\">самовар</span> <i>сущ., м.</i> Металлический сосуд"));
        assertFalse(html(activity).contains("YhCrAnA"));
        assertEquals("самовар", PreferenceManager.getDefaultSharedPreferences(context).getString("lastword", null));
        // The request line must carry the exact encoded q value and reason=emptydic. Because .
        // does not match line breaks, the whole recorded request must be a single line ending in
        // Stat0 with ten comma-separated numbers.
        String request = online.service.requests.poll(5, TimeUnit.SECONDS);
        assertTrue(request, request.startsWith("POST /wikiservice.php?v=2&q=0KHQsNC80L7QstCw0YA&qc="));
        assertTrue(request, request.contains("&reason=emptydic&") && request.matches(".* Stat0=(\\d+,){9}\\d+"));
    }

    @Test
    public void aWordMissingFromTheLoadedDictionaryGoesOnline() throws Exception {
        // With the data loaded, lookup reaches the local dictionary and goes online only because
        // the word is absent; the request then carries reason=notfound and the current
        // Dictionary.loadTime.
        Dictionary.loadData(context);
        DictionaryView activity = start(context, "балалайка").get();
        await(() -> html(activity).contains("span class=\"word\">балалайка"));
        assertTrue(html(activity), html(activity).contains("трёхструнный"));
        assertTrue(online.service.requests.poll(5, TimeUnit.SECONDS).contains("&reason=notfound&time=" + Dictionary.loadTime + "&"));
    }

    @Test
    public void anUnknownWordShowsTheServicesNotFoundPage() throws Exception {
        DictionaryView activity = start(context, "кот").get();
        await(() -> html(activity).contains("«кот» нет"));
        ShadowWebView.LoadDataWithBaseURL data = page(activity.findViewById(ViewIds.view_pager));
        // The page is loaded as data with the text/html MIME type, not fetched from a URL.
        assertEquals("text/html", data.mimeType);
        // the service's own page, given the app's CSS in its style block
        assertTrue(data.data, data.data.matches("(?s)<html><head><style>.+</style></head><body><p>«кот» нет в онлайн-словаре.*"));
    }

    @Test
    public void theErrorPageLinksToTheServiceWhichAnswersIt() throws Exception {
        // With nothing loaded, a MAIN start shows the error page at once, so the link is read
        // without waiting.
        DictionaryView activity = start(context, null).get();
        // Captures the single-quoted href of the anchor whose text is 115.
        Matcher link = Pattern.compile("href='([^']+)'>115</a>").matcher(html(activity));
        assertTrue(html(activity), link.find());
        String url = link.group(1);
        assertTrue(url, url.startsWith("https://api.example/wikiservice.php?e=115&language=ru_RU&s=wellefen.pack.lang.ru_RU-6.7-11jfo&"));
        // false means the app leaves the URL to the WebView instead of handling it elsewhere.
        assertFalse(activity.overrideUrlLoading(url)); // the page view loads it itself
        // The same URL, fetched directly from the service, must answer 200 with a page naming the
        // error, the client string and the locale.
        HttpResponse response = new HttpClient().fetch(url, 0);
        assertEquals(200, response.statusCode);
        assertTrue(response.body.toString(), response.body.toString().contains("<h1>Error 115</h1><p>wellefen.pack.lang.ru_RU-6.7-11jfo (ru_RU, API 35)"));
    }

    /**
     * On a later start with the dictionary empty the config is fetched and checked, and its message
     * kept for onStop; onStop posts it only up to API 32, so under SDK 35 it is dropped unseen.
     */
    @Test
    public void theConfigMessageIsFetchedAndDroppedOnStopUnderSdk35() throws Exception {
        // Stored before the start so the activity finds it at launch; the same version appears in
        // the s parameter of the config request.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("client_version", "6.7-11jfo").commit();
        ActivityController<DictionaryView> controller = start(context, null);
        // pendingMessage is declared on DictionaryActivity, so the field is looked up there and
        // read from the DictionaryView instance.
        Field pending = DictionaryActivity.class.getDeclaredField("pendingMessage");
        pending.setAccessible(true);
        // Waits until the fetched config has produced a stored message.
        await(() -> field(pending, controller.get()) != null);
        assertTrue(online.service.requests.poll(5, TimeUnit.SECONDS).startsWith("GET /wikiservice.php?getconfig=json&s=wellefen.pack.lang.ru_RU-6.7-11jfo&"));
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // The channel exists even though nothing is posted, so this checks only that it was
        // created.
        assertNotNull(notifications.getNotificationChannel("info_channel"));
        Object message = pending.get(controller.get());
        // The message object's class is not named here, so its message field is read by
        // reflection.
        Field text = message.getClass().getDeclaredField("message");
        text.setAccessible(true);
        assertTrue(String.valueOf(text.get(message)).startsWith("4 слов(а) в онлайн-словаре: самовар, балалайка"));
        // Stopping must clear the pending message, and under this SDK no notification may be
        // posted.
        controller.pause().stop();
        assertNull(pending.get(controller.get()));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
