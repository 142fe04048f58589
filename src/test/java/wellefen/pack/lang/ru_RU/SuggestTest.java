/*
 * Drives the main screen's search view from typing to an opened word. It types a two-letter prefix
 * and waits until the suggestions adapter holds the four rows the provider returns, then reads
 * each row's word and data id. It opens one word by clicking its suggestion row, which only starts
 * a SEARCH intent, and another by a VIEW intent built from the searchable's suggest intent data
 * and a row's data id. The test delivers both intents back to the same controller, and the word
 * bar must show the chosen word each time.
 */
package wellefen.pack.lang.ru_RU;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.xmlpull.v1.XmlPullParser;

/** Job 4: suggestions while typing, from the app's suggestions provider. */
@RunWith(RobolectricTestRunner.class)
public class SuggestTest {

    @Test
    public void typingShowsProviderRowsAndARowOpensItsWord() throws Exception {
        MainScreen.loadDictionary();
        ActivityController<DictionaryView> controller = MainScreen.start(new Intent(Intent.ACTION_MAIN));
        DictionaryView screen = controller.get();
        // Robolectric's SearchManager knows no searchable activity: the test builds the searchable
        // info from res/xml/searchable.xml, as the system does from the manifest's meta-data.
        SearchableInfo searchable = ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
                ClassParameter.from(android.content.Context.class, screen),
                ClassParameter.from(XmlPullParser.class, screen.getResources().getXml(R.xml.searchable)),
                ClassParameter.from(ComponentName.class, screen.getComponentName()));
        // Without searchable info the SearchView creates no suggestions adapter, so
        // getSuggestionsAdapter() below would return null.
        screen.searchView.setSearchableInfo(searchable);
        screen.searchMenuItem.expandActionView();
        MainScreen.idle();
        // Robolectric leaves the window's visibility GONE; the suggestions adapter queries only for
        // a visible window.
        ReflectionHelpers.setField(ReflectionHelpers.getField(screen.searchView, "mAttachInfo"), "mWindowVisibility", View.VISIBLE);
        AutoCompleteTextView field = screen.searchView.findViewById(R.id.search_src_text);
        field.setText("ко");
        // Filtering runs off the main thread, so the test polls until the adapter holds exactly
        // four rows; any other count keeps it waiting.
        MainScreen.waitFor(() -> screen.searchView.getSuggestionsAdapter().getCount() == 4);
        Cursor rows = screen.searchView.getSuggestionsAdapter().getCursor();
        List<String> words = new ArrayList<>(), dataIds = new ArrayList<>();
        // Columns are read by position: index 1 as the shown word and index 2 as the intent data
        // id, so a change in the provider's column order breaks these reads.
        for (rows.moveToFirst(); !rows.isAfterLast(); rows.moveToNext()) {
            words.add(rows.getString(1));
            dataIds.add(rows.getString(2));
        }
        assertEquals(Arrays.asList("комната", "корова", "кот", "кошка"), words);

        // Position 2 is "кот", the third of the four rows; the parent, view and id are passed as
        // null and 0, and the expected word depends only on the position.
        field.getOnItemClickListener().onItemClick(null, null, 2, 0);
        // The click does not change the screen itself; it starts a SEARCH intent, which the test
        // takes from the shadow and delivers to the same controller.
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        MainScreen.deliver(controller, search);
        assertEquals("кот", MainScreen.wordBar(screen));

        // The data id of row 3 ("кошка") is appended after a slash to the suggest intent data, the
        // same URI shape SearchView builds for a suggestion that has both.
        Uri suggestion = Uri.parse(searchable.getSuggestIntentData() + "/" + dataIds.get(3));
        MainScreen.deliver(controller, new Intent(Intent.ACTION_VIEW, suggestion));
        assertEquals("кошка", MainScreen.wordBar(screen));
    }
}
