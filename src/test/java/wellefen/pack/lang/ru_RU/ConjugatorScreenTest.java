package wellefen.pack.lang.ru_RU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import dictionary.Dictionary;
import dictionary.backend.Constants;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import res.ViewIds;

/** Job 15: the conjugation screen, opened by a conj:// link: tenses, the table of one, speech, share. */
@RunWith(RobolectricTestRunner.class)
public class ConjugatorScreenTest {
    private DictionaryView main;

    /**
     * Runs before every test, so each test starts from loaded data and a fresh main screen; open
     * relies on main being set here.
     */
    @Before
    public void startMainScreen() throws Exception {
        Dictionary.loadData(ApplicationProvider.getApplicationContext());
        main = Robolectric.buildActivity(DictionaryView.class).setup().get();
    }

    /**
     * The assertion comes first because a handled link is what makes the main screen start an
     * activity; if the link is not handled, the test fails here instead of building from a missing
     * intent.
     */
    private MainConjugator open(String link) {
        assertTrue(main.overrideUrlLoading(link));
        return Robolectric.buildActivity(MainConjugator.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void spanishVerbShowsItsTensesATableSpeechAndShare() {
        // The %7C is a URL-encoded vertical bar, so the path after the verb carries two
        // bar-separated parts.
        MainConjugator screen = open("conj://es/hablar/ar%7Chabl");
        assertEquals("Conjugation [hablar]", screen.getTitle().toString());
        ListView titles = ((MainConjugator.TitlesFragment) screen.getSupportFragmentManager()
                .findFragmentById(ViewIds.main_container)).getListView();
        // Seventeen titles are expected; index 3 is the tense this test follows into the table as
        // well.
        assertEquals(17, titles.getCount());
        TextView third = titles.getAdapter().getView(3, null, titles).findViewById(android.R.id.text1);
        assertEquals("Presente indicativo", third.getText().toString());
        assertEquals(Color.BLACK, third.getCurrentTextColor()); // readable on the light screen

        // Idling the main looper lets the work posted by the click run before the table is looked
        // up.
        shadowOf(titles).performItemClick(3);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView table = screen.findViewById(ViewIds.tense_list);
        // The recycler is measured and laid out by hand at 480 by 2000 pixels; without a layout
        // pass it binds no rows, and findViewHolderForAdapterPosition would return null.
        table.measure(0, 0);
        table.layout(0, 0, 480, 2000);
        View row = table.findViewHolderForAdapterPosition(3).itemView;
        TextView forms = row.findViewById(ViewIds.subtitle);
        assertEquals("Presente indicativo", ((TextView) row.findViewById(ViewIds.title)).getText().toString());
        // The forms come one per line with a trailing newline, and the second person keeps both
        // variants joined by a slash.
        assertEquals("hablo\nhablas / hablás\nhabla\nhablamos\nhabláis\nhablan\n", forms.getText().toString());
        assertEquals(Color.BLACK, forms.getCurrentTextColor());

        // Making the locale available before firing init lets the engine accept this language; the
        // init callback is fired by hand with SUCCESS.
        ShadowTextToSpeech.addLanguageAvailability(Constants.locale);
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine has started
        row.findViewById(ViewIds.action_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each form is spoken as its own string, and the slash between the two variants becomes
        // spaces.
        assertEquals(Arrays.asList("hablo", "hablas   hablás", "habla", "hablamos", "habláis", "hablan"),
                speech.getSpokenTextList());

        // The share item starts a chooser, so the send intent itself is read from the chooser's
        // EXTRA_INTENT.
        assertTrue(shadowOf(screen).clickMenuItem(ViewIds.action_share));
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hablar", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text begins with the non-finite forms and ends with a separator line followed
        // by a credit line naming the app.
        assertTrue(text, text.startsWith("Infinitivo\nhablar\nhaber hablado\n\nGerundio\n"));
        assertTrue(text, text.contains("\nPresente indicativo\nhablo\nhablas / hablás\n"));
        assertTrue(text, text.endsWith("\n========\nConjugated with Русский словарь: "
                + "https://play.google.com/store/apps/details?id=wellefen.pack.lang.ru_RU"));
    }

    @Test
    public void unsupportedLanguageClosesTheScreen() {
        // For a language the conjugator does not handle, the screen finishes during setup, so it
        // is already finishing when open returns.
        assertTrue(open("conj://ru/быть/x").isFinishing());
    }

    @Test
    public void speechMarksItsFirstAndLastPartsOrASingleOne() {
        // Records utterance ids in the order the listener is told each one started.
        java.util.List<String> ids = new java.util.ArrayList<>();
        dictionary.backend.TTSEngine tts = new dictionary.backend.TTSEngine(main,
                new android.speech.tts.UtteranceProgressListener() {
                    @Override public void onStart(String id) { ids.add(id); }
                    @Override public void onDone(String id) { }
                    @Override public void onError(String id) { }
                });
        // Building the engine creates the newest shadow text-to-speech instance; firing its init
        // callback with SUCCESS lets the speak calls queue.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        tts.speak(new String[] {"a", "b", "c"});
        tts.speak(new String[] {"d"});
        shadowOf(Looper.getMainLooper()).idle();
        // Three parts are tagged first, part and last, while a single part is tagged oneshot, so
        // one list covers both cases.
        assertEquals(Arrays.asList("first", "part", "last", "oneshot"), ids);
    }
}
