package app.widgets;

import android.content.Intent;

import org.json.JSONException;

/**
 * A screen whose items FileHelper writes to and reads back from files. The launchers deliver
 * their results to the screen's onActivityResult under the request codes FileHelper reads: 42
 * for an import, 43 for the document picker and 44 for an export.
 */
public interface BookmarkListener {

    /** The whole file text. */
    String encodeBackup() throws JSONException;

    /** Imports a file text; true when it held items to import. */
    boolean decodeBackup(String json) throws JSONException;

    /** Starts a file choice whose result comes back as request 42. */
    void launchImport(Intent intent);

    /** Starts a document creation whose result comes back as request 44. */
    void launchSaveAs(Intent intent);

    /** Starts the document picker (request 43); false when no picker is there. */
    boolean launchFilePicker(Intent intent);

    /** The screen's title, used as the subject of a shared file. */
    String getAppTitle();
}
