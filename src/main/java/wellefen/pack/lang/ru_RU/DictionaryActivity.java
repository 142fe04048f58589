/*
 * Runs the dictionary's main screen. It turns queries from the search box, external intents,
 * in-page links, FAB and shake actions into lookups, and shows the results in a paged view managed
 * by DictionaryPagerAdapter. A lookup tries the local Dictionary first (exact entry, redirect,
 * first word of a phrase, similar words) and otherwise starts a background HTTP request, whose
 * response is applied on the UI thread only if its id still equals lookupCounter. Static state
 * (userDatabase, usage counters, worker-thread references) outlives each instance; the counters
 * are saved to preferences in onDestroy and read back in onCreate. Queries that arrive before
 * onResume wait in pendingQuery or pendingUrl and run from onResume, while navStack holds the
 * entry positions that Back walks through.
 */
package wellefen.pack.lang.ru_RU;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import app.data.EtymologyHtml;
import app.data.PreferenceBackup;
import app.data.UserDatabase;
import app.widgets.AppUtils;
import app.widgets.BookmarkListener;
import app.widgets.CrashReporter;
import app.widgets.FileHelper;
import app.widgets.HttpClient;
import app.widgets.HttpResponse;
import app.widgets.IndexedListAdapter;
import app.widgets.ScreenUtils;
import app.widgets.ThemeColors;

import dictionary.Dictionary;
import dictionary.MatchedWord;
import dictionary.PosIndex;
import dictionary.backend.Constants;
import dictionary.backend.DictionaryPagerAdapter;
import dictionary.backend.TTSEngine;
import dictionary.backend.TtsCommand;

import res.ArrayResources;
import res.BackgroundResources;
import res.BoolResources;
import res.DrawableResources;
import res.IconResources;
import res.LayoutIds;
import res.MenuResources;
import res.StringResources;
import res.ViewIds;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.LabeledFlag;
import ui.ScanTask;
import ui.TtsFailureDialogFragment;

import tools.ShareToClipboardActivity;

/**
 * Main activity of the dictionary.
 */
public abstract class DictionaryActivity extends AppCompatActivity implements BookmarkListener, AudioManager.OnAudioFocusChangeListener, SensorEventListener, TtsFailureDialogFragment.DialogActionListener {

  private static final String TAG = "DictionaryBase";

  /**
   * Prefix of the in-page links that the "did you mean" list writes in lookupWordInternal;
   * overrideUrlLoading strips it before decoding the word that follows.
   */
  private static final String TAGWI = "wi:";

  /**
   * Activity request used when opening the note editor.
   */
  static final int EDIT_NOTE_REQUEST = 6;

  /**
   * Shared by startDownloadNotification, updateDownloadProgress and finishDownload, so each notify
   * call replaces the same notification instead of adding a new one.
   */
  static final int DOWNLOAD_NOTIFICATION_ID = 2;

  /**
   * After a shake fires, onSensorChanged ignores readings for this many milliseconds, so one
   * shaking gesture runs the shake action only once.
   */
  private static final int SHAKE_DEBOUNCE_MS = 600;
  /**
   * Number of readings above the threshold needed to fire onShake; on tablets onSensorChanged
   * requires one fewer, so three instead of four.
   */
  private static final int REQUIRED_SHAKE_COUNT = 4;

  /**
   * Static, so a value set by a command survives the recreate that follows it; when true,
   * addToHistory and onStop start a PushTask.
   */
  private static boolean pushEnabled;
  /**
   * When true, onCreate keeps the screen on and onResume starts a CoviewFetchTask that keeps
   * polling for words.
   */
  private static boolean coviewEnabled;
  /**
   * The running poller, cancelled in onPause; onResume starts a new one each time coviewEnabled is
   * set.
   */
  private static CoviewFetchTask coviewTask;
  /**
   * Word sent with the next coview request; onResume sets it from the pending query, and
   * CoviewFetchTask replaces it with each accepted response body.
   */
  private static String coviewWord;
  public static final String translateTarget = null;
  private static boolean firstRun;
  /**
   * Usage counters saved in onDestroy as one '|'-separated string under "stats" and parsed back in
   * onCreate; the order of the fields must be the same in both places.
   */
  private static int searchCount;
  private static int successCount;
  private static int fuzzyCount;
  private static int redirectCount;
  private static int onlineCount;
  /**
   * Incremented once per fresh onCreate; when it passes 8 while searchCount is still 0, onCreate
   * turns hardware acceleration off.
   */
  public static int startupCount;
  public static int prefsOpenCount;
  private static int bookmarksOpenCount;
  private static int historyOpenCount;
  public static int notesOpenCount;
  public static int helpOpenCount;
  /**
   * Created on the first onCreate of the process and reused afterwards; the static helpers
   * openEditNote, shareWord and appendDatabaseStats depend on it being set.
   */
  public static UserDatabase userDatabase;
  /**
   * Largest squared net acceleration seen by onSensorChanged, reported by appendDeviceInfo.
   */
  private static double peakAcceleration;
  /**
   * Up to Android 10 (Q) this is a nested folder built from the language tag; on later versions it
   * is the public Downloads directory name.
   */
  static final String backupDirectory = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q ? "wellefen" + File.separator + "lang.pack." + Constants.languageTag : Environment.DIRECTORY_DOWNLOADS;
  /**
   * Built from the language tag, e.g. "dict_ru_RU.backup" when the tag is "ru_RU"; writeBackupFile
   * skips writing on newer Android when this file already exists.
   */
  static final String backupFileName = "dict_" + Constants.languageTag + ".backup";
  /**
   * Text of the last exception caught in onCreate or onResume, appended to the device report when
   * set.
   */
  private static String debugInfo = null;
  /**
   * Current speech worker; startTts interrupts it before replacing it, and runTts checks the
   * interrupt flag to avoid reporting on behalf of a superseded command.
   */
  static Thread ttsThread = null;
  /**
   * Holds the patch-reload thread while it runs; startReloadThread only starts one when this is
   * null, and reloadDictionary clears it at the end.
   */
  static final AtomicReference reloadThread = new AtomicReference<>();
  /**
   * Tick counter shared by randomTicker and statusTicker, reset to 0 by the commands that start
   * them.
   */
  private static int statusCounter = 0;
  /**
   * Current web-lookup worker; startWebLookup interrupts it before starting the next one, and
   * fetchWebResult skips its UI update when interrupted.
   */
  static Thread webLookupThread = null;
  /**
   * Low-pass filtered gravity estimate per axis, seeded by the first sensor reading and updated on
   * every later one.
   */
  private static final float[] accelFilter = {0f, 0f, 0f};
  private static boolean accelReady = false;
  /**
   * Matches a bookmark record that begins with a folder id, e.g. "3|ru_RU|word|1000": digits, a
   * tag of letters and underscores, the word, and a numeric timestamp.
   */
  static final Pattern bookmarkPattern = Pattern.compile("\\p{N}+\\|[\\p{L}_]+\\|.+?\\|\\p{N}+");
  /**
   * Holds the bulk-insert thread while it runs, so startBulkAction ignores requests until
   * runBulkAction clears it.
   */
  static final AtomicReference bulkThread = new AtomicReference<>();
  /**
   * Holds the demo download thread while it runs; startDownloadNotification starts only one at a
   * time.
   */
  static final AtomicReference downloadThread = new AtomicReference<>();

  /**
   * Incremented before each coview request; a response is used only if its request id equals the
   * current value.
   */
  private int coviewRequestId;
  public TTSEngine tts;
  private Sensor shakeSensor;
  /**
   * True while a ScanTask started by a command is running; the commands refuse to start another
   * until onPushResult or onPushResultDict clears it.
   */
  private boolean pushPending;
  /**
   * Recomputed by updateKeyboardState on every global layout pass and set to false by
   * hideKeyboard.
   */
  public boolean keyboardVisible;
  /**
   * Incremented by every local hit and every web request; onWebResponse drops a response whose id
   * no longer equals it, so a local lookup made during a web request also discards that request's
   * result.
   */
  private final AtomicInteger lookupCounter = new AtomicInteger();
  /**
   * Back stack of entry positions, newest first; a null element stands for the initial page, and
   * onSaveInstanceState and onCreate carry it across recreation.
   */
  private LinkedList navStack;
  /**
   * Milliseconds from construction to the first onResume, measured once.
   */
  public long startupTime;
  private DictionaryPagerAdapter pageController;
  public ActionMode actionMode;
  /**
   * A query received while the activity was not resumed; onResume runs it, with its flag as
   * showErrors, and then clears it.
   */
  private LabeledFlag pendingQuery;
  /**
   * Link returned by a list screen with result code 3; onResume opens it through
   * overrideUrlLoading and gives it priority over pendingQuery.
   */
  private String pendingUrl;
  private boolean resumed;
  /**
   * After a redirect, index 0 holds the redirect's source text and the following slots the target
   * words; cleared on every new lookup or page jump.
   */
  public String[] suggestions;
  /**
   * Message posted as a notification by onStop, then cleared.
   */
  private InfoMessage pendingMessage;
  /**
   * Set when successCount % 200 == 29, i.e. on the 29th, 229th, 429th exact hit; onStop then may
   * post a promotion notification.
   */
  private boolean promoPending;
  private ProgressBar progressBar;
  private FloatingActionButton mainFab;
  public ImageButton shareButton;
  public ImageButton ttsButton;
  public LinearLayout contentLayout;
  public boolean rtl;
  /**
   * Its tag holds "languageTag|word" for the entry being shown, or null; bookmark, share, note and
   * speech actions all read the word from it.
   */
  LinearLayout bottomBar;
  public SharedPreferences prefs;
  /**
   * Set in onCreate when backup.z is missing or more than a week old; onDestroy then writes an
   * automatic backup.
   */
  private boolean backupDue;
  /**
   * Replaced by the ticker commands; onPause removes both tickers from it.
   */
  private Handler handler;
  /**
   * True while the demo download notification runs, so the command cannot start a second one.
   */
  private boolean notifying;
  /**
   * Tablet flag at creation; onConfigurationChanged recreates the activity when the resource value
   * changes.
   */
  private boolean tablet;
  DrawerLayout drawer;
  ActionBarDrawerToggle drawerToggle;
  AutoCompleteTextView searchText;
  public SearchView searchView;
  MenuItem searchMenuItem;
  boolean openSearch = false;
  /**
   * Marks a query as coming from outside the search box; onResume collapses the search item on
   * tablets for such queries.
   */
  boolean fromExternal = false;
  /**
   * Non-null while a speech command is in progress; stopSpeech clears it, which tells runTts and
   * onTtsFinished that the command was cancelled.
   */
  private final AtomicReference ttsCommand = new AtomicReference<>();
  /**
   * Construction time, used by onResume to compute startupTime.
   */
  private final long createdAt = System.currentTimeMillis();
  // Duration of the last successful web lookup, -1 if unknown.
  private long webLookupMillis = -1L;
  /**
   * When true, onResume repaints the window background from the theme; onActivityResult resets it
   * after the settings screen returns.
   */
  private boolean firstResume = true;
  final FileHelper fileManager = new FileHelper(this, this, true, DictionaryActivity.backupDirectory);
  /**
   * Each launcher forwards its result to onActivityResult with its own request code, so the
   * request-code branches there serve both paths.
   */
  private final ActivityResultLauncher<Intent> exportLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onExportResult(result));
  private final ActivityResultLauncher<Intent> importLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onImportResult(result));
  private final ActivityResultLauncher<Intent> safLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onSafResult(result));
  private final ActivityResultLauncher<Intent> voiceSearchLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onVoiceSearchResult(result));
  private final ActivityResultLauncher<Intent> ocrLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onOcrResult(result));
  private final ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onSettingsResult(result));
  private final ActivityResultLauncher<Intent> historyLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onHistoryResult(result));
  private final ActivityResultLauncher<Intent> bookmarksLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onBookmarksResult(result));
  private final ActivityResultLauncher<Intent> notesLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onNotesResult(result));
  private final ActivityResultLauncher<Intent> ttsCheckLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onTtsCheckResult(result));
  private final ActivityResultLauncher<Intent> wordListLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onWordListResult(result));
  /**
   * Used by onResume for the one-in-twenty chance of offering the backup hint.
   */
  final Random rng = new Random();

  /**
   * Repeats every 800 ms until onPause removes it; every eighth tick looks up a random word and
   * the others scroll one page in a random direction.
   */
  private final Runnable randomTicker = new Runnable() {

    @Override
    public void run() {
      Log.i(TAG, "running..." + statusCounter);
      // Post-increment tests the old value, so ticks 0, 8, 16 and so on do the random lookup,
      // including the very first tick.
      if (statusCounter++ % 8 == 0) lookupWord("@random@", true);
      else pageController.scrollPage(new Random().nextInt(2) > 0);
      // Reposts itself; only removeCallbacks in onPause stops the loop.
      handler.postDelayed(this, 800);
    }
  };

  /**
   * Repeats every 800 ms until onPause removes it, each tick choosing at random between the
   * initial page, a random lookup and a status text.
   */
  private final Runnable statusTicker = new Runnable() {
    @Override
    public void run() {
      // Pre-increment, so the first tick logs and shows 1.
      Log.i(TAG, "running..." + ++statusCounter);
      switch (new Random().nextInt(3)) {
        case 0:
          pageController.showInitialPage(true);
          break;
        case 1:
          lookupWord("@random@", true);
          break;
        default:
          pageController.loadText("Run: " + statusCounter, false);
      }
      handler.postDelayed(this, 800);
    }
  };

  private long lastShakeTime = 0;

  private int shakeCount = 0;

  /**
   * Removes markup content from a string.
   *
   * @param s   the string to clean from markup content.
   * @param tts set to true if the string is processed for speech.
   * @return the string cleaned from markup content.
   */
  public static String stripMarkup(String s, boolean tts) {
    // The patterns are non-greedy and compiled without DOTALL, so each block is removed separately
    // and only when its opening and closing tags lie on the same line.
    String s1 = s.replaceAll("<script.+?</script>", "");
    s1 = s1.replaceAll("<math.+?</math>", "");
    s1 = s1.replaceAll("<table.+?</table>", "");
    // Silence tags are removed only when preparing speech, before AppUtils.cleanText runs.
    String s2 = AppUtils.cleanText(tts ? s1.replaceAll("<silence.+?</silence>", "") : s1, tts);
    if (tts) {
      // For speech, parenthesized, bracketed and slash-delimited spans are dropped, e.g. "cat
      // (noun) /kat/" keeps only "cat" plus spaces.
      s2 = s2.replaceAll("(\\(.+?\\))|(\\[.+?])|(/.+?/)", "");
      // In the Russian build the diamond separator becomes a line break, so speakResult later
      // splits the text there into separate segments.
      if (Constants.languageTag.equals("ru_RU")) s2 = s2.replace("\u25c6", "\n");
    }
    // Runs of three or more newlines collapse to a single blank line.
    return s2.replaceAll("(\\n{3,})", "\n\n");
  }

  private void hideProgressBar() {
    setProgressVisible(false);
  }

  /**
   * Called from worker threads in the local lookup paths and from the UI thread in onWebResponse;
   * stores the word for the "lastword" start-up option and adds it to history.
   */
  private void saveLastWord(String word) {
    SharedPreferences.Editor prefsEditor = prefs.edit();
    prefsEditor.putString("lastword", word);
    prefsEditor.apply();
    // The size is stored as a string; zero or a negative value turns history recording off.
    int userHistorySize = Integer.parseInt(prefs.getString("history_size", "100"));
    if (userHistorySize > 0) {
      try {
        // History keys have the form "languageTag|word", with the time in seconds.
        userDatabase.addHistory(Constants.languageTag + "|" + word, System.currentTimeMillis() / 1000);
        // Trimmed after every insert so the table never holds more than the configured size.
        userDatabase.trimHistory(userHistorySize);
      } catch (SQLiteException e) {
        Log.d(TAG, "updateHistoryList: SQLiteException", e);
      }
    }
  }

  /**
   * Checks previous version and performs upgrade if required.
   */
  private void checkVersionUpgrade() {
    // Moves the old string "fontsize" into the int key "fontsize2" and removes the old key, so
    // this migration runs at most once.
    if (prefs.contains("fontsize")) {
      SharedPreferences.Editor prefsEditor = prefs.edit();
      prefsEditor.putInt("fontsize2", Integer.parseInt(prefs.getString("fontsize", "16")));
      prefsEditor.remove("fontsize");
      prefsEditor.apply();
    }

    // Version that ran last; null means the first run after installation.
    String lastAppVersion = prefs.getString("client_version", null);
    prefs.getString("config_date", null);
    // Same version as before: on each such start with an empty dictionary and a network, a
    // background thread fetches remote configuration.
    if (lastAppVersion != null && lastAppVersion.equals("6.7-11jfo")) {
      if (Dictionary.getWordCount() == 0 && isNetworkAvailable(this)) new Thread() {

        @Override
        public void run() {

          try {
            HttpClient httpClient = new HttpClient();
            SharedPreferences.Editor prefsEditor = prefs.edit();
            // The request date is recorded before the request is sent, whatever the outcome.
            prefsEditor.putString("config_date", AppUtils.currentDate());
            prefsEditor.apply();
            String selectedLang = Locale.getDefault().getLanguage();
            String userId = getInstallId();
            int sdk = Build.VERSION.SDK_INT;

            HttpResponse httpResponse = httpClient.fetch("https://api.example/wikiservice.php?getconfig=json&s=wellefen.pack.lang.ru_RU-6.7-11jfo&l=" + selectedLang + "&uid=" + userId + "&reason=emptydic&al=" + sdk, 0);

            if (httpResponse != null && httpResponse.statusCode == HttpURLConnection.HTTP_OK) {
              JSONObject responseObj = new JSONObject(httpResponse.body.toString());
              String responseData = responseObj.getString("response");
              // Integrity check: the first 3 bytes of an MD5 digest over the payload wrapped in
              // two fixed strings, Base64-encoded URL-safe without padding (4 characters), must
              // equal the "check" field.
              MessageDigest m = MessageDigest.getInstance("MD5");
              m.update(("SALT_PREFIX" + responseData + "SALT_SUFFIX").getBytes(StandardCharsets.UTF_8));
              String check = Base64.encodeToString(m.digest(), 0, 3, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
              if (responseObj.getString("check").equals(check)) {
                // The payload is itself a JSON array; only its first object is read.
                JSONObject confObj = new JSONArray(responseData).getJSONObject(0);
                if (confObj.has("msg")) {
                  String msgId = confObj.has("msgid") ? confObj.getString("msgid") : null;
                  String url = confObj.has("url") ? confObj.getString("url") : null;
                  // On Android 8 and later the channel must exist before onStop posts the message
                  // into "info_channel".
                  if (sdk >= Build.VERSION_CODES.O) createInfoChannel();
                  // Posted later by onStop, not here.
                  pendingMessage = new InfoMessage(getString(StringResources.app_name), confObj.getString("msg"), msgId, url);
                }
                if (confObj.has("languages")) {
                  String languages = confObj.getString("languages");
                  if (!languages.isEmpty()) {
                    // Replaces the stored list only when the received value is not empty.
                    prefsEditor.putString("dictionaries", languages);
                    prefsEditor.apply();
                  }
                }
              } else {
                Log.w("onCreate", "check failed");
              }
            }
          } catch (Exception e) {
            // silently fail
          }
        }
      }.start();
    } else {
      // A different or missing stored version: record the current one and, on first installation,
      // show the about dialog.
      SharedPreferences.Editor prefsEditor = prefs.edit();
      prefsEditor.putString("client_version", "6.7-11jfo");
      if (lastAppVersion == null) {
        firstRun = true;
        new AboutDialog().show(getSupportFragmentManager(), "first");
        prefsEditor.putString("first_date", AppUtils.currentDate());
        // Large screens get the persistent search layout from the start.
        if (ScreenUtils.isLargeDevice() || ScreenUtils.isLargeScreen(this)) prefsEditor.putBoolean("persistent_search", true);
      } else {
        // Any other stored version counts as an upgrade.
        prefsEditor.putString("upgrade_date", AppUtils.currentDate());
      }
      prefsEditor.apply();
    }
  }

  /**
   * Runs on the bulkThread worker; action 1 adds bookmarks, 2 history entries and 3 notes, one for
   * each of the first 1000 entries by index.
   */
  private void runBulkAction(int actionId) {
    for (int i = 0; i < 1000; i++) {
      String word = Dictionary.getWordTextAt(i).toString();
      if (actionId == 1) {
        userDatabase.addBookmark(Constants.languageTag + "|" + word, System.currentTimeMillis() / 1000);
      } else if (actionId == 2) {
        addToHistory(word, null, false);
      } else if (actionId == 3) {
        userDatabase.addNote(Constants.languageTag, word, "note on " + word, "", "", System.currentTimeMillis() / 1000);
      }
    }
    // The progress bar is a view, so it is hidden on the UI thread.
    runOnUiThread(this::hideProgressBar);
    // Frees the slot so startBulkAction can start another run.
    bulkThread.lazySet(null);
  }

  private void startVoiceSearch() {
    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
    // The language tag is passed as the recognizer language.
    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Constants.languageTag);
    intent.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES", new String[0]);
    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(StringResources.speak_now));
    try {
      // The recognized text comes back through onVoiceSearchResult, request code 100.
      voiceSearchLauncher.launch(intent);
    } catch (ActivityNotFoundException e) {
      Snackbar.make(findViewById(android.R.id.content), StringResources.no_google, Snackbar.LENGTH_SHORT).show();
      Log.w(TAG, "speech recognition activity not found");
    }
  }

  /**
   * Builds the online lookup URL; called only from lookupWordInternal on the UI thread.
   */
  private String buildLookupUrl(String word) throws NoSuchAlgorithmException {
    String version = getPackageName() + "-6.7-11jfo";
    String selectedLang = Locale.getDefault().getLanguage();

    // The word travels as URL-safe Base64 without padding, e.g. "cat" becomes "Y2F0".
    String q = Base64.encodeToString(word.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
    MessageDigest m = MessageDigest.getInstance("MD5");
    m.update(("SALT_PREFIX" + q + "SALT_SUFFIX").getBytes(StandardCharsets.UTF_8));
    // qc is the first 2 bytes of an MD5 digest over q wrapped in two fixed strings, which encode
    // to 3 Base64 characters.
    String qc = Base64.encodeToString(m.digest(), 0, 2, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);

    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    String url = "https://api.example/wikiservice.php?v=2&q=" + q + "&qc=" + qc + "&language=" + Constants.languageTag + "&s=" + version + "&l=" + selectedLang + "&uid=" + getInstallId() + "&h=" + dm.heightPixels + "&w=" + dm.widthPixels + "&al=" + Build.VERSION.SDK_INT;
    String promoDate = prefs.getString("promo_date", null);
    // "emptydic" when no local entries are loaded, otherwise "notfound", followed by the
    // dictionary load time.
    url += (Dictionary.getWordCount() == 0 ? "&reason=emptydic" : "&reason=notfound") + "&time=" + Dictionary.loadTime;
    // dz is sent only after the user has opened a market link, which stores promo_date in
    // overrideUrlLoading.
    if (promoDate != null) url += ("&dz=" + promoDate);
    // qt carries the duration of the previous successful lookup, as measured by fetchWebResult.
    if (webLookupMillis != -1L) url += "&qt=" + webLookupMillis;
    url += "&cap=wn";
    return url;
  }

  private void recordWord(String word, PosIndex pos) {
    addToHistory(word, pos, false);
  }

  /**
   * Uses NotificationChannel, which exists only on Android 8 and later, so every caller checks the
   * SDK level first; the platform accepts repeated creation with the same id.
   */
  private void createInfoChannel() {
    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    if (notificationManager != null) {
      notificationManager.createNotificationChannel(new NotificationChannel("info_channel", getString(StringResources.info_channel), NotificationManager.IMPORTANCE_DEFAULT));
    }
  }

  private void recordWordFromList(String word, PosIndex pos) {
    addToHistory(word, pos, false);
  }

  /**
   * Used both to query PROCESS_TEXT handlers and as the base of the intents that launch them.
   */
  private Intent processTextBaseIntent() {
    return new Intent().setAction(Intent.ACTION_PROCESS_TEXT).setType("text/plain");
  }

  /**
   * Targets one resolved activity explicitly and marks the text read-only.
   */
  private Intent buildProcessTextIntent(ResolveInfo resolveInfo) {
    return processTextBaseIntent().putExtra(Intent.EXTRA_PROCESS_TEXT_READONLY, true).setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
  }

  private void showPage(int index, boolean smoothScroll) {
    // Pager pages are offset by two: entry i lives on page i + 2, and pages 0 and 1 come before
    // the entries. onCreate sizes the pager as Dictionary.getWordCount() + 2 to match. Every
    // setCurrentPage call in this class adds the same offset.
    pageController.setCurrentPage(index + 2, smoothScroll);
  }

  /**
   * Executes a hidden command given in the search box.
   *
   * @param command the full command text.
   * @return true if the command was handled.
   */
  private boolean handleCommandUrl(String command) {
    // The caller has already checked that the text starts with a five-character name and ':';
    // substring(6) keeps the argument after it.
    final String commandType = command.substring(6);

    // Remove query info to avoid its reuse
    getIntent().removeExtra(SearchManager.QUERY);

    // Dispatch compares String.hashCode of the argument, so any text with the same hash runs the
    // same branch.
    switch (commandType.hashCode()) {
      case -892481550:
        pageController.loadText(buildStatusReport(), false);
        return true;
      case 1536909291: {
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        ttsCheckLauncher.launch(checkIntent);
        pageController.loadText(command, false);
        return true;
      }
      // Keeps the screen on and starts randomTicker 100 ms from now.
      case -891989580:
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler = new Handler();
        statusCounter = 0;
        handler.postDelayed(randomTicker, 100);
        return true;
      // Starts statusTicker 100 ms from now; the screen-on flag is not set here.
      case 3317603:
        handler = new Handler();
        statusCounter = 0;
        handler.postDelayed(statusTicker, 100);
        return true;
      // Starts the demo download notification unless one is running; clearNotifying, passed as the
      // callback, resets the flag when it ends.
      case 1427818632:
        if (!notifying) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createInfoChannel();
          }
          NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
          NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "info_channel");
          builder.setContentTitle("Download").setContentText("Download in progress").setSmallIcon(DrawableResources.ic_stat);
          notifying = true;
          startDownloadNotification(builder, mNotificationManager, done -> clearNotifying(done));
        }
        return true;
      // Scans every entry from index 0 in a ScanTask; pushPending blocks a second scan until
      // onPushResult runs.
      case 3524221:
        if (!pushPending) {
          pageController.loadText(command, false);
          if (Dictionary.getWordCount() > 0) {
            new ScanTask(this, Dictionary.createWordCursor(0), false, s -> onPushResult(s)).execute(new String[0]);
            pushPending = true;
          } else {
            pageController.loadText(getString(StringResources.page_unavailable), rtl);
          }
        }
        return true;
      // Same scan with the second flag set, reporting through onPushResultDict.
      case 629435753:
        if (!pushPending) {
          pageController.loadText(command, false);
          if (Dictionary.getWordCount() > 0) {
            new ScanTask(this, Dictionary.createWordCursor(0), true, s -> onPushResultDict(s)).execute(new String[0]);
            pushPending = true;
          } else {
            pageController.loadText(getString(StringResources.page_unavailable), rtl);
          }
        }
        return true;
      // Both flags are static, so the recreate that follows starts the features from onCreate and
      // onResume.
      case -1354551023:
        pushEnabled = true;
        coviewEnabled = true;
        recreateLater();
        return true;
      case -1364014646:
        Dictionary.setCensorEnabled(true);
        return true;
      case 2037187069:
        addBulkBookmarks();
        return true;
      case 926934164:
        addBulkHistory();
        return true;
      case 105008833:
        addBulkNotes();
        return true;
      // Opens the word list screen in mode 4; its result returns through request code 10.
      case 490141296: {
        Intent intent = new Intent(getBaseContext(), ShowList.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("typelist", 4);
        wordListLauncher.launch(intent);
        return true;
      }
      case 108960: {
        Intent intent = new Intent(getBaseContext(), ShowList.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("typelist", 1);
        wordListLauncher.launch(intent);
        return true;
      }
      case 106438728: {
        Intent intent = new Intent(getBaseContext(), ShowList.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("typelist", 2);
        wordListLauncher.launch(intent);
        return true;
      }
      // Stores the command text as an info message that onStop posts as a notification.
      case 595233003:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          createInfoChannel();
        }
        pendingMessage = new InfoMessage(getString(StringResources.app_name), command, null, null);
        pageController.loadText(command, false);
        return true;
      case 1481625679:
        command.substring(255);
        return true;
    }
    // Switches the UI locale to the tag after "lang:", e.g. "lang:fr", and recreates the activity.
    if (commandType.startsWith("lang:")) {
      String lang = commandType.substring(5);
      Configuration config = getBaseContext().getResources().getConfiguration();
      config.setLocale(AppUtils.localeOf(lang));
      getResources().updateConfiguration(config, getResources().getDisplayMetrics());
      recreate();
      return true;
    }
    // If all else fails, interpret command as a page number.
    try {
      // A numeric argument is taken as an entry index and shifted by the same two leading pages as
      // showPage, e.g. 10 opens page 12.
      int page = Integer.parseInt(commandType);
      pageController.setCurrentPage(page + 2, true);
      return true;
    } catch (Exception e) {
      // A non-numeric argument returns false, so lookupWordInternal searches the text as an
      // ordinary word.
      return false;
    }
  }

  private void recordLookup(String word, PosIndex pos, boolean skipPush) {
    addToHistory(word, pos, skipPush);
  }

  /**
   * TTS callbacks arrive on other threads, so the icon change is posted to the UI thread.
   */
  private void updateSpeakIconAsync(boolean done) {
    runOnUiThread(() -> updateSpeakIcon(done));
  }

  private void onExportResult(ActivityResult result) {
    // Export results reuse request code 44, which reaches fileManager in the last branch of
    // onActivityResult.
    onActivityResult(44, result.getResultCode(), result.getData());
  }

  /**
   * Shared dispatcher for FAB clicks, shake gestures, "action:" links and home-page buttons;
   * unknown names, including "null", do nothing.
   */
  private void runAction(String action) {
    switch (action) {
      case "favorites":
        openBookmarks();
        break;
      case "camera":
        // Without a camera only a message appears; the OCR plugin is never launched.
        if (AppUtils.hasCamera(this)) {
          startOcrCapture();
          break;
        }
        Snackbar.make(findViewById(android.R.id.content), StringResources.no_camera, Snackbar.LENGTH_LONG).show();
        break;
      case "random":
        lookupRandom();
        break;
      case "search":
        // Expands the search item and opens it with an empty query.
        if (searchMenuItem != null) {
          searchMenuItem.expandActionView();
          if (searchView != null) {
            searchView.setQuery("", false);
            searchView.setIconified(false);
          }
        }
        break;
      case "wod":
        // "@wotd@" is passed to the normal lookup path as a special query.
        lookupWord("@wotd@", false);
        break;
      case "help": {
        Intent helpIntent = new Intent(this, ShowHelp.class);
        helpIntent.putExtra("help", "dict");
        startActivity(helpIntent);
        break;
      }
      case "home":
        goHome();
        break;
      case "notes":
        openNotes();
        break;
      case "share":
        // If no word is shown the tag is null, and shareWord then shares a generic message.
        shareWord(bottomBar.getTag(), this);
        break;
      case "words_index": {
        // The word list opens at the first character returned by Dictionary.getChars, and the full
        // character set is passed along for the list's index.
        char[] keys = Dictionary.getChars();
        String initial = Character.toString(keys[0]);
        Intent intent = new Intent(getBaseContext(), ShowList.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("typelist", 3);
        intent.putExtra("initial", initial);
        intent.putExtra("keyset", keys);
        intent.putExtra("title", getString(StringResources.all_words));
        wordListLauncher.launch(intent);
        break;
      }
      case "history":
        openHistory();
        break;
      case "settings":
        openSettings();
        break;
      case "vocalsearch":
        startVoiceSearch();
        break;
      case "editnote":
        openEditNote(bottomBar.getTag(), this);
        break;
      default:
        break;
    }
  }

  private void onImportResult(ActivityResult result) {
    // Import results reuse request code 42, handled by fileManager.
    onActivityResult(42, result.getResultCode(), result.getData());
  }

  /**
   * Writes the backup file unless it already exists on recent Android versions.
   */
  public static void writeBackupFile(SharedPreferences preferences, FileHelper files, Resources resources) {
    // Up to Android 10 (Q) the backup is always written; on later versions only while the file
    // does not exist yet.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q || !files.hasFile(backupFileName)) {
      int themeIndex = SelectColors.getThemeIndex(preferences, resources);
      // The icon tint is white on a dark theme background and black otherwise.
      files.saveBackup(ThemeColors.isDark(ThemeColors.palettes[themeIndex][0]) ? Color.WHITE : Color.BLACK, backupFileName, "backup.z", "wellefen.pack.lang.ru_RU.FileProvider", IconResources.ic_launcher);
    }
  }

  private void onWordListResult(ActivityResult result) {
    // Word-list results reuse request code 10, handled with the other list screens.
    onActivityResult(10, result.getResultCode(), result.getData());
  }

  private void onSafResult(ActivityResult result) {
    // File-picker results reuse request code 43, handled by fileManager.
    onActivityResult(43, result.getResultCode(), result.getData());
  }

  /**
   * Posts a notification suggesting another language pack for the device language, unless it is
   * installed or was already suggested.
   */
  private void showPromoForLanguage(String deviceLang) {
    // ";"-delimited list of the languages already promoted; the leading ";" lets contains(";xx;")
    // match the first item too.
    String allPacks = prefs.getString("promo", ";");
    for (String widelyBundledLangs : EtymologyHtml.defaultLocales) {
      // Compares up to three characters, e.g. "en_US" and "en_GB" match on "en_".
      if (startsWithPrefix(widelyBundledLangs, deviceLang, 3)) {
        // An installed pack for that language stops the whole method.
        for (ApplicationInfo item : getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
          if (item.packageName.equals("wellefen.pack.lang." + widelyBundledLangs)) {
            return;
          }
        }
        if (allPacks.contains(";" + widelyBundledLangs + ";")) return;
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // Recorded before the notification is posted, so each language is suggested at most once.
        allPacks += widelyBundledLangs + ";";
        prefsEditor.putString("promo", allPacks);
        prefsEditor.apply();
        String accessLink = getString(StringResources.market_link) + "." + widelyBundledLangs;
        String message = String.format(getString(StringResources.promo_others), AppUtils.localeOf(widelyBundledLangs).getDisplayLanguage());
        // No message id is passed, so showNotification does not deduplicate; every notification
        // uses id 1, so a later one replaces an earlier one.
        showNotification(new InfoMessage(getString(StringResources.app_name), message, null, accessLink));
      }
    }
  }

  private void onVoiceSearchResult(ActivityResult result) {
    onActivityResult(100, result.getResultCode(), result.getData());
  }

  private void onOcrResult(ActivityResult result) {
    onActivityResult(101, result.getResultCode(), result.getData());
  }

  private void onSettingsResult(ActivityResult result) {
    onActivityResult(1, result.getResultCode(), result.getData());
  }

  private void onHistoryResult(ActivityResult result) {
    onActivityResult(2, result.getResultCode(), result.getData());
  }

  /**
   * Opens the activity for editing notes.
   *
   * @param word     the word associated to the note.
   * @param activity the activity where the editor is opened.
   */
  public static void openEditNote(Object word, Activity activity) {
    if (word instanceof String) {
      try {
        Intent editIntent = new Intent(activity, EditNote.class);
        String plainWord = (String) word;
        // Drops the "languageTag|" prefix of a bottom-bar tag, e.g. "ru_RU|word" becomes "word".
        int pos = plainWord.indexOf('|');
        if (pos != -1) plainWord = plainWord.substring(pos + 1);
        // The editor opens prefilled with the stored note for this word.
        editIntent.putExtra("note", userDatabase.getNoteContent(Constants.languageTag, plainWord));
        editIntent.putExtra("lang", Constants.languageTag);
        editIntent.putExtra("word", plainWord);
        // The result comes back to onActivityResult directly under EDIT_NOTE_REQUEST, not through
        // a registered launcher.
        activity.startActivityForResult(editIntent, EDIT_NOTE_REQUEST);
      } catch (ActivityNotFoundException e) {
      }
    }
  }

  private void onBookmarksResult(ActivityResult result) {
    onActivityResult(3, result.getResultCode(), result.getData());
  }

  private void onNotesResult(ActivityResult result) {
    onActivityResult(7, result.getResultCode(), result.getData());
  }

  private void addBulkBookmarks() {
    startBulkAction(1);
  }

  private void onTtsCheckResult(ActivityResult result) {
    // TTS data check results reuse request code 5, which prints the voice report.
    onActivityResult(5, result.getResultCode(), result.getData());
  }

  private void addBulkHistory() {
    startBulkAction(2);
  }

  /**
   * The menu item id is the index into the actions array, because showFabMenu adds each item with
   * its index as id.
   */
  private boolean onFabActionSelected(List actions, MenuItem item) {
    SharedPreferences.Editor prefsEditor = prefs.edit();
    prefsEditor.putString("mainfab_action", (String) actions.get(item.getItemId()));
    prefsEditor.apply();
    // Redraws the FAB at once so its icon and click action follow the new choice.
    updateFabIcon(mainFab);
    return true;
  }

  private void addBulkNotes() {
    startBulkAction(3);
  }

  /**
   * Runs on a long press of the FAB and lists the actions the user can assign to it.
   */
  private boolean showFabMenu(View anchor) {
    PopupMenu menu = new PopupMenu(this, anchor);
    Menu m = menu.getMenu();
    List labels = Arrays.asList(getResources().getStringArray(ArrayResources.fabstrings));
    List actions = Arrays.asList(getResources().getStringArray(ArrayResources.fabactions));
    for (int i = 0; i < labels.size(); i++) {
      // The camera action is offered only in non-Russian builds on devices with a camera; skipped
      // items leave gaps in the ids, which is harmless because ids are indexes.
      if (!actions.get(i).equals("camera") || (!Constants.languageTag.startsWith("ru") && AppUtils.hasCamera(this))) {
        m.add(0, i, 0, (CharSequence) labels.get(i));
      }
    }
    menu.setOnMenuItemClickListener(item -> onFabActionSelected(actions, item));
    menu.show();
    // Returning true consumes the long press, so no click follows.
    return true;
  }

  /**
   * Moves the dictionary view one page forward according to reading direction.
   */
  private void pageForward() {
    pageController.scrollPage(!rtl);
    invalidateOptionsMenu();
  }

  private void updateKeyboardState(View content, Boolean[] prevKeyboardVisible) {
    // The keyboard counts as visible when the root view is more than 150 dp taller than the
    // content: at 480 dpi the gap must exceed 450 px.
    keyboardVisible = (content.getRootView().getHeight() - content.getHeight()) * DisplayMetrics.DENSITY_DEFAULT > getResources().getConfiguration().densityDpi * 150;
    // The one-element array keeps the previous state between layout callbacks; it is null on the
    // first pass, so the first pass always updates the FAB.
    Boolean previous = prevKeyboardVisible[0];
    if (previous == null || previous != keyboardVisible) {
      if (keyboardVisible) {
        // The FAB is hidden while the keyboard is open so it does not cover the input.
        if (mainFab != null) mainFab.setVisibility(View.GONE);
      } else if (!prefs.getString("mainfab_action", "null").equals("null")) {
        if (mainFab == null) {
          // The FAB is inflated from its stub the first time it is needed; layouts without the
          // stub provide it directly.
          ViewStub fabStub = (ViewStub) findViewById(ViewIds.fab_stub);
          if (fabStub != null) {
            mainFab = (FloatingActionButton) fabStub.inflate();
          } else {
            mainFab = (FloatingActionButton) findViewById(ViewIds.fab);
          }
        }
        // The long-press menu is attached on every show, so a freshly inflated FAB gets it too.
        mainFab.setOnLongClickListener(view -> showFabMenu(view));
        updateFabIcon(mainFab);
      } else {
        if (mainFab != null) mainFab.setVisibility(View.GONE);
      }
    }
    prevKeyboardVisible[0] = keyboardVisible;
  }

  private static void appendDatabaseStats(StringBuilder sb, String delimiter) {
    sb.append("Database integrity: ").append(userDatabase.checkIntegrity());
    sb.append(delimiter).append("Database version: ").append(userDatabase.getDatabaseVersion());
    sb.append(delimiter).append("History count: ").append(userDatabase.getHistoryCount());
    sb.append(delimiter).append("Bookmarks count: ").append(userDatabase.getBookmarkCount(null));
    sb.append(delimiter).append("Notes count: ").append(userDatabase.getNoteCount(null));
  }

  private void onFabAction(String action, View view) {
    runAction(action);
  }

  private void openOcrPluginPage(DialogInterface dialog, int which) {
    // Opens the plugin's store page through the market scheme; without a store app the failure is
    // only logged.
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=wellefen.plugin.ocr"));
    try {
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Log.d(TAG, "ActivityNotFoundException: " + e.getMessage());
    }
  }

  /**
   * Returns a per-installation id used in server requests.
   */
  private String getInstallId() {
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
    long value;
    // The random 64-bit value is created once and stored; Long.toHexString prints negative values
    // in two's complement, e.g. -1 gives "ffffffffffffffff".
    if (!pref.contains("briciola")) {
      value = new SecureRandom().nextLong();
      SharedPreferences.Editor editor = pref.edit();
      editor.putLong("briciola", value);
      editor.apply();
    } else {
      value = pref.getLong("briciola", 0L);
    }
    return Long.toHexString(value);
  }

  private static boolean verifyHostname(String hostname, SSLSession session) {
    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
  }

  private static void appendPrefs(StringBuilder buf, String separator, SharedPreferences prefs) {
    // Every stored preference is written as key=value, each preceded by the separator, so the
    // output begins with a separator.
    Map prefsMap = prefs.getAll();
    if (prefsMap != null) {
      for (Map.Entry entry : (Set<Map.Entry>) prefsMap.entrySet()) {
        buf.append(separator).append((String) entry.getKey()).append("=").append(entry.getValue());
      }
    }
  }

  /**
   * Writes the usage counters as HTML lines separated by <br>.
   */
  private static void appendStats(StringBuilder sb) {
    sb.append("n_searchs: ").append(searchCount);
    sb.append("<br>n_searchs_ok: ").append(successCount);
    sb.append("<br>n_searchs_levens: ").append(fuzzyCount);
    sb.append("<br>n_searchs_redirect: ").append(redirectCount);
    sb.append("<br>n_searchs_online: ").append(onlineCount);
    sb.append("<br>n_startups: ").append(startupCount);
    sb.append("<br>n_pref_activities: ").append(prefsOpenCount);
    sb.append("<br>n_book_activities: ").append(bookmarksOpenCount);
    sb.append("<br>n_hist_activities: ").append(historyOpenCount);
    sb.append("<br>n_notes_activities: ").append(notesOpenCount);
    sb.append("<br>n_help_activities: ").append(helpOpenCount);
    sb.append("<br>n_contentfile_errors: ").append(Dictionary.getContentFileErrorCount());
  }

  /**
   * Looks up a word, first in the local dictionary and then online.
   *
   * @param word         the word to look up.
   * @param closeKeyboard true to hide the soft keyboard.
   * @param showErrors   true to notify when nothing is found.
   * @param smoothScroll true to scroll smoothly to the found page.
   * @param skipPush     true to avoid publishing the word to the ranking.
   */
  private void lookupWordInternal(String word, boolean closeKeyboard, boolean showErrors, boolean smoothScroll, boolean skipPush) {
    if (word == null) {
      // A null word is reported through CrashReporter as a caught error and then ignored.
      logError("lookWord called with null pointer", true);
      return;
    }
    String query = word.trim();
    // Blank input does nothing.
    if (query.isEmpty()) return;
    // A typographic apostrophe becomes an ASCII one, so "don’t" finds "don't".
    query = query.replace('\u2019', '\'');
    if (searchView != null && prefs.getBoolean("automatic_search_text_clear", false)) searchView.setQuery("", false);
    // The rest of the lookup runs only under this package name; otherwise an error page is shown.
    if (!"wellefen.pack.lang.ru_RU".equals(getPackageName())) {
      pageController.loadText(getString(StringResources.package_error), rtl);
      return;
    }
    // The literal status query shows the device report without counting as a search.
    if ("@status@".equals(query)) {
      StringBuilder status = new StringBuilder(32);
      appendDeviceInfo(this, status, "<br>", startupTime, tts.getState(), !prefs.getBoolean("hw_disable", false));
      pageController.loadText(status.toString(), false);
      return;
    }
    firstRun = false;
    // Shows the Up arrow or closes the drawer, since a word page is about to be shown.
    updateNavigationState(false);
    if (closeKeyboard) hideKeyboard();
    // Diagnostic commands are recognized by the hash of their six character prefix.
    if (query.length() > 6 && query.charAt(5) == ':' && query.substring(0, 6).hashCode() == -1424011699) {
      // The argument after the six-character prefix is compared by hash; an argument matching none
      // of these continues below and, because the next check needs a different prefix hash, ends
      // up looked up as an ordinary word.
      int command = query.substring(6).hashCode();
      // Removed so a later handleIntent on the same intent cannot rerun the command.
      getIntent().removeExtra(SearchManager.QUERY);
      if (command == -892481550) {
        StringBuilder sb = new StringBuilder(32);
        appendDeviceInfo(this, sb, "<br>", startupTime, tts.getState(), !prefs.getBoolean("hw_disable", false));
        pageController.loadText(sb.toString(), false);
        return;
      }
      if (command == -94588637) {
        StringBuilder sb = new StringBuilder(32);
        appendStats(sb);
        pageController.loadText(sb.toString(), false);
        return;
      }
      if (command == 447049878) {
        StringBuilder sb = new StringBuilder(32);
        Dictionary.appendStatistics(this, sb);
        pageController.loadText(sb.toString(), false);
        return;
      }
      if (command == 1789464955) {
        // The database is compacted before its statistics are shown.
        userDatabase.compactDatabase();
        StringBuilder sb = new StringBuilder(32);
        appendDatabaseStats(sb, "<br>");
        pageController.loadText(sb.toString(), false);
        return;
      }
      if (command == 1989861112) {
        StringBuilder sb = new StringBuilder(32);
        appendPrefs(sb, "<br>", prefs);
        pageController.loadText(sb.toString(), false);
        return;
      }
    }
    // The second prefix routes to handleCommandUrl; when it returns false the text is searched as
    // a word.
    if (query.length() > 6 && query.charAt(5) == ':' && query.substring(0, 6).hashCode() == -1335741369 && handleCommandUrl(query)) {
      return;
    }
    // Any speech in progress stops before the new result appears.
    stopSpeech(false);
    if (searchText != null) searchText.dismissDropDown();
    searchCount++;
    suggestions = null;
    boolean suggested = false;
    // The local stages run only when dictionary entries are loaded.
    if (Dictionary.getWordCount() > 0) {
      try {
        System.currentTimeMillis();
        // First stage: exact entry.
        PosIndex wordIndex = Dictionary.getWord(query, this);
        if (wordIndex == null) {
          // Second stage: a redirect whose offsets point to target entries; the first target is
          // shown.
          MatchedWord redirect = Dictionary.getRedirect(query);
          if (redirect != null) {
            wordIndex = Dictionary.createWordCursor(redirect.offsets[0]);
            redirectCount++;
            int messageId = StringResources.redirect_to;
            StringBuilder targets = new StringBuilder();
            // With two targets the array has length 3: the redirect's source text, then both
            // target words.
            suggestions = new String[redirect.offsets.length + 1];
            suggestions[0] = redirect.definition.toString();
            for (int i = 0; i < redirect.offsets.length; i++) {
              suggestions[i + 1] = Dictionary.getWordTextAt(redirect.offsets[i]).toString();
              if (i > 0) targets.append(", ");
              targets.append(suggestions[i + 1]);
              // The message becomes "variant of" when any target shares its first three characters
              // with the source.
              if (isSimilarWord(suggestions[0], suggestions[i + 1])) messageId = StringResources.variant_of;
            }
            Snackbar.make(findViewById(android.R.id.content), redirect.definition + ": " + getString(messageId) + "(" + targets + ")", Snackbar.LENGTH_SHORT).show();
          }
          if (wordIndex == null) {
            // Third stage for phrases: the first word is tried, e.g. "cat food" shows "cat" when
            // that entry exists, and the query is replaced by it.
            int pos = query.indexOf(' ');
            if (pos != -1) {
              String firstWord = query.substring(0, pos);
              PosIndex firstIndex = Dictionary.getWord(firstWord, this);
              if (firstIndex != null) query = firstWord;
              wordIndex = firstIndex;
            }
          }
          // Fourth stage, skipped for queries containing '?': up to 5 similar words, returned as
          // one '|'-separated string.
          if (wordIndex == null && !query.contains("?")) {
            StringBuilder similar = Dictionary.similarWordsToCursor(query, 5, null);
            if (similar != null && similar.length() != 0) {
              fuzzyCount++;
              // Each suggestion becomes a link whose href is TAGWI plus the URL-encoded word, so
              // tapping it calls overrideUrlLoading.
              String[] words = similar.toString().split("\\|");
              StringBuilder list = new StringBuilder();
              list.append("<i>");
              list.append(getString(StringResources.did_you_mean));
              list.append("</i><ul>");
              for (String w : words) {
                list.append("<li style='line-height:2'><a href='");
                list.append(TAGWI);
                list.append(URLEncoder.encode(w, "UTF-8"));
                list.append("'>");
                list.append(w);
                list.append("</a></li>");
              }
              pageController.loadText(list + "</ul>", rtl);
              // A shown suggestion list stops the later error messages and keeps a web lookup from
              // reporting errors.
              suggested = true;
            }
          }
        } else if (++successCount % 200 == 29) {
          promoPending = true;
        }
        if (wordIndex != null) {
          setProgressVisible(false);
          // Incrementing invalidates any web response still pending for an earlier query.
          lookupCounter.incrementAndGet();
          final int index = wordIndex.index;
          // Indices below 3997696 are ordinary dictionary positions and are shown by moving the
          // pager. Indices at or above it are rendered directly into HTML here. handleIntent
          // routes the range 3997696..4194303 through Dictionary.getWordString for the same reason.
          if (index < 3997696) {
            // Posted through the page controller rather than run at once.
            pageController.postRunnable(() -> showPage(index, smoothScroll));
            ListView wordList = (ListView) findViewById(ViewIds.word_index);
            // Keeps the side word list aligned with the shown entry.
            if (wordList != null && wordList.isEnabled()) wordList.setSelection(wordIndex.index);
          } else {
            boolean expandAll = prefs.getBoolean("expandall", false);
            // The expand label is passed only when entries start collapsed.
            String expandNote = !expandAll ? getString(StringResources.expand) : null;
            StringBuilder entry = new StringBuilder(128);
            try {
              // An IOException leaves the entry with whatever was appended before it.
              Dictionary.appendWordHtml(entry, this, wordIndex, false, true, expandNote, prefs, getResources().getBoolean(BoolResources.is_tablet), getString(StringResources.title), null, null, SelectColors.isDarkTheme(prefs, getResources()), !expandAll);
            } catch (IOException e) {
              // show what could be built
            }
            // The note is looked up by the query text, not by the entry's own word.
            String note = userDatabase.getNoteContent(Constants.languageTag, query);
            pageController.loadText(appendNote(entry, note), false);
            // Sets the bottom-bar tag, so bookmark, share, note and speech act on this entry.
            showWord(query);
            // Automatic reading needs tts_play, tts_enable and an available engine.
            if (prefs.getBoolean("tts_play", false) && prefs.getBoolean("tts_enable", true) && tts.isAvailable(prefs)) {
              speakResult(query, entry.toString(), note);
            }
          }
          // History stores the entry's own word, which after a redirect differs from the query.
          String entryWord = Dictionary.getWordText(wordIndex).toString();
          final PosIndex target = wordIndex;
          // History and database writes run on a worker thread.
          new Thread(() -> recordLookup(entryWord, target, skipPush)).start();
          return;
        }
      } catch (UnsupportedEncodingException e) {
        // fall back to online lookup
      } catch (CharacterCodingException e) {
        // A CharacterCodingException from the local dictionary is final when offline; with a
        // network the method goes on to the online stage.
        if (!isNetworkAvailable(this)) {
          pageController.loadText("<i>" + String.format(getString(StringResources.network_required), getString(StringResources.network_settings)) + "</i>", rtl);
          return;
        }
      }
    }
    // Only queries starting with a letter go online, e.g. "123" never does.
    if (Character.isLetter(query.charAt(0)) && isNetworkAvailable(this)) {
      onlineCount++;
      try {
        setProgressVisible(true);
        // Errors are reported only when the caller asked for them and no suggestion list is shown.
        startWebLookup(query, buildLookupUrl(query), showErrors && !suggested);
      } catch (NoSuchAlgorithmException e) {
        CrashReporter.reportThrowable(getApplicationContext(), "wellefen.pack.lang.ru_RU-6.7-11jfo", e);
      }
    } else if (!suggested) {
      if (showErrors) {
        // With loaded entries a short message appears; with an empty dictionary the page says
        // content is unavailable.
        if (Dictionary.getWordCount() > 0) {
          Snackbar.make(findViewById(android.R.id.content), getString(StringResources.no_definition_found), Snackbar.LENGTH_SHORT).show();
        } else {
          pageController.loadText("<i>" + getString(StringResources.page_unavailable) + "</i>", rtl);
        }
      } else {
        // Without error reporting the page itself says the word was not found, with the query
        // HTML-encoded.
        pageController.loadText("<i>" + String.format(getString(StringResources.word_not_found), TextUtils.htmlEncode(query)) + "</i>", rtl);
      }
    }
  }

  /**
   * Assembles the HTML status page: load time, dictionary status, device report, counters, package
   * metadata, signature hash and last backup time.
   */
  private String buildStatusReport() {
    StringBuilder sb = new StringBuilder(32);
    sb.append("Load index time: ");
    sb.append(Dictionary.loadTime);
    sb.append(" ms<br>");
    Dictionary.appendStatusReport(this, sb);
    appendDeviceInfo(this, sb, "<br>", startupTime, tts.getState(), !prefs.getBoolean("hw_disable", false));
    sb.append("<br>");
    appendStats(sb);
    try {
      BaseBundle metaData = getPackageManager().getApplicationInfo("wellefen.pack.lang.ru_RU", PackageManager.GET_META_DATA).metaData;
      sb.append("<br>metadata: ");
      sb.append(metaData.getString("com.google.android.backup.api_key"));
    } catch (PackageManager.NameNotFoundException e) {
    }
    try {
      PackageInfo packageInfo = getPackageManager().getPackageInfo("wellefen.pack.lang.ru_RU", PackageManager.GET_SIGNATURES);
      sb.append("<br>magic: ");
      // Shows the hash code of the first signing signature.
      sb.append(packageInfo.signatures[0].hashCode());
    } catch (PackageManager.NameNotFoundException e) {
    }
    long backupTime = prefs.getLong("backup_time", 0L);
    // The backup time appears only once a backup has been written.
    if (backupTime > 0L) {
      sb.append("<br>backup time: ");
      sb.append(new Date(backupTime));
    }
    return sb.toString();
  }

  public static String buildCss(SharedPreferences prefs, Resources res) {
    // Palette order: background, text, link, line.
    int[] colors = SelectColors.getColors(prefs, res);
    int backColor = colors[0], textColor = colors[1];
    int linkColor = colors[2], lineColor = colors[3];
    // Masking with 0xFFFFFF drops the alpha byte, so %06x prints six digits, e.g. 0xFF336699
    // becomes "336699".
    String htmlStyles = String.format(" A{color:#%06x;}" + "body{background-color:#%06x;" + "color:#%06x;" + "margin-right:32px;" + "word-wrap:break-word;" + "}" + "hr{background-color:#%06x;" + "color:#%06x;" + "height:1px;border:0px;}" + ".boxed{border:1px solid #%06x;padding:1px;margin:1px;}", linkColor & 0xFFFFFF, backColor & 0xFFFFFF, textColor & 0xFFFFFF, lineColor & 0xFFFFFF, lineColor & 0xFFFFFF, lineColor & 0xFFFFFF);
    String interlinea = prefs.getString("interlinea", "100%");
    // A line-height rule is added only when the spacing differs from the default "100%".
    if (!"100%".equals(interlinea))
      htmlStyles += " li {line-height: " + interlinea + ";}";
    int fontSize = prefs.getInt("fontsize2", 16);
    // Font size in em is round(size / 1.6) / 10: 16 gives 1.0em and 20 gives 1.3em.
    htmlStyles += " body {" + (prefs.getBoolean("uppercase", false) ? "font-variant: small-caps;" : "") + "font-size:" + Math.round(fontSize / 1.6) / 10.0 + "em;" + "padding:.6em;" + "font-family:'RobotoRegular','Droid Sans',sans-serif}";
    return htmlStyles;
  }

  public static void appendDeviceInfo(Context context, StringBuilder sb, String delimiter, long startupTime, TTSEngine.TtsState ttsState, boolean hwAccelerated) {
    Runtime runtime = Runtime.getRuntime();
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    Resources resources = context.getResources();
    // Keeps only the night-mode bits of the UI mode.
    int uiMode = resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    DisplayMetrics metrics = resources.getDisplayMetrics();
    final PackageManager pm = context.getPackageManager();
    sb.append("wellefen.pack.lang.ru_RU").append("-").append("6.7-11jfo").append(delimiter).append("Device: ").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append(delimiter).append("Hardware: ").append(Build.HARDWARE).append(delimiter).append("Android sdk: ").append(Build.VERSION.SDK_INT).append(delimiter).append("Startup: ").append(startupTime).append(" ms").append(delimiter).append("width: ").append(metrics.widthPixels).append(", height: ").append(metrics.heightPixels).append(delimiter).append("Dpi: ").append(metrics.densityDpi).append(", is_tablet: ").append(resources.getBoolean(BoolResources.is_tablet)).append(", tablet in landscape: ").append(resources.getBoolean(BoolResources.is_tablet_landscape)).append(delimiter).append("Theme: ").append(pref.contains("theme_auto") ? (Object) pref.getBoolean("theme_auto", true) : "-").append(':').append(pref.getString("theme", null)).append("|").append(AppCompatDelegate.getDefaultNightMode()).append(':').append(uiMode).append(delimiter).append("Locale: ").append(Locale.getDefault()).append(delimiter).append("Content file open: ").append(Dictionary.isLoaded()).append(delimiter).append("Timestamp(c): ").append(Dictionary.getTimestamp()).append(delimiter).append("Error code: ").append(Dictionary.errorCode).append(delimiter).append("TTS state: ").append(ttsState).append(delimiter).append("Current heap size: ").append(runtime.totalMemory() / 1024).append(" KB").append(delimiter).append("Used memory: ").append((runtime.totalMemory() - runtime.freeMemory()) / 1024).append(" KB").append(delimiter).append("Installer: ").append(pm.getInstallerPackageName("wellefen.pack.lang.ru_RU"));
    final SensorManager mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    // Reports whether an accelerometer exists and the largest squared acceleration seen so far.
    sb.append(delimiter).append("Shake sensor available: ").append(mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null).append(", max accel: ").append(peakAcceleration).append(delimiter).append("HW acceleration: ").append(hwAccelerated).append(delimiter).append("Patch file status: ").append(Dictionary.getPatchStatus());
    if (debugInfo != null) {
      sb.append(delimiter).append("Debug info: ").append(debugInfo);
    }
    if (isRooted()) {
      sb.append(delimiter).append("Debug info: ");
    }
    String fileDebugInfo = FileHelper.debugInfo();
    if (fileDebugInfo != null) {
      sb.append(delimiter).append("FileManager debug info: ").append(fileDebugInfo);
    }
    // check the age of the last backup
    File external = context.getExternalFilesDir(null);
    // Reports the age in seconds of the automatic backup file when it exists.
    if (external != null) {
      final File backupFile = new File(external, "backup.z");
      if (backupFile.exists()) {
        long deltat = System.currentTimeMillis() - backupFile.lastModified();
        sb.append(delimiter).append("Auto-backup file is ").append(deltat / 1000).append(" seconds old");
      }
    }
  }

  private void onShake(long currentTime) {
    // Runs the action chosen in the "shake_action" preference; "null" does nothing.
    runAction(prefs.getString("shake_action", "null"));
  }

  public static String getAppVersion() {
    return "6.7";
  }

  /**
   * Turns an incoming intent into a lookup, a page jump or the start-up page; queries arriving
   * before onResume are parked in pendingQuery.
   */
  private void handleIntent(Intent intent, boolean oncreate) {
    String action = intent.getAction();
    ShowCredits.intentAction = action;
    Uri data = intent.getData();
    ShowCredits.intentData = (data != null) ? data.toString() : "null";
    if (Intent.ACTION_VIEW.equals(action)) {
      if (data != null) {
        // Content URIs are accepted only from the app's own provider with the path "dictionary/"
        // followed by a number.
        if (ContentResolver.SCHEME_CONTENT.equals(data.getScheme())) {
          UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
          uriMatcher.addURI("wellefen.pack.lang.ru_RU.DictionaryProvider", "dictionary/#", 1);
          if (uriMatcher.match(data) == 1) {
            String lastPart = data.getLastPathSegment();
            if (lastPart != null) {
              fromExternal = true;
              int dataIndex;
              try {
                dataIndex = Integer.parseInt(lastPart);
              } catch (NumberFormatException e) {
                return;
              }
              // A negative number is made positive, e.g. -5 becomes 5.
              if (dataIndex < 0) dataIndex = -dataIndex;
              // Indexes from 3997696 to 4194303 are turned into a word by Dictionary.getWordString
              // and looked up, matching the threshold in lookupWordInternal.
              if (dataIndex >= 3997696 && dataIndex < 4194304) {
                String word = Dictionary.getWordString(dataIndex, this);
                fromExternal = true;
                // Before onResume the query waits in pendingQuery; onResume runs it.
                if (resumed) {
                  lookupWordInternal(word, true, false, false, false);
                } else {
                  pendingQuery = new LabeledFlag(word, false);
                }
                return;
              } else if (dataIndex < Dictionary.getWordCount()) {
                PosIndex wordIndex = Dictionary.createWordCursor(dataIndex);
                String query = Dictionary.getWordText(wordIndex).toString();
                if (searchView != null && !prefs.getBoolean("automatic_search_text_clear", false)) {
                  searchView.setQuery(query, false);
                  searchText.dismissDropDown();
                }
                pageController.setCurrentPage(dataIndex + 2, false);
                suggestions = null;
                // History is recorded on a worker thread.
                new Thread(() -> recordWord(query, wordIndex)).start();
                return;
              }
            } else Log.d(TAG, "missing last path segment in handleIntent(GET_WORD)");
          }
        } else if ("https".equals(data.getScheme()) || "http".equals(data.getScheme())) {
          List<String> segments = data.getPathSegments();
          // The word is path segment 2 for the app's own web domain and segment 1 otherwise;
          // underscores become spaces, e.g. "cat_food" becomes "cat food".
          int head = data.toString().contains(getString(StringResources.local_domain)) ? 2 : 1;
          if (segments.size() > head) {
            try {
              String query = URLDecoder.decode(segments.get(head), "UTF-8").replace('_', ' ');
              fromExternal = true;
              if (resumed) {
                lookupWordInternal(query, true, false, false, false);
              } else {
                pendingQuery = new LabeledFlag(query, false);
              }
              return;
            } catch (UnsupportedEncodingException e) {
              Log.w(TAG, "handleIntent, UnsupportedEncodingException");
            }
          } else {
            Log.w(TAG, "handleIntent, incorrect intent uri: " + data);
          }
        }
      }
    } else if (Intent.ACTION_SEARCH.equals(action) || "com.google.android.gms.actions.SEARCH_ACTION".equals(action)) {
      String query = intent.getStringExtra(SearchManager.QUERY);
      if (query != null) {
        fromExternal = true;
        // Only ACTION_SEARCH reports a missing definition; the assistant search action looks up
        // silently.
        boolean voiceSearch = Intent.ACTION_SEARCH.equals(action);
        if (resumed) {
          lookupWordInternal(query, true, voiceSearch, false, false);
        } else {
          pendingQuery = new LabeledFlag(query, voiceSearch);
        }
        return;
      }
    } else if (Intent.ACTION_SEND.equals(action)) {
      String type = intent.getType();
      if ("text/plain".equals(type)) {
        String word = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (word != null) {
          fromExternal = true;
          // If the text is a URL, extract the word from its last segment.
          if (word.startsWith("http:") || word.startsWith("https:")) {
            // Only the first line of a shared URL is used.
            int pos = word.indexOf('\n');
            if (pos != -1) word = word.substring(0, pos);
            // The last path segment is decoded and cut after its last ':', e.g. "Talk:cat" becomes
            // "cat"; a URL ending in '/' is left unchanged.
            pos = word.lastIndexOf('/') + 1;
            if (pos != word.length()) {
              try {
                word = URLDecoder.decode(word.substring(pos), "UTF-8");
                pos = word.lastIndexOf(':');
                if (pos != -1 && (pos + 1 < word.length())) word = word.substring(pos + 1);
              } catch (UnsupportedEncodingException e) {
                Log.d(TAG, "UnsupportedEncodingException");
              }
            }
          }
          // Keeps the run starting at the first letter that holds only letters, spaces, dots,
          // apostrophes, hyphens and slashes, e.g. "«hello world», ok" becomes "hello world"; text
          // without letters stays as it is.
          for (int i = 0; i < word.length(); i++) {
            if (Character.isLetter(word.charAt(i))) {
              int end;
              for (end = i + 1; end < word.length(); end++) {
                char ch = word.charAt(end);
                if (!Character.isLetter(ch) && ch != ' ' && ch != '.' && ch != '\'' && ch != '-' && ch != '/') break;
              }
              word = word.substring(i, end).trim();
              break;
            }
          }
          if (resumed) {
            lookupWordInternal(word, true, false, false, false);
          } else {
            pendingQuery = new LabeledFlag(word, false);
          }
          return;
        }
      } else {
        Log.d(TAG, "handleIntent: unexpected type: " + type);
      }
    } else if ("colordict.intent.action.SEARCH".equals(action)) {
      // This action carries its text in EXTRA_QUERY.
      String word = intent.getStringExtra("EXTRA_QUERY");
      if (word != null) {
        fromExternal = true;
        if (resumed) {
          lookupWordInternal(word, true, false, false, false);
        } else {
          pendingQuery = new LabeledFlag(word, false);
        }
      }
      return;
    } else if (Intent.ACTION_PROCESS_TEXT.equals(action)) {
      // Reads from getIntent() rather than the parameter; onNewIntent calls setIntent first, so
      // both refer to the same intent.
      CharSequence text = getIntent().getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT);
      if (text != null) {
        fromExternal = true;
        if (resumed) {
          lookupWordInternal(text.toString(), true, false, false, false);
        } else {
          pendingQuery = new LabeledFlag(text.toString(), false);
        }
      }
      return;
    } else if ("wellefen.intent.action.OPENSEARCH".equals(action)) {
      // Only sets the flag; the start-up page is shown afterwards only when called from onCreate.
      openSearch = true;
    } else if (oncreate) {
      String whatToLoad = prefs.getString("start_up", "homepage");
      // onResume clears safemode at its end; if the previous start never got there, the start-up
      // choice is skipped and the home page is shown.
      if (!prefs.getBoolean("safemode", false)) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("safemode", true);
        prefsEditor.apply();
        if (whatToLoad.equals("random")) {
          pendingQuery = new LabeledFlag("@random@", false);
          return;
        } else if (whatToLoad.equals("wotd")) {
          pendingQuery = new LabeledFlag("@wotd@", false);
          return;
        } else if (whatToLoad.equals("lastword")) {
          String lastWord = prefs.getString("lastword", null);
          if (lastWord != null) {
            pendingQuery = new LabeledFlag(lastWord, false);
            return;
          }
        } else if (navStack.size() == 0) {
          // The home page choice seeds an empty back stack with null, the initial page.
          navStack.addFirst(null);
        }
      }
      if (resumed) {
        // Being resumed during onCreate is not expected, so it is reported.
        CrashReporter.sendReport(this, "wellefen.pack.lang.ru_RU-6.7-11jfo", "resumed trap, oncreate: " + oncreate + ", action: " + action, true, getClass().getName());
      }
    }
    // Reached only by paths that did not return earlier; a parked query shows its result on resume
    // instead.
    if (oncreate) pageController.showInitialPage(true);
  }

  /**
   * Extracts a number from a string avoiding raising exceptions on errors.
   *
   * @param value string containing the number.
   * @return the extracted number or 0 on exception.
   */
  private int parseIntOrZero(String value) {
    try {
      // Any runtime exception, including NumberFormatException on null or non-numeric text, yields
      // 0.
      return Integer.parseInt(value);
    } catch (RuntimeException e) {
      return 0;
    }
  }

  private void hideKeyboard() {
    if (searchView != null) {
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      if (imm != null) {
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        // Marked hidden at once, without waiting for the next layout pass.
        keyboardVisible = false;
      }
    }
  }

  private void addToHistory(String word, PosIndex wordIndex, boolean skipPush) {
    // The back stack is changed on the UI thread only, where Back changes it too.
    runOnUiThread(() -> {
      PosIndex top = (PosIndex) navStack.peek();
      // A position is pushed only when it differs from the top, so repeated lookups of one entry
      // add one step; web results pass null and are never pushed.
      if (wordIndex != null && (top == null || wordIndex.index != top.index)) {
        navStack.addFirst(wordIndex);
      }
    });
    // Runs on the caller's thread, which is a worker thread in the local lookup paths.
    saveLastWord(word);
    if (pushEnabled && !skipPush) {
      // Sends the word on the shared pool unless pushing is off or the caller asked to skip it.
      new PushTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, word);
    }
  }

  private void hideShortcutButton() {
    View view = findViewById(ViewIds.tts_button);
    if (view != null) view.setVisibility(View.GONE);
  }

  /**
   * Looks up a random word.
   */
  private void lookupRandom() {
    lookupWord("@random@", false);
  }

  /**
   * Fills the side word list and scrolls it to the given word; dictionaryCount above 1 means
   * onCreate loaded the dictionary.
   */
  private void setupWordIndex(String wordIn, int dictionaryCount) {
    String initial_word = wordIn;
    ListView drawerContainer = (ListView) findViewById(ViewIds.word_index);

    // The "word_index" preference set to false disables and hides the list, which also skips the
    // setup below.
    if (drawerContainer != null && !prefs.getBoolean("word_index", true)) {
      drawerContainer.setEnabled(false);
      drawerContainer.setVisibility(View.GONE);
    }

    if (dictionaryCount > 1 && drawerContainer != null && drawerContainer.isEnabled()) {
      int themeIndex = SelectColors.getThemeIndex(prefs, getResources());
      int bgColor = ThemeColors.palettes[themeIndex][0];
      // The row selector is picked to match the brightness of the theme background.
      if (ThemeColors.isDark(bgColor)) {
        drawerContainer.setBackgroundResource(BackgroundResources.abc_list_selector_holo_dark);
      } else {
        drawerContainer.setBackgroundResource(BackgroundResources.abc_list_selector_holo_light);
      }
      // Rows read their text from the Dictionary on demand instead of copying the word list.
      drawerContainer.setAdapter(new IndexedListAdapter(this, ThemeColors.isDark(bgColor), new IndexedListAdapter.TextSource() {
        @Override
        public String textAt(int index) {
          return Dictionary.getWordTextAt(index).toString();
        }

        @Override
        public int size() {
          return Dictionary.getWordCount();
        }
      }, null));

      drawerContainer.setFastScrollEnabled(true);
      if (initial_word == null) {
        // Without a saved word, the list starts at the first letter of the alphabet: Cyrillic "а"
        // for Russian tags, "a" otherwise.
        if (Constants.languageTag.startsWith("ru")) initial_word = "\u0430";
        else initial_word = "a";
      }
      // Dictionary.lookup returns a near entry for the prefix, so the list scrolls even when the
      // letter is not an entry itself.
      PosIndex wPos = Dictionary.lookup(initial_word);
      if (wPos != null) {
        drawerContainer.setSelection(wPos.index);
      }
      drawerContainer.setOnItemClickListener((parent, view, position, id) -> {
        String word = ((TextView) view).getText().toString();
        if (searchView != null && !prefs.getBoolean("automatic_search_text_clear", false)) {
          searchView.setQuery(word, false);
          if (searchText != null) searchText.dismissDropDown();
        }
        updateNavigationState(false);
        hideKeyboard();
        // A row's position is its entry index, shown on page position + 2.
        pageController.setCurrentPage(position + 2, false);
        suggestions = null;
        final PosIndex wordIndex = Dictionary.createWordCursor(position);
        new Thread(() -> recordWordFromList(word, wordIndex)).start();
      });
    }
  }

  private void addGoogleMenuItems(Menu menu) {
    PackageManager pm = getPackageManager();
    // Adds every text-processing activity whose package name contains "google"; the loop index
    // keeps their order, and pageController handles the clicks.
    List<ResolveInfo> resInfos = pm.queryIntentActivities(processTextBaseIntent(), 0);
    for (int i = 0; i < resInfos.size(); i++) {
      ResolveInfo resolveInfo = resInfos.get(i);
      ActivityInfo activityInfo = resolveInfo.activityInfo;
      if (activityInfo != null && activityInfo.packageName.contains("google")) {
        CharSequence title = resolveInfo.loadLabel(pm);
        MenuItem item = menu.add(ViewIds.group_process_text, 0, i, title).setIntent(buildProcessTextIntent(resolveInfo));
        item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        item.setOnMenuItemClickListener(pageController);
      }
    }
  }

  /**
   * Builds a string representation of the document from the source text.
   *
   * @param text the content of the page.
   * @param rtl  direction for right to left representation.
   * @return the string with html markup.
   */
  public static StringBuilder buildHtmlPage(String text, boolean rtl, String htmlStyles, final Context context) {
    // MathML content needs an extra stylesheet and script, added below.
    boolean mathMl = text.contains("<math");
    // Preallocate 200 chars more than the text to avoid reallocation.
    StringBuilder sb = new StringBuilder(text.length() + 200);
    sb.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");

    // Right-to-left pages set the direction on the root element.
    if (rtl) sb.append("<html dir ='rtl'>");
    else sb.append("<html>");

    sb.append("<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
    sb.append("<title>dummy</title>");
    sb.append("<style type=\"text/css\">");
    // For right-to-left, left and right are swapped through a NUL placeholder so the two
    // replacements do not undo each other: "margin-left" becomes "margin-right" and the reverse.
    sb.append(rtl ? htmlStyles.replace("left", "\0").replace("right", "left").replace("\0", "right") : htmlStyles);
    String baseStyle = " dt{font-weight:bold;margin-bottom:.1em}dl{margin-top:.2em}dd{line-height:1.5em;margin-left:1.6em;margin-bottom:.1em}ul,ol{margin-top:.2em;margin-bottom:.4em}.head{line-height:140%;font-weight:bold;font-size:115%;font-style:italic}.head2{line-height:120%;font-weight:bold;font-size:100%}.expand{display:none;}.softbtnline{border-style:solid;border-width:2px;border-radius:1em;font-size:1em;padding:0.2em 0.4em 0.2em 0.4em;text-decoration:none;}.softbtnsmall{border-style:solid;border-width:1px;border-radius:1em;font-size:0.9em;padding:0.1em 0.2em 0.1em 0.2em;text-decoration:none;}table,th,td{border:1px solid;border-collapse:collapse;}th,td{padding:4px;}.noborder{border:0px}A{text-decoration:none}";
    sb.append(rtl ? baseStyle.replace("left", "\0").replace("right", "left").replace("\0", "right") : baseStyle);
    sb.append("</style>");

    // Loads the math stylesheet and script from the app's assets.
    if (mathMl) {
      sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/math.css\"><script src=\"file:///android_asset/jsMathc.js\" type=\"text/javascript\"></script>");
    }

    // The toggle script is added whenever the text contains "expand" anywhere; it shows or hides
    // the element and swaps the arrow label.
    if (text.contains("expand"))
      sb.append("<script type=\"text/javascript\">").append("function toggle(id,parent){var element=document.getElementById(id);if(element.style.display!=\"block\"){element.style.display = \"block\";parent.innerHTML=' \u25b2&nbsp;").append(context.getString(StringResources.collapse)).append("'}else{element.style.display=\"none\"; parent.innerHTML=' \u25bc&nbsp;").append(context.getString(StringResources.expand)).append("'}}").append("</script>");

    String targetlang = translateTarget;
    if (targetlang != null) {
      String sourcelang = Constants.languageTag.substring(0, 2);
      sb.append("<script type=\"text/javascript\">").append("document.addEventListener('DOMContentLoaded',function(){var x=document.getElementsByClassName(\"translation\");for(i=0;i<x.length;++i){translate(x[i],\"").append(sourcelang).append("\",\"").append(targetlang).append("\");}").append("function translate(target, from,to){text=target.innerHTML;var xhttp=new XMLHttpRequest();xhttp.onreadystatechange=function(){if(this.readyState==4&&this.status==200){var a=this.response.split('\"');if(a.length>2){target.innerHTML=a[1];return}}target.innerHTML='...'};xhttp.open(\"GET\",\"https://translate.googleapis.com/translate_a/single?client=gtx&sl=\"+from+\"&tl=\"+to+\"&dt=t&q=\"+text,true);xhttp.send();}},false);").append("</script>");
      text = AppUtils.injectTranslateScript(text);
    }

    sb.append("</head><body>");
    if (mathMl) {
      // Math tags become spans with class "math" before the body text is appended.
      text = text.replace("<math", "<span class=\"math\"").replace("</math>", "</span>");
      text = text.replace("\\Tau", "T");
      text = text.replace("\\vDash", "&#x22A8;&nbsp;");
      sb.append(text);
    } else sb.append(text);

    if (mathMl) {
      // The math script is invoked at the end of the body, after the content it processes.
      sb.append("<script type=\"text/javascript\">jsMath.Process(document,120,'").append(context.getString(StringResources.download_fonts)).append("');</script>");
    }
    return sb.append("</body></html>");
  }

  private boolean isNetworkAvailable(Context context) {
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Without a connectivity service the network counts as unavailable; a connecting network
    // already counts as available.
    if (connectivityManager == null) return false;
    try {
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      return networkInfo != null && networkInfo.isConnectedOrConnecting();
    } catch (SecurityException e) {
      // We don't know if connection is available in this case...
      return true;
    }
  }

  private void logError(String what, boolean caught) {
    CrashReporter.sendReport(this, "wellefen.pack.lang.ru_RU-6.7-11jfo", what, caught, getClass().getName());
  }

  private boolean isSimilarWord(String query, String other) {
    // Requires both strings to be longer than two characters and the other to be a single word,
    // e.g. "colour" and "color" share "col" and count as similar.
    if (query.length() > 2 && other.length() > 2 && !other.contains(" ")) {
      return other.startsWith(query.substring(0, 3));
    }
    return false;
  }

  private void recreateLater() {
    // Recreating after 1 ms lets the current callback finish before the activity is torn down.
    new Handler().postDelayed(this::recreate, 1L);
  }

  private void clearNotifying(boolean done) {
    notifying = false;
  }

  private void updateNavigationState(boolean home) {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar == null) return;

    // Without a drawer the Up arrow shows on word pages of small screens; with a drawer it is only
    // closed.
    if (drawer == null) {
      if (!home && !ScreenUtils.isLargeScreen(this)) {
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
      } else {
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
      }
    } else {
      drawer.closeDrawers();
    }
  }

  private void onPushResult(String htmlContent) {
    pushPending = false;
    // A null result means the scan produced nothing to show, and a cancel message appears instead.
    if (htmlContent != null) pageController.loadText(htmlContent, false);
    else Snackbar.make(findViewById(android.R.id.content), getString(android.R.string.cancel), Snackbar.LENGTH_SHORT).show();
  }

  private void setProgressVisible(boolean visible) {
    if (visible) {
      if (progressBar == null) {
        // Inflated from its stub on first use; hiding uses INVISIBLE, which keeps its place in the
        // layout.
        progressBar = (ProgressBar) ((ViewStub) findViewById(ViewIds.progress_bar_stub)).inflate();
      }
      progressBar.setVisibility(View.VISIBLE);
    } else {
      if (progressBar != null) progressBar.setVisibility(View.INVISIBLE);
    }
  }

  private void onPushResultDict(String htmlContent) {
    pushPending = false;
    if (htmlContent != null) {
      pageController.loadText(htmlContent, false);
    } else {
      Snackbar.make(findViewById(android.R.id.content), getString(android.R.string.cancel), Snackbar.LENGTH_SHORT).show();
    }
  }

  private void updateFabIcon(FloatingActionButton mainFab) {
    // Every action name gets its own icon and description; the default branch, reached by "null"
    // too, hides the FAB and leaves its click listener unchanged.
    String action = prefs.getString("mainfab_action", "null");

    switch (action) {
      case "favorites":
        mainFab.setImageDrawable(ContextCompat.getDrawable(this, DrawableResources.bookmark_multiple));
        mainFab.setContentDescription(getString(StringResources.favorites));
        break;
      case "camera":
        mainFab.setImageDrawable(ContextCompat.getDrawable(this, DrawableResources.camera));
        mainFab.setContentDescription(getString(StringResources.ocr_action));
        break;
      case "random":
        mainFab.setImageDrawable(ContextCompat.getDrawable(this, DrawableResources.dice_2));
        mainFab.setContentDescription(getString(StringResources.random));
        break;
      case "search":
        mainFab.setImageDrawable(ContextCompat.getDrawable(this, DrawableResources.magnify));
        mainFab.setContentDescription(getString(StringResources.hint_word));
        break;
      case "home":
        mainFab.setImageDrawable(ContextCompat.getDrawable(this, DrawableResources.home));
        mainFab.setContentDescription(getString(StringResources.home));
        break;
      case "notes":
        mainFab.setImageDrawable(ContextCompat.getDrawable(this, DrawableResources.pyramid));
        mainFab.setContentDescription(getString(StringResources.all_notes));
        break;
      case "share":
        mainFab.setImageDrawable(ContextCompat.getDrawable(this, DrawableResources.share_variant));
        mainFab.setContentDescription(getString(StringResources.share));
        break;
      case "words_index":
        mainFab.setImageDrawable(ContextCompat.getDrawable(this, DrawableResources.view_module));
        mainFab.setContentDescription(getString(StringResources.all_words));
        break;
      case "history":
        mainFab.setImageDrawable(ContextCompat.getDrawable(this, DrawableResources.pall));
        mainFab.setContentDescription(getString(StringResources.history));
        break;
      case "vocalsearch":
        mainFab.setImageDrawable(ContextCompat.getDrawable(this, DrawableResources.voice_search));
        mainFab.setContentDescription(getString(StringResources.hint_word));
        break;
      case "editnote":
        mainFab.setImageDrawable(AppCompatResources.getDrawable(this, DrawableResources.note_variant));
        mainFab.setContentDescription(getString(StringResources.edit_note));
        break;
      default: {
        mainFab.hide();
        return;
      }
    }
    // A click runs the same action name through runAction.
    mainFab.setOnClickListener(view -> onFabAction(action, view));
    mainFab.setVisibility(View.VISIBLE);
  }

  /**
   * Restores a bookmark.
   *
   * @param folders  the exported folder ids mapped to the local ones.
   * @param bookmark the serialized string data of the bookmark.
   * @return true if the bookmark could be restored.
   */
  private static boolean restoreBookmark(HashMap folders, SQLiteStatement stmt, String bookmark) {
    Object folderId = null;
    // A record with a leading folder id, e.g. "3|ru_RU|word|1000", gets the local folder mapped
    // from "3" and continues as "ru_RU|word|1000".
    if (bookmarkPattern.matcher(bookmark).matches()) {
      folderId = folders.get(bookmark.substring(0, bookmark.indexOf('|')));
      bookmark = bookmark.substring(bookmark.indexOf('|') + 1);
    }
    // Only records shorter than 160 characters and in the current language are restored.
    if (bookmark.length() < 160 && bookmark.startsWith(Constants.languageTag)) {
      // The last '|' separates the timestamp; the bound key keeps the tag, e.g. "ru_RU|word".
      int languageTagEnd = bookmark.lastIndexOf('|');
      String word = bookmark.substring(0, languageTagEnd);
      long timestamp = Long.parseLong(bookmark.substring(languageTagEnd + 1));
      stmt.bindString(1, word);
      stmt.bindLong(2, timestamp);
      // A folder is bound only when the exported id has a local mapping.
      if (folderId != null) stmt.bindLong(3, (Long) folderId);
      return true;
    }
    // Returning false tells the importer to skip this record.
    Log.w(TAG, "decodeBackup, invalid bookmark found: " + bookmark);
    return false;
  }

  /**
   * Shares a word with external applications using an intent.
   *
   * @param word     the word to be shared.
   * @param activity the calling activity.
   */
  private static void shareWord(Object word, Activity activity) {
    Context context = activity.getApplicationContext();
    if (word instanceof String) {
      String s = (String) word;
      try {
        int pos = s.indexOf('|');
        // Bottom-bar tags carry a "languageTag|" prefix, which is dropped.
        s = (pos != -1) ? s.substring(pos + 1) : s;
        // Only words with a local entry are shared; otherwise nothing happens.
        PosIndex wordIndex = Dictionary.getWord(s, activity);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        if (wordIndex != null) {
          Intent sendIntent = new Intent(Intent.ACTION_SEND);
          sendIntent.setType("text/plain");
          sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
          sendIntent.putExtra(Intent.EXTRA_SUBJECT, s);
          StringBuilder message = new StringBuilder(128);
          Dictionary.appendWordHtml(message, activity, wordIndex, false, true, null, preferences, activity.getResources().getBoolean(BoolResources.is_tablet), context.getString(StringResources.title), null, null, false, false);
          String note = userDatabase.getNoteContent(Constants.languageTag, s);
          if (note != null) {
            message.append("\n\n");
            message.append(context.getString(StringResources.note));
            message.append("\n");
            message.append(note);
          }
          // The text is the word with its wiktionary link (spaces as underscores), the plain
          // entry, a separator line and the rating message.
          String shareText = s +
            " (http://" + Constants.languageTag.substring(0, 2) + ".wiktionary.org/wiki/" + URLEncoder.encode(s.replace(' ', '_'), "UTF-8") + ")\n" +
            stripMarkup(message.toString(), false) + "\n========\n" +
            String.format(context.getString(StringResources.msg_rate_us), context.getString(StringResources.store_app_name),
              "https://play.google.com/store/apps/details?id=wellefen.pack.lang.ru_RU");
          sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
          Intent shareIntent = Intent.createChooser(sendIntent, context.getString(StringResources.share));
          // When a specific package is missing, a copy-to-clipboard target is added to the
          // chooser.
          if (!AppUtils.isPackageInstalled("com.google.android.apps.docs", activity.getPackageManager())) {
            Intent intentClipboard = new Intent(activity, ShareToClipboardActivity.class);
            intentClipboard.putExtra(Intent.EXTRA_TEXT, s + "\n\n" + stripMarkup(message.toString(), false));
            shareIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intentClipboard});
          }
          activity.startActivity(shareIntent);
        }
      } catch (IOException e) {
      } catch (ActivityNotFoundException e) {
        Log.d(TAG, "ActivityNotFoundException: " + e.getMessage());
      }
    } else {
      // Without a shown word a generic message is shared instead.
      Intent sendIntent = new Intent(Intent.ACTION_SEND);
      sendIntent.setType("text/plain");
      sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
      sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(StringResources.app_name));
      sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(StringResources.no_word) +
        "\n\nhttps://play.google.com/store/apps/details?id=wellefen.pack.lang.ru_RU");
      activity.startActivity(Intent.createChooser(sendIntent, context.getString(StringResources.share)));
    }
  }

  /**
   * Restores a note into a SQLite statement.
   *
   * @param folders          the exported note folder ids mapped to the local ones.
   * @param array            the array of serialized note items.
   * @return true if the note object could be restored.
   */
  private static boolean restoreNote(HashMap folders, SQLiteStatement stmt, JSONArray array) {
    try {
      // Layout of a note record: [0] and [1] text, [2] time as a string, [3] to [5] text, optional
      // [6] folder id; they bind to parameters 1 to 7.
      long time = Long.parseLong(array.getString(2));
      stmt.bindString(1, array.getString(0));
      stmt.bindString(2, array.getString(1));
      stmt.bindLong(3, time);
      stmt.bindString(4, array.getString(3));
      stmt.bindString(5, array.getString(4));
      stmt.bindString(6, array.getString(5));
      // A missing field 6 reads as an empty string, which finds no mapping and binds NULL.
      Object folder = folders.get(array.optString(6));
      if (folder != null) stmt.bindLong(7, (Long) folder);
      else stmt.bindNull(7);
      return true;
    } catch (Exception e) {
      Log.w(TAG, e);
      return false;
    }
  }

  private void updateSpeakIcon(boolean done) {
    ImageView view = (ImageButton) findViewById(ViewIds.tts_button);
    if (view != null)
      view.setImageDrawable(ContextCompat.getDrawable(this, done ? DrawableResources.play_circle : DrawableResources.stop_circle));
  }

  private void reloadDictionary() {
    System.currentTimeMillis();
    // Runs on the reloadThread worker; the slot is cleared afterwards so a later onResume may
    // start another reload.
    Dictionary.loadPatches(this);
    reloadThread.lazySet(null);
  }

  private void onTtsFinished() {
    // The failure dialog appears only if the command was not cancelled and the engine ended up
    // failed or closed.
    boolean error = ttsCommand.get() != null &&
      (tts.getState() == TTSEngine.TtsState.failed ||
        tts.getState() == TTSEngine.TtsState.closed);
    ttsCommand.set(null);
    if (error) new TtsFailureDialogFragment().show(getSupportFragmentManager(), "tts_failure");
  }

  private void runTts(TtsCommand command) {
    // Proceeds only when no earlier command was still set; getAndSet stores this command either
    // way.
    if (ttsCommand.getAndSet(command) == null) {
      if (tts.isAvailable(prefs)) {
        // Read again because stopSpeech may have cleared it in between.
        TtsCommand nextCmd = (TtsCommand) ttsCommand.get();
        if (nextCmd != null) {
          switch (nextCmd.type) {
            case word:
              if (tts.speak(nextCmd.text) == TextToSpeech.ERROR)
                Log.i(TAG, "speakword: TextToSpeech.ERROR");
              break;

            case page:
              // Page commands rebuild the whole entry and read it with its note.
              speakEntry(nextCmd.text);
              break;

            case segment:
              if (tts.speak(nextCmd.text) == TextToSpeech.ERROR)
                Log.i(TAG, "speakword: TextToSpeech.ERROR");
              break;

            default:
              Log.d(TAG, "unexpected tts: " + nextCmd);
              break;
          }
        }
      }
      // A thread interrupted by a newer startTts clears the command silently instead of reporting.
      if (!Thread.currentThread().isInterrupted())
        runOnUiThread(this::onTtsFinished);
      else
        ttsCommand.set(null);
    } else {
      Log.d(TAG, "DoTTS.Thread, command is null");
    }
  }

  private void showShortcutButton() {
    View view = findViewById(ViewIds.tts_button);
    if (view != null) view.setVisibility(View.VISIBLE);
  }

  private void onWebResponse(HttpResponse httpResponse, boolean reportErrors, String webLookupQuery) {
    setProgressVisible(false);
    // Responses to older requests are ignored.
    if (lookupCounter.get() != Math.abs(httpResponse.requestId)) return;
    if (httpResponse.statusCode == HttpURLConnection.HTTP_OK) {
      // The content sits between two marker comments; 14 is the length of the opening marker.
      int start = httpResponse.body.indexOf("<!--YhCrAnA-->");
      int end = httpResponse.body.indexOf("<!--yHcRaNa-->");
      if (start != -1 && end != -1) {
        StringBuilder wikiContent = new StringBuilder(httpResponse.body.substring(start + 14, end));
        int beginIndex = wikiContent.indexOf("<span class=\"word\">");
        if (beginIndex != -1) {
          int endIndex = wikiContent.indexOf("</span>");
          if (endIndex != -1) {
            // 19 is the length of the opening word span tag, so the substring is the word itself.
            String word = wikiContent.substring(beginIndex + 19, endIndex);
            String note = userDatabase.getNoteContent(Constants.languageTag, word);
            pageController.loadText(appendNote(wikiContent, note), false);
            // Web results are saved as last word and added to history, but not pushed onto the
            // back stack.
            saveLastWord(word);
            if (prefs.getBoolean("tts_play", false) && prefs.getBoolean("tts_enable", true) && tts.isAvailable(prefs)) {
              speakResult(word, wikiContent.toString(), note);
            }
          } else {
            Log.w(TAG, "</span> not found in received html");
          }
        }
      } else {
        Log.d(TAG, "missing tags: spoofed response");
      }
    } else if (httpResponse.statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
      // A 404 that carries an HTML body is shown as the page.
      if (httpResponse.body != null && httpResponse.body.length() > 0 && httpResponse.contentType.equals("text/html")) {
        pageController.loadBuiltHtml(httpResponse.body, httpResponse.contentType, httpResponse.charset);
      } else if (reportErrors) {
        // Queries containing ':' open the matching mobile wiktionary page instead of a message.
        if (webLookupQuery.contains(":")) {
          try {
            pageController.loadUrl("https://" + Constants.languageTag.substring(0, 2) + ".m.wiktionary.org/wiki/" + URLEncoder.encode(webLookupQuery, "UTF-8"));
            return;
          } catch (UnsupportedEncodingException e) {
          }
        }
        Snackbar.make(findViewById(android.R.id.content), getString(StringResources.no_definition_found), Snackbar.LENGTH_SHORT).show();
      } else {
        Log.i(TAG, "!up: not found");
      }
    } else if (reportErrors) {
      Snackbar.make(findViewById(android.R.id.content), getString(StringResources.no_definition_found), Snackbar.LENGTH_SHORT).show();
    } else {
      Log.i(TAG, "!up: rc = " + httpResponse.statusCode);
    }
  }

  /**
   * Called when there is no response after an http request.
   *
   * @param ex        the exception which triggered the failure.
   * @param reportErrors true to notify the user.
   */
  private void onWebError(IOException ex, boolean reportErrors) {
    setProgressVisible(false);
    // Only the progress bar is reset when errors are not to be reported.
    if (reportErrors) Snackbar.make(findViewById(android.R.id.content), getString(StringResources.no_definition_found), Snackbar.LENGTH_SHORT).show();
  }

  /**
   * Runs on the speech thread and speaks the full local entry of the word, followed by its note.
   */
  private void speakEntry(String word) {
    int pos = word.indexOf('|');
    if (pos != -1) word = word.substring(pos + 1);
    try {
      PosIndex wordIndex = Dictionary.getWord(word, this);
      if (wordIndex != null) {
        boolean expandAll = prefs.getBoolean("expandall", false);
        final String expandNote = expandAll ? null : getString(StringResources.expand);
        StringBuilder message = new StringBuilder(128);
        // Built without title or headers, since only the spoken text is needed.
        Dictionary.appendWordHtml(message, this, wordIndex, false, true, expandNote, prefs, getResources().getBoolean(BoolResources.is_tablet), null, null, null, false, !expandAll);
        String note = userDatabase.getNoteContent(Constants.languageTag, word);
        speakResult(word, message.toString(), note);
      }
    } catch (ActivityNotFoundException e) {
      Log.d(TAG, "ACTION_INSTALL_TTS_DATA not found");
    } catch (IOException | SQLiteException e) {
    }
  }

  /**
   * Moves the dictionary view one page back according to reading direction.
   */
  private void pageBack() {
    pageController.scrollPage(rtl);
    invalidateOptionsMenu();
  }

  /**
   * Runs on the webLookupThread worker and reports back on the UI thread.
   */
  private void fetchWebResult(boolean reportErrors, String url, String lookupQuery) {
    try {
      HttpClient httpClient = new HttpClient();
      // Reset before each request, so only a successful one records its duration for the next URL.
      webLookupMillis = -1;
      long start = System.currentTimeMillis();
      int requestId = lookupCounter.incrementAndGet();
      // The sign of the id carries the reportErrors flag, e.g. the 7th lookup sends 7, or -7 when
      // errors are to be reported. onWebResponse strips the sign with Math.abs.
      if (reportErrors) requestId = -requestId;
      String[] headers = null;
      try {
        // A failure while reading the counters leaves the headers null, and the request is sent
        // without them.
        headers = new String[]{"Stat0", searchCount + "," + successCount + "," + startupCount + "," + prefsOpenCount + "," + bookmarksOpenCount + "," + historyOpenCount + "," + notesOpenCount + "," + userDatabase.getHistoryCount() + "," + userDatabase.getBookmarkCount(null) + "," + userDatabase.getNoteCount(null)};
      } catch (Exception e) {
      }
      HttpResponse httpResponse = httpClient.post(url, requestId, headers);
      // Only a 200 response records a duration.
      if (httpResponse.statusCode == HttpURLConnection.HTTP_OK) {
        webLookupMillis = System.currentTimeMillis() - start;
      }
      // A thread replaced by a newer lookup does not post its result.
      if (!Thread.currentThread().isInterrupted())
        runOnUiThread(() -> onWebResponse(httpResponse, reportErrors, lookupQuery));
    } catch (InterruptedIOException e) {
      return;
    } catch (IOException httpException) {
      if (!Thread.currentThread().isInterrupted())
        runOnUiThread(() -> onWebError(httpException, reportErrors));
    }
  }

  private void startOcrCapture() {
    Intent intent = new Intent("wellefen.intent.action.CAPTURE");
    intent.setPackage("wellefen.plugin.ocr");
    intent.putExtra("language", Constants.languageTag);
    // The pattern restricts recognized text to a letter or hyphen followed by letters,
    // apostrophes, hyphens and whitespace.
    intent.putExtra("regexp", "[\\p{L}\\-][\\p{L}'\\-\\s]*");
    try {
      ocrLauncher.launch(intent);
    } catch (ActivityNotFoundException e) {
      Log.w(TAG, "ocr plugin not found");
      DialogInterface.OnClickListener listener = (dialog, which) -> openOcrPluginPage(dialog, which);
      // Without the plugin, a dialog offers to open its store page.
      new MaterialAlertDialogBuilder(this).setTitle(StringResources.app_name).setMessage(StringResources.ocr_plugin_missing).setPositiveButton("Google Play", listener).show();
    }
  }

  private void showNotification(InfoMessage msg) {
    // A message with an id is posted only once: the id is stored and compared with the last one.
    if (msg.msgId != null) {
      final String last = prefs.getString("msg_id", null);
      if (msg.msgId.equals(last)) return;
      SharedPreferences.Editor prefsEditor = prefs.edit();
      prefsEditor.putString("msg_id", msg.msgId);
      prefsEditor.apply();
    }
    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "info_channel").setSmallIcon(DrawableResources.ic_stat).setLargeIcon(BitmapFactory.decodeResource(getResources(), IconResources.ic_launcher)).setContentTitle(msg.title).setContentText(msg.message).setAutoCancel(true);
    // Tapping opens the message's URL when given, otherwise an empty intent; FLAG_IMMUTABLE is
    // required on newer Android.
    builder.setContentIntent(PendingIntent.getActivity(this, 0, msg.url != null ? new Intent(Intent.ACTION_VIEW, Uri.parse(msg.url)) : new Intent(), PendingIntent.FLAG_IMMUTABLE));
    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    // Always id 1, so a new message replaces the previous one.
    if (mNotificationManager != null) mNotificationManager.notify(1, builder.build());
  }

  private static void updateDownloadProgress(NotificationCompat.Builder builder, int progress, NotificationManager manager) {
    builder.setProgress(100, progress, false);
    manager.notify(DOWNLOAD_NOTIFICATION_ID, builder.build());
  }

  private boolean startsWithPrefix(String askedLang, String detectedLang, int prefixLen) {
    // Compares at most prefixLen characters within the shorter string, e.g. "ru" and "ru_RU"
    // match; an empty string matches anything.
    for (int i = 0; i < prefixLen && i < askedLang.length() && i < detectedLang.length(); i++) {
      if (askedLang.charAt(i) != detectedLang.charAt(i)) {
        return false;
      }
    }
    return true;
  }

  private static void finishDownload(ProgressCallback done, NotificationCompat.Builder builder, NotificationManager manager) {
    // The callback runs first, clearing the busy flag before the final notification appears.
    done.onFinished(true);
    builder.setContentText("Download complete").setProgress(0, 0, false).setAutoCancel(true);
    manager.notify(DOWNLOAD_NOTIFICATION_ID, builder.build());
  }

  private void stopSpeech(boolean pausing) {
    // Cleared first so runTts and onTtsFinished see the command as cancelled.
    ttsCommand.set(null);
    try {
      tts.stop(false);
      updateSpeakIconAsync(true);
    } catch (IllegalStateException e) {
    }
    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    if (audioManager != null) {
      // Audio focus is released whether or not speech was running.
      audioManager.abandonAudioFocus(this);
    }
  }

  private static boolean isRooted() {
    Process process;
    try {
      // Returns true whenever a "su" process can be started; that process is destroyed at once.
      process = Runtime.getRuntime().exec("su");
    } catch (Exception e) {
      return false;
    }
    if (process != null) {
      try {
        process.destroy();
      } catch (Exception e) {
        Log.d(TAG, "Exception in checkRooted", e);
      }
    }
    return true;
  }

  private void runDownloadProgress(NotificationCompat.Builder builder, NotificationManager manager, ProgressCallback done) {
    // 21 steps from 0 to 100 in steps of 5, two seconds apart, about 42 seconds in all; an
    // interrupt only skips one wait.
    for (int i = 0; i <= 100; i += 5) {
      try {
        Thread.sleep(2000L);
        int progress = i;
        runOnUiThread(() -> updateDownloadProgress(builder, progress, manager));
      } catch (InterruptedException e) {
      }
    }
    runOnUiThread(() -> finishDownload(done, builder, manager));
    // Frees the slot so the command can start another run.
    downloadThread.lazySet(null);
  }

  private void setupTls() {
    try {
      // Called from onCreate only on Android 7.1 and earlier; makes a freshly initialized TLS
      // context the default for HttpsURLConnection.
      SSLContext sslCtx = SSLContext.getInstance("TLS");
      sslCtx.init(null, null, new SecureRandom());
      HttpsURLConnection.setDefaultSSLSocketFactory(sslCtx.getSocketFactory());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public String getAppTitle() {
    return getString(StringResources.backup_title);
  }

  void startReloadThread() {
    Thread thread = new Thread(this::reloadDictionary);
    // compareAndSet lets only one reload run at a time.
    if (reloadThread.compareAndSet(null, thread)) {
      thread.start();
    }
  }

  public void startTts(TtsCommand command) {
    Thread newThread = new Thread(() -> runTts(command));
    try {
      final Thread currentThread = ttsThread;
      // The previous speech thread is interrupted so it does not report its end.
      if (currentThread != null) currentThread.interrupt();
    } catch (SecurityException e) {
      Log.d(TAG, "doTTS.SecurityException", e);
    }
    ttsThread = newThread;
    newThread.start();
  }

  void startWebLookup(final String query, final String url, boolean reportErrors) {
    Thread newThread = new Thread(() -> fetchWebResult(reportErrors, url, query));
    try {
      final Thread currentThread = webLookupThread;
      // The previous lookup thread is interrupted, so its result is not shown.
      if (currentThread != null) currentThread.interrupt();
    } catch (SecurityException e) {
      Log.d(TAG, "doWebLookup.SecurityException", e);
    }
    webLookupThread = newThread;
    newThread.start();
  }

  void startDownloadNotification(NotificationCompat.Builder builder, NotificationManager mNotificationManager, ProgressCallback done) {
    Thread newThread = new Thread(() -> runDownloadProgress(builder, mNotificationManager, done));
    // Only one download runs; the first notification is ongoing with progress 0.
    if (downloadThread.compareAndSet(null, newThread)) {
      builder.setProgress(100, 0, false);
      builder.setOngoing(true);
      mNotificationManager.notify(DOWNLOAD_NOTIFICATION_ID, builder.build());
      newThread.start();
    }
  }

  void startBulkAction(int actionId) {
    Thread thread = new Thread(() -> runBulkAction(actionId));
    // Only one bulk action runs at a time; the progress bar stays until runBulkAction hides it.
    if (bulkThread.compareAndSet(null, thread)) {
      setProgressVisible(true);
      thread.start();
    }
  }

  public String getErrorLink() {
    String selectedLang = Locale.getDefault().getLanguage();
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    String installer = getPackageManager().getInstallerPackageName("wellefen.pack.lang.ru_RU");
    String url = "https://api.example/wikiservice.php?e=" + Dictionary.errorCode + "&language=" + Constants.languageTag + "&s=wellefen.pack.lang.ru_RU-6.7-11jfo&l=" + selectedLang + "&uid=" + getInstallId() + "&h=" + dm.heightPixels + "&w=" + dm.widthPixels + "&al=" + Build.VERSION.SDK_INT;
    if (installer != null) url += "&inst=" + installer;
    String link = "<hr style='clear:both'>" + getString(StringResources.error_code) + " <a href='" + url + "'>" + Dictionary.errorCode + "</a>";
    // Error code 110 shows only the link; any other code adds the package error text.
    return Dictionary.errorCode != 110 ? link + ": " + getString(StringResources.package_error) : link;
  }

  public void lookupWord(String word, boolean closeKeyboard) {
    // Default lookup: errors reported, smooth scroll, word may be pushed.
    lookupWordInternal(word, closeKeyboard, true, true, false);
  }

  /**
   * Adds the user note to the entry, as header or footer according to preferences.
   */
  public String appendNote(StringBuilder entry, String note) {
    String header = null;
    String footer = null;
    if (note != null) {
      boolean atFooter = prefs.getString("note_position", "footer").equals("footer");
      // Tags are stripped from the note and newlines become <br>; any position other than "footer"
      // puts the box at the top.
      footer = "<fieldset><legend>" + getString(StringResources.note) + "</legend>" + note.replaceAll("<.+?>", "").replace("\n", "<br>") + "</fieldset><br>";
      if (!atFooter) {
        header = footer;
        footer = null;
      }
    }
    if (header != null) entry.insert(0, header);
    if (footer != null) entry.append(footer);
    return entry.toString();
  }

  void goHome() {
    updateNavigationState(true);
    // The back stack restarts holding only null, the initial page.
    navStack.clear();
    navStack.addFirst(null);
    if (searchView != null) searchView.setQuery("", false);
    AppBarLayout appBar = (AppBarLayout) findViewById(ViewIds.appbar);
    if (appBar != null) appBar.setExpanded(true, false);
    ListView wordList = (ListView) findViewById(ViewIds.word_index);
    if (wordList != null && wordList.isEnabled()) wordList.clearChoices();
    pageController.showInitialPage(true);
  }

  public void backpage(View view) {
    pageBack();
  }

  public void bookmark(View view) {
    Object word = bottomBar.getTag();
    if (word instanceof String) {
      ImageView bookmarkButton = (ImageButton) findViewById(ViewIds.show_bookmark);
      String wordKey = (String) word;
      // The key is the full "languageTag|word" tag, the same form the restore code expects.
      if (userDatabase.hasBookmark(wordKey)) {
        userDatabase.removeBookmark(wordKey);
        bookmarkButton.setColorFilter(Color.WHITE);
      } else {
        userDatabase.addBookmark(wordKey, System.currentTimeMillis() / 1000);
        bookmarkButton.setColorFilter(prefs.getInt("bookmarked_color", Color.YELLOW));
      }
    }
  }

  /**
   * Disables speech after a TTS failure.
   */
  @Override
  public void onRetry() {
    // Confirming the failure dialog turns speech off and hides its buttons.
    SharedPreferences.Editor prefsEditor = prefs.edit();
    prefsEditor.putBoolean("tts_enable", false);
    prefsEditor.apply();
    View retryBar = findViewById(ViewIds.tts_retry_toolbar);
    if (retryBar != null) retryBar.setVisibility(View.GONE);
    hideShortcutButton();
  }

  /**
   * Handles a link selected in the page.
   *
   * @param s the link.
   * @return true if the link has been handled here.
   */
  public boolean overrideUrlLoading(String s) {
    s = s.trim();
    // Opening a market link records promo_date, which buildLookupUrl later sends as dz.
    if (s.startsWith("market:")) {
      try {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("promo_date", AppUtils.currentDate());
        editor.apply();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
      } catch (ActivityNotFoundException e) {
        Log.d(TAG, "ActivityNotFoundException: " + e.getMessage());
      }
      return true;
    } else if (s.startsWith("tts:")) {
      stopSpeech(false);
      try {
        if (tts.isAvailable(prefs)) {
          // The rate is stored in percent, e.g. 150 becomes 1.5.
          tts.setSpeechRate(prefs.getInt("tts_rate", 100) / 100.0f);
          if (tts.speak(URLDecoder.decode(s.substring(4), "UTF-8")) == TextToSpeech.ERROR)
            Log.i(TAG, "overrideUrlLoading: TextToSpeech.ERROR");
        }
      } catch (UnsupportedEncodingException e) {
        // silently ignore
      }
      return true;
    } else if (s.startsWith("help:")) {
      try {
        stopSpeech(false);
        String html = URLDecoder.decode(s.substring(5), "UTF-8");
        Intent intent = new Intent(this, ShowHelp.class);
        intent.putExtra("help", html);
        startActivity(intent);
      } catch (UnsupportedEncodingException e) {
        // silently ignore
      }
      return true;
    } else if (s.startsWith("prefix:")) {
      try {
        PosIndex wPos = Dictionary.lookup(URLDecoder.decode(s.substring(7), "UTF-8"));
        if (wPos != null) {
          if (searchView != null && !prefs.getBoolean("automatic_search_text_clear", false)) {
            StringBuilder wordb = Dictionary.getWordText(wPos);
            searchView.setQuery(wordb, false);
          }
          updateNavigationState(false);
          pageController.setCurrentPage(wPos.index + 2, true);
        }
      } catch (UnsupportedEncodingException e) {
        // silently ignore
      }
      return true;
    } else if (s.startsWith("action:")) {
      try {
        runAction(URLDecoder.decode(s.substring(7), "UTF-8"));
      } catch (UnsupportedEncodingException e) {
        // silently ignore
      }
      return true;
    } else if (s.startsWith("conj://")) {
      try {
        String resource = URLDecoder.decode(s.substring(7), "UTF-8");
        Intent intentResolved = new Intent(getBaseContext(), MainConjugator.class);
        int delimiter = resource.indexOf('/');
        int delimiter2 = resource.indexOf('/', delimiter + 1);
        intentResolved.putExtra("lang", resource.substring(0, delimiter));
        intentResolved.putExtra("lemma", resource.substring(delimiter + 1, delimiter2));
        intentResolved.putExtra("modifier", resource.substring(delimiter2 + 1));
        intentResolved.putExtra("tts_active", prefs.getBoolean("tts_enable", true));
        // In multi-window mode the conjugator opens as a separate task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
          intentResolved.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        startActivity(intentResolved);
      } catch (UnsupportedEncodingException e) {
        // silently ignore
      }
      return true;
    } else if (s.startsWith("wikt://")) {
      try {
        String url = URLDecoder.decode(s.substring(7), "UTF-8");
        int pos = url.indexOf('/');
        if (pos != -1) {
          String langTag = url.substring(0, pos);
          for (String dictionaryLanguage : EtymologyHtml.localeCodes) {
            if (dictionaryLanguage.startsWith(langTag)) {
              String word = url.substring(pos + 1);
              Intent intentResolved = new Intent(Intent.ACTION_SEARCH);
              intentResolved.setPackage("wellefen.pack.lang." + dictionaryLanguage);
              intentResolved.putExtra(SearchManager.QUERY, word);
              intentResolved.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
              if (getPackageManager().queryIntentActivities(intentResolved, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                startActivity(intentResolved);
                return true;
              }
              new DownloadDictDialog().withWord(word, dictionaryLanguage).show(getSupportFragmentManager(), "download_dict");
              return true;
            }
          }
          // A language matching no known locale code is consumed without action.
          return true;
        }
      } catch (IllegalStateException e) {
        Log.d(TAG, "IllegalStateException: " + e.getMessage());
      } catch (UnsupportedEncodingException e) {
      } catch (ActivityNotFoundException e) {
        Log.d(TAG, "ActivityNotFoundException: " + e.getMessage());
      }
      return true;
    } else if (s.startsWith("http:")) {
      Intent intentResolved = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
      try {
        startActivity(intentResolved);
      } catch (ActivityNotFoundException e) {
        Log.d(TAG, "ActivityNotFoundException: " + e.getMessage());
      }
      return true;
    } else {
      boolean local = false;
      // https links are handled here only for wiktionary article paths without ':' or '?'; others
      // return false and load normally.
      if (s.startsWith("https:")) {
        int pos = s.indexOf("wiktionary.org/wiki/");
        if (pos == -1) return false;
        String wordstr = s.substring(pos);
        if (wordstr.contains(":") || wordstr.contains("?")) {
          return false;
        }
        local = true;
      }
      // Suggestion links drop their prefix before the word is decoded.
      if (s.startsWith(TAGWI)) s = s.substring(TAGWI.length());
      int pos = s.lastIndexOf('/') + 1;
      // A link ending in '/' names no word and is consumed without action.
      if (pos == s.length()) return true;
      try {
        String wordstr = URLDecoder.decode(s.substring(pos).replace('_', ' '), "UTF-8");
        // A wiktionary link to the word already shown returns false instead of looking it up
        // again.
        if (local) {
          // Do not link the current word
          Object word = bottomBar.getTag();
          if (word == null) return false;
          if (word instanceof String) {
            String tag = (String) word;
            int i = tag.indexOf('|');
            String shownWord = (i != -1) ? tag.substring(i + 1) : tag;
            if (shownWord.equals(wordstr)) return false;
          }
        }
        int pos1 = wordstr.lastIndexOf(':');
        // A namespaced title gets an upper-case first letter, e.g. "appendix:x" becomes
        // "Appendix:x".
        if (pos1 != -1 && pos1 + 1 < wordstr.length()) {
          wordstr = wordstr.substring(0, 1).toUpperCase() + wordstr.substring(1);
        }
        // The fragment after '#' is dropped.
        int hashPos = wordstr.indexOf('#');
        String query = hashPos != -1 ? wordstr.substring(0, hashPos) : wordstr;
        if (searchView != null && !prefs.getBoolean("automatic_search_text_clear", false))
          searchView.setQuery(query, false);
        lookupWordInternal(query, true, false, false, false);
      } catch (IllegalArgumentException e) {
        CrashReporter.reportThrowable(this, "wellefen.pack.lang.ru_RU-6.7-11jfo", e);
        Log.d(TAG, "IllegalArgumentException on: " + s.substring(pos));
      } catch (UnsupportedEncodingException e) {
        Log.d(TAG, "UnsupportedEncodingException");
      }
      return true;
    }
  }

  public void doAction(View view) {
    // Maps the home-page buttons to the action names used by runAction.
    int id = view.getId();
    if (id == ViewIds.btn_search) {
      runAction("search");
    } else if (id == ViewIds.btn_wotd) {
      runAction("wod");
    } else if (id == ViewIds.btn_history) {
      runAction("history");
    } else if (id == ViewIds.btn_favorites) {
      runAction("favorites");
    } else if (id == ViewIds.btn_notes) {
      runAction("notes");
    } else if (id == ViewIds.btn_help) {
      runAction("help");
    } else if (id == ViewIds.btn_camera) {
      runAction("camera");
    } else if (id == ViewIds.btn_random) {
      runAction("random");
    }
  }

  @Override
  public boolean launchFilePicker(Intent intent) {
    try {
      // Returns false when no file picker is available, so the caller can react.
      safLauncher.launch(intent);
      return true;
    } catch (ActivityNotFoundException e) {
      Log.d(TAG, "cannot launch SAF", e);
      return false;
    }
  }

  public void editnote(View view) {
    openEditNote(bottomBar.getTag(), this);
  }

  public void fwdpage(View view) {
    pageForward();
  }

  @Override
  public void launchImport(Intent intent) {
    importLauncher.launch(intent);
  }

  public RecyclerView createLetterGrid(Context context, ViewGroup container, char[] initials) {
    int n = initials.length;
    int i = 1;
    while (i * i < n) {
      i++;
    }
    // Column count: the smallest i with i*i >= n, reduced by one when (i-1)*i still fits n; n = 33
    // gives 6 columns and n = 28 gives 5.
    int columnCount = ((i - 1) * i >= n) ? (i - 1) : i;
    RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(LayoutIds.recycler_view, container, false);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
    recyclerView.setAdapter(new LetterAdapter(initials));
    return recyclerView;
  }

  @Override
  public String encodeBackup() throws JSONException {
    SharedPreferences.Editor prefsEditor = prefs.edit();
    Calendar instance = Calendar.getInstance();
    long now = instance.getTimeInMillis();
    // Records when and from where the backup was made; buildStatusReport and onResume read
    // backup_time.
    prefsEditor.putLong("backup_time", instance.getTimeInMillis());
    prefsEditor.putString("backup_origin", "encodeBackup");
    prefsEditor.apply();
    JSONObject jsonBackup = new JSONObject();
    jsonBackup.put("version", 1);
    jsonBackup.put("name", "wellefen.pack.lang.ru_RU");
    jsonBackup.put("timestamp", now);
    // The backup holds version 1, the package name, the time, bookmarks, notes, both folder lists
    // of types 1 and 2, and the preferences.
    ArrayList bookmarksArray = userDatabase.getBookmarks(true, null);
    jsonBackup.put("bookmarks", new JSONArray(bookmarksArray));
    jsonBackup.put("bookmark_folders", userDatabase.getFolders(1));
    jsonBackup.put("notes", userDatabase.getNotesAsJson());
    jsonBackup.put("note_folders", userDatabase.getFolders(2));
    JSONObject sharedPrefs = PreferenceBackup.toJson(prefs);
    if (sharedPrefs != null) {
      jsonBackup.put("prefs", sharedPrefs);
    }
    return jsonBackup.toString();
  }

  @Override
  public boolean decodeBackup(String backupString) throws JSONException {
    JSONObject json = new JSONObject(backupString);
    json.optLong("version");
    String backupName = json.optString("name");
    json.optLong("timestamp");
    // A backup from another package is rejected before anything is changed.
    if (!backupName.equals("wellefen.pack.lang.ru_RU")) {
      Log.w(TAG, "decodeBackup, invalid package name:  " + backupName);
      return false;
    }
    // Folders are imported first so the restore callbacks can map exported folder ids to local
    // ones.
    HashMap bookmarkFolders = userDatabase.importFolders(json.optJSONObject("bookmark_folders"), 1);
    HashMap noteFolders = userDatabase.importFolders(json.optJSONObject("note_folders"), 2);
    JSONArray feed = json.optJSONArray("bookmarks");
    if (feed != null) {
      // A present bookmark array replaces all bookmarks, so even an empty array clears them.
      userDatabase.clearBookmarks(null);
      if (feed.length() > 0)
        userDatabase.importBookmarks(feed, (stmt, bookmark) -> restoreBookmark(bookmarkFolders, stmt, bookmark));
    }

    JSONArray notes = json.optJSONArray("notes");
    if (notes != null) {
      // A present note array replaces all notes in the same way.
      userDatabase.clearNotes(null);
      if (notes.length() > 0)
        userDatabase.importNotes(notes, (stmt, note) -> restoreNote(noteFolders, stmt, note));
    }
    JSONObject preferences = json.optJSONObject("prefs");
    if (preferences != null) {
      PreferenceBackup.restore(preferences, prefs);
      // After restoring preferences the screen is rebuilt; on Android 6 (M) by finishing and
      // restarting, elsewhere by recreateLater.
      if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
      } else recreateLater();
    }
    return true;
  }

  @Override
  public void onActionModeFinished(ActionMode mode) {
    actionMode = null;
    super.onActionModeFinished(mode);
  }

  @Override
  public void onActionModeStarted(ActionMode mode) {
    // Guard against a second call which would duplicate the menu.
    if (actionMode == null && pageController.getFocusedView() != null) {
      actionMode = mode;
      Menu menu = mode.getMenu();
      if (menu != null) {
        menu.clear();
        mode.getMenuInflater().inflate(MenuResources.dictionary_context_menu, menu);
        // The page controller handles the clicks of all context items.
        menu.findItem(ViewIds.menu_speak).setOnMenuItemClickListener(pageController);
        menu.findItem(ViewIds.menu_share).setOnMenuItemClickListener(pageController);
        menu.findItem(ViewIds.menu_lookup).setOnMenuItemClickListener(pageController);
        menu.findItem(ViewIds.menu_copy).setOnMenuItemClickListener(pageController);
        addGoogleMenuItems(menu);
        // Recomputes the floating toolbar position after the menu changed.
        mode.invalidateContentRect();
      }
    }
    super.onActionModeStarted(mode);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // Settings: firstResume is reset so onResume repaints the background, and an OK result
    // recreates the activity.
    if (requestCode == 1) {
      firstResume = true;
      if (resultCode == RESULT_OK) {
        recreateLater();
      }
    } else if (requestCode == EDIT_NOTE_REQUEST) {
      if (resultCode == RESULT_OK) {
        String newNote = intent.getStringExtra("note");
        String lang = intent.getStringExtra("lang");
        String word = intent.getStringExtra("word");
        // An empty or null note text deletes the note.
        if (newNote != null && !newNote.isEmpty()) {
          userDatabase.addNote(lang, word, newNote, "", "", System.currentTimeMillis() / 1000);
        } else {
          userDatabase.removeNote(lang, word);
        }
        recreateLater();
      }
    } else if (requestCode == 3 || requestCode == 2 || requestCode == 7 || requestCode == 10) {
      if (resultCode == 2) {
        String key = intent.getStringExtra("key");
        if (key != null) {
          int i = key.indexOf('|');
          // Keys carry a "languageTag|" prefix, which is dropped.
          String word = (i != -1) ? key.substring(i + 1) : key;
          pendingQuery = new LabeledFlag(word, false);
          fromExternal = true;
        }
      } else if (resultCode == 3) {
        pendingUrl = intent.getStringExtra("url");
      } else if (resultCode == 4) {
        // history cleared
        userDatabase.clearHistory();
      }
    } else if (requestCode == 100) {
      if (resultCode == RESULT_OK && intent != null) {
        // The first recognized phrase is sent back to this package as ACTION_SEARCH, which arrives
        // through onNewIntent and handleIntent.
        String text = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0);
        Intent tmp = new Intent(Intent.ACTION_SEARCH);
        tmp.putExtra(SearchManager.QUERY, text);
        tmp.setPackage("wellefen.pack.lang.ru_RU");
        startActivity(tmp);
      }
    } else if (requestCode == 101) {
      if (resultCode == RESULT_OK && intent != null) {
        String recognizedText = intent.getStringExtra("text");
        Intent tmp = new Intent(Intent.ACTION_SEARCH);
        tmp.putExtra(SearchManager.QUERY, recognizedText);
        tmp.setPackage("wellefen.pack.lang.ru_RU");
        startActivity(tmp);
      } else if (resultCode == RESULT_CANCELED && intent != null) {
        String reason = intent.getStringExtra("reason");
        if (reason != null) {
          Snackbar.make(findViewById(android.R.id.content), reason, Snackbar.LENGTH_LONG).show();
        }
      }
    } else if (requestCode == 5) {
      // Prints the available and missing voices reported by the TTS data check.
      if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
        StringBuilder sb = new StringBuilder(32);
        sb.append("CHECK_VOICE_DATA_PASS<hr>");
        ArrayList<String> languageList = intent.getStringArrayListExtra("availableVoices");
        sb.append("number of available languages:");
        sb.append(languageList.size());
        sb.append("<br>");
        for (String lang : languageList) {
          sb.append("<br>");
          sb.append(lang);
        }
        ArrayList<String> unavailableList = intent.getStringArrayListExtra("unavailableVoices");
        sb.append("<br><br>number of languages not installed:");
        sb.append(unavailableList.size());
        sb.append("<br>");
        for (String lang : unavailableList) {
          sb.append("<br>");
          sb.append(lang);
        }
        pageController.loadText(sb.toString(), false);
      } else {
        pageController.loadText("CHECK_VOICE_DATA_FAIL", false);
        // The device lacks the TTS data: ask to install it.
        Intent installTts = new Intent();
        installTts.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        startActivity(installTts);
      }
    } else if (!fileManager.handleActivityResult(requestCode, resultCode, intent)) {
      super.onActivityResult(requestCode, resultCode, intent);
    }
  }

  @Override
  public void onAudioFocusChange(int focusChange) {
    // Only a permanent focus loss stops speech; transient losses are ignored.
    switch (focusChange) {
      case AudioManager.AUDIOFOCUS_GAIN:
        break;

      case AudioManager.AUDIOFOCUS_LOSS:
        stopSpeech(false);
        break;

      case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
        break;
    }
  }

  /**
   * Handles back pressed event.
   */
  @Override
  public void onBackPressed() {
    stopSpeech(false);
    if (progressBar != null) progressBar.setVisibility(View.INVISIBLE);
    if (drawer != null && drawer.isDrawerOpen(Gravity.START)) {
      drawer.closeDrawer(Gravity.START);
      return;
    }
    // Back walks the stack while it holds more than one element, and finishes the activity
    // otherwise.
    if (navStack.size() > 1) {
      if ("home".equals(prefs.getString("backbutton_action", "previous"))) {
        goHome();
      } else {
        // The top entry is popped only when a word page (2 or above) is shown, and then the new
        // top is shown.
        if (pageController.getCurrentPageIndex() >= 2) navStack.removeFirst();
        PosIndex wordIndex = (PosIndex) navStack.peek();
        // no starting page: return to the initial page
        if (wordIndex == null) {
          // A null top is the initial page, so the stack is reset through goHome.
          goHome();
        } else {
          if (searchView != null && !prefs.getBoolean("automatic_search_text_clear", false)) {
            StringBuilder word = Dictionary.getWordText(wordIndex);
            searchView.setQuery(word, false);
          }
          updateNavigationState(false);
          pageController.setCurrentPage(wordIndex.index + 2, true);
        }
        suggestions = null;
      }
    } else {
      finish();
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Moving between tablet and phone layouts needs a recreate.
    if (tablet != getResources().getBoolean(BoolResources.is_tablet)) recreateLater();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    int sdk = Build.VERSION.SDK_INT;
    // On Android 8 and later, users with a stored theme but no auto-theme setting keep their
    // explicit choice.
    if (sdk >= Build.VERSION_CODES.O && !prefs.contains("theme_auto") && prefs.contains("theme")) {
      SharedPreferences.Editor prefsEditor = prefs.edit();
      prefsEditor.putBoolean("theme_auto", false);
      prefsEditor.apply();
    }
    SelectColors.applyTheme(prefs);
    String screenOrientation = prefs.getString("orientation", "standard");
    if (screenOrientation.equals("portrait")) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    else if (screenOrientation.equals("landscape")) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    super.onCreate(savedInstanceState);
    CrashReporter.installHandler(this);
    // Routes the back dispatcher to onBackPressed so both paths share one implementation.
    getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        DictionaryActivity.this.onBackPressed();
      }
    });
    if (sdk <= Build.VERSION_CODES.N_MR1) setupTls();
    rtl = getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    String packageName = getPackageName();
    firstResume = true;
    resumed = false;
    tablet = getResources().getBoolean(BoolResources.is_tablet);
    // On a first launch, tablets default to the persistent search layout.
    if (savedInstanceState == null && tablet && !prefs.contains("persistent_search")) {
      SharedPreferences.Editor prefsEditor = prefs.edit();
      prefsEditor.putBoolean("persistent_search", true);
      prefsEditor.apply();
    }
    // Phones without persistent search use the simple layout; everything else uses the drawer
    // layout.
    if (!tablet && !prefs.getBoolean("persistent_search", false)) setContentView(LayoutIds.main_activity);
    else setContentView(LayoutIds.drawer_layout);
    // Turns HTTP keep-alive off for the whole process.
    System.setProperty("http.keepAlive", "false");
    if (coviewEnabled) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    backupDue = false;
    try {
      File external = getExternalFilesDir(null);
      if (external != null) {
        final File backupFile = new File(external, "backup.z");
        if (backupFile.exists()) {
          // older than one week
          if (System.currentTimeMillis() - backupFile.lastModified() > DateUtils.WEEK_IN_MILLIS) {
            backupDue = true;
          }
        } else {
          backupDue = true;
        }
      }
    } catch (SecurityException e) {
    }

    setSupportActionBar((MaterialToolbar) findViewById(ViewIds.my_toolbar));
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setIcon(DrawableResources.ic_launcher);
      actionBar.setTitle(StringResources.app_name);
      actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
    } else {
      Log.d(TAG, "onCreate: actionBar is null");
    }

    // Utterance ids "first", "last" and "oneshot" mark the start and end of a spoken sequence; the
    // end restores the play icon and releases audio focus.
    tts = new TTSEngine(this, new UtteranceProgressListener() {
      @Override
      public void onDone(String utteranceId) {
        if ("last".equals(utteranceId) || "oneshot".equals(utteranceId)) {
          updateSpeakIconAsync(true);
          AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
          if (audioManager != null) audioManager.abandonAudioFocus(DictionaryActivity.this);
        }
      }

      @Override
      public void onError(String utteranceId) {
        if ("last".equals(utteranceId) || "oneshot".equals(utteranceId)) {
          updateSpeakIconAsync(true);
          AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
          if (audioManager != null) audioManager.abandonAudioFocus(DictionaryActivity.this);
        }
      }

      @Override
      public void onStart(String utteranceId) {
        if ("first".equals(utteranceId) || "oneshot".equals(utteranceId)) updateSpeakIconAsync(false);
      }
    });
    ttsCommand.set(null);
    int dictionaryCount;
    try {
      if (Dictionary.load(this, packageName) == Dictionary.DictStatus.loaded) {
        // Two leading pages come before the entries, so the pager holds word count + 2; a failed
        // load leaves a single page.
        dictionaryCount = Dictionary.getWordCount() + 2;
      } else {
        Log.d(TAG, "dictionary not loaded");
        dictionaryCount = 1;
      }
    } catch (IOException e) {
      CrashReporter.reportThrowable(this, packageName + "-6.7-11jfo", e);
      dictionaryCount = 1;
    }
    pendingQuery = null;
    pendingUrl = null;
    contentLayout = (LinearLayout) findViewById(ViewIds.content_layout);
    bottomBar = (LinearLayout) findViewById(ViewIds.navigation_toolbar);
    navStack = new LinkedList<>();

    // Retrieve last stored statistics.
    String oldStats = prefs.getString("stats", null);
    // Saved stats have 9 to 11 fields; fields 9 and 10 are optional, and a shorter string throws,
    // which is reported while earlier counters keep their parsed values.
    if (oldStats != null) {
      try {
        String[] fields = oldStats.split("\\|");
        searchCount = parseIntOrZero(fields[0]);
        successCount = parseIntOrZero(fields[1]);
        fuzzyCount = parseIntOrZero(fields[2]);
        redirectCount = parseIntOrZero(fields[3]);
        onlineCount = parseIntOrZero(fields[4]);
        startupCount = parseIntOrZero(fields[5]);
        prefsOpenCount = parseIntOrZero(fields[6]);
        bookmarksOpenCount = parseIntOrZero(fields[7]);
        historyOpenCount = parseIntOrZero(fields[8]);
        if (fields.length > 9) notesOpenCount = parseIntOrZero(fields[9]);
        if (fields.length > 10) helpOpenCount = parseIntOrZero(fields[10]);
      } catch (RuntimeException e) {
        CrashReporter.reportThrowable(this, packageName + "-6.7-11jfo", e);
      }
    } else {
      searchCount = 0;
      successCount = 0;
      fuzzyCount = 0;
      redirectCount = 0;
      onlineCount = 0;
      startupCount = 0;
      prefsOpenCount = 0;
      bookmarksOpenCount = 0;
      historyOpenCount = 0;
      notesOpenCount = 0;
      helpOpenCount = 0;
    }

    // Created once per process and shared by every instance.
    if (userDatabase == null) userDatabase = new UserDatabase(this);

    if (savedInstanceState == null) {
      setupWordIndex(null, dictionaryCount);
      checkVersionUpgrade();
      startupCount++;
      String vendor;
      // Before Android 7, manufacturers outside a fixed list get hardware acceleration turned off.
      boolean disableHwAcceleration = Build.VERSION.SDK_INT < Build.VERSION_CODES.N && !(vendor = Build.MANUFACTURER).equalsIgnoreCase("Samsung") && !vendor.equalsIgnoreCase("Huawei") && !vendor.equalsIgnoreCase("Xiaomi") && !vendor.equalsIgnoreCase("LGE") && !vendor.equalsIgnoreCase("HTC") && !vendor.equalsIgnoreCase("Motorola") && !vendor.equalsIgnoreCase("OnePlus") && !vendor.equalsIgnoreCase("Sony") && !vendor.equalsIgnoreCase("Google");
      // More than 8 starts without a single search also turn it off.
      if (startupCount > 8 && searchCount == 0) disableHwAcceleration = true;
      if (disableHwAcceleration) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("hw_disable", true);
        prefsEditor.apply();
      }

      String language = Locale.getDefault().getLanguage();
      boolean defaultLang = true;
      // When the device language matches no known locale code, optional item 4 is disabled by
      // default.
      for (String code : EtymologyHtml.localeCodes) {
        if (code.startsWith(language)) {
          defaultLang = false;
          break;
        }
      }
      if (defaultLang && prefs.getString("disabled_items", null) == null && Dictionary.optionals != null) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("disabled_items", Dictionary.optionals[4]);
        prefsEditor.apply();
      }
    } else {
      String initialWord = savedInstanceState.getString("word");
      // After recreation the side list scrolls to the saved word and the back stack is restored.
      setupWordIndex(initialWord != null ? initialWord.substring(initialWord.indexOf('|') + 1) : null, dictionaryCount);
      Parcelable[] items = savedInstanceState.getParcelableArray("navstack");
      if (items != null) {
        PosIndex[] pos = Arrays.copyOf(items, items.length, PosIndex[].class);
        navStack.addAll(Arrays.asList(pos));
      }
    }
    View root = findViewById(ViewIds.root_container);
    if (root == null) root = findViewById(ViewIds.root_layout);
    // Holds the previous keyboard state across layout callbacks; null forces the first update.
    final Boolean[] prevKeyboardVisible = new Boolean[1];
    final View content = root;
    root.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateKeyboardState(content, prevKeyboardVisible));
    if (savedInstanceState == null) {
      try {
        // Creating the pager fails when no WebView is available; the user is then sent to a screen
        // explaining the missing library.
        pageController = new DictionaryPagerAdapter((ViewPager) findViewById(ViewIds.view_pager), dictionaryCount, true, this);
      } catch (UnsupportedOperationException e) {
        Intent intent = new Intent(this, Redirect.class);
        intent.putExtra("message", getString(StringResources.missing_library));
        finish();
        startActivity(intent);
        return;
      } catch (RuntimeException e) {
        String message = e.getMessage();
        if (message != null && message.contains("MissingWebViewPackageException")) {
          Intent intent = new Intent(this, Redirect.class);
          intent.putExtra("message", getString(StringResources.missing_library));
          finish();
          startActivity(intent);
          return;
        } else throw e;
      }
      try {
        // Exceptions from the first intent are reported and kept in debugInfo instead of ending
        // the start.
        handleIntent(getIntent(), true);
      } catch (Exception e) {
        Log.d(TAG, "Exception in onCreate", e);
        CrashReporter.reportThrowable(this, "wellefen.pack.lang.ru_RU-6.7-11jfo", e);
        debugInfo = "Exception in onCreate: " + e.getMessage();
      }
    } else {
      // A recreated activity skips handleIntent, so the intent is not processed a second time.
      pageController = new DictionaryPagerAdapter((ViewPager) findViewById(ViewIds.view_pager), dictionaryCount, false, this);
    }
  }

  @Override
  public void onDestroy() {
    if (backupDue) {
      // Writes the automatic backup when onCreate found it due.
      fileManager.autoBackup("backup.z");
    }
    if (tts != null) {
      try {
        tts.stop(false);
        tts.shutdown();
      } catch (IllegalStateException e) {
        // silently ignore
      }
      ttsCommand.set(null);
    }
    if (pageController != null) {
      pageController.clearWebViewCaches(true);
      pageController.destroyWebViews();
    }
    SharedPreferences.Editor editor = prefs.edit();
    // Same field order as the parser in onCreate.
    StringBuilder stats = new StringBuilder(80);
    stats.append(searchCount);
    stats.append('|');
    stats.append(successCount);
    stats.append('|');
    stats.append(fuzzyCount);
    stats.append('|');
    stats.append(redirectCount);
    stats.append('|');
    stats.append(onlineCount);
    stats.append('|');
    stats.append(startupCount);
    stats.append('|');
    stats.append(prefsOpenCount);
    stats.append('|');
    stats.append(bookmarksOpenCount);
    stats.append('|');
    stats.append(historyOpenCount);
    stats.append('|');
    stats.append(notesOpenCount);
    stats.append('|');
    stats.append(helpOpenCount);
    editor.putString("stats", stats.toString());
    editor.apply();
    if (userDatabase != null) {
      long lastVacuum = prefs.getLong("last_vacuum", 0);
      long now = System.currentTimeMillis();
      // Compacts at most once a day; the time is stored first, so a failing compaction is not
      // retried at once.
      if (lastVacuum == 0 || now - lastVacuum > DateUtils.DAY_IN_MILLIS) {
        // Compact the database file at most once a day.
        try {
          editor.putLong("last_vacuum", now);
          editor.apply();
          userDatabase.compactDatabase();
        } catch (SQLiteException e) {
        }
      }
    }

    // Each launcher is unregistered before the activity is destroyed.
    exportLauncher.unregister();
    importLauncher.unregister();
    safLauncher.unregister();
    voiceSearchLauncher.unregister();
    ocrLauncher.unregister();
    settingsLauncher.unregister();
    historyLauncher.unregister();
    bookmarksLauncher.unregister();
    notesLauncher.unregister();
    ttsCheckLauncher.unregister();
    wordListLauncher.unregister();

    super.onDestroy();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Set first so handleIntent's own getIntent() calls see the new intent.
    setIntent(intent);
    handleIntent(intent, false);
  }

  @Override
  protected void onPause() {
    // Tickers, speech and the shake sensor stop while the activity is not in front.
    resumed = false;
    if (coviewTask != null) coviewTask.cancel(true);
    if (handler != null) {
      handler.removeCallbacks(randomTicker);
      handler.removeCallbacks(statusTicker);
    }
    stopSpeech(true);
    if (shakeSensor != null) {
      ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
      shakeSensor = null;
    }
    super.onPause();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only the first grant result is checked.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      fileManager.onPermissionGranted(requestCode);
    } else {
      Snackbar.make(findViewById(android.R.id.content), getString(StringResources.required_writing), Snackbar.LENGTH_SHORT).show();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    resumed = true;
    try {
      // The window background is repainted from the theme once after creation or settings.
      if (firstResume) {
        firstResume = false;
        int colorsIndex = SelectColors.getThemeIndex(prefs, getResources());
        int bg = ThemeColors.palettes[colorsIndex][0];
        getWindow().getDecorView().setBackgroundColor(bg);
      }
      // A pending link takes priority over a pending query.
      if (pendingUrl != null) {
        overrideUrlLoading(pendingUrl);
        pendingUrl = null;
      } else if (pendingQuery != null) {
        if (searchView != null && !prefs.getBoolean("automatic_search_text_clear", false)) {
          searchView.setQuery(pendingQuery.label, false);
          // On tablets, external queries collapse the search field after filling it.
          if (getResources().getBoolean(BoolResources.is_tablet) && fromExternal) searchMenuItem.collapseActionView();
        }
        LabeledFlag source = pendingQuery;
        lookupWordInternal(source.label, true, source.enabled, false, false);
        coviewWord = pendingQuery.label;
        pendingQuery = null;
      }
      View ocrButton = (ImageButton) findViewById(ViewIds.action_ocr);
      if (ocrButton != null) {
        // The OCR button shows only in non-Russian builds with the plugin installed.
        if (!Constants.languageTag.startsWith("ru") && AppUtils.isPackageInstalled("wellefen.plugin.ocr", getPackageManager())) ocrButton.setVisibility(View.VISIBLE);
        else ocrButton.setVisibility(View.GONE);
      }
      // The accelerometer is registered only when a shake action is configured.
      if (!prefs.getString("shake_action", "null").equals("null")) {
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
          if (shakeSensor == null) shakeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
          if (shakeSensor != null) sensorManager.registerListener(this, shakeSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
          Log.d(TAG, "null sensorManager");
        }
      }
      // Measured only on the first resume.
      if (startupTime == 0L) {
        startupTime = System.currentTimeMillis() - createdAt;
      }
      if (coviewEnabled) {
        coviewTask = new CoviewFetchTask(this);
        coviewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      }
      // Patches are loaded once the dictionary is ready and none are applied yet.
      if (Dictionary.getStatus() == Dictionary.DictStatus.loaded && Dictionary.getPatchStatus() == Dictionary.PatchStatus.none) {
        startReloadThread();
      }
      // Offers the backup hint once: a 1 in 20 chance, no word shown, no backup ever made, at
      // least 10 bookmarks and notes together, and no earlier hint.
      if (rng.nextInt(20) == 0 && (bottomBar == null || bottomBar.getTag() == null) && prefs.getLong("backup_time", -1L) == -1L && (userDatabase.getBookmarkCount(null) + userDatabase.getNoteCount(null)) >= 10 && prefs.getLong("backup_dialog_ts", -1L) == -1L) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putLong("backup_dialog_ts", System.currentTimeMillis());
        prefsEditor.apply();
        new BackupHintDialog(prefs, fileManager).show(getSupportFragmentManager(), "backuphint");
      }
    } catch (Exception e) {
      CrashReporter.reportThrowable(this, "wellefen.pack.lang.ru_RU-6.7-11jfo", e);
      debugInfo = e.toString();
      Toast.makeText(this, debugInfo, Toast.LENGTH_LONG).show();
      Log.d(TAG, "onResume", e);
    }
    // Reached even after a caught failure; a start that never gets here makes handleIntent skip
    // the start-up choice next time.
    SharedPreferences.Editor prefsEditor = prefs.edit();
    prefsEditor.putBoolean("safemode", false);
    prefsEditor.apply();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    Object word = bottomBar.getTag();
    if (word instanceof String) {
      outState.putString("word", (String) word);
    }
    // The back stack is saved only when it holds elements.
    if (navStack.size() > 0) {
      outState.putParcelableArray("navstack", (Parcelable[]) navStack.toArray(new PosIndex[0]));
    }
  }

  @Override
  public void onSensorChanged(SensorEvent sensorEvent) {
    if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
      if (accelReady) {
        final float alpha = 0.8f;
        // Low-pass filter isolates gravity, the rest is the user's movement.
        accelFilter[0] = alpha * accelFilter[0] + (1 - alpha) * sensorEvent.values[0];
        accelFilter[1] = alpha * accelFilter[1] + (1 - alpha) * sensorEvent.values[1];
        accelFilter[2] = alpha * accelFilter[2] + (1 - alpha) * sensorEvent.values[2];
        float x = sensorEvent.values[0] - accelFilter[0];
        float y = sensorEvent.values[1] - accelFilter[1];
        float z = sensorEvent.values[2] - accelFilter[2];

        // The squared magnitude avoids a square root; the threshold below corresponds to about 7.6
        // in the sensor's units.
        double netAccel = x * x + y * y + z * z;
        if (peakAcceleration < netAccel) peakAcceleration = netAccel;

        long currentTime = System.currentTimeMillis();
        // Readings within the debounce window of the last shake are ignored.
        if ((currentTime - lastShakeTime) < SHAKE_DEBOUNCE_MS) {
          return;
        }

        if (netAccel > 57.70223617553711) {
          shakeCount++;
          // Tablets need three readings over the threshold, phones four.
          int required = getResources().getBoolean(BoolResources.is_tablet) ? REQUIRED_SHAKE_COUNT - 1 : REQUIRED_SHAKE_COUNT;
          if (shakeCount >= required) {
            lastShakeTime = currentTime;
            onShake(currentTime);
            shakeCount = 0;
          }
        } else {
          // Quiet readings decrement the count, so spread-out spikes decay: spike, quiet, spike
          // leaves a count of 1.
          if (shakeCount > 0) shakeCount--;
        }
      } else {
        // The first reading seeds the filter so the estimate does not start at zero.
        accelFilter[0] = sensorEvent.values[0];
        accelFilter[1] = sensorEvent.values[1];
        accelFilter[2] = sensorEvent.values[2];
        accelReady = true;
      }
    }
  }

  @Override
  protected void onStop() {
    // The pending message is posted only up to Android 12L and is dropped either way.
    if (pendingMessage != null) {
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) showNotification(pendingMessage);
      pendingMessage = null;
    } else if (promoPending && isNetworkAvailable(this)) {
      promoPending = false;
      String deviceLanguage = Locale.getDefault().toString();
      if (!Constants.languageTag.equals(deviceLanguage) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) showPromoForLanguage(deviceLanguage);
    }
    if (pushEnabled) {
      // Without a word, PushTask sends its lifetime request.
      new PushTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    super.onStop();
  }

  @Override
  public void onTrimMemory(int level) {
    if (level == TRIM_MEMORY_UI_HIDDEN) Log.i(TAG, "onTrimMemory, level: " + level);
    super.onTrimMemory(level);
  }

  void openBookmarks() {
    bookmarksOpenCount++;
    Intent intent = new Intent(getBaseContext(), SelectBookmarks.class);
    Object word = bottomBar.getTag();
    if (word instanceof String) {
      // The current word tag is passed so the list can refer to it.
      intent.putExtra("key", (String) word);
    }
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    bookmarksLauncher.launch(intent);
  }

  void openHistory() {
    // History is trimmed before opening; a size of 0 shows a short message instead.
    int userHistorySize = Integer.parseInt(prefs.getString("history_size", "100"));
    try {
      userDatabase.trimHistory(userHistorySize);
    } catch (SQLiteException e) {
      Log.d(TAG, "showHistory: SQLiteException", e);
    }
    if (userHistorySize > 0) {
      historyOpenCount++;
      Intent intent = new Intent(getBaseContext(), SelectHistory.class);
      Object word = bottomBar.getTag();
      if (word instanceof String) {
        intent.putExtra("key", (String) word);
      }
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      historyLauncher.launch(intent);
    } else {
      Toast.makeText(this, "No " + getString(StringResources.history), Toast.LENGTH_SHORT).show();
    }
  }

  void openNotes() {
    notesOpenCount++;
    Intent intent = new Intent(getBaseContext(), SelectNotes.class);
    Object word = bottomBar.getTag();
    if (word instanceof String) {
      intent.putExtra("key", (String) word);
    }
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    notesLauncher.launch(intent);
  }

  public void random(View view) {
    lookupWord("@random@", false);
  }

  void openSettings() {
    Intent intent = new Intent(getBaseContext(), PreferencesFragXML.class);
    // the word list exists only in some layouts
    if (findViewById(ViewIds.word_index) != null) {
      intent.putExtra("show_index", true);
    }
    // Startup time and TTS state are handed over through ShowCredits static fields before launch.
    ShowCredits.startupTime = startupTime;
    ShowCredits.ttsState = tts.getState();
    settingsLauncher.launch(intent);
  }

  public void sharepage(View v) {
    shareWord(bottomBar.getTag(), this);
  }

  public void speakpage(View view) {
    Object word = bottomBar.getTag();
    if (word instanceof String) {
      // A second tap while speaking stops the speech instead of starting it again.
      if (tts.isSpeaking()) {
        try {
          tts.stop(false);
          updateSpeakIconAsync(true);
        } catch (IllegalStateException e) {
          Log.e(TAG, "speakpage: " + e);
        }
        return;
      }
      // A not-ready engine only produces a warning; the command still starts.
      if (tts.getState() != TTSEngine.TtsState.ready) {
        Snackbar.make(findViewById(android.R.id.content), StringResources.tts_not_ready, Snackbar.LENGTH_SHORT).show();
      }
      startTts(new TtsCommand(Constants.TtsCommandType.page, (String) word));
    }
  }

  public void speakword(View view) {
    Object word = bottomBar.getTag();
    if (word instanceof String) {
      String plainWord = (String) word;
      int pos = plainWord.indexOf('|');
      // The tag's "languageTag|" prefix is dropped before speaking.
      if (pos != -1) plainWord = plainWord.substring(pos + 1);
      if (tts.getState() != TTSEngine.TtsState.ready) {
        Snackbar.make(findViewById(android.R.id.content), StringResources.tts_not_ready, Snackbar.LENGTH_SHORT).show();
      }
      startTts(new TtsCommand(Constants.TtsCommandType.word, plainWord));
    }
  }

  public void startCamera(View view) {
    startOcrCapture();
  }

  @Override
  public void launchSaveAs(Intent intent) {
    exportLauncher.launch(intent);
  }

  /**
   * Shows the toolbar of the current word, or hides it when word is null.
   */
  public void showWord(String word) {
    prefs.getString("mainfab_action", "null").equals("null");
    if (word != null) {
      // The tag format "languageTag|word" is what bookmark, share, note and speech actions read.
      bottomBar.setTag(Constants.languageTag + "|" + word);
      ((TextView) findViewById(ViewIds.word_title)).setText(word);
      View speakButton = (ImageButton) findViewById(ViewIds.tts_retry_toolbar);
      if (prefs.getBoolean("tts_enable", true)) {
        speakButton.setVisibility(View.VISIBLE);
        speakButton.setContentDescription(word);
        showShortcutButton();
      } else {
        speakButton.setVisibility(View.INVISIBLE);
        hideShortcutButton();
      }
      bottomBar.setVisibility(View.VISIBLE);
      try {
        ImageView bookmarkButton = (ImageButton) findViewById(ViewIds.show_bookmark);
        // Bookmarked words get the configured color, others white.
        if (userDatabase.hasBookmark((String) bottomBar.getTag())) {
          bookmarkButton.setColorFilter(prefs.getInt("bookmarked_color", Color.YELLOW));
        } else {
          bookmarkButton.setColorFilter(Color.WHITE);
        }
        ImageView noteButton = (ImageButton) findViewById(ViewIds.show_note);
        if (noteButton != null) {
          if (userDatabase.hasNote(Constants.languageTag, word)) {
            noteButton.setColorFilter(Color.YELLOW);
          } else {
            noteButton.setColorFilter(Color.WHITE);
          }
        }
      } catch (SQLiteException e) {
        Log.d(TAG, "show_sharablebox: SQLiteException", e);
      }
      // Word action views exist only in layouts that have contentLayout.
      if (contentLayout != null) {
        findViewById(ViewIds.word_actions).setVisibility(View.VISIBLE);
        findViewById(ViewIds.show_note).setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
      }
    } else {
      bottomBar.setTag(null);
      ((TextView) findViewById(ViewIds.word_title)).setText("");
      bottomBar.setVisibility(View.GONE);
      hideShortcutButton();
      if (contentLayout != null) {
        findViewById(ViewIds.word_actions).setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        findViewById(ViewIds.show_note).setVisibility(View.GONE);
      }
    }
  }

  public void speakResult(String word, String text, String note) {
    // The note is appended, markup is stripped for speech, and the text is split on newline runs,
    // e.g. "a\n\nb" gives ["a", "b"].
    String[] segments = stripMarkup(note != null ? text + "\n\n" + getString(StringResources.note) + "\n" + note : text, true).split("\n+");
    tts.setSpeechRate(prefs.getInt("tts_rate", 100) / 100.0f);
    tts.speak(segments);
    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    if (audioManager != null) {
      // Focus is requested after speaking starts; the TTS listener releases it at the end.
      audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  /**
   * Notification content; msgId enables deduplication and url is the optional tap target.
   */
  static class InfoMessage {
    final String title;
    final String message;
    final String msgId;
    final String url;

    InfoMessage(String tit, String msg, String id, String u) {
      title = tit;
      message = msg;
      msgId = id;
      url = u;
    }
  }

  /**
   * Loops until cancelled, sending the current coviewWord and replacing it with each accepted
   * response, which is then looked up on the UI thread.
   */
  private static class CoviewFetchTask extends AsyncTask<String, String, Void> {

    /**
     * A weak reference lets the activity be collected while the task runs.
     */
    private final WeakReference activityRef;

    CoviewFetchTask(DictionaryActivity context) {
      activityRef = new WeakReference<>(context);
    }

    @Override
    protected Void doInBackground(String... args) {
      DictionaryActivity context = (DictionaryActivity) activityRef.get();
      if (isCancelled() || context == null) return null;
      HttpClient httpClient = new HttpClient();
      String version = context.getPackageName() + "-6.7-11jfo";
      try {
        while (!isCancelled()) {
          String url = coviewWord != null ? "https://api.example/coview.php?word=" + URLEncoder.encode(coviewWord, "UTF-8") + "&s=" + version + "&uid=" + context.getInstallId() + "&al=" + Build.VERSION.SDK_INT : "https://api.example/coview.php?s=" + version + "&uid=" + context.getInstallId() + "&al=" + Build.VERSION.SDK_INT;
          // Each request gets a new id, and only a response carrying the current id is accepted.
          HttpResponse httpResponse = httpClient.fetch(url, ++context.coviewRequestId);
          if (context.coviewRequestId == httpResponse.requestId && httpResponse.statusCode == HttpURLConnection.HTTP_OK) {
            coviewWord = httpResponse.body.toString();
            publishProgress(coviewWord);
          }
        }
      } catch (SecurityException e) {
        Log.i(TAG, "DoCoview.doInBackground: SecurityException invoking fetchURL");
      } catch (IOException e) {
        Log.i(TAG, "DoCoview.doInBackground: IOException invoking fetchURL");
      }
      return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
      DictionaryActivity context = (DictionaryActivity) activityRef.get();
      if (isCancelled() || context == null) return;
      // Looks up without closing the keyboard or reporting errors, with skipPush set so the word
      // is not sent again.
      context.lookupWordInternal(values[0], false, false, true, true);
    }
  }

  /**
   * Adds the selected word to the ranking.
   */
  private static class PushTask extends AsyncTask<String, String, HttpResponse> {

    private final WeakReference activityRef;

    PushTask(DictionaryActivity context) {
      activityRef = new WeakReference<>(context);
    }

    @Override
    protected HttpResponse doInBackground(String... args) {
      DictionaryActivity context = (DictionaryActivity) activityRef.get();
      if (isCancelled() || context == null) return null;
      HttpClient httpClient = new HttpClient();
      String version = context.getPackageName() + "-6.7-11jfo";
      try {
        // With a word the push request carries it; without one, a lifetime request is sent.
        String url = args.length > 0 ? "https://api.example/push.php?word=" + URLEncoder.encode(args[0], "UTF-8") + "&s=" + version + "&uid=" + context.getInstallId() + "&al=" + Build.VERSION.SDK_INT : "https://api.example/push.php?lifetime=0&s=" + version + "&uid=" + context.getInstallId() + "&al=" + Build.VERSION.SDK_INT;
        return httpClient.fetch(url, 0);
      } catch (SecurityException e) {
        Log.i(TAG, "SecurityException invoking fetchURL");
      } catch (IOException e) {
        Log.i(TAG, "IOException invoking fetchURL");
      }
      return null;
    }

    @Override
    protected void onPostExecute(HttpResponse response) {
      onPushDone(response);
    }

    protected void onPushDone(HttpResponse response) {
    }
  }

  /**
   * The two-argument constructor supplies its dependencies; after recreation by the system only
   * the no-argument one runs, and onCreateDialog then takes them from the activity.
   */
  public static class BackupHintDialog extends AppCompatDialogFragment {

    SharedPreferences preferences;
    FileHelper files;

    public BackupHintDialog() {
    }

    private void backUpRequired(DialogInterface dialog, int id) {
      // Writes the backup file as the manual backup path does.
      writeBackupFile(preferences, files, getResources());
    }

    private static void doCancel(DialogInterface dialog, int id) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      if (files == null) {
        // Recreated by the system (no-argument constructor): the owning screen supplies both.
        DictionaryActivity owner = (DictionaryActivity) requireActivity();
        preferences = owner.prefs;
        files = owner.fileManager;
      }
      MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
      builder.setMessage(getString(StringResources.backup_message)).setPositiveButton(getString(StringResources.backup_action), (dialog, id) -> backUpRequired(dialog, id)).setNeutralButton(getString(android.R.string.cancel), (dialog, id) -> doCancel(dialog, id));
      return builder.create();
    }

    public BackupHintDialog(SharedPreferences prefs, FileHelper manager) {
      preferences = prefs;
      files = manager;
    }
  }

  /**
   * Grid of initial letters: phones open the word list at the letter, tablets jump to the nearest
   * entry.
   */
  class LetterAdapter extends RecyclerView.Adapter {
    private final char[] letters;

    LetterAdapter(char[] letters) {
      this.letters = letters;
    }

    private void recordLetterWord(String word, PosIndex pos) {
      DictionaryActivity.this.addToHistory(word, pos, false);
    }

    private void onLetterClick(String letter, View view) {
      // The tablet flag comes from the enclosing activity's creation.
      if (!DictionaryActivity.this.tablet) {
        Intent intent = new Intent(DictionaryActivity.this.getBaseContext(), ShowList.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("typelist", 3);
        intent.putExtra("initial", letter);
        intent.putExtra("keyset", letters);
        intent.putExtra("title", DictionaryActivity.this.getString(StringResources.all_words));
        DictionaryActivity.this.wordListLauncher.launch(intent);
      } else {
        PosIndex wordIndex = Dictionary.lookup(letter);
        if (wordIndex != null) {
          String word = Dictionary.getWordText(wordIndex).toString();
          if (searchView != null && !prefs.getBoolean("automatic_search_text_clear", false)) {
            searchView.setQuery(word, false);
          }
          updateNavigationState(false);
          pageController.setCurrentPage(wordIndex.index + 2, true);
          new Thread(() -> recordLetterWord(word, wordIndex)).start();
        }
      }
    }

    public void bindLetter(LetterHolder holder, int position) {
      // Guards against positions beyond the letter array.
      if (position < letters.length) {
        String letter = Character.toString(letters[position]);
        holder.letterView.setText(letter);
        holder.letterView.setOnClickListener(view -> onLetterClick(letter, view));
      }
    }

    @Override
    public LetterHolder onCreateViewHolder(ViewGroup group, int viewType) {
      View view = LayoutInflater.from(group.getContext()).inflate(LayoutIds.letter_item, group, false);
      return new LetterHolder(view);
    }

    @Override
    public int getItemCount() {
      return letters.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindLetter((LetterHolder) holder, position);
    }
  }

  public static class AboutDialog extends AppCompatDialogFragment {

    private static void onDialogAction(DialogInterface dialog, int id) {
      dialog.cancel();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      // Pass null as the parent view because it goes in the dialog layout
      View conf = requireActivity().getLayoutInflater().inflate(LayoutIds.dialog_about, null, false);
      TextView version = (TextView) conf.findViewById(ViewIds.about_version);
      version.setText(getString(StringResources.about_title));
      version.setTextColor(version.getTextColors().getDefaultColor());
      return new MaterialAlertDialogBuilder(requireActivity()).setIcon(IconResources.ic_launcher).setTitle(getString(StringResources.app_name) + " " + getAppVersion()).setView(conf)
        .setNeutralButton("Ok", (dialog, id) -> onDialogAction(dialog, id)).create();
    }
  }

  /**
   * Offers to install another language pack for a word; withWord must supply the word and language
   * tag before the dialog is shown.
   */
  public static class DownloadDictDialog extends AppCompatDialogFragment {

    // Opens the store page of another dictionary to fetch the word
    private void downloadLinkedDictionary(String url, DialogInterface dialog, int id) {
      Intent intentResolved = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      try {
        startActivity(intentResolved);
      } catch (ActivityNotFoundException e) {
        Log.d(TAG, "ActivityNotFoundException: " + e.getMessage());
      }
    }

    private static void onDialogAction(DialogInterface dialog, int id) {
      dialog.cancel();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      View conf = requireActivity().getLayoutInflater().inflate(LayoutIds.download_dictionary, null, false);
      String query = requireArguments().getString("word");
      String langTag = requireArguments().getString("langcode");
      ((TextView) conf.findViewById(ViewIds.download_message)).setText(String.format(getString(StringResources.question_download_dictionary), query, AppUtils.localeOf(langTag).getDisplayLanguage()));
      final String linkedStore;
      String storeName;
      // The store link and label depend on Build.MANUFACTURER.
      if (Build.MANUFACTURER.equalsIgnoreCase("amazon")) {
        linkedStore = getString(StringResources.market_link_amazon) + "." + langTag;
        storeName = "Amazon Store";
      } else {
        linkedStore = getString(StringResources.market_link) + "." + langTag;
        storeName = "Google Play";
      }
      return new MaterialAlertDialogBuilder(requireActivity()).setIcon(IconResources.ic_launcher).setTitle(getString(StringResources.app_name) + " " + getAppVersion()).setView(conf).setPositiveButton(storeName, (dialog, id) -> downloadLinkedDictionary(linkedStore, dialog, id))
        .setNegativeButton(android.R.string.cancel, (dialog, id) -> onDialogAction(dialog, id)).create();
    }

    public DownloadDictDialog withWord(String word, String langTag) {
      Bundle args = new Bundle();
      args.putString("word", word);
      args.putString("langcode", langTag);
      setArguments(args);
      return this;
    }
  }

  /**
   * Called once a background job ends; the download path always passes true.
   */
  public interface ProgressCallback {
    void onFinished(boolean finished);
  }

  static class LetterHolder extends RecyclerView.ViewHolder {
    final TextView letterView;

    LetterHolder(View view) {
      super(view);
      letterView = (TextView) view.findViewById(ViewIds.letter);
    }
  }
}
