/*
 * Shows the credits screen: onCreate reads the credits.txt asset as HTML into a text view with
 * clickable links, and a double-tap swaps that text for a device and runtime report. The report
 * draws on the four static fields, which nothing in this class assigns, so they hold whatever was
 * stored in them before the tap, or their defaults. Touches go to a gesture detector first and
 * then on to the text view's own handling, so links keep working beside the double-tap.
 */
package wellefen.pack.lang.ru_RU;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GestureDetectorCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.textview.MaterialTextView;

import dictionary.backend.TTSEngine;

import res.LayoutIds;
import res.ViewIds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import app.widgets.ScreenUtils;

public final class ShowCredits extends AppCompatActivity
{
	static TTSEngine.TtsState ttsState;
	static long startupTime;
	static String intentAction;
	static String intentData;
	
	/**
	 * Feeds the event to the detector and returns false so the view still handles it, keeping link
	 * taps and scrolling alive.
	 */
	private static boolean forwardTouch(GestureDetectorCompat gestureDetector, View v, MotionEvent event)
	{
		gestureDetector.onTouchEvent(event);
		return false;
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.showCredits);
		final MaterialTextView textView = (MaterialTextView) findViewById(ViewIds.creditsText);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		final StringBuilder stringBuilder = new StringBuilder();
		try
		{
			final InputStream stream = getAssets().open("credits.txt");
			final BufferedReader br = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
			String line;
			// Lines are joined with no separator, so line breaks must come from HTML markup, e.g.
			// a line "a" followed by a line "b" becomes "ab".
			while ((line = br.readLine()) != null)
				stringBuilder.append(line);
			br.close();
			textView.setText(Html.fromHtml(stringBuilder.toString()));
			// Set after the text: with the mask in place, setText runs Linkify, which drops the
			// <a href> links of the HTML.
			textView.setAutoLinkMask(Linkify.WEB_URLS);
		}
		catch (final IOException e)
		{
			// A read failure is only logged, and the view keeps the text it had before.
			Log.d("ShowCredits", "IOException reading credits.txt");
		}
		
		final Toolbar toolbar = (Toolbar) findViewById(ViewIds.creditsToolbar);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		if (ab != null)
			ab.setDisplayHomeAsUpEnabled(!ScreenUtils.isTabletLayout(this));
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		final ShowCredits activity = this;
		//Double-tap to display technical info
		final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(this, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDoubleTap(final MotionEvent e)
			{
				// Clearing the mask first keeps setText from turning the plain report into links.
				textView.setAutoLinkMask(0);
				final StringBuilder deviceInfo = new StringBuilder(32);
				// Passes a newline as the separator argument and the negation of the hw_disable
				// preference, which defaults to false, so the flag is true unless that preference
				// is set.
				DictionaryActivity.appendDeviceInfo(activity, deviceInfo,
						"\n", startupTime, ttsState, !prefs.getBoolean("hw_disable", false));
				//If an intent action is known, append the action and its data
				if (intentAction != null)
				{
					deviceInfo.append("\n");
					deviceInfo.append("intent action=");
					deviceInfo.append(intentAction);
					deviceInfo.append("\n");
					deviceInfo.append("intent data=");
					// A null intentData is written as the text null by StringBuilder.
					deviceInfo.append(intentData);
				}
				textView.setText(deviceInfo);
				return true;
			}
		});
		//Forward touch events to the gesture detector; returning false keeps the normal text handling
		textView.setOnTouchListener((v, event) -> 
		{
			return forwardTouch(gestureDetector, v, event);
		});
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
