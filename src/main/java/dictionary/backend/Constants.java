/*
 * Fixes the language tag, its derived Locale, and the kinds of TTS commands.
 */
package dictionary.backend;

import java.util.Locale;

import app.widgets.AppUtils;

public abstract class Constants {
	public static final String languageTag = "ru_RU";
	public static final Locale locale = AppUtils.localeOf(languageTag);

	public enum TtsCommandType{
		word, page, segment
	}
}
