/*
 * Holds one process-wide dictionary in static state and serves lookups, suggestions,
 * word-of-the-day picks and HTML rendering of its entries. load runs checks on the language pack,
 * then loadData reads the main asset header, creates the patch store and fills templates, redirect
 * templates and directives from the header lines. loadPatches reads the patch asset lazily, once,
 * the first time a reader needs it, and merges its templates, redirects and directives into the
 * same maps. Entry indexes below 3997696 come from the main data, cached in a five-slot
 * PositionCache, while higher indexes are resolved by the patch store. Many public methods return
 * null, zero or nothing until loadData has set the data.
 */
package dictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.MatrixCursor;
import android.os.Build;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.CharacterCodingException;
import java.security.NoSuchAlgorithmException;
import java.text.Format;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import app.widgets.CrashReporter;

import expansion.TemplateExpander;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declared abstract and holds only static members, so it is used through the class and never
 * instantiated.
 */
public abstract class Dictionary
{
    private static final String LOGTAG = "Dictionary";

    public enum DictStatus {none, loading, loaded};
    /**
     * notfound is set whenever reading the patch asset fails, so loadPatches never retries after
     * that.
     */
    public enum PatchStatus {none, loading, loaded, notfound};
    /**
     * Error state shown by appendStatistics when no entries are loaded: loadData sets 111 while
     * reading, 0 on success and 114 or 118 on failure, and load sets 115, 116, 119 or 120 when a
     * check fails.
     */
    public static int errorCode = 110;

    /**
     * Main dictionary; null until loadData succeeds, and reset to null when reading fails.
     */
    private static JetDictionary data;
    /**
     * Set by the timestamp directive and handed to the patch loader.
     */
    private static int timestamp;
    /**
     * Created by loadData; its content is read later by loadPatches.
     */
    private static DictionaryData patches;
    private static DictStatus status = DictStatus.none;
    private static PatchStatus patchStatus = PatchStatus.none;
    /**
     * Created by loadData once the header has been read.
     */
    private static PositionCache contentCache;
    /**
     * Read by appendWordHtml to decide whether blacklisted words are rendered.
     */
    private static boolean censorEnabled;

    /**
     * Set by the langcode directive; selects the per-language fallbacks in search and getWord, and
     * an empty code matches none of them.
     */
    private static String langCode = "";
    public static String[] optionals = null;
    /**
     * Filled from the json directive; passed to random and word-of-the-day selection and checked
     * with startsWithAny when censoring.
     */
    private static final HashSet blacklist = new HashSet();
    /**
     * Filled from the json directive and passed to template expansion.
     */
    private static final ArrayList expandable = new ArrayList();
    private static boolean iFCTEnabled = true;
    /**
     * Holds the specialdates value with a leading '|', so findSpecialDate can match the first
     * entry like every other one.
     */
    private static String specialDates = null;
    private static String wotd = null;
    /**
     * Redirect templates from the header tags and the patch store; later puts replace entries with
     * the same key.
     */
    private static final TreeMap redirectTemplates = new TreeMap();
    /**
     * Templates keyed by their '{{...}}' head, from header lines and the patch store.
     */
    private static final HashMap templates = new HashMap();

    /**
     * Milliseconds taken by the last loadData header read; -1 until then.
     */
    public static long loadTime = -1;

    /**
     * Five-slot cache of entry contents keyed by entry index, where a slot position of -1 marks
     * the slot free. Each slot keeps one reused StringBuilder, so a builder handed out stays owned
     * by the cache and is overwritten when its slot is filled again. requests counts misses and
     * hits counts hits.
     */
    static class PositionCache
    {
        final int[] slotPositions = new int[5];
        final StringBuilder[] slotContents = new StringBuilder[5];
        int requests, hits;

        PositionCache()
        {
            for (int i = 0; i < 5; ++i) {
                slotPositions[i] = -1;
                slotContents[i] = new StringBuilder(128);
            }
        }

        /**
         * Returns the content of the entry at index and also tries to preload the entries just
         * before and after, so moving to a neighbour is a hit. On a miss it frees far slots until
         * the requested entry and any missing neighbours fit, then fills free slots in the order
         * previous, requested, next.
         */
        StringBuilder fetchNearby(PosIndex index, Context context) throws IOException
        {
            final int position = index.index;
            for (int i = 0; i < 5; ++i) {
                if (slotPositions[i] == position) {
                    ++hits;
                    return slotContents[i]; // content cached
                }
            }

            ++requests;

            // Example: requesting 10 with 9 already cached leaves needed at 2, one slot for 10 and
            // one for 11.
            int needed = 3; // slots needed, less one for each neighbour already cached
            int free = 0; // the number of free slots
            boolean hasAbove = false, hasBelow = false;
            for (int i = 0; i < 5; ++i) {
                final int pos = slotPositions[i];
                if (pos == position - 1) {
                    --needed;
                    hasAbove = true;
                } else if (pos == position + 1) {
                    --needed;
                    hasBelow = true;
                } else if (pos < 0) {
                    ++free;
                }
            }

            // Patches are loaded before any read here so applyPatch works on loaded patch data.
            loadPatches(context);
            int clear = 0;
            // Walks slots from 0, freeing those more than 2 away from position; for position 10 a
            // slot at 13 is freed but one at 12 is kept.
            while (needed > free) { // release slots far from the requested position
                final int pos = slotPositions[clear];
                if (pos >= 0 && Math.abs(pos - position) > 2) {
                    slotPositions[clear] = -1;
                    ++free;
                }
                ++clear;
            }

            // Uses the first free slot for the previous entry; a failed read logs and reports the
            // error and leaves that slot free.
            if (!hasAbove && position > 0) { // preload the previous entry
                for (int i = 0; i < 5; ++i) {
                    if (slotPositions[i] < 0) {
                        slotContents[i].setLength(0);
                        int result = data.readDefinition(new PosIndex(position-1, data.text, false), slotContents[i], context.getAssets());
                        if (result == 0) {
                            slotPositions[i] = position-1;
                            if (patches != null)
                                patches.applyPatch(slotPositions[i], slotContents[i]);
                        } else {
                            Log.i(LOGTAG, "getContent error code: " + result);
                            CrashReporter.sendReport(context, "wellefen.pack.lang.ru_RU-6.7-11jfo", "getContent error code:" + result, true, getClass().getName());
                        }
                        break;
                    }
                }
            }

            // Reads the requested entry into the first free slot and returns its builder even if
            // the read fails, in which case the slot position stays -1.
            StringBuilder result = null;
            for (int i = 0; i < 5; ++i) {
                if (slotPositions[i] < 0) {
                    slotContents[i].setLength(0);
                    int err = data.readDefinition(index, slotContents[i], context.getAssets());
                    if (err == 0) {
                        slotPositions[i] = position;
                        if (patches != null)
                            patches.applyPatch(slotPositions[i], slotContents[i]);
                    } else {
                        Log.i(LOGTAG, "getContent error code: " + err);
                        CrashReporter.sendReport(context, "wellefen.pack.lang.ru_RU-6.7-11jfo", "getContent error code:" + err, true, getClass().getName());
                    }
                    result = slotContents[i];
                    break;
                }
            }

            // The next entry is preloaded only when one exists, that is below entryCount - 1.
            if (!hasBelow && position < data.entryCount - 1) { // preload the next entry
                for (int i = 0; i < 5; ++i) {
                    // A failed read leaves the returned slot free; it is not reused here.
                    if (slotPositions[i] < 0 && slotContents[i] != result) {
                        slotContents[i].setLength(0);
                        int err = data.readDefinition(new PosIndex(position+1, data.text, false), slotContents[i], context.getAssets());
                        if (err == 0) {
                            slotPositions[i] = position+1;
                            if (patches != null)
                                patches.applyPatch(slotPositions[i], slotContents[i]);
                        } else {
                            Log.i(LOGTAG, "getContent error code: " + err);
                            CrashReporter.sendReport(context, "wellefen.pack.lang.ru_RU-6.7-11jfo", "getContent error code:" + err, true, getClass().getName());
                        }
                        break;
                    }
                }
            }
            // Null only when no slot was free for the requested entry.
            return result;
        }

        /**
         * Reads only the requested entry. On a miss it takes the first free slot or, when all five
         * are used, evicts the slot with the highest index; slots at 4, 9, 2, 7, 5 lose slot 1
         * holding 9. Unlike fetchNearby it records the position even when the read fails, and it
         * does not load patches itself, so callers run loadPatches first.
         */
        StringBuilder fetchSingle(PosIndex index, Context context) throws IOException
        {
            final int position = index.index;
            for (int i = 0; i < 5; ++i) {
                if (slotPositions[i] == position) {
                    ++hits;
                    return slotContents[i]; // content cached
                }
            }
            ++requests;
            int candidate = -1;
            for (int i = 0; i < 5; ++i) {
                if (slotPositions[i] < 0) {
                    candidate = i;
                    break;
                }
            }
            if (candidate == -1) {
                candidate = 0;
                for (int i = 1; i < 5; ++i) {
                    if (slotPositions[i] > slotPositions[candidate])
                        candidate = i;
                }
            }
            slotContents[candidate].setLength(0);
            int err = data.readDefinition(index, slotContents[candidate], context.getAssets());
            slotPositions[candidate] = index.index;
            if (err != 0) {
                Log.d(LOGTAG, "getContent error code: " + err);
                CrashReporter.sendReport(context, "wellefen.pack.lang.ru_RU-6.7-11jfo", "getContent error code:" + err, true, getClass().getName());
            } else {
                if (patches != null)
                    patches.applyPatch(slotPositions[candidate], slotContents[candidate]);
            }
            return slotContents[candidate];
        }
    }


    /**
     * Null before loadData; otherwise the characters come from the main text in the dictionary
     * charset.
     */
    public static char[] getChars()
    {
        if (data == null)
            return null;
        return PosIndex.getChars(data.text, JetDictionary.charset);
    }

    /**
     * Reads the patch asset at most once: the status moves from none to loading before reading, so
     * repeat calls return early, and ends as loaded or notfound. After a successful read the patch
     * templates and redirects are merged into the shared maps, replacing header entries with the
     * same key, and patch directives are applied as if read from the header. Does nothing while
     * patches is null, that is before loadData.
     */
    public static void loadPatches(Context context)
    {
        if (patches == null || patchStatus != PatchStatus.none)
            return;
        patchStatus = PatchStatus.loading;
        try {
            final InputStream patchInput = context.getAssets().open("patches.ser");
            patches.load(patchInput, timestamp, langCode);
            patchStatus = PatchStatus.loaded;
            // add some information from the patches database
            final HashMap patchTemplates = patches.getTemplates();
            if (patchTemplates != null)
                templates.putAll(patchTemplates);
            final HashMap patchRedirects = patches.getRedirects();
            if (patchRedirects != null)
                redirectTemplates.putAll(patchRedirects);
            final Map directives = patches.getDirectives();
            if (directives != null) {
                for (Map.Entry entry : (Set<Map.Entry>) directives.entrySet()) {
                    applyDirective((String) entry.getKey(), (String) entry.getValue());
                }
            }
        } catch (FileNotFoundException ignored) {
            // A missing asset is marked like a failed read, so later calls do not try again.
            patchStatus = PatchStatus.notfound;
        } catch (IOException e) {
            Log.d(LOGTAG, "IOException in loadDPB()", e);
            patchStatus = PatchStatus.notfound;
        } catch (NoSuchAlgorithmException e) {
            Log.d(LOGTAG, "NoSuchAlgorithmException in loadDPB()", e);
            patchStatus = PatchStatus.notfound;
        } catch (OutOfMemoryError e) {
            Log.d(LOGTAG, "OutOfMemoryError in loadDPB()", e);
            patchStatus = PatchStatus.notfound;
        }
    }

    /**
     * Returns the single best suggestion for word by asking suggestInto for one match without a
     * cursor.
     */
    public static PosIndex lookup(String word)
    {
        if (data == null)
            return null;
        if (word == null || word.isEmpty())
            return null;
        return data.suggestInto(null, word, 1);
    }

    /**
     * Fills matrixCursor with up to maxCount suggestions, then, while it is still empty, tries
     * language rewrites of the input and finally the patch store. When all of these find nothing
     * the word is kept in skipPrefix, and later inputs that start with it return at once; after
     * 'xq' finds nothing, 'xqz' is skipped.
     */
    public static void search(MatrixCursor matrixCursor, String word, int maxCount, Context context) {
        if (data == null)
            return;
        if (word == null || word.isEmpty())
            return;
        if (skipPrefix != null && word.startsWith(skipPrefix))
            return;
        data.suggestInto(matrixCursor, word, maxCount);

        if (matrixCursor.getCount() == 0) {
            switch (langCode) {
            case "fr":
                if (word.contains("oe")) {
                    data.suggestInto(matrixCursor, word.replace("oe", "œ"), maxCount);
                }
                break;
            // Tries plain transliteration first and the one that merges 'ja', 'ju' and 'šč' only
            // if that found nothing.
            case "ru": {
                // try to transliterate input in Russian dict
                data.suggestInto(matrixCursor, transliterateCyrillic(word, false), maxCount);
                if (matrixCursor.getCount() == 0) {
                    data.suggestInto(matrixCursor, transliterateCyrillic(word, true), maxCount);
                }
                break;
            }
            case "de":
                if (word.contains("ss")) {
                    data.suggestInto(matrixCursor, word.replace("ss", "ß"), maxCount);
                }
                break;
            }
        }
        // The patch store is searched only when the main data and the rewrites found nothing.
        if (matrixCursor.getCount() == 0 && patches != null) {
            loadPatches(context);
            patches.queryWords(matrixCursor, word, maxCount);
        }
        if (matrixCursor.getCount() == 0)
            skipPrefix = word;
    }

    public static void searchPrefix(MatrixCursor matrixCursor, String word, int maxCount)
    {
        if (data == null)
            return;
        if (word == null || word.isEmpty())
            return;
        data.fillCursor(matrixCursor, word, maxCount);
    }

    /**
     * Applies one key:value directive from the header or the patch store to the shared static
     * settings; unknown keys are ignored. A timestamp that fails to parse leaves the previous
     * value.
     */
    private static void applyDirective(String key, String value)
    {
        switch (key) {
        case "langcode":
            langCode = value.trim();
            try {
                // Changes the process default locale, which affects later locale-sensitive
                // formatting everywhere in the process.
                Locale.setDefault(new Locale(langCode));
            } catch (Exception e) {
                Log.d(LOGTAG, "unexpected exception", e);
            }
            break;
        case "json":
            try {
                // The blacklist and expandable arrays are appended, not replaced, so header and
                // patch directives add up; iFCT defaults to true when absent. A JSONException
                // partway keeps the items added before it.
                final JSONObject json = new JSONObject(value.trim());
                final JSONArray bl = json.optJSONArray("blacklist");
                if (bl != null) {
                    for (int i = 0; i < bl.length(); ++i)
                        blacklist.add(bl.getString(i));
                }
                final JSONArray exp = json.optJSONArray("expandable");
                if (exp != null) {
                    for (int i = 0; i < exp.length(); ++i)
                        expandable.add(exp.getString(i));
                }
                iFCTEnabled = json.optBoolean("iFCT", true);
            } catch (JSONException e) {
                Log.d(LOGTAG, "incorrect json content", e);
            }
            break;
        case "wotds":
            wotd = value.trim();
            break;
        case "optionals":
            // Comma-separated with no trimming of the items; 'a, b' gives 'a' and ' b'.
            optionals = value.trim().split(",");
            break;
        case "specialdates":
            // Example: '1-1:a|25-12:b' is stored as '|1-1:a|25-12:b'.
            specialDates = "|" + value.trim();
            break;
        case "ignoreaccent":
            boolean ignoreAccent = "true".equals(value.trim());
            break;
        case "timestamp":
            try {
                timestamp = Integer.parseInt(value);
            } catch (Exception e) {
                Log.d(LOGTAG, "unexpected exception", e);
            }
            break;
        }
    }

    /**
     * Reads count consecutive entries starting at index, advancing index in place, applying
     * patches to each and running template expansion when expand is set. The first failed read
     * returns an error text. Otherwise the result is "ok" only while count is still positive:
     * reading all count entries gives null, while reaching the end of data first, or having no
     * data or patches, gives "ok". Example: count 3 with three entries left reads all three and
     * returns null.
     */
    public static String readContent(Context context, PosIndex index, int count, boolean expand) throws IOException
    {
        if (data != null && patches != null) {
            loadPatches(context);
            final StringBuilder buffer = new StringBuilder(128);
            final StringBuilder expanded = new StringBuilder(128);
            do {
                buffer.setLength(0);
                int err = data.readDefinition(index, buffer, context.getAssets());
                if (err != 0) {
                    return "getContent error: " + err;
                }
                patches.applyPatch(index.index, buffer);
                if (expand) {
                    expanded.setLength(0);
                    final StringBuilder wordStr = index.getNext(data.text, false, JetDictionary.charset);
                    TemplateExpander.expand(JetDictionary.charset, expanded, wordStr.toString(), buffer, langCode, optionals, null, iFCTEnabled, templates, redirectTemplates, null, false, "expand", null, null, true, null, "see also", false, expandable, false, false);
                }
            } while (index.advance(data.text, false) && --count > 0);
        }
        return count > 0 ? "ok" : null;
    }

    /**
     * Sets the censor-mechanism. When it's enabled, the dictionary returns a placeholder instead of
     * the content of each blacklisted word.
     *
     * @param enableCensor if true, censoring words is applied
     */
    public static void setCensorEnabled(boolean enableCensor)
    {
        censorEnabled = enableCensor;
    }

    /**
     * Gets some words which are similar to the given word.
     *
     * @param word input string to get similarity on
     * @return the similar words, or {@code null} if the word cannot be encoded
     */
    public static StringBuilder getSimilarWords(String word)
    {
        if (data == null)
            return null;
        if (word == null || word.isEmpty())
            return null;
        byte[] encoded;
        try {
            // If the charset cannot encode the word, retries once with accents removed before
            // giving up.
            encoded = JetDictionary.charset.encode(word);
        } catch (CharacterCodingException e0) {
            try {
                encoded = JetDictionary.charset.encode(stripAccents(word));
            } catch (CharacterCodingException e) {
                Log.d(LOGTAG, "similarWords: CharacterCodingException");
                return null;
            }
        }
        // Asks for a single match and passes no cursor.
        return PosIndex.findMatches(encoded, data.text, false, null, 0, 1, JetDictionary.charset);
    }

    /**
     * Same encoding fallback as getSimilarWords, but writes up to maxWords matches into
     * matrixCursor; with no data it returns an empty builder rather than null.
     */
    public static StringBuilder similarWordsToCursor(String word, int maxWords, MatrixCursor matrixCursor)
    {
        if (data == null)
            return new StringBuilder();
        if (word == null || word.isEmpty())
            return null;
        byte[] encoded;
        try {
            encoded = JetDictionary.charset.encode(word);
        } catch (CharacterCodingException e0) {
            try {
                encoded = JetDictionary.charset.encode(stripAccents(word));
            } catch (CharacterCodingException e) {
                Log.d(LOGTAG, "similarWords: CharacterCodingException");
                return null;
            }
        }
        return PosIndex.findMatches(encoded, data.text, false, matrixCursor, 0, maxWords, JetDictionary.charset);
    }

    /**
     * Removes any accent from any char of the given word.
     *
     * @param word input to remove accents on
     * @return input without having any accent on any of its chars
     */
    public static String stripAccents(String word)
    {
        final int length = word.length();
        final StringBuilder stripped = new StringBuilder(length);
        for (int i = 0; i < length; ++i) {
            // Each char is decomposed alone with NFD and the first char left is kept, so 'é'
            // becomes 'e' plus U+0301 and then 'e'. A lone combining mark is removed by the
            // pattern and leaves nothing to append.
            final String normal = Normalizer.normalize("" + word.charAt(i), Normalizer.Form.NFD).replaceAll("^\\p{InCombiningDiacriticalMarks}+", "");
            if (!normal.isEmpty())
                stripped.append(normal.charAt(0));
        }
        return stripped.toString();
    }

    /**
     * Checks whether the given package is signed with one of the known certificates.
     * @param context Context to obtain a PackageManager
     * @param packageName name of package that will be checked
     * @return {@code false} if the package has signatures and none of them is known, {@code true} otherwise
     */
    private static boolean hasKnownSignature(Context context, String packageName)
    {
        if ("goldfish".equals(android.os.Build.HARDWARE) || "ranchu".equals(android.os.Build.HARDWARE)) {
            // this is an emulator
            return true;
        }
        try {
            // Each signing certificate is compared by hashCode against a fixed set; any match
            // accepts the package.
            final PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            final Signature[] signs = info.signatures;
            if (signs == null)
                return true;
            for (Signature sign : signs) {
                switch (sign.hashCode()) {
                case 1035663527:
                case 1217315661:
                case -520347212:
                    return true;
                }
            }
            return false;
        } catch (PackageManager.NameNotFoundException ignore) {
            // the package is not installed
            return true;
        }
    }

    /**
     * Gets the timestamp of the database.
     *
     * @return the timestamp as seconds since January 1, 1970
     */
    public static int getTimestamp()
    {
        if (data == null)
            return 0;
        // Returns data.timestamp, and 0 when nothing is loaded. appendStatistics treats it as
        // seconds.
        return data.timestamp;
    }

    /**
     * Transliterates a word from Latin transcription into Cyrillic.
     *
     * @param word input word in Latin transcription
     * @return transliterated word
     */
    private static String transliterateCyrillic(String word, boolean matchAmbiguities)
    {
        // Maps each Latin letter, some accented Latin letters and the two quote marks to one
        // Cyrillic letter, copying every other char unchanged. With matchAmbiguities, 'j' or 'J'
        // followed by lowercase 'a' or 'u', and 'š' or 'Š' followed by 'č', become one letter and
        // the second char is skipped; 'jabloko' gives 'яблоко' with the flag and 'йаблоко'
        // without. The i < length-1 test keeps the lookahead inside the word.
        final int length = word.length();
        final StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; ++i) {
            char c = word.charAt(i);
            switch (c) {
            case 'a': c = 'а'; break;
            case 'b': c = 'б'; break;
            case 'c': c = 'ц'; break;
            case 'd': c = 'д'; break;
            case 'e': c = 'е'; break;
            case 'f': c = 'ф'; break;
            case 'g': c = 'г'; break;
            case 'h': c = 'х'; break;
            case 'i': c = 'и'; break;
            case 'j': c = 'й';
                      if (matchAmbiguities && i < length-1) {
                          final char cc = word.charAt(i+1);
                          switch (cc) {
                          case 'a': c = 'я'; ++i; break;
                          case 'u': c = 'ю'; ++i; break;
                          }
                      }
                      break;
            case 'k': c = 'к'; break;
            case 'l': c = 'л'; break;
            case 'm': c = 'м'; break;
            case 'n': c = 'н'; break;
            case 'o': c = 'о'; break;
            case 'p': c = 'п'; break;
            case 'Q': c = 'Я'; break;
            case 'q': c = 'я'; break;
            case 'r': c = 'р'; break;
            case 's': c = 'с'; break;
            case 't': c = 'т'; break;
            case 'u': c = 'у'; break;
            case 'v': c = 'в'; break;
            case 'w': c = 'ш'; break;
            case 'X': c = 'Ж'; break;
            case 'x': c = 'ж'; break;
            case 'y': c = 'ы'; break;
            case 'z': c = 'з'; break;
            case 'È': c = 'Э'; break;
            case 'è': c = 'э'; break;
            case 'Ë': c = 'Ё'; break;
            case 'ë': c = 'ё'; break;
            case 'C': c = 'Ц'; break;
            case 'Č': c = 'Ч'; break;
            case 'č': c = 'ч'; break;
            case 'Š':
                      c = 'Ш';
                      if (matchAmbiguities && i < length-1) {
                          final char cc = word.charAt(i+1);
                          switch (cc) {
                          case 'č': c = 'Щ'; ++i; break;
                          }
                      }
                      break;
            case 'š':
                      c = 'ш';
                      if (matchAmbiguities && i < length-1) {
                          final char cc = word.charAt(i+1);
                          switch (cc) {
                          case 'č': c = 'щ'; ++i; break;
                          }
                      }
                      break;
            case 'Ž': c = 'Ж'; break;
            case 'ž': c = 'ж'; break;
            case 'A': c = 'А'; break;
            case 'B': c = 'Б'; break;
            case 'D': c = 'Д'; break;
            case 'E': c = 'Е'; break;
            case 'F': c = 'Ф'; break;
            case 'G': c = 'Г'; break;
            case 'H': c = 'Х'; break;
            case 'I': c = 'И'; break;
            case 'J': c = 'Й'; if (matchAmbiguities && i < length-1) {
                          final char cc = word.charAt(i+1);
                          switch (cc) {
                          case 'a': c = 'Я'; ++i; break;
                          case 'u': c = 'Ю'; ++i; break;
                          }
                      }
                      break;
            case 'K': c = 'К'; break;
            case 'L': c = 'Л'; break;
            case 'M': c = 'М'; break;
            case 'N': c = 'Н'; break;
            case 'O': c = 'О'; break;
            case 'P': c = 'П'; break;
            case 'R': c = 'Р'; break;
            case 'S': c = 'С'; break;
            case 'T': c = 'Т'; break;
            case 'U': c = 'У'; break;
            case 'V': c = 'В'; break;
            case 'W': c = 'Ш'; break;
            case 'Y': c = 'Ы'; break;
            case 'Z': c = 'З'; break;
            case '"': c = 'ъ'; break;
            case '\'': c = 'ь'; break;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    public static PosIndex getWord(String key, Context context) throws CharacterCodingException
    {
        if (data == null)
            return null;
        if (key == null || key.isEmpty())
            return null;

        PosIndex candidate = null;

        if (key.equals("@random@")) {
            int numTries = 3;
            try {
                do {
                    candidate = data.randomWord(blacklist);
                    if (candidate == null)
                        break;
                    final StringBuilder buffer = new StringBuilder();
                    // A failed read does not end the loop; another entry is drawn while tries
                    // remain.
                    if (data.readDefinition(candidate, buffer, context.getAssets()) == 0) {
                        if (buffer.length() > 120)
                            break;
                    }
                } while (--numTries > 0);
            } catch (IOException e) {
                Log.d(LOGTAG, "IOException searching candidate", e);
            }
            return candidate;
        } else if (key.equals("@wotd@")) {
            if (specialDates != null) {
                final String specialWord = findSpecialDate(specialDates);
                if (specialWord != null) {
                    final MatchedWord wordMatch = data.lookup(specialWord);
                    if (wordMatch != null)
                        return wordMatch;
                }
            }
            if (wotd != null) {
                int offset = 0;
                final int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                // Skips dayOfYear-1 commas so offset lands on today's item; on day 3 of 'a,b,c,d'
                // it passes two commas and stops at 'c'. When the list is shorter than the year,
                // indexOf returns -1 and offset restarts at 0, so items repeat; four items on day
                // 5 give 'a'.
                for (int i = dayOfYear; --i > 0; ) {
                    offset = wotd.indexOf(',', offset) + 1; 
                }
                int end = wotd.indexOf(',', offset);
                final String specialWord = (end != -1) ? wotd.substring(offset, end) : wotd.substring(offset);
                final MatchedWord wordMatch = data.lookup(specialWord);
                if (wordMatch != null)
                    return wordMatch;
            }
            return data.wordOfTheDay(blacklist, context.getAssets());
        } else {
            MatchedWord wordMatch;
            try {
                wordMatch = data.lookup(key);
            } catch (java.nio.charset.CharacterCodingException e) {
                final String key2 = stripAccents(key);
                if (key2.equals(key))
                    throw e;
                key = key2;
                wordMatch = data.lookup(key);
            }
            if (wordMatch == null) {
                switch (langCode) {
                case "fr":
                    if (key.contains("oe")) {
                        wordMatch = data.lookup(key.replace("oe", "œ"));
                    }
                    break;
                case "de":
                    if (key.contains("ss")) {
                        wordMatch = data.lookup(key.replace("ss", "ß"));
                    }
                    break;
                case "ru":
                    // try to transliterate input in Russian dict
                    wordMatch = data.lookup(transliterateCyrillic(key, false));
                    if (wordMatch == null) {
                        wordMatch = data.lookup(transliterateCyrillic(key, true));
                    }
                    break;
                }
            }
            if (wordMatch == null) {
                // maybe we selected a text finishing by punctuation
                final int lastChar = key.length()-1;
                // Drops one trailing punctuation char, only when the key has at least two chars.
                if (lastChar > 0 && ",.:;!-".indexOf(key.charAt(lastChar)) != -1) {
                    wordMatch = data.lookup(key.substring(0, lastChar));
                }
            }
            if (wordMatch == null) {
                // maybe we selected with initial elision
                final int apos = key.indexOf("'");
                // Drops an elided prefix when the apostrophe is within the first three chars and
                // not last; "l'eau" is looked up as 'eau'.
                if (apos != -1 && apos < 3 && apos < key.length()-1) {
                    wordMatch = data.lookup(key.substring(apos+1));
                }
            }
            loadPatches(context);
            // The patch store is asked only after every lookup in the main data failed.
            return wordMatch != null ? wordMatch : patches.findEntry(key);
        }
    }

    /**
     * Renders the entry at index as HTML into buf: reads disabled items from prefs, censors
     * blacklisted words, takes the content from the cache or the patch store, expands its
     * templates and appends an optional edit link.
     */
    public static void appendWordHtml(StringBuilder buf, Context context, PosIndex index, boolean scriptEnabled, boolean enableFun, String style, SharedPreferences prefs, boolean wordLinking, String editUrl, String[] tags, String anchor, boolean isRandom, boolean padTableCells) throws IOException
    {
        String[] disabledItems = null;
        if (prefs != null) {
            String disabledItemsList = prefs.getString("disabled_items", "");
            // Items are '|' separated, so 'a|b' disables two; an empty setting leaves
            // disabledItems null.
            if (!disabledItemsList.isEmpty())
                disabledItems = disabledItemsList.split("\\|");
        }
        StringBuilder wordStr = getWordText(index);
        // censor blacklisted words
        if (censorEnabled && JetDictionary.startsWithAny(wordStr.toString(), blacklist)) {
            buf.append("censored");
            return;
        }

        // Runs before reading content because fetchSingle does not load patches itself. Indexes
        // below 3997696 come from the cache, preloading neighbours when scripting is enabled and
        // reading only the one entry otherwise; higher indexes are read from the patch store.
        loadPatches(context);

        // load word content at given position; indexes from 3997696 on belong to patched entries
        StringBuilder content = index.index < 3997696
            ? (scriptEnabled ? contentCache.fetchNearby(index, context) : contentCache.fetchSingle(index, context))
            : new StringBuilder(patches.getWord(index.index));

        // append HTML contents
        TemplateExpander.expand(JetDictionary.charset, buf, wordStr.toString(), content, langCode, optionals, null, iFCTEnabled, templates, redirectTemplates, null, enableFun, style, disabledItems, null, wordLinking, tags, anchor, isRandom, expandable, false, padTableCells);

        // append the formatted edit link
        if (editUrl != null) {
            buf.append("<hr style='clear:both'><small><silence>");
            // editUrl is a format string taking the language code and then the word with spaces
            // turned into underscores, so 'ice cream' is passed as 'ice_cream'.
            buf.append(String.format(editUrl, langCode, wordStr.toString().replace(' ', '_')));
            buf.append("</silence></small><br><br>");
        }
    }

    /**
     * Appends HTML lines with entry, redirect and template counts and the data timestamp, or the
     * current errorCode when no entries are loaded. New patch entries are added to the word count
     * only once the patches have loaded.
     */
    public static void appendStatistics(Context context, StringBuilder sb)
    {
        final int dataSize = getWordCount();
        if (dataSize > 0) {
            final int redirects = getRedirectCount();
            final int redirectT = getRedirectTemplateCount();
            final int templates = getTemplateCount();
            loadPatches(context);
            final int patchCount = patchStatus == PatchStatus.loaded ? patches.getNewWordCount() : 0;
            sb.append("Number of words: ");
            sb.append(dataSize + patchCount);
            sb.append("<br>Number of redirects: ");
            sb.append(redirects);
            sb.append("<br>Number of redirect templates: ");
            sb.append(redirectT);
            sb.append("<br>Number of templates: ");
            sb.append(templates);
            final int timestamp = getTimestamp();
            if (timestamp > 0) {
                final Format sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
                sb.append("<br>Timestamp: ");
                // Seconds are turned into milliseconds with long arithmetic, so large values do
                // not overflow int, and formatted in the device's default time zone.
                sb.append(sdf.format(timestamp * 1000L));
            }
        } else {
            sb.append("Error code: ");
            sb.append(errorCode);
        }
        sb.append("<br>");
    }

    public static DictStatus getStatus() {
        return status;
    }

    /**
     * Indexes from 3997696 on are decoded by the patch store; lower ones are read from the main
     * text, which must be loaded.
     */
    public static StringBuilder getWordText(PosIndex index)
    {
        return index.index < 3997696
            ? index.getNext(data.text, false, JetDictionary.charset)
            : patches.decodeWord(index.index);
    }

    public static StringBuilder getWordTextAt(int index)
    {
        return index < 3997696
            ? PosIndex.getString(index, data.text, false, JetDictionary.charset)
            : patches.decodeWord(index);
    }

    /**
     * Empty before loadData; otherwise loads patches and returns the words the patch store adds.
     */
    public static String[] getNewWords(Context context)
    {
        if (patches == null)
            return new String[0];
        loadPatches(context);
        return patches.getNewWords();
    }

    public static PatchStatus getPatchStatus() {
        return patchStatus;
    }

    /**
     * Returns the main-data headword for each index the patch store patches, in the order the
     * store gives them.
     */
    public static String[] getPatchedWords(Context context)
    {
        if (patches == null)
            return new String[0];
        loadPatches(context);
        final int[] patchIndices = patches.getPatchIndices();
        final String[] words = new String[patchIndices.length];
        for (int i = 0, length = words.length; i < length; ++i) {
            words[i] = PosIndex.getString(patchIndices[i], data.text, false, JetDictionary.charset).toString();
        }
        return words;
    }

    /**
     * Needs loaded data; the cursor starts at the given entry of the main text.
     */
    public static PosIndex createWordCursor(int index)
    {
        return new PosIndex(index, data.text, false);
    }

    /**
     * Looks the key up in the reverse index, with the same accent-stripping retry as
     * getSimilarWords.
     */
    public static MatchedWord getRedirect(String key)
    {
        if (data == null)
            return null;
        if (key == null || key.isEmpty())
            return null;
        byte[] encoded;
        try {
            encoded = JetDictionary.charset.encode(key);
        } catch (CharacterCodingException e0) {
            try {
                encoded = JetDictionary.charset.encode(stripAccents(key));
            } catch (CharacterCodingException e) {
                Log.d(LOGTAG, "getRedirect: CharacterCodingException");
                return null;
            }
        }
        return data.lookupReverse(encoded);
    }

    /**
     * Walks every entry from index 0 until advance returns false and collects headwords that
     * contain a space.
     */
    public static String[] getPhrases()
    {
        if (data.entryCount > 0) {
            final ArrayList<String> phrases = new ArrayList<>();
            PosIndex index = new PosIndex(0, data.text, false);
            do {
                final StringBuilder wordStr = index.getNext(data.text, false, JetDictionary.charset);
                final String content = wordStr.toString();
                if (content.contains(" ")) {
                    phrases.add(content);
                }
            } while (index.advance(data.text, false));
            return phrases.toArray(new String[0]);
        } else {
            return new String[0];
        }
    }

    /**
     * Adds the patch summary after the statistics when patches loaded, or else the patch status
     * name.
     */
    public static void appendStatusReport(Context context, StringBuilder sb)
    {
        appendStatistics(context, sb);
        loadPatches(context);
        if (patchStatus == PatchStatus.loaded)
            sb.append(patches.summarize());
        else
            sb.append("patchStatus:").append(patchStatus);
        sb.append("<br>");
    }

    public static int getContentFileErrorCount()
    {
        if (data == null)
            return 0;
        return data.getWrapCount();
    }

    /**
     * Counts the entries of the reverse text, which getRedirect searches.
     */
    public static int getRedirectCount()
    {
        if (data == null)
            return 0;
        return PosIndex.countEntries(data.reverseText, true, JetDictionary.charset);
    }

    public static int getRedirectTemplateCount()
    {
        if (data == null)
            return 0;
        return redirectTemplates.size();
    }

    public static int getTemplateCount()
    {
        if (data == null)
            return 0;
        return templates.size();
    }

    // utility methods

    private static String skipPrefix = null;

    public static int getWordCount()
    {
        if (data == null)
            return 0;
        return data.entryCount;
    }

    /**
     * Finds today's word in a '|day-month:word' list, with day and month written without leading
     * zeros. On 5 March the pattern is '|5-3:', and '|5-3:foo|6-3:bar' gives 'foo'; the word ends
     * at the next '|' or at the end.
     */
    private static String findSpecialDate(String specialDates)
    {
        final Calendar calendar = Calendar.getInstance();
        // Parse the string waiting for the given date
        String pattern = "|"+calendar.get(Calendar.DAY_OF_MONTH)+"-"+(calendar.get(Calendar.MONTH)+1)+":";
        int start = specialDates.indexOf(pattern);
        if (start != -1) {
            // The colon searched from start is the one ending the matched pattern.
            if ((start = specialDates.indexOf(':', start)) != -1) {
                int end = specialDates.indexOf('|', start);
                if (end == -1)
                    end = specialDates.length();
                return specialDates.substring(start+1, end);
            }
        }
        return null;
    }

    /**
     * Checks the language pack before reading: the asset name, the signing certificate, the
     * requested permissions and the declared receivers. Each failed check sets errorCode and
     * status none, then throws IOException when the package has an installer and returns null
     * otherwise. A call while loading or after loading returns the current status without checking
     * again.
     */
    public static DictStatus load(Context context, String dictFilename) throws IOException
    {
        if (status != Dictionary.DictStatus.none)
            return status;
        status = DictStatus.loading;
        // only the expected dictionary file name is accepted (compared by hash)
        if (dictFilename.substring(0, dictFilename.lastIndexOf('.')).hashCode() != -2117927180) {
            errorCode = 115;
            status = DictStatus.none;
            if (context.getPackageManager().getInstallerPackageName("wellefen.pack.lang.ru_RU") != null) {
                throw new IOException("Dictionary constructor failed: wellefen.pack.lang.ru_RU");
            }
            return null;
        }
        // check that the package is signed with a known key
        String installer = context.getPackageManager().getInstallerPackageName("wellefen.pack.lang.ru_RU");
        // Accepts when the installer name contains a fixed substring, on Android 7.0 (API 24) or
        // newer, or when hasKnownSignature accepts; on those newer releases the signature is not
        // looked at.
        if ((installer != null && installer.contains("amazon")) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N || hasKnownSignature(context, "wellefen.pack.lang.ru_RU")) {
            // accepted
        } else {
            // unknown signing key
            errorCode = 120;
            status = DictStatus.none;
            if (installer != null) {
                throw new IOException("Dictionary constructor failed, bad apk signature from: " + installer);
            }
            return null;
        }
        try {
            // search forbidden permissions
            final PackageInfo packInf = context.getPackageManager().getPackageInfo("wellefen.pack.lang.ru_RU", PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES | PackageManager.GET_PERMISSIONS);
            String[] perms = packInf.requestedPermissions;
            if (perms != null) {
                for (String perm : perms) {
                    // a forbidden permission, matched by its hash
                    if (perm.hashCode() == -1055514278) {
                        errorCode = 119;
                        status = DictStatus.none;
                        if (installer != null) {
                            throw new IOException("Dictionary constructor failed, invalid permission found: " + perm);
                        }
                        return null;
                    }
                }
            }
            // search forbidden receivers
            ActivityInfo[] receivers = packInf.receivers;
            if (receivers != null) {
                for (ActivityInfo receiver : receivers) {
                    // Every receiver must be in the pack's own namespace or under androidx; any
                    // other name fails the check.
                    if (!receiver.name.startsWith("wellefen.pack.lang.ru_RU") && !receiver.name.startsWith("androidx.")) {
                        errorCode = 116;
                        status = DictStatus.none;
                        if (installer != null) {
                            throw new IOException("Dictionary constructor failed, receiver: " + receiver.name);
                        }
                        return null;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // package not found: the checks are skipped
        }
        return loadData(context);
    }

    /**
     * Reads the dictionary assets; load calls it once its checks passed.
     */
    public static DictStatus loadData(Context context) throws IOException
    {
        try (InputStream assetInputStream = context.getAssets().open("pdict6i.ser")) {
            final Runtime runTime = Runtime.getRuntime();
            // Memory is measured as growth of totalMemory across the read and logged with the load
            // time.
            final long usedMem1 = runTime.totalMemory();
            final long start = System.currentTimeMillis();
            final InputStream bufInput = new BufferedInputStream(assetInputStream, 8*1024);
            final DataInputStream dataInput = new DataInputStream(bufInput);
            // read the dictionary from the asset
            data = new JetDictionary();
            // Stays at 111 if readHeader throws something other than the caught exceptions.
            errorCode = 111;
            data.readHeader(dataInput);
            // close
            dataInput.close();
            bufInput.close();
            patches = new DictionaryData(JetDictionary.charset);
            Log.i(LOGTAG, "dict size:" + data.getEntryCount());
            loadTime = System.currentTimeMillis() - start;
            Log.i(LOGTAG, "time to unserialize pdict6i: " + loadTime + " ms, required memory: " + (runTime.totalMemory() - usedMem1));
            // Set before template parsing, so the finally block does not reset it.
            status = DictStatus.loaded;
            contentCache = new PositionCache();
            errorCode = 0;

            int offset;
            // load redirect templates
            String[] redirTemplateInfo = data.tags;
            if (redirTemplateInfo != null) {
                for (String redirTemplate : redirTemplateInfo) {
                    // Each tag is 'name|target' split at the first '|'; 'a|b|c' maps 'a' to 'b|c'.
                    offset = redirTemplate.indexOf("|");
                    if (offset != -1) {
                        redirectTemplates.put(redirTemplate.substring(0, offset), redirTemplate.substring(offset+1));
                    } else {
                        Log.e(LOGTAG, "found incorrect redirect_template: " + redirTemplate);
                    }
                }
            }
            // Lines starting with '#' are skipped, lines starting with '{{' define a template
            // keyed by the text through the first '}}', and other lines with ':' are directives
            // split at the first ':'. '{{x}}body' maps '{{x}}' to 'body', and 'langcode: ru'
            // applies langcode with ' ru', which applyDirective trims.
            if (data.headerLines != null) {
                for (int i = 0; i < data.headerLines.length; ++i) {
                    if (data.headerLines[i].startsWith("#")) {
                        continue; // skip comment
                    } else if (data.headerLines[i].indexOf("{{") == 0) {
                        offset = data.headerLines[i].indexOf("}}") + 2;
                        templates.put(data.headerLines[i].substring(0, offset), data.headerLines[i].substring(offset));
                    } else if ((offset = data.headerLines[i].indexOf(":")) != -1) {
                        applyDirective(data.headerLines[i].substring(0, offset), data.headerLines[i].substring(offset+1));
                    } else {
                        Log.d("Dictionary", "unknown directive: " + data.headerLines[i]);
                    }
                }
            }
            return status;
        } catch (IOException e) {
            errorCode = 114;
            // Clearing data makes isLoaded and the null checks treat the dictionary as absent.
            data = null;
            throw e;
        } catch (NoSuchAlgorithmException e) {
            errorCode = 118;
            data = null;
            throw new IOException("MD5 algorithm is missing, cannot check signature");
        } finally {
            // Restores none when an exception left status at loading, so load can be tried again.
            if (status == DictStatus.loading)
                status = DictStatus.none;
        }
    }

    /**
     * Check JetDictionary is ready to be used.
     */
    public static boolean isLoaded()
    {
        // True only when the data is set and reports itself open.
        return data != null && data.isOpen();
    }

    /**
     * Decodes through the patch store for any index, unlike getWordTextAt, and returns null before
     * loadData.
     */
    public static String getWordString(int index, Context context)
    {
        if (patches != null) {
            loadPatches(context);
            return patches.decodeWord(index).toString();
        } else {
            return null;
        }
    }
}
