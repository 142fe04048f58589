/*
 * Feeds a ViewPager with dictionary pages and reacts to page changes and to menu actions on
 * selected text. Logical page 0 is a shared view (an info screen, an error page, or loaded HTML or
 * a URL), page 1 is a letter grid, and each page n from 2 up renders word n - 2 in a WebView. In
 * right-to-left mode, pager indexes are mirrored onto these logical positions. Word-page WebViews
 * are taken from a reuse stack and returned to it as the pager creates and destroys pages. Every
 * item reports POSITION_NONE, so each load into page 0 calls notifyDataSetChanged to rebuild the
 * pages around the new view.
 */
package dictionary.backend;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Parcelable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;
import org.json.JSONTokener;

import dictionary.Dictionary;
import dictionary.PosIndex;

import app.widgets.AppUtils;
import app.widgets.CrashReporter;
import app.widgets.NestedScrollWebView;
import app.widgets.ThemeColors;

import java.io.IOException;
import java.util.HashMap;
import java.util.Stack;

import wellefen.pack.lang.ru_RU.DictionaryActivity;
import wellefen.pack.lang.ru_RU.R;
import wellefen.pack.lang.ru_RU.SelectColors;

/**
 * Registers itself as its own page-change listener in the constructor, and handles clicks on menu
 * items that act on the selected text.
 */
public final class DictionaryPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener,
MenuItem.OnMenuItemClickListener
{
    /**
     * Detached WebViews waiting for reuse by word pages. The constructor and destroyItem push onto
     * it; instantiateItem and destroyWebViews pop from it.
     */
    private final Stack recycledViews = new Stack();
    /**
     * Maps a logical word-page position, boxed as an Integer, to its live WebView. instantiateItem
     * puts entries, destroyItem removes them, and onPageSelected reads them to re-render a page
     * that has a note.
     */
    private final HashMap pageViews = new HashMap();
    private final ViewPager viewPager;
    private final DictionaryActivity activity;
    /**
     * Content of logical page 0: a ScrollView for the info screen, or a WebView once HTML or a URL
     * is shown. It is swapped in place and never goes on the reuse stack.
     */
    private View currentView;
    /**
     * Fixed for the adapter's life. Every right-to-left mirroring uses pageCount - 1 - position.
     */
    private final int pageCount;
    /**
     * Last HTML shown on page 0, taken before the page wrapper and theme CSS are added.
     */
    private String lastHtml;
    /**
     * Read once here, so word pages built by this adapter keep the theme that was active at
     * construction.
     */
    private final boolean darkTheme;

    public DictionaryPagerAdapter(ViewPager pager, int pageCount,
                                  boolean createView, DictionaryActivity activity) {

        this.viewPager = pager;
        this.activity = activity;
        // The pager keeps only the current page and one neighbour on each side alive.
        pager.setOffscreenPageLimit(1);
        this.pageCount = pageCount;
        darkTheme = SelectColors.isDarkTheme(activity.prefs, activity.getResources());
        // All the fields that the page callbacks use are set before the adapter is attached,
        // because attaching lets the pager call instantiateItem and getCount.
        pager.setAdapter(this);
        pager.addOnPageChangeListener(this);
        // Pre-creates one WebView so the first word page can reuse it instead of building one on
        // demand.
        if (createView && this.recycledViews.empty()) {
            this.recycledViews.push(createWebView());
        }
    }

    /**
     * Builds the info screen used as page 0 when no error is pending. Its optional sections are
     * shown or hidden from preferences and from static counters on the activity.
     */
    private ScrollView createInfoView() {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService("layout_inflater");

        ScrollView thisView = (ScrollView) inflater.inflate(R.layout.info_page, null,false);
        final int textColor = SelectColors.getColors(activity.prefs, activity.getResources())[1];
        // Colour index 1 of the theme array is used for text. applyTextColor visits every child
        // whatever its visibility, so sections revealed below are coloured too.
        applyTextColor(thisView, textColor);

        if (!activity.prefs.getBoolean("persistent_search", false)) {
            thisView.findViewById(R.id.persistent_search_info).setVisibility(View.GONE);
        }
        // The startup hint shows only while startupCount is 0, 1 or 2.
        if (DictionaryActivity.startupCount < 3) {
            thisView.findViewById(R.id.startup_info).setVisibility(View.VISIBLE);
        }
        if (DictionaryActivity.notesOpenCount > 0) {
            thisView.findViewById(R.id.notes_info).setVisibility(View.VISIBLE);
        }
        // The OCR hint appears only when the language tag does not start with "ru" and the plugin
        // package is installed.
        if (
            (!Constants.languageTag.startsWith("ru"))
                &&
                AppUtils.isPackageInstalled("wellefen.plugin.ocr", activity.getPackageManager())
        ) {
            thisView.findViewById(R.id.ocr_info).setVisibility(View.VISIBLE);
        }

        if (DictionaryActivity.translateTarget != null) {
            ((TextView)thisView.findViewById(R.id.release_info)).setText("== This is a beta release ==");
        }

        return thisView;
    }
    
    /**
     * Returns false so the WebView still handles the touch itself, for scrolling and text
     * selection. The detector only observes the event, and its own return value is dropped.
     */
    private static boolean forwardTouchEvent(GestureDetectorCompat gestureDetector, View v, MotionEvent event) {
        
        gestureDetector.onTouchEvent(event);
        return false;
    }

    /**
     * Runs in the evaluateJavascript callback with the raw JSON result. It closes the action mode
     * first, so the selection menu goes away even when nothing is done.
     */
    private void handleMenuAction(MenuItem item, String selection) {

        if (activity.actionMode != null) {
            activity.actionMode.finish();
        }
        
        // A null result, or one that is not valid JSON, ends here with no action and no message.
        if (selection == null) {
            return;
        }

        // evaluateJavascript delivers the selection as a JSON string literal, which is decoded
        // with its quotes and escapes. For example, "\"a\\nb\"" becomes a, a line break and b.
        try {
            selection = new JSONTokener(selection).nextValue().toString();
        } catch (JSONException e) {
            return;
        }

        if (selection.isEmpty()) {
            Log.d("SmartPager", "onMenuItemClick: nothing to process");
        }
        else {
            
            // Cleaning comes after the empty check, so any non-empty selection goes on to the
            // actions.
            selection = AppUtils.cleanText(selection, false);
            final int itemID = item.getItemId();

            if (itemID == R.id.menu_lookup) {
                activity.lookupWord(selection, true);
            }
            else if (itemID == R.id.menu_copy) {
                final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService("clipboard");
                if (clipboard != null) {
                    try {
                        // The selection text also serves as the clip label.
                        clipboard.setPrimaryClip(ClipData.newPlainText(selection, selection));
                    }
                    catch (NullPointerException | IllegalStateException npe) {
                        Toast.makeText(activity.getApplicationContext(),
                                        activity.getString(R.string.error), Toast.LENGTH_SHORT
                        ).show();
                        // Returning here keeps the success toast below from following the error
                        // toast.
                        return;
                    }
                }
                
                Toast.makeText(activity.getApplicationContext(),
                                activity.getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT)
                    .show();
            }
            else if (itemID == R.id.menu_share) {
                final Intent sendIntent = new Intent("android.intent.action.SEND");
                sendIntent.setType("text/plain");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                sendIntent.putExtra("android.intent.extra.SUBJECT", selection);
                sendIntent.putExtra("android.intent.extra.TEXT", selection);
                try {
                    // A chooser is shown every time. If no activity can take it, the failure is
                    // only logged.
                    final Intent chooser = Intent.createChooser(sendIntent, activity.getString(R.string.share_with));
                    activity.startActivity(chooser);
                }
                catch (ActivityNotFoundException ce) {
                    Log.d("SmartPager", "Intent.createChooser() not found");
                }
            }
            else if (itemID == R.id.menu_speak) {
                
                // The snackbar is only a notice. startTts is still called below when the
                // engine is not ready.
                if(activity.tts.getState() != TTSEngine.TtsState.ready) {
                    Snackbar
                        .make(activity.findViewById(android.R.id.content),
                                R.string.tts_not_ready, Snackbar.LENGTH_SHORT)
                        .show();
                }
                activity.startTts(new TtsCommand(Constants.TtsCommandType.segment, selection));
            }
            else if (item.getGroupId() == R.id.group_process_text) {
                try {
                    // The process-text item carries its own target intent. The cleaned selection
                    // is added to it as the text extra before launch.
                    item.getIntent().putExtra("android.intent.extra.PROCESS_TEXT", selection);
                    activity.startActivity(item.getIntent());
                }
                catch (ActivityNotFoundException ignore) {
                    Log.d("SmartPager", "onMenuItemClick, item.getIntent() not found");
                }
                return;
            }
            else {
                Log.d("SmartPager", "onMenuItemClick, unexpected menu item:" + item);
            }
        }
    }
    
    private void loadHtml(final WebView webView, String html, boolean rtl,
                          final String mimeType, final String encoding) {
        
        webView.loadDataWithBaseURL("file:///android_asset/",
                DictionaryActivity.buildHtmlPage(html, rtl,
                        DictionaryActivity.buildCss(activity.prefs, activity.getResources()),
                        activity).toString(),
                mimeType, encoding, null);
    }

    private void showHtml(final String html,
                          boolean rtl, final String mimeType, final String encoding) {

        lastHtml = html;

        // Must run first: it makes currentView a WebView, and the cast below relies on that.
        selectWebView();

        ((WebView)currentView).loadDataWithBaseURL("file:///android_asset/",
                DictionaryActivity.buildHtmlPage(html, rtl,
                        DictionaryActivity.buildCss(activity.prefs, activity.getResources()),
                        activity)
        .toString(),
                mimeType, encoding, null
        );
        // Because every item reports POSITION_NONE, this makes the pager rebuild its live pages
        // and reattach currentView.
        notifyDataSetChanged();
    }

    private void selectWebView() {

        // An existing WebView is reused. An info ScrollView is replaced and left for the pager to
        // drop.
        if (!(currentView instanceof WebView)) {
            currentView = createWebView();
        }
        // Logical page 0 is pager index pageCount - 1 in right-to-left mode. With 12 pages, for
        // example, it jumps to index 11 without animation.
        viewPager.setCurrentItem(activity.rtl ? pageCount - 1 : 0, false);
    }

    /**
     * Recurses depth-first through nested groups. Any TextView subclass, such as a Button, also
     * gets the colour, and other leaf views are skipped.
     */
    private void applyTextColor(final ViewGroup v, int color) {

        for (int i = 0; i < v.getChildCount(); i++) {
            View child = v.getChildAt(i);
            if (child instanceof ViewGroup) {
                applyTextColor((ViewGroup) child, color);
            }
            else if (child instanceof TextView) {
                ((TextView)child).setTextColor(color);
            }
        }
    }

    /**
     * Builds a themed WebView for word pages or page 0. It has a gesture hook, and a client that
     * sends every link to the activity.
     */
    private WebView createWebView()
    {
        NestedScrollWebView w = new NestedScrollWebView(activity);

        // Uses a software layer only when the preference asks for it. If the call throws, the view
        // keeps its default layer.
        if (activity.prefs.getBoolean("hw_disable", false)) {
            try {
                w.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            }
            catch (Exception ignore) {}
        }

        final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(activity,
                new GestureDetector.SimpleOnGestureListener() {
                     
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onDown(MotionEvent e) {
                        activity.prefs.getString("mainfab_action", "null").equals("null");

                        // A touch on the page hides the keyboard by clearing focus from the search
                        // view. This happens only when the layout and search view exist and the
                        // keyboard is flagged visible; the flag is then reset.
                        if ((activity.contentLayout != null) &&
                            activity.keyboardVisible &&
                            (activity.searchView != null)) {
                            
                            activity.searchView.clearFocus();
                            activity.keyboardVisible = false;                            
                        }
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        return true;
                    }
                });
        
        w.setOnTouchListener((View v, MotionEvent event) ->
                        forwardTouchEvent(gestureDetector, v, event));

        final WebSettings webSettings = w.getSettings();
        // JavaScript is needed by onMenuItemClick, which reads the selection through
        // evaluateJavascript.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(false);

        // make sure all links will be handled by DictionaryActivity
        w.setWebViewClient(new WebViewClient() {
            
            @Override
            public void onReceivedError(final WebView view,
                                        WebResourceRequest req, WebResourceError err)
            {
                // Only main-frame failures replace the page with an error message. A failed
                // sub-resource, such as an image, leaves the page as it is.
                if (req.isForMainFrame()) {
                    String msg = "<b>" + activity.getString(R.string.error)  + " "
                            + err.getDescription() + "</b><br/><br/>"
                            + activity.getString(R.string.error_hint);
                    // The error goes into the failing view itself, so a word page shows it in
                    // place.
                    loadHtml(view, msg, false, "text/html", "utf-8");
                }
            }
                
            // Both overloads go through overrideUrlLoading so old and new API levels route links
            // the same way. Returning true stops the WebView from loading the URL itself.
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return activity.overrideUrlLoading(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest r) {
                return activity.overrideUrlLoading(r.getUrl().toString());
            }
        });

        final int themeIndex = SelectColors.getThemeIndex(activity.prefs, activity.getResources());
        // The background takes the first colour of the current theme's palette, found by the same
        // theme index the colour settings use.
        w.setBackgroundColor(ThemeColors.palettes[themeIndex][0]);
        return w;
    }

    /**
     * Shows a URL on page 0, replacing the info view if needed, then rebuilds the pages.
     */
    public void loadUrl(String url) {

        selectWebView();
        ((WebView)currentView).loadUrl(url);
        notifyDataSetChanged();
    }

    /**
     * Works on raw pager indexes, not mirrored ones, so forwards always means the next pager
     * index. Steps past either end are ignored; with 5 pages at index 4, forwards does nothing.
     */
    public void scrollPage(boolean forwards) {
        
        final int position = viewPager.getCurrentItem();

        if (forwards) {
            if (position < getCount() - 1) {
                viewPager.setCurrentItem(position + 1, true);
            }
        }
        else {
            if (position > 0) {
                viewPager.setCurrentItem(position - 1, true);
            }
        }
    }

    public boolean postRunnable(Runnable runnable) {
        // Passes on View.post's result, which is false when the runnable could not be queued.
        return viewPager.post(runnable);
    }

    /**
     * Shows a complete HTML document on page 0 rather than a fragment. The caller's builder is
     * edited in place.
     */
    public void loadBuiltHtml(StringBuilder html, String mimeType, String encoding) {

        selectWebView();

        // lastHtml keeps the body from its opening tag up to, but not including, the closing one.
        // For example, "<style>s</style><body>x</body>" gives "<body>x". Without "</body>" it runs
        // to the end, and without "<body>" it is the whole text.
        final int bodyStart = html.indexOf("<body>");
        if(bodyStart != -1) {
            final int bodyEnd = html.indexOf("</body>");
            if (bodyEnd != -1) {
                lastHtml = html.substring(bodyStart, bodyEnd);
            }
            else {
                lastHtml = html.substring(bodyStart);
            }
        }
        else {
            lastHtml = html.toString();
        }

        // The theme CSS is inserted just before the first "</style>", after the page's own rules.
        // A document with no style block gets no theme CSS. This happens after lastHtml is taken,
        // so lastHtml never holds the added CSS.
        final int styleEnd = html.indexOf("</style>");
        if (styleEnd != -1) {
            html.insert(styleEnd,
                    DictionaryActivity.buildCss(activity.prefs, activity.getResources()));
        }

        ((WebView)currentView).loadDataWithBaseURL("file:///android_asset/", html.toString(),
                mimeType, encoding, null);
        notifyDataSetChanged();
    }

    public void loadText(String html, boolean rtl) {
        // Shows an HTML fragment on page 0 as UTF-8 text/html.
        showHtml(html, rtl, "text/html", "utf-8");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * On each selection this sets the shown word and may re-render the page with its saved note.
     * It may also speak the entry, and it fades in hint buttons.
     */
    @Override
    public void onPageSelected(int position) {

        if (activity.rtl) {
            // Mirrors the pager index to the logical position. With pageCount 12, for example,
            // index 11 becomes 0.
            position = pageCount - 1 - position;
        }

        if (position >= 2) {

            // Word index is the logical position minus 2, because pages 0 and 1 are not words.
            final PosIndex posIndex = Dictionary.createWordCursor(position - 2);
            final String word = Dictionary.getWordText(posIndex).toString();
            activity.showWord(word);

            try {
                final StringBuilder meaning = new StringBuilder(128);
                // When the word has a saved note, the page is rebuilt on selection with the note
                // appended. The entry flags differ from those used in instantiateItem.
                final String noteText = DictionaryActivity.userDatabase.getNoteContent(
                        Constants.languageTag, word);

                if (noteText != null) {
                    // Null when the page is not registered, for example when it was built with an
                    // error.
                    final WebView child = (WebView) pageViews.get(position);
                    if (child != null) {
                        final boolean expand = activity.prefs.getBoolean("expandall", false);
                        final String expandLabel = expand ? null : activity.getString(R.string.expand);
                        Dictionary.appendWordHtml(meaning, activity, posIndex,
                                false, true, expandLabel,
                                 activity.prefs,
                                activity.getResources().getBoolean(R.bool.large_screen),
                                activity.getString(R.string.title), activity.suggestions,
                                activity.getString(R.string.suggestions_label),
                                darkTheme, !expand);

                        loadHtml(child, activity.appendNote(
                                meaning, noteText), false, "text/html", "utf-8");
                    }
                    else {
                        Log.d("SmartPager", "null child in onPageSelected()");
                    }
                }

                // Speaks only when both preferences are on. tts_play defaults to off and
                // tts_enable defaults to on.
                if (activity.prefs.getBoolean("tts_play", false) &&
                    activity.prefs.getBoolean("tts_enable", true)) {

                    if (activity.tts.isAvailable(activity.prefs)) {
                        // if the meaning hasn't been already been generated
                        if (meaning.length() == 0) {
                            final boolean expand = activity.prefs.getBoolean("expandall", false);
                            final String expandLabel = expand ? null : activity.getString(R.string.expand);
                            Dictionary.appendWordHtml(meaning, activity,
                                    posIndex, false, true,
                                    expandLabel,
                                    activity.prefs, activity.getResources().getBoolean(R.bool.large_screen),
                                    activity.getString(R.string.title), activity.suggestions,
                                    activity.getString(R.string.suggestions_label),
                                    darkTheme, !expand);
                        }
                        activity.speakResult(word, meaning.toString(), noteText);
                    }
                }
            }
            catch (IOException | SQLiteException bde) {
                Log.d("SmartPager", "onPageSelected tag1", bde);
            }

            // The share hint shows on every word page but the last. With 10 words (positions 2 to
            // 11), it shows for positions 2 to 10.
            if (position < Dictionary.getWordCount() + 2 - 1) {
                try {
                    if (activity.shareButton == null) {
                        activity.shareButton = (ImageButton)
                                ((ViewStub)activity.findViewById(R.id.share_button_stub)).inflate();
                    }
                    // Each hint appears at full opacity and fades out over 6000 ms. Its ViewStub
                    // is inflated once, and the button is kept on the activity.
                    activity.shareButton.setAlpha(1.0f);
                    activity.shareButton.animate().alpha(0.0f).
                            setDuration(6000).start();
                }
                catch (NullPointerException npe) {
                    Log.d("SmartPager", "onPageSelected tag2", npe);
                }
            }
            // The speak hint skips the first word page. With 10 words, it shows for positions 3 to
            // 11.
            if (position > 2) {
                try {
                    if (activity.ttsButton == null) {
                        activity.ttsButton = (ImageButton)
                                ((ViewStub)activity.findViewById(R.id.tts_button_stub)).inflate();
                    }

                    activity.ttsButton.setAlpha(1.0f);
                    activity.ttsButton.animate().alpha(0.0f).
                            setDuration(6000).start();
                }
                catch (java.lang.NullPointerException npe) {
                    Log.d("SmartPager", "onPageSelected tag3", npe);
                }
            }
        }
        else {
            // Page 0 and the letter grid clear the shown word.
            activity.showWord(null);
        }

        final NestedScrollView scrollView = activity.findViewById(R.id.nested_scroll_view);
        if (scrollView != null) {
            // The outer scroll container returns to the top on every page change.
            scrollView.scrollTo(0, 0);
        }
    }

    @Override
    public void destroyItem (ViewGroup container, int position, Object object) {
        
        container.removeView((View)object);

        // Only word pages, at logical positions above 1, are recycled. Page 0 stays in
        // currentView, and the letter grid is simply dropped.
        if (activity.rtl) {
            position = pageCount - 1 - position;
        }

        if (position > 1) {
            final WebView child = (WebView) object;
            // The WebView is blanked before it goes on the stack, so its old content is released.
            child.loadUrl("about:blank");
            recycledViews.push(child);
            // position is boxed to an Integer, matching the key put by instantiateItem.
            pageViews.remove(position);
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every object reports POSITION_NONE, so notifyDataSetChanged destroys and re-creates all
        // live pages. This is how new page 0 content reaches the screen.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem (ViewGroup container, int position) {

        if (activity.rtl) {
            position = pageCount - 1 - position;
        }

        if (position >= 2) {

            // A word page reuses a recycled WebView when one is available.
            final WebView webView = recycledViews.empty() ?
                    createWebView() : (WebView) recycledViews.pop();
            final PosIndex posIndex = Dictionary.createWordCursor(position - 2);
            try {
                final StringBuilder meaning = new StringBuilder(128);
                final boolean expand = activity.prefs.getBoolean("expandall", false);
                final String expandLabel = expand ? null : activity.getString(R.string.expand);
                Dictionary.appendWordHtml(meaning, activity,
                        posIndex, true, false,
                        expandLabel,
                        activity.prefs, activity.getResources().getBoolean(R.bool.large_screen),
                        activity.getString(R.string.title), activity.suggestions,
                        activity.getString(R.string.suggestions_label),
                        darkTheme, false);

                loadHtml(webView, meaning.toString(), false, "text/html", "utf-8");
                // Registered only on success. An error page stays out of pageViews, so
                // onPageSelected never re-renders it.
                pageViews.put(position, webView);
            }
            catch (ArrayIndexOutOfBoundsException | IOException e) {
                CrashReporter.reportThrowable(activity,
                                "wellefen.pack.lang.ru_RU-6.7-11jfo", e);
                // Shows the localized error text, laid out by the activity's rtl setting, after
                // reporting the throwable.
                loadHtml(webView, activity.getString(R.string.error), activity.rtl,  "text/html", "utf-8");
            }

            container.addView(webView);
            return webView;
        }
        else if (position == 1) {
            // A fresh grid is created for each instantiation and is never reused.
            RecyclerView fg = activity.createLetterGrid(activity, container, Dictionary.getChars());
            container.addView(fg);
            return fg;
        }

        // On the first request, showInitialPage sets currentView to either the info view or an
        // error WebView.
        if (currentView == null) {
            showInitialPage(false);
        }

        // A view can have only one parent. Detaching it first lets the same page 0 view be added
        // again after each rebuild.
        if (currentView.getParent() != null) {
            ((ViewGroup)currentView.getParent()).removeView(currentView);
        }

        container.addView(currentView);
        return currentView;
    }

    @Override
    public boolean isViewFromObject (View view, Object object)
    {
        // Each page object is its own view.
        return view == object;
    }


    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * No adapter state is saved, so restoreState has nothing to read.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public final boolean onMenuItemClick(final MenuItem item) {
        // The selection is read asynchronously: handleMenuAction runs later, with a JSON-encoded
        // string. If focus is not on a WebView nothing happens, yet the click is still reported as
        // handled.
        final View focusedChild = viewPager.getFocusedChild();
        if (focusedChild instanceof WebView) {
            ((WebView) focusedChild).evaluateJavascript("(function(){return window.getSelection().toString()})()",
                    selection -> handleMenuAction(item, selection));
        }
        return true;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
    }

    public void clearWebViewCaches(boolean clearDiskFiles) {
        final int childCount = viewPager.getChildCount();
        // Stops at the first attached WebView. WebView's cache is per application, so one call
        // covers all of them, and nothing is cleared if none is attached.
        for (int i = 0; i < childCount; i++) {
            View v = viewPager.getChildAt(i);
            if (v instanceof WebView) {
                ((WebView) v).clearCache(clearDiskFiles);
                break;
            }
        }
    }

    public void destroyWebViews() {
        // Page 0 is kept in currentView while the pager shows a word page far from it; an
        // attached one is destroyed with the children below.
        if (currentView instanceof WebView && currentView.getParent() == null) {
            ((WebView) currentView).destroy();
        }
        final int childCount = viewPager.getChildCount();
        // Walks backwards, since removing a child shifts the later indexes down.
        for (int i = childCount - 1; i >= 0; i--) {
            View w = viewPager.getChildAt(i);
            if (w instanceof WebView) {
                viewPager.removeView(w);
                ((WebView) w).destroy();
            }
        }
        // Recycled WebViews are detached from the pager, so they are destroyed here separately.
        while (!recycledViews.empty()) {
            ((WebView) recycledViews.pop()).destroy();
        }
    }

    public int getCurrentPageIndex() {
        // Returns the raw pager index, not the mirrored one. In right-to-left mode, logical page 0
        // reads back as pageCount - 1.
        return viewPager.getCurrentItem();
    }

    public View getFocusedView() {
        return viewPager.getFocusedChild();
    }

    /**
     * Takes a logical position and mirrors it in right-to-left mode. With pageCount 12, for
     * example, setCurrentPage(2) goes to index 9.
     */
    public void setCurrentPage(int position, boolean smoothScroll) {
        if (activity.rtl) {
            position = pageCount - 1 - position;
        }
        viewPager.setCurrentItem(position, smoothScroll);
    }

    public void showInitialPage(boolean setPosition) {

        // A nonzero error code shows the error page through showHtml, which also jumps to page 0
        // whatever setPosition says.
        if (Dictionary.errorCode != 0) {
            showHtml(activity.getErrorLink(),
                    false, "text/html", "utf-8");
        }
        else {
            // An existing info view is kept, and a WebView is replaced.
            if (!(currentView instanceof ScrollView)) {
                currentView = createInfoView();
            }

            // Makes the pager re-create page 0 with the current view.
            notifyDataSetChanged();
            if (setPosition) {
                viewPager.setCurrentItem(activity.rtl ? pageCount - 1 : 0, false);
            }
        }
    }
}
