/*
 * Copies a fixed set of preference keys out of SharedPreferences into a JSONObject and writes such
 * an object back. toJson keeps only entries whose key is in backupKeys. restore skips any other
 * key and stores each kept value according to its JSON type through one editor, which is applied
 * once at the end.
 */
package app.data;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PreferenceBackup {

	// Preference keys that are written to and restored from a backup
	final private static String[] PREF_KEYS={"theme", "theme_auto",
			"lt_text_color", "lt_hyperlink_color", "lt_generic_color",
			"dt_text_color", "dt_hyperlink_color", "dt_generic_color",
			"bookmarked_color",
			"expandall", "fontsize2",
			"mainfab_action", "shake_action",
			"tts_play", "tts_language", "tts_rate", "tts_enable",
			"uppercase",
			"interlinea",
			"drawer_used", "first_date",
			"backup_time", "backup_origin",
			"disabled_items",
			"promo",
			"persistent_search", "word_index",
			"history_size", "orientation", "start_up",
			"backup_dialog_ts",
			"history_show_timestamp",
			"note_position", "automatic_search_text_clear"
	};
	/**
	 * List view of PREF_KEYS so that membership can be tested with contains, a linear scan over
	 * the keys.
	 */
	final private static List<String> backupKeys=Arrays.asList(PREF_KEYS);

	public static JSONObject toJson(SharedPreferences prefs) throws JSONException {
		Map<String, ?> prefMap=prefs.getAll();

		// When getAll gives null, the method returns null rather than an empty object.
		if (prefMap != null) {
			JSONObject json=new JSONObject();
			Set<? extends Map.Entry<String, ?>> entries=prefMap.entrySet();

			for (Map.Entry<String, ?> entry : entries)
				if (backupKeys.contains(entry.getKey()))
					json.put(entry.getKey(), entry.getValue());
			return json;
		}

		return null;
	}

	public static void restore(JSONObject json, final SharedPreferences prefs) throws JSONException {
		final SharedPreferences.Editor editor=prefs.edit();
		final Iterator<String> keys=json.keys();
		final String tag="Preferences";

		String key;
		Object val;

		while (keys.hasNext()) {
			key=keys.next();
			val=json.get(key);

			// Only Boolean, String, Integer and Long values are written; any other type, such as a
			// Double parsed from a number with a fraction, is logged and left out.
			if (backupKeys.contains(key)) {
				if (val instanceof Boolean) editor.putBoolean(key, (Boolean) val);
				else if (val instanceof String) editor.putString(key, (String) val);
				else if (val instanceof Integer) editor.putInt(key, (Integer) val);
				else if (val instanceof Long) editor.putLong(key, (Long) val);
				else Log.w(tag, "decodeBackup, unexpected pref: " + key);
			}
		}

		// apply saves all queued values as one batch, only after the loop has accepted or skipped
		// every key.
		editor.apply();
	}

}
