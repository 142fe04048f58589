/*
 * Callback that binds a JSONArray's values to a SQLiteStatement and reports a boolean result.
 */
package app.data;

import android.database.sqlite.SQLiteStatement;

import org.json.JSONArray;

public interface JsonArrayBinder {

	boolean bindArray(SQLiteStatement stm, JSONArray array);

}
