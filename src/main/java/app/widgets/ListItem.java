/*
 * An immutable row value that FileHelper builds for its export and file-list dialogs; there
 * packageName and intent are null for the app's own rows.
 */
package app.widgets;

import android.content.Intent;

/**
 * One row of an IconItemAdapter: a label and an icon, which belongs to this app when packageName
 * is null and to the named package otherwise. intent is what picking the row starts, or null.
 */
public final class ListItem {
    public final String packageName;
    public final CharSequence label;
    public final int iconRes;
    public final Intent intent;

    public ListItem(String packageName, CharSequence label, int iconRes, Intent intent) {
        this.packageName = packageName;
        this.label = label;
        this.iconRes = iconRes;
        this.intent = intent;
    }
}
