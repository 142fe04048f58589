/*
 * Static helpers shared by the user-data tests. start() clears the cached database helper, deletes
 * the database file, reloads the dictionary and sets context, so it must run before lookUp and any
 * test that uses context. The other helpers start the main screen on a search, drain the main
 * looper, and walk view trees to read lists, web pages, dialogs and the snackbar. Most of them
 * call idle() before they read or after they click, so posted work such as dialog display and list
 * binding has finished.
 */
package wellefen.pack.lang.ru_RU;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.data.UserDatabase;

import dictionary.Dictionary;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/** What the user-data tests share: a fresh start and reading the lists the screens show. */
final class UserDataScreens {
    /** The application of the running test. */
    static Context context;

    /** The sample dictionary behind the package check, and an empty user database (also within a test). */
    static UserDatabase start() throws Exception {
        // Kept in a static field so lookUp and the tests can build intents with it; it is replaced
        // on each start().
        context = ApplicationProvider.getApplicationContext();
        Field instance = Class.forName("app.data.UserDatabase$DatabaseHelper").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // the helper of the test before held another app's files
        // The file is deleted only after the cached instance is cleared, so the next UserDatabase
        // opens an empty database rather than one the old helper still holds.
        context.deleteDatabase("user.db");
        Dictionary.loadData(context);
        // The same object is stored in DictionaryActivity.userDatabase and returned, so the test's
        // checks and that static field refer to one database.
        return DictionaryActivity.userDatabase = new UserDatabase(context);
    }

    /** The main screen, started with a SEARCH intent for the word. */
    static DictionaryView lookUp(String word) {
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, word).setClass(context, DictionaryView.class);
        // setup() runs the activity through create, start and resume; idle() then runs whatever
        // the screen posted while starting.
        DictionaryView main = Robolectric.buildActivity(DictionaryView.class, search).setup().get();
        idle();
        return main;
    }

    static void idle() {
        // Runs every task queued on the main looper up to now; the tests rely on it after actions
        // whose effects are posted rather than immediate.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order that returns the first RecyclerView found, or null; rows()
     * and row() then fail with a NullPointerException on a screen without one.
     */
    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /** The HTML of the pages the screen shows. */
    static String pages(View view) {
        // isShown also checks the ancestors, so a hidden page or a page inside a hidden group adds
        // nothing.
        if (!view.isShown()) return "";
        if (view instanceof WebView) {
            // The shadow records only the last loadDataWithBaseURL call, so a WebView that has
            // never been loaded that way yields "".
            ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            return page == null ? "" : page.data;
        }
        StringBuilder html = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) html.append(pages(((ViewGroup) view).getChildAt(i)));
        return html.toString();
    }

    /** The titles the screen's list shows, folders first. */
    static List<String> rows(Activity activity) {
        idle();
        RecyclerView list = list(activity.findViewById(android.R.id.content));
        List<String> titles = new ArrayList<>();
        // Only laid-out child views are read, not the adapter's full item count, so rows scrolled
        // off screen are missing; each row must have a TextView with id title.
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        return titles;
    }

    /** Clicks a menu item, then a view of the dialog fragment it opened, by tag. */
    static void dialogClick(androidx.fragment.app.FragmentActivity activity, String tag, int... viewIds) {
        idle();
        // findFragmentByTag gives null when no fragment has the tag, and requireView throws when
        // the fragment has no view yet, so the fragment must already be shown.
        View dialog = activity.getSupportFragmentManager().findFragmentByTag(tag).requireView();
        // The views are clicked in the given order, with no idle between clicks.
        for (int id : viewIds) dialog.findViewById(id).performClick();
        idle();
    }

    /** Types a folder name into the folder dialog the menu item opens and confirms it. */
    static void nameFolder(androidx.fragment.app.FragmentActivity activity, int menuId, String tag, String name) {
        // The idle lets the dialog fragment the menu item opens be committed and get its view
        // before the name is typed.
        shadowOf(activity).clickMenuItem(menuId);
        idle();
        ((TextView) activity.getSupportFragmentManager().findFragmentByTag(tag).requireView().findViewById(R.id.folderNameEditText)).setText(name);
        dialogClick(activity, tag, R.id.okButton);
    }

    /** Picks the folder at this position in the folder list the menu item opens. */
    static void pickFolder(Activity activity, int menuId, int position) {
        shadowOf(activity).clickMenuItem(menuId);
        idle();
        // getLatestDialog is the most recently shown dialog; the cast assumes it is an AppCompat
        // AlertDialog.
        android.widget.ListView folders = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        // A row view is built from the adapter for the position, because performItemClick needs
        // one; the position is also passed as the item id.
        folders.performItemClick(folders.getAdapter().getView(position, null, folders), position, position);
        idle();
    }

    /** The message of the alert dialog on screen. */
    static String alertMessage() {
        idle();
        // Reads the standard android.R.id.message text view of the latest dialog.
        return ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Clicks a button (DialogInterface.BUTTON_...) of the alert dialog on screen. */
    static void alertClick(int button) {
        // button takes the values of the DialogInterface constants, for example BUTTON_POSITIVE,
        // which is -1.
        idle();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    /** The snackbar's text. */
    static String snackbar(Activity activity) {
        idle();
        // The Material snackbar's text view is found through the activity only while the snackbar
        // is attached to its view tree.
        return ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    /** Ticks the box of the row showing this title. */
    static void check(Activity activity, String title) {
        row(activity, title).findViewById(R.id.checkbox).performClick();
    }

    /** The row showing this title. */
    static View row(Activity activity, String title) {
        RecyclerView list = list(activity.findViewById(android.R.id.content));
        // indexOf gives -1 for a title that is not on screen, getChildAt(-1) gives null, and
        // check() then fails with a NullPointerException.
        return list.getChildAt(rows(activity).indexOf(title));
    }
}
