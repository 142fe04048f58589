/*
 * Lets the user pick a mode and theme for one home screen widget, stores the choice in preferences
 * keyed by the widget id, and confirms it to the widget host. onCreate sets a cancelled result
 * first, so leaving without saving cancels the widget, and finishes at once when no valid widget
 * id came in the intent. The save button's click runs saveWidgetConfig, which writes the setting,
 * asks BasicWidget to update that id and returns the id with an OK result.
 */
package wellefen.pack.lang.ru_RU;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import res.LayoutIds;
import res.ViewIds;

public final class WidgetConfigure extends AppCompatActivity
{
	//Can't be final
	private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	private final View.OnClickListener clickListener;
	
	public WidgetConfigure()
	{
		this.clickListener = (v) -> saveWidgetConfig(v);
	}

	private void saveWidgetConfig(final View view)
	{
		// Builds the code from the radio buttons, e.g. random mode with the dark theme gives
		// random|dark, stored under wcode_7 for widget id 7.
		String code;
		if (((RadioButton) findViewById(ViewIds.radioRandom)).isChecked())
			code = "random";
		else
			code = "wotd";
		if (((RadioButton) findViewById(ViewIds.radioDark)).isChecked())
			code += "|dark";
		//Save in preferences
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		final SharedPreferences.Editor edit = prefs.edit();
		edit.putString("wcode_" + appWidgetId, code);
		edit.apply();
		//Ask the widget provider to refresh this widget now
		final Intent startWidget = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, this, BasicWidget.class);
		final int[] ids = new int[1];
		ids[0] = appWidgetId;
		startWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		sendBroadcast(startWidget);
		//Return the widget id to confirm the configuration
		final Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		setResult(RESULT_OK, resultValue);
		finish();
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		setContentView(LayoutIds.widgetConfigure);
		findViewById(ViewIds.saveButton).setOnClickListener(this.clickListener);
		final Intent intent = getIntent();
		final Bundle extras = intent.getExtras();
		if (extras != null)
			appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // If this activity was started with an intent without an app widget ID, get out
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
			finish();
	}
}
