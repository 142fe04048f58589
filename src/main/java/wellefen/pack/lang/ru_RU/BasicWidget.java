/*
 * Fills each home-screen widget instance with a dictionary word, and forgets an instance's setting
 * when it is deleted. For every id, onUpdate reads the per-widget code, picks the light or dark
 * layout from it, loads the dictionary, asks for a random word or the word of the day, and pushes
 * the views. onDeleted clears the same wcode_ keys, so no setting outlives its widget.
 */
package wellefen.pack.lang.ru_RU;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.preference.PreferenceManager;

import dictionary.Dictionary;
import dictionary.PosIndex;

import res.LayoutIds;
import res.ViewIds;

import java.io.IOException;

/**
 * Home-screen widget showing a random word or the word of the day, as WidgetConfigure stored it
 * under "wcode_<id>" ("random" or "wotd", "|dark" for the dark layout). A tap opens the word in
 * the main screen.
 */
public final class BasicWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        for (int appWidgetId : appWidgetIds) {
            PosIndex word = null;
            // With no stored code, the default wotd selects the word of the day and, lacking
            // |dark, the light layout.
            final String code = prefs.getString("wcode_" + appWidgetId, "wotd");
            final RemoteViews views = new RemoteViews(context.getPackageName(),
                    code.endsWith("|dark") ? LayoutIds.widgetDark : LayoutIds.widgetLight);
            try {
                // Any status other than loaded, or an IOException, leaves word null. The widget is
                // then still updated, but with its layout's own text and no tap action.
                if (Dictionary.load(context, context.getPackageName()) == Dictionary.DictStatus.loaded)
                    word = Dictionary.getWord(code.startsWith("random") ? "@random@" : "@wotd@", context);
            } catch (IOException e) {
                Log.d("BasicWidget", "dictionary not loaded", e);
            }
            if (word != null) {
                views.setTextViewText(ViewIds.widget_word, Dictionary.getWordText(word));
                final Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("content://wellefen.pack.lang.ru_RU.DictionaryProvider/dictionary/" + word.index),
                        context, DictionaryView.class);
                // Using the widget id as the request code keeps one PendingIntent per widget.
                // FLAG_UPDATE_CURRENT replaces its word URI on every update.
                views.setOnClickPendingIntent(ViewIds.widget_word, PendingIntent.getActivity(context, appWidgetId,
                        intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            }
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        for (int appWidgetId : appWidgetIds) editor.remove("wcode_" + appWidgetId);
        editor.apply();
    }
}
