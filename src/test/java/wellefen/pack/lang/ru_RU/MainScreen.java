/*
 * Helpers shared by the main-screen tests. They load or reset the dictionary's static data, start
 * DictionaryView with an intent and deliver later intents to it, and advance the main looper. They
 * also read the current page's HTML, the word bar and the snackbar. Reading relies on Robolectric
 * shadows, such as the last data loaded into a WebView, and on reflection into private fields.
 * Tests call start or deliver before reading, because both idle the looper so that posted work has
 * run.
 */
package wellefen.pack.lang.ru_RU;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import dictionary.Dictionary;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** Starts the main screen as the launcher or another app does and reads what it shows. */
final class MainScreen {
    private MainScreen() {}

    static Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    /** The sample dictionary, loaded by the method that follows the package check. */
    static void loadDictionary() throws Exception {
        Dictionary.loadData(context());
    }

    /** As at a first start: nothing loaded, so the screen's own load runs the package check. */
    static void unloadDictionary() throws Exception {
        // Resets two private static fields of Dictionary by reflection: status goes back to none
        // and data to null; if either field is renamed, getDeclaredField throws
        // NoSuchFieldException.
        for (String name : new String[]{"status", "data"}) {
            Field field = Dictionary.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("status") ? Dictionary.DictStatus.none : null);
        }
    }

    static Intent search(String word) {
        return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, word);
    }

    static ActivityController<DictionaryView> start(Intent intent) {
        // Animations end at once, as with animations off in the developer options: the word bar's
        // 6 s button fades would otherwise run the clock past every snackbar.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ReflectionHelpers.ClassParameter.from(float.class, 0f));
        ActivityController<DictionaryView> controller = Robolectric.buildActivity(DictionaryView.class, intent).setup();
        // Idling after setup lets the work the start intent posts run before the caller reads the
        // screen.
        idle();
        return controller;
    }

    /** Delivers an intent to the running screen as the system does (singleTop). */
    static void deliver(ActivityController<DictionaryView> controller, Intent intent) {
        // The idle after resume lets the lookup the new intent triggers finish before the caller
        // reads the screen.
        controller.pause().newIntent(intent).resume();
        idle();
    }

    static void idle() {
        // Advances the main looper's clock by 500 ms and runs the tasks that fall due within it,
        // including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Waits for what the screen's background threads do. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 100 times at 50 ms intervals, about five seconds in all, idling the looper
        // each time so that callbacks posted by background threads run. It returns quietly on
        // timeout, so callers assert the condition afterwards.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    static int page(Activity activity) {
        return ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem();
    }

    /** The pager's current page (a recycled page keeps its old HTML, so only this one counts). */
    static View shownPage(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // ViewPager keeps each page's position in a non-public field of its LayoutParams, so
            // the field is read by reflection to match a child to the current item.
            if ((int) ReflectionHelpers.getField(child.getLayoutParams(), "position") == pager.getCurrentItem()) return child;
        }
        // Null when no child holds the current position.
        return null;
    }

    /** The HTML the current page shows. */
    static String shown(Activity activity) {
        return html((WebView) shownPage(activity));
    }

    static String html(WebView page) {
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(page).getLastLoadDataWithBaseURL();
        // Returns an empty string when nothing was loaded with loadDataWithBaseURL, so a contains
        // check fails instead of throwing.
        return data == null ? "" : data.data;
    }

    /** The word in the word bar, or null when the bar is hidden. */
    static String wordBar(Activity activity) {
        View bar = activity.findViewById(R.id.navigation_toolbar);
        return bar.getVisibility() == View.VISIBLE ? ((TextView) activity.findViewById(R.id.word_title)).getText().toString() : null;
    }

    /** The pager page of a dictionary word. */
    static int pageOf(String word) throws Exception {
        // Two pages come before the first word, so the word at index 0 sits on page 2.
        return Dictionary.getWord(word, context()).index + 2;
    }

    /** The text of the snackbar shown, or null. */
    static String snackbar(Activity activity) {
        // The snackbar is attached under the decor view, so the search starts there instead of in
        // the content view.
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
