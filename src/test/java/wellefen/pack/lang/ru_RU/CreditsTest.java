/*
 * Checks the credits screen and the redirect screen under Robolectric. The credits test loads the
 * dictionary data, opens the credits activity, reads the licence link from the spans of its text,
 * then simulates two quick taps so the screen adds device details. The redirect test starts the
 * redirect activity once with a message extra and once without any extras. It checks the text in
 * each case and the market intent that the button starts.
 */
package wellefen.pack.lang.ru_RU;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import dictionary.Dictionary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import res.ViewIds;

/** Job 16: the credits page with its links, and the device info a double tap shows. */
@RunWith(RobolectricTestRunner.class)
public class CreditsTest {
    @Test
    public void creditsKeepTheirLinksAndADoubleTapShowsTheDeviceInfo() throws Exception {
        Dictionary.loadData(ApplicationProvider.getApplicationContext());
        ShowCredits credits = Robolectric.buildActivity(ShowCredits.class).setup().get();
        TextView text = credits.findViewById(ViewIds.creditsText);
        assertTrue(text.getText().toString().contains("Creative Commons Attribution-ShareAlike licence"));
        // The link is read from the URL spans of the spanned text, because the plain string does
        // not carry the target.
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals("https://creativecommons.org/licenses/by-sa/3.0/", links[0].getURL());

        // Two down/up pairs at the same point, 50 ms apart and each held for 10 ms, form the
        // double tap.
        long t = SystemClock.uptimeMillis();
        for (long at : new long[] {t, t + 50}) {
            text.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
            text.dispatchTouchEvent(MotionEvent.obtain(at, at + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        // The SDK level shown is the one the Robolectric run reports.
        assertTrue(text.getText().toString().contains("Android sdk: 35"));
    }

    @Test
    public void redirectShowsTheVersionAndTheMessageOrTheStoreButton() {
        android.content.Context context = ApplicationProvider.getApplicationContext();
        // The message extra follows the name-and-version line and a blank line.
        Redirect missing = Robolectric.buildActivity(Redirect.class, new android.content.Intent(context, Redirect.class)
                .putExtra("message", context.getString(res.StringResources.missing_library))).setup().get();
        assertEquals("Russian dictionary (6.7)\n\n" + context.getString(res.StringResources.missing_library),
                ((TextView) missing.findViewById(ViewIds.redirect_text)).getText().toString());

        Redirect plain = Robolectric.buildActivity(Redirect.class).setup().get();
        assertTrue(((TextView) plain.findViewById(ViewIds.redirect_text)).getText().toString()
                .contains("no longer updated.\nThe current edition is in the store."));
        // With no message, the screen shows the no-longer-updated text, and its button starts an
        // intent whose data is a market search.
        plain.findViewById(ViewIds.market_button).performClick();
        assertEquals("market://search?q=pub:Example+Publisher",
                org.robolectric.Shadows.shadowOf(plain).getNextStartedActivity().getDataString());
    }
}
