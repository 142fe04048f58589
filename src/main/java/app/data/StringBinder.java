/*
 * Callback that binds one string to a SQLiteStatement and reports a boolean result.
 */
package app.data;

import android.database.sqlite.SQLiteStatement;

public interface StringBinder {

	boolean bindString(SQLiteStatement stm, String val);

}
