/*
 * Launches DictionaryView as a launch or a search would, gives the looper about five seconds, then
 * prints the visible text and saves the window as an image. start builds the intent from the word
 * property, runs the activity, prints the window and any dialog still showing, and draws the root
 * view into a bitmap. print walks the view tree and writes pages as plain text plus their links,
 * snackbars and other text views.
 */
package wellefen.pack.lang.ru_RU;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.snackbar.Snackbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command (not a test: surefire runs it only when asked with -Dtest=Start).
 * Starts DictionaryView under Robolectric as the launcher does (MAIN/LAUNCHER, or a SEARCH intent
 * for -Dword=...), prints what the screen shows and saves a PNG of the window as target/start.png.
 * The package check stays in force.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // An empty or unset word selects the MAIN/LAUNCHER start.
        String word = System.getProperty("word", "");
        Intent intent = word.isEmpty()
            ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            : new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, word);
        intent.setClass(ApplicationProvider.getApplicationContext(), DictionaryView.class);
        DictionaryView activity = Robolectric.buildActivity(DictionaryView.class, intent).setup().get();
        // background work (an online lookup) gets a few seconds to answer
        for (int i = 0; i < 50; ++i) {
            // 50 rounds of 100 ms give about 5 s, and each round idles the main looper so that
            // posted results reach the views.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== title: " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        print(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog already dismissed, so only one still showing is
        // printed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog:");
            print(dialog.getWindow().getDecorView());
        }
        // The bitmap takes the size of the root after setup's layout; a width or height of zero
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels.
        root.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target", "start.png");
        // Creates target if it is missing; the boolean result is ignored.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== window saved as " + png.getPath());
    }

    /** Prints the shown text views (word bar, snackbar) and the HTML of the shown pages as text. */
    private static void print(View view) throws IOException {
        // Hidden views are skipped along with all their descendants.
        if (!view.isShown()) return;
        if (view instanceof WebView) {
            ShadowWebView shadow = shadowOf((WebView) view);
            // Prefers loadDataWithBaseURL content, then loadData, then the last loaded URL, which
            // is then printed as if it were HTML.
            String html = shadow.getLastLoadDataWithBaseURL() != null
                ? shadow.getLastLoadDataWithBaseURL().data
                : shadow.getLastLoadData() != null ? shadow.getLastLoadData().data : shadow.getLastLoadedUrl();
            if (html != null) {
                // Removes style, script and title elements with their contents, the backreference
                // \1 pairing each closing tag with its opening one, before rendering the rest as
                // text.
                System.out.println("== page:\n" + Html.fromHtml(html.replaceAll("(?s)<(style|script|title)[^>]*>.*?</\\1>", "")).toString().trim());
                // Prints each href found in an anchor, whether single- or double-quoted.
                for (java.util.regex.Matcher link = java.util.regex.Pattern.compile("<a\\s[^>]*?href=[\"']([^\"']+)").matcher(html); link.find(); )
                    System.out.println("== link: " + link.group(1));
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Snackbar text is told apart from other text by the Material snackbar_text id.
            boolean snackbar = view.getId() == com.google.android.material.R.id.snackbar_text;
            System.out.println((snackbar ? "== snackbar: " : "== text: ") + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i)
                print(((ViewGroup) view).getChildAt(i));
        }
    }
}
