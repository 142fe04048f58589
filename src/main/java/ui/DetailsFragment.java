/*
 * Shows one dictionary entry in a WebView, with an info box of icon buttons for the user note,
 * text-to-speech and a bookmark. newInstance stores the tagged word, the finish flag and the box
 * color as arguments. onCreateView creates the speech engine, colors the box and wires each icon
 * to a handler. onViewCreated then sets up the WebView and calls showWord, which renders the entry
 * HTML plus any user note and stamps the info box with the lang|word tag that the click handlers
 * read back. Links tapped in the page pass through handleUrl, and speech is paused in onPause and
 * shut down in onDestroy.
 */
package ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.material.R;

import dictionary.Dictionary;
import dictionary.PosIndex;
import dictionary.backend.Constants;
import dictionary.backend.TTSEngine;

import res.BoolResources;
import res.LayoutIds;
import res.StringResources;
import res.ViewIds;

import app.data.UserDatabase;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.CharacterCodingException;

import wellefen.pack.lang.ru_RU.DictionaryActivity;
import wellefen.pack.lang.ru_RU.MainConjugator;
import wellefen.pack.lang.ru_RU.SelectColors;

/**
 * Shows the entry details of a dictionary word.
 */
@SuppressWarnings("WeakerAccess")
public final class DetailsFragment extends Fragment {

    /**
     * Shared by all instances and reused by every showWord call, which clears it with setLength(0)
     * before building each page, so no text carries over from a previous entry.
     */
    private static final StringBuilder sharedBuilder = new StringBuilder(128);
    /**
     * Created in onCreateView and released in onDestroy; the click handlers use it without a null
     * check, so they depend on onCreateView having run with a non-null container.
     */
    private TTSEngine tts;

    public DetailsFragment() {
    }

    /**
     * Sends every link the page tries to open to handleUrl; both overloads exist because older
     * platform versions call the String variant and newer ones call the WebResourceRequest
     * variant.
     */
    private class UrlOverrideClient extends WebViewClient {

        UrlOverrideClient() {
            super();
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleUrl(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return handleUrl(view, request.getUrl().toString());
        }
    }

    private boolean handleUrl(WebView view, String url) {
        final androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity != null) {
            if (url.startsWith("conj://")) {
                try {
                    // conj://lang/lemma/modifier opens the conjugator
                    final String conj = URLDecoder.decode(url.substring("conj://".length()), "UTF-8");
                    final Intent conjIntent = new Intent(activity.getBaseContext(),
                            MainConjugator.class);
                    final int slash = conj.indexOf('/');
                    final int slash2 = conj.indexOf('/', slash + 1);
                    conjIntent.putExtra("lang", conj.substring(0, slash));
                    conjIntent.putExtra("lemma", conj.substring(slash + 1, slash2));
                    conjIntent.putExtra("modifier", conj.substring(slash2 + 1));
                    startActivity(conjIntent);
                } catch (UnsupportedEncodingException e) {
                    Log.d("DetailsFragment", "UnsupportedEncodingException");
                }
            } else {
                // hand the link back to the parent activity
                final Intent resultIntent = new Intent();
                resultIntent.putExtra("url", url);
                // Finishing right after setResult hands the URL to the caller at once, in place of
                // showing it here.
                activity.setResult(3, resultIntent);
                activity.finish();
            }
        } else {
            Log.w("DetailsFragment", "Parent activity null!");
        }
        return true;
    }

    /**
     * Reads the theme's colorPrimaryVariant and falls back to 0 when it cannot be resolved.
     * onCreateView uses this only when the caller passed 0 as the box color. The TypedArray is
     * recycled because the framework pools these arrays.
     */
    private int getPrimaryColor() {
        final TypedValue tv = new TypedValue();
        final TypedArray a = requireContext().obtainStyledAttributes(tv.data, new int[]{R.attr.colorPrimaryVariant});
        final int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    private void speakText(String word, String html, String userNote, SharedPreferences prefs) {
        // The preference holds a percentage: a tts_rate of 150 gives 1.5f, and the default of 100
        // gives the normal rate 1.0f.
        final float rate = prefs.getInt("tts_rate", 100) / 100.f;
        tts.setSpeechRate(rate);

        final String noteSuffix;
        if (userNote != null) {
            // The note is put after a blank line and a localized heading, so it is read after the
            // entry text.
            noteSuffix = "\n\n" + getString(StringResources.note) + "\n" + userNote;
        } else {
            noteSuffix = "";
        }
        html = DictionaryActivity.stripMarkup(html + noteSuffix, true);
        // Splitting on runs of newlines turns "a\n\n\nb" into ["a", "b"], so blank lines produce
        // no empty paragraphs for the engine.
        String[] paragraphs = html.split("\n+");
        tts.speak(paragraphs);
    }

    /**
     * Hands the lang|word tag that showWord put on the info box, together with the host activity,
     * to DictionaryActivity.openEditNote.
     */
    private void onNoteClick(LinearLayout infoBox, View view) {
        final Object tag = infoBox.getTag();
        DictionaryActivity.openEditNote(tag, getActivity());
    }

    /**
     * The tag has the form lang|word, as set in showWord; the text after the first '|', held in
     * word, is what gets spoken, and only while TTS is enabled in the preferences. A failed speak
     * is only logged.
     */
    private void onTtsCheckClick(LinearLayout infoBox, View view) {
        final Object tag = infoBox.getTag();
        if (!(tag instanceof String)) return;
        final String taggedWord = (String) tag;
        final int sep = taggedWord.indexOf('|');
        final String taggedLang = taggedWord.substring(0, sep);
        final String word = taggedWord.substring(sep + 1);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (!tts.isAvailable(prefs)) return;
        if (tts.speak(word) == TextToSpeech.ERROR) {
            Log.i("DetailsFragment", "onCreateView: TextToSpeech.ERROR");
        }
    }

    /**
     * Called from onPause with true. The null check covers a fragment whose onCreateView returned
     * early without creating the engine, and an IllegalStateException from the engine is ignored
     * so that pausing never fails.
     */
    private void setSpeechPaused(boolean pause) {
        if (tts != null) {
            try {
                tts.stop(pause);
            } catch (IllegalStateException e) {
                // do nothing
            }
        }
    }

    /**
     * Stops any reading in progress, then looks up the tagged word and rebuilds its HTML. The HTML
     * honors the expandall preference and the dark-theme setting. The stored note is added, and
     * the whole text is read through speakText. Nothing is spoken when the entry is missing, TTS
     * is unavailable or reading the dictionary throws an IOException.
     */
    private void onSpeakClick(LinearLayout infoBox, View view) {
        if (tts.isSpeaking()) {
            try {
                tts.stop(false);
            } catch (IllegalStateException e) {
                Log.e("DetailsFragment", "speakpage: " + e);
            }
        }
        final Object tag = infoBox.getTag();
        if (tag instanceof String) {
            final String taggedWord = (String) tag;
            // When the tag has no '|', indexOf gives -1, so the start index is 0 and the whole tag
            // is used as the word.
            final String word = taggedWord.substring(taggedWord.indexOf('|') + 1);
            try {
                final PosIndex entry = Dictionary.getWord(word,
                        getActivity());
                if (entry != null) {
                    final StringBuilder html = new StringBuilder(128);
                    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                            getActivity());
                    boolean expand = prefs.getBoolean("expandall",
                            false);
                    String exColText = expand ? null
                            : getActivity().getString(StringResources.expand);
                    Dictionary.appendWordHtml(html, getActivity(), entry,
                            false, true,
                            exColText, prefs,
                            getResources().getBoolean(BoolResources.html_option),
                            null, null, null,
                            SelectColors.isDarkTheme(prefs, getResources()),
                            !expand);
                    // The note is looked up with Constants.languageTag, the same language showWord
                    // uses when it builds the tag.
                    final String userNote = DictionaryActivity.userDatabase
                            .getNoteContent(Constants.languageTag, word);
                    if (tts.isAvailable(prefs)) {
                        speakText(word, html.toString(), userNote, prefs);
                    }
                }
            } catch (IOException e) {
                // do nothing
            }
        }
    }

    /**
     * Toggles the bookmark keyed by the full lang|word tag. The icon turns white on removal, or
     * takes the bookmarked_color preference (default yellow) on adding, the same colors showWord
     * applies when the entry is shown.
     */
    private void onBookmarkClick(LinearLayout infoBox, ImageButton view, View v) {
        final Object tag = infoBox.getTag();
        if (tag instanceof String) {
            if (DictionaryActivity.userDatabase.hasBookmark((String) tag)) {
                DictionaryActivity.userDatabase.removeBookmark((String) tag);
                view.setColorFilter(Color.WHITE);
            } else {
                // Stored in whole seconds: integer division drops the milliseconds, so 12,345 ms
                // becomes 12.
                final long time = System.currentTimeMillis() / 1000L;
                DictionaryActivity.userDatabase.addBookmark((String) tag, time);
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
                view.setColorFilter(prefs.getInt("bookmarked_color", Color.YELLOW));
            }
        }
    }

    /**
     * Creates a new instance of the word-details view for the specified tagged word
     * (lang|word).
     *
     * @param tag        lang|word, or null to clear the view.
     * @param user       Passed on to {@link #showWord}; if true, the activity is finished when
     *                   nothing can be shown.
     * @param sbox_color Background color of the info box, or 0 for the theme's color.
     * @return A fragment that shows details of the specified entry.
     */
    public static DetailsFragment newInstance(String tag, boolean user, int sbox_color) {
        final DetailsFragment fragment = new DetailsFragment();
        Bundle args = new Bundle();
        // These three keys are read back by onViewCreated and onCreateView, so the names must stay
        // in step.
        args.putString("word", tag);
        args.putBoolean("user", user);
        args.putInt("sharablebox_color", sbox_color);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the entry of a tagged word in the details view.
     *
     * @param activity       Parent activity instance.
     * @param view           Root view of the details layout.
     * @param taggedWord     Tagged word (lang|word), or null to clear the view.
     * @param finishActivity If true, finish the activity when nothing was shown.
     */
    public static void showWord(Activity activity, View view, String taggedWord, boolean finishActivity) {
        final int tagPos;

        WebView webview = view.findViewById(ViewIds.diagwebview);
        if (webview == null) {
            Log.w("DetailsFragment", "WebView in fragment is null!");
        } else if (taggedWord != null) {
            String word;
            String note;

            try {
                // Without a '|', tagPos is -1 and the whole tagged word becomes the word, as in
                // onSpeakClick.
                tagPos = taggedWord.indexOf("|");
                final StringBuilder builder = sharedBuilder;
                word = taggedWord.substring(tagPos + 1);
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                String htmlStart = DictionaryActivity.buildCss(prefs, activity.getResources());
                final PosIndex entry = Dictionary.getWord(word, activity);
                // Created on demand so that the note and bookmark lookups below, and the click
                // handlers later, have a database even when none was set before.
                if (DictionaryActivity.userDatabase == null) {
                    DictionaryActivity.userDatabase = new UserDatabase(activity);
                }
                note = DictionaryActivity.userDatabase.getNoteContent(Constants.languageTag, word);
                final TextView wordTextView = view.findViewById(ViewIds.diagTextView);
                wordTextView.setText(word);
                final LinearLayout infoBox = view.findViewById(ViewIds.infoBox);
                // The tag is rebuilt from Constants.languageTag and not from the language part of
                // taggedWord; every click handler reads this value.
                infoBox.setTag(Constants.languageTag + "|" + word); // for managing the entry icons
                infoBox.setVisibility(View.VISIBLE);
                final ImageButton bookmarkButton = view.findViewById(ViewIds.diagBookmarkIcon);
                // Uses the same lang|word key as onBookmarkClick, so the icon color agrees with
                // the stored bookmark state.
                if (DictionaryActivity.userDatabase.hasBookmark(Constants.languageTag  + "|" + word)) {
                    bookmarkButton.setColorFilter(prefs.getInt("bookmarked_color", Color.YELLOW));
                } else {
                    bookmarkButton.setColorFilter(Color.WHITE);
                }
                final ImageButton noteButton = view.findViewById(ViewIds.diagNoteIcon);
                if (DictionaryActivity.userDatabase.hasNote(Constants.languageTag, word)) {
                    noteButton.setColorFilter(Color.YELLOW);
                } else {
                    noteButton.setColorFilter(Color.WHITE);
                }
                // Null when expandall is set, otherwise the localized expand label; it is passed
                // on to appendWordHtml.
                String exColText = prefs.getBoolean("expandall", false)
                        ? null : activity.getString(StringResources.expand);
                // A page is shown when there is an entry, a note or both; with only a note the
                // entry HTML is empty and the page holds just the note. With neither, control
                // falls through to the finishActivity check.
                if (entry != null || note != null) {
                    builder.setLength(0);
                    if (entry != null) {
                        Dictionary.appendWordHtml(builder, activity, entry,
                                false, false,
                                exColText, prefs,
                                true, null, null, null,
                                SelectColors.isDarkTheme(prefs,
                                        activity.getResources()),
                                false);
                    }
                    StringBuilder htmlBody = DictionaryActivity.buildHtmlPage(builder.toString(),
                            false, htmlStart, activity);
                    String nTop = null;
                    String nBottom = null;
                    if (note != null) {
                        boolean footerNote = prefs.getString("note_position",
                                "footer").equals("footer");
                        // The lazy pattern removes each tag on its own, so "<b>x</b>" becomes "x".
                        // Newlines become <br>, and the note is wrapped in a fieldset with a
                        // localized legend. It goes at the bottom for the default "footer"
                        // position and at the top for any other value.
                        nTop = "<fieldset><legend>" + activity.getString(StringResources.note)
                                + "</legend>" + note.replaceAll("<.+?>", "")
                                .replace("\n", "<br>") + "</fieldset><br>";
                        if (footerNote) {
                            nBottom = nTop;
                            nTop = null;
                        }
                    }
                    // The note is put at the very start or at the very end of the page text
                    // returned by buildHtmlPage.
                    if (nTop != null) {
                        htmlBody.insert(0, nTop);
                    }
                    if (nBottom != null) {
                        htmlBody.insert(htmlBody.length(), nBottom);
                    }
                    webview.loadDataWithBaseURL("", htmlBody.toString(),
                            "text/html", "utf-8", null);
                    // Returning here skips the finish below, so the activity is finished only when
                    // nothing was shown.
                    return;
                }
            } catch (CharacterCodingException ex) {
                ex.printStackTrace();
            } catch (IOException ignored) {
            }
        } else {
            // A null tag hides the info box and loads a single-space page, which clears the
            // previous entry.
            LinearLayout infoBox = view.findViewById(ViewIds.infoBox);
            infoBox.setVisibility(View.GONE);
            webview.loadDataWithBaseURL("file:///android_asset/", " ", "text/html", "utf-8", null);
        }
        // Reached when the WebView is missing, the tag is null, nothing was found or reading
        // failed.
        if (finishActivity) {
            activity.finish();
        }
    }

    @Override
    public void onPause() {
        // Speech is paused before the fragment leaves the foreground, so it does not keep talking
        // over other screens.
        setSpeechPaused(true);
        super.onPause();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        WebView webView = v.findViewById(ViewIds.diagwebview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Without this client, tapped links would load inside the WebView and never reach
        // handleUrl.
        webView.setWebViewClient(new UrlOverrideClient());
        // nearly transparent background
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        // A null word clears the view, and "user" decides whether the activity finishes when
        // nothing can be shown.
        String word = getArguments().getString("word");
        boolean useractive = getArguments().getBoolean("user");
        showWord(getActivity(), v, word, useractive);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container, neither a view nor a speech engine is created; onPause and onDestroy
        // check tts for null to cover this case.
        if (container == null) {
            return null;
        }
        tts = new TTSEngine(requireContext(), null);
        final View view = inflater.inflate(LayoutIds.fragment_details,
                container, false);
        final LinearLayout infoBox = view.findViewById(ViewIds.infoBox);
        // getInt also returns 0 when the key is absent, and that likewise selects the theme color.
        int color = getArguments().getInt("sharablebox_color");
        if (color == 0) color = getPrimaryColor();
        infoBox.setBackgroundColor(color);
        // The note icon opens the note editor for the tagged word.
        final ImageButton noteButton = view.findViewById(ViewIds.diagNoteIcon);

        // info-box interaction
        noteButton.setOnClickListener((v) -> onNoteClick(infoBox, v));
        final ImageButton ttsCheckButton = view.findViewById(ViewIds.diagTtsCheckIcon);
        // Each handler gets infoBox itself rather than its tag, so it reads the tag showWord set
        // most recently at the time of the click.
        ttsCheckButton.setOnClickListener((v) -> onTtsCheckClick(infoBox, v));
        final ImageButton speakButton = view.findViewById(ViewIds.diagSpeakIcon);
        speakButton.setOnClickListener((v) -> onSpeakClick(infoBox, v));
        final ImageButton addBookmarkButton = view.findViewById(ViewIds.diagBookmarkIcon);
        addBookmarkButton.setOnClickListener((v) -> onBookmarkClick(infoBox, addBookmarkButton, v));

        return view;
    }

    @Override
    public void onDestroy() {
        // An IllegalStateException from the engine is ignored so that super.onDestroy is always
        // reached.
        if (tts != null) {
            try {
                tts.stop(false);
                tts.shutdown();
            } catch (IllegalStateException e) {
                // do nothing but continue
            }
        }
        super.onDestroy();
    }
}
