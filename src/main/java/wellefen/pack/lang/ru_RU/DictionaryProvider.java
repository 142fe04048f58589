/*
 * Answers the system search box's suggestion queries with rows built in memory from the
 * dictionary. query checks the URI and takes the typed text from its last path segment. It fills a
 * MatrixCursor first from Dictionary.search and then tops it up from Dictionary.searchPrefix up to
 * the limit. The provider accepts no writes.
 */
package wellefen.pack.lang.ru_RU;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import dictionary.Dictionary;

/**
 * Search suggestions: the headwords, then the redirects, that start with the typed text.
 * Choosing a row opens content://wellefen.pack.lang.ru_RU.DictionaryProvider/dictionary/<n>.
 */
public final class DictionaryProvider extends ContentProvider {

    public static final String AUTHORITY = "wellefen.pack.lang.ru_RU.DictionaryProvider";
    private static final int SUGGEST = 1;
    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SUGGEST);
        // The first pattern matches a query without typed text, the second one with the text as an
        // extra path segment.
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SUGGEST);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (matcher.match(uri) != SUGGEST)
            throw new IllegalArgumentException("Unknown Uri: " + uri);
        MatrixCursor cursor = new MatrixCursor(new String[]{BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, SearchManager.SUGGEST_COLUMN_SHORTCUT_ID});
        // More than one path segment means text was typed after the suggestion path. With none,
        // the cursor is returned empty.
        String query = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : null;
        String limit = uri.getQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT);
        // A limit parameter from the search framework overrides the default of 20. A non-numeric
        // value throws NumberFormatException.
        int maxCount = limit != null ? Integer.parseInt(limit) : 20;
        if (query != null) {
            Dictionary.search(cursor, query, maxCount, getContext());
            // Only the rows still missing are asked of the prefix search. With a limit of 20 and
            // 15 rows from search, at most 5 more are added.
            if (cursor.getCount() < maxCount)
                Dictionary.searchPrefix(cursor, query, maxCount - cursor.getCount());
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return matcher.match(uri) == SUGGEST ? SearchManager.SUGGEST_MIME_TYPE : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
