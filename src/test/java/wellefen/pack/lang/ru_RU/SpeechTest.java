/*
 * Tests speech in DictionaryView through the engine that ShadowTextToSpeech records. It covers the
 * word spoken from the toolbar, the page read aloud with its play and stop icon, automatic speech
 * when paging with tts_play set, and the failure dialog after a failed init. engine always returns
 * the latest TextToSpeech instance, so once a second screen starts it refers to that screen's
 * engine.
 */
package wellefen.pack.lang.ru_RU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Job 7: speech through TTSEngine (Robolectric's TextToSpeech records what is spoken). */
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    private static ShadowTextToSpeech engine() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    private static int icon(ImageButton button) {
        // Gives the drawable resource id the button's image was created from, which tells play
        // from stop.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void speakWordPageAutoSpeakAndTheFailureDialog() throws Exception {
        MainScreen.loadDictionary();
        ShadowTextToSpeech.addLanguageAvailability(new Locale("ru", "RU"));
        DictionaryView screen = MainScreen.start(MainScreen.search("кот")).get();
        // Before init has been reported, the toolbar button only shows a snackbar.
        screen.findViewById(R.id.tts_retry_toolbar).performClick();
        MainScreen.idle();
        assertEquals("Speech is not ready yet.", MainScreen.snackbar(screen));
        engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Once init succeeds, кот is spoken with no further click.
        MainScreen.waitFor(() -> "кот".equals(engine().getLastSpokenText()));
        assertEquals("кот", engine().getLastSpokenText());

        ImageButton pageButton = screen.findViewById(R.id.tts_button);
        assertEquals(R.drawable.play_circle, icon(pageButton));
        pageButton.performClick();
        MainScreen.waitFor(() -> engine().getSpokenTextList().stream().anyMatch(s -> s.contains("самец")));
        assertTrue(engine().getSpokenTextList().stream().anyMatch(s -> s.contains("самец")));
        // The utterance ids are supplied by hand: onStart switches the icon to stop, and onDone
        // for last switches it back to play.
        engine().getUtteranceProgressListener().onStart("first");
        MainScreen.idle();
        assertEquals(R.drawable.stop_circle, icon(pageButton));
        engine().getUtteranceProgressListener().onDone("last");
        MainScreen.idle();
        assertEquals(R.drawable.play_circle, icon(pageButton));

        // With tts_play set, moving the pager one page forward speaks the next entry, кошка,
        // without a click.
        PreferenceManager.getDefaultSharedPreferences(screen).edit().putBoolean("tts_play", true).commit();
        ViewPager pager = screen.findViewById(R.id.view_pager);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        MainScreen.idle();
        assertEquals("кошка", MainScreen.wordBar(screen));
        assertTrue(engine().getSpokenTextList().stream().anyMatch(s -> s.contains("домашнее животное")));

        DictionaryView failing = MainScreen.start(MainScreen.search("кот")).get();
        // This reaches the second screen's engine; reporting ERROR there makes the toolbar click
        // show the tts_failure dialog.
        engine().getOnInitListener().onInit(TextToSpeech.ERROR);
        failing.findViewById(R.id.tts_retry_toolbar).performClick();
        MainScreen.waitFor(() -> failing.getSupportFragmentManager().findFragmentByTag("tts_failure") != null);
        assertTrue(((DialogFragment) failing.getSupportFragmentManager().findFragmentByTag("tts_failure")).getDialog().isShowing());
    }
}
