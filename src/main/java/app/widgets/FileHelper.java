/*
 * Moves the screen's item text between the listener and files or content uris: every writer goes
 * through write, which encodes and closes one stream, and every reader through read, which loads
 * the whole text and then hands it to decodeBackup. The route depends on the Android version: up
 * to 10 the backup folder is used by path, behind storage permissions whose grant the screen must
 * forward to onPermissionGranted, and later versions go through MediaStore. Picker and save-as
 * results return through handleActivityResult, which the screen must call from onActivityResult.
 * Errors reach the user as snackbars and the static lastError.
 */
package app.widgets;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import app.data.UserDatabase;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import res.DrawableResources;
import res.LayoutIds;
import res.StringResources;
import res.XmlResources;

import wellefen.pack.lang.ru_RU.DictionaryActivity;

/**
 * Writes a screen's items (BookmarkListener.encodeBackup) to files and reads files back
 * (decodeBackup): to and from the backup folder, through the document picker and "save as"
 * documents, to other apps as a shared file, and as the silent automatic backup. Launcher
 * results come back through handleActivityResult: 42 and 43 import the chosen file, 44 writes
 * to the created document.
 */
public final class FileHelper {
    /**
     * Permission request codes, apart from the launcher codes 42 to 44; onPermissionGranted uses
     * them to resume either a write or a read of pendingFile.
     */
    private static final int REQUEST_WRITE = 45, REQUEST_READ = 46;
    /** The last file error, for the device report. */
    private static String lastError;

    private final Activity host;
    private final BookmarkListener listener;
    /**
     * Chooses the restore rather than the import wording in the confirmation of showImportDialog.
     */
    private final boolean fullBackup;
    /**
     * A relative folder name, used under the external storage root, as the MediaStore relative
     * path and in the messages.
     */
    private final String backupDir;
    /** The file a permission request waits for. */
    private File pendingFile;

    /** Touches no Context, so that it can be built in a field initializer. */
    public FileHelper(Activity host, BookmarkListener listener, boolean fullBackup, String backupDir) {
        this.host = host;
        this.listener = listener;
        this.fullBackup = fullBackup;
        this.backupDir = backupDir;
    }

    /** The last file error, or null. */
    public static String debugInfo() {
        return lastError;
    }

    private void show(String message) {
        // The snackbar is anchored on the activity's content view, so the host must have set its
        // content before any message.
        Snackbar.make(host.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    private void fail(Exception e) {
        // Records, logs and shows the error, with the exception message filled into file_error.
        lastError = e.toString();
        Log.w("FileHelper", e);
        show(host.getString(StringResources.file_error, e.getMessage()));
    }

    /** The public backup folder: backupDir under the shared storage. */
    private File publicDir() {
        return new File(Environment.getExternalStorageDirectory(), backupDir);
    }

    private boolean write(OutputStream out) throws IOException, JSONException {
        // A content resolver can hand back a null stream; turning it into FileNotFoundException
        // lets the callers' IOException handling cover it.
        if (out == null) throw new FileNotFoundException();
        try {
            // The whole text is built and encoded as UTF-8 at once; the finally closes the stream
            // even when encodeBackup throws before anything is written.
            out.write(listener.encodeBackup().getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
        // Only ever returns true; every failure leaves as an exception.
        return true;
    }

    private boolean writeFile(File file, boolean report) {
        try {
            File dir = file.getParentFile();
            // The result of mkdirs is not checked: a folder that cannot be made makes the
            // FileOutputStream fail, which is caught below.
            if (dir != null) dir.mkdirs();
            write(new FileOutputStream(file));
            if (report) show(host.getString(StringResources.file_saved, file.getPath()));
            return true;
        } catch (IOException | JSONException e) {
            // Silent callers, the auto backup and the shared copy of the export dialog, only
            // record the error.
            if (report) fail(e);
            else lastError = e.toString();
            return false;
        }
    }

    private boolean writeUri(Uri uri, String name) {
        try {
            // SecurityException is caught too, since the grant on a content uri can be gone by the
            // time it is opened.
            write(host.getContentResolver().openOutputStream(uri));
            show(host.getString(StringResources.file_saved, name));
            return true;
        } catch (IOException | JSONException | SecurityException e) {
            fail(e);
            return false;
        }
    }

    private void read(InputStream in) throws IOException, JSONException {
        // As in write, a null stream counts as a missing file.
        if (in == null) throw new FileNotFoundException();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            // The whole file is collected as bytes before decoding, so a UTF-8 character split
            // across two 8192-byte reads stays whole; the loop ends on -1 or on a read of 0.
            for (int n; (n = in.read(buffer)) > 0; ) text.write(buffer, 0, n);
        } finally {
            in.close();
        }
        // Decoding and import errors propagate to the caller, which reports them through fail;
        // only a run without exceptions shows one of the two import messages.
        boolean imported = listener.decodeBackup(text.toString("UTF-8"));
        show(host.getString(imported ? StringResources.import_done : StringResources.import_failed));
    }

    /**
     * Imports the file a VIEW intent or a picker names. A VIEW intent can start a screen in a fresh
     * process, so the user database is opened first.
     */
    public void openUri(Uri uri) {
        // The user database is a static field of DictionaryActivity; it is created here only when
        // it is still null.
        if (DictionaryActivity.userDatabase == null) DictionaryActivity.userDatabase = new UserDatabase(host);
        try {
            read(host.getContentResolver().openInputStream(uri));
        } catch (IOException | JSONException | SecurityException e) {
            fail(e);
        }
    }

    private void readFile(File file) {
        try {
            read(new FileInputStream(file));
        } catch (IOException | JSONException e) {
            fail(e);
        }
    }

    /**
     * Handles the launcher results: 42 and 43 import the chosen file(s), 44 writes to the created
     * document. A cancelled choice does nothing. False for any other request code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes belong to the screen; false lets it handle them itself.
        if (requestCode < 42 || requestCode > 44) return false;
        // A cancelled or empty result is still consumed: true, with nothing done.
        if (resultCode != Activity.RESULT_OK || data == null) return true;
        ClipData clip = data.getClipData();
        // A multiple pick arrives as ClipData: picking three files opens three uris, each showing
        // its own result message. Request 44 always writes to getData().
        if (requestCode != 44 && clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) openUri(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            // The last path segment of the created document only serves as the name in the saved
            // message.
            if (requestCode == 44) writeUri(data.getData(), data.getData().getLastPathSegment());
            else openUri(data.getData());
        }
        return true;
    }

    /**
     * From Android 10 on, writes the file straight into the shared downloads. True when written;
     * false (always before Android 10) lets the caller show the export dialog.
     */
    public boolean saveToSharedStorage(String name) {
        // MediaStore.Downloads and RELATIVE_PATH need API 29 (Android 10).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return false;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "application/octet-stream");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, backupDir);
        Uri uri;
        try {
            // insert can throw, for example on a path MediaStore rejects; the error is recorded
            // without a message, and false lets the caller fall back.
            uri = host.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            lastError = e.toString();
            return false;
        }
        // A null uri gives false; otherwise writeUri writes and shows its own saved or error
        // message.
        return uri != null && writeUri(uri, backupDir + File.separator + name);
    }

    /** Whether the file is already in the backup folder (the shared downloads on recent versions). */
    public boolean hasFile(String name) {
        // Checks by plain path under publicDir, whatever the Android version.
        return new File(publicDir(), name).exists();
    }

    /**
     * Writes the full backup: into the shared downloads from Android 11 on, else (or when that
     * fails) through the export dialog, which shows the icon.
     */
    public void saveBackup(int textColor, String publicName, String privateName, String authority, int icon) {
        // The shared downloads are tried only from API 30: on 29 the condition is already true and
        // the dialog shows at once. On 30 a failed write shows its error and then the dialog as
        // well.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q || !saveToSharedStorage(publicName))
            showExportDialog(textColor, publicName, privateName, authority, XmlResources.filepaths_backup, icon);
    }

    private void saveToFolder(String name) {
        // The File is used only on the permission paths, up to API 29.
        File file = new File(publicDir(), name);
        // From API 30 the folder is reached through MediaStore, with no storage permission asked.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            if (!saveToSharedStorage(name)) show(host.getString(StringResources.file_error, name));
        } else if (ContextCompat.checkSelfPermission(host, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The file waits in pendingFile until the screen forwards the grant to
            // onPermissionGranted with REQUEST_WRITE.
            pendingFile = file;
            ActivityCompat.requestPermissions(host, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE);
        } else {
            writeFile(file, true);
        }
    }

    /** Resumes the save or import that waited for the storage permission. */
    public void onPermissionGranted(int requestCode) {
        // With nothing waiting, a repeated or unrelated callback does nothing.
        if (pendingFile == null) return;
        if (requestCode == REQUEST_WRITE) writeFile(pendingFile, true);
        else if (requestCode == REQUEST_READ) readFile(pendingFile);
        // Cleared after any call, so a later grant does not repeat the operation.
        pendingFile = null;
    }

    /** The folder the FileProvider paths xml names (its first path), or null. */
    private File sharedDir(int pathsXml) {
        XmlResourceParser xml = host.getResources().getXml(pathsXml);
        try {
            // Walks the parser events to the end; the first start tag of a known kind with a path
            // attribute wins, so the root tag and unknown kinds are passed over. For example, a
            // files-path entry with path "exports" gives getFilesDir()/exports.
            for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                String path = xml.getAttributeValue(null, "path");
                File base = "files-path".equals(xml.getName()) ? host.getFilesDir()
                        : "cache-path".equals(xml.getName()) ? host.getCacheDir()
                        : "external-files-path".equals(xml.getName()) ? host.getExternalFilesDir(null) : null;
                if (base != null && path != null) return new File(base, path);
            }
        } catch (Exception e) {
            // Any parse failure is only recorded and gives null.
            lastError = e.toString();
        } finally {
            xml.close();
        }
        return null;
    }

    /**
     * Offers the export: save into the backup folder, "save as" a document of the user's choice,
     * or send a copy (privateName in the folder pathsXml names, shared through the FileProvider
     * authority) to one of the apps that take a file.
     */
    public void showExportDialog(int textColor, String publicName, String privateName, String authority, int pathsXml) {
        // Icon 0 shows no icon.
        showExportDialog(textColor, publicName, privateName, authority, pathsXml, 0);
    }

    /** The export dialog, with this icon (0 for none). */
    private void showExportDialog(int textColor, String publicName, String privateName, String authority, int pathsXml, int icon) {
        // The click handler below reads the rows by position: 0 saves to the folder, 1 is save as,
        // 2 and on are the share targets.
        final ArrayList<ListItem> items = new ArrayList<>();
        items.add(new ListItem(null, host.getString(StringResources.save_to_folder, backupDir), DrawableResources.save_file, null));
        // The suggested name is publicName; launchSaveAs must return the result as request 44 so
        // that handleActivityResult writes into the new document.
        Intent create = new Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType("application/json").putExtra(Intent.EXTRA_TITLE, publicName);
        items.add(new ListItem(null, host.getString(StringResources.save_as), DrawableResources.save_as, create));
        File dir = sharedDir(pathsXml);
        // The private copy is written afresh each time the dialog opens; when its folder is
        // unknown or the write fails, only the two save rows are offered.
        if (dir != null && writeFile(new File(dir, privateName), false)) {
            try {
                // The FileProvider uri with the read grant lets the receiving app open a file in
                // this app's private folder.
                Intent send = new Intent(Intent.ACTION_SEND).setType("application/json")
                        .putExtra(Intent.EXTRA_SUBJECT, listener.getAppTitle())
                        .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(host, authority, new File(dir, privateName)))
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                PackageManager pm = host.getPackageManager();
                // One row per activity that takes the send; each gets its own copy of the intent
                // aimed at that component, so picking the row skips the system chooser.
                for (ResolveInfo info : pm.queryIntentActivities(send, 0)) {
                    items.add(new ListItem(info.activityInfo.packageName, info.loadLabel(pm), info.getIconResource(),
                            new Intent(send).setClassName(info.activityInfo.packageName, info.activityInfo.name)));
                }
            } catch (IllegalArgumentException e) {
                // getUriForFile throws IllegalArgumentException when the file lies outside the
                // authority's configured paths; that happens before the loop, so no share row is
                // added.
                lastError = e.toString();
            }
        }
        new MaterialAlertDialogBuilder(host)
                .setIcon(icon)
                .setTitle(StringResources.export_title)
                .setAdapter(new IconItemAdapter(host, LayoutIds.icon_list_item, items, textColor), (dialog, which) -> {
                    // Folder saving goes through saveToFolder with its version and permission
                    // checks; share rows start their targeted intent directly.
                    if (which == 0) saveToFolder(publicName);
                    else if (which == 1) listener.launchSaveAs(items.get(1).intent);
                    else host.startActivity(items.get(which).intent);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Offers to import name from the backup folder, or else the private copy privateName; a full
     * backup warns that it replaces the stored items. "Choose" picks another file (request 42).
     * With neither file there, the choice opens at once.
     */
    public void showImportDialog(String name, String privateName) {
        final Intent choose = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        File file = new File(publicDir(), name);
        // The backup folder is read by path only up to Android 10; later versions, or a missing
        // public file, fall back to the private copy in the external files folder.
        boolean inPublic = Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && file.exists();
        if (!inPublic) file = new File(host.getExternalFilesDir(null), privateName);
        // Neither file is there, so the file choice starts without a dialog.
        if (!inPublic && !file.exists()) {
            listener.launchImport(choose);
            return;
        }
        // A final copy of the chosen file for the lambdas.
        final File chosen = file;
        new MaterialAlertDialogBuilder(host)
                .setMessage(host.getString(fullBackup ? StringResources.restore_confirm : StringResources.import_confirm, file.getPath()))
                .setPositiveButton(StringResources.import_action, (dialog, which) -> {
                    // Only the public folder needs the read permission; the app's own external
                    // files folder does not.
                    if (inPublic && ContextCompat.checkSelfPermission(host, Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // The read resumes in onPermissionGranted under REQUEST_READ.
                        pendingFile = chosen;
                        ActivityCompat.requestPermissions(host, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ);
                    } else {
                        readFile(chosen);
                    }
                })
                .setNeutralButton(StringResources.choose_file, (dialog, which) -> listener.launchImport(choose))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Lists the files in the backup folder and the app's own files; the one picked is imported. */
    public void showBackupFiles(int textColor) {
        final ArrayList<File> files = new ArrayList<>();
        // Both the public folder and the app's external files folder are scanned; a null folder or
        // a listing that gives null is passed over.
        for (File dir : new File[]{publicDir(), host.getExternalFilesDir(null)}) {
            File[] list = dir == null ? null : dir.listFiles();
            // Only plain files are listed; subfolders are ignored.
            if (list != null) for (File f : list) if (f.isFile()) files.add(f);
        }
        if (files.isEmpty()) {
            show(host.getString(StringResources.no_backup_files));
            return;
        }
        ArrayList<ListItem> items = new ArrayList<>();
        // Rows follow files in order, so the picked index is also the index of the file to read.
        for (File f : files) items.add(new ListItem(null, f.getName(), DrawableResources.save_file, null));
        new MaterialAlertDialogBuilder(host)
                .setTitle(StringResources.choose_file)
                .setAdapter(new IconItemAdapter(host, LayoutIds.icon_list_item, items, textColor),
                        (dialog, which) -> readFile(files.get(which)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Opens the document picker for files of the given type (request 43). */
    public void openDocument(String mime, boolean multiple) {
        // With multiple set, the picker returns its files as ClipData, which handleActivityResult
        // opens one by one.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(mime).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        // Shows no_file_picker when the screen reports that no picker could be started.
        if (!listener.launchFilePicker(intent)) show(host.getString(StringResources.no_file_picker));
    }

    /** Silently writes the file into the app's own external files folder. */
    public void autoBackup(String name) {
        File dir = host.getExternalFilesDir(null);
        // Without an external files folder nothing is written; errors go only to lastError,
        // without a message.
        if (dir != null) writeFile(new File(dir, name), false);
    }
}
