/*
 * Runs one widget through its lifecycle with Robolectric's shadow AppWidgetManager. The test
 * creates the widget, picks dark in the configure activity and saves, then checks the stored
 * preference, the OK result and the word and background the widget shows. A tap on the word must
 * start DictionaryView with a VIEW intent on a provider URI that shows the same word, and
 * onDeleted must remove the widget's preference.
 */
package wellefen.pack.lang.ru_RU;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;

import dictionary.Dictionary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import res.LayoutIds;
import res.ViewIds;

/** Job 17: configure the widget, see the word it shows, open it with a tap, delete it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void loadDictionary() throws Exception {
        // Robolectric gives each test a fresh application, so the dictionary data that the widget
        // and the expected word both read is loaded again before every test.
        Dictionary.loadData(app);
    }

    @Test
    public void configuredWidgetShowsTheWordOfTheDayDarkAndOpensIt() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The widget starts with the light layout, so the dark background checked later can only
        // come from the choice made in the configure screen.
        int id = widgets.createWidget(BasicWidget.class, LayoutIds.widgetLight);
        WidgetConfigure configure = Robolectric.buildActivity(WidgetConfigure.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        configure.findViewById(ViewIds.radioDark).performClick();
        configure.findViewById(ViewIds.saveButton).performClick();
        // Drains the main looper so posted widget updates have run before the preference and the
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The key is "wcode_" plus the widget id, and the value joins the content choice and the
        // theme with "|".
        assertEquals("wotd|dark", prefs.getString("wcode_" + id, null));
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertTrue(configure.isFinishing());
        View view = widgets.getViewFor(id);
        TextView word = view.findViewById(ViewIds.widget_word);
        // The expected text comes from the same dictionary lookup the widget uses, so the test
        // does not fix which word it is.
        String expected = Dictionary.getWordText(Dictionary.getWord("@wotd@", app)).toString();
        assertEquals(expected, word.getText().toString());
        assertEquals(0xFF202124, ((android.graphics.drawable.ColorDrawable) view.getBackground()).getColor()); // dark

        word.performClick();
        // The tap's intent is taken from the application's shadow, since a widget starts
        // activities through the application context.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(DictionaryView.class.getName(), open.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString().startsWith("content://wellefen.pack.lang.ru_RU.DictionaryProvider/dictionary/"));
        DictionaryView shown = Robolectric.buildActivity(DictionaryView.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, ((TextView) shown.findViewById(ViewIds.word_title)).getText().toString());

        // The provider's onDeleted is called directly with the id; afterwards the preference
        // stored for that id must be gone.
        widgets.getAppWidgetProviderFor(id).onDeleted(app, new int[] {id});
        assertFalse(prefs.contains("wcode_" + id));
    }
}
