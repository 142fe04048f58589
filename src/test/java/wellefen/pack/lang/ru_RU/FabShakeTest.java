/*
 * Tests the main screen's floating action button and its shake gesture. Preferences written before
 * the screen starts choose what the button and the shake do. The test then clicks the button,
 * long-clicks it to pick another action from a popup, feeds accelerometer readings for a shake and
 * calls the camera entry, checking each intent the screen starts. The order matters: the second
 * click reads the preference the popup has just written, and each getNextStartedActivityForResult
 * call consumes one started intent.
 */
package wellefen.pack.lang.ru_RU;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

/** Job 8: the floating button's and the shake's actions; voice search and OCR leave as intents. */
@RunWith(RobolectricTestRunner.class)
public class FabShakeTest {

    /** The list of the popup window shown last. */
    private static ListView popupList() {
        // The popup is not in the activity's view tree, so its root is taken from
        // WindowManagerGlobal's private list of window views, read by reflection; the last entry
        // is the window added most recently.
        List<View> windows = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                android.view.WindowManagerGlobal.class, "getInstance"), "mViews");
        View root = windows.get(windows.size() - 1);
        while (!(root instanceof ListView)) root = ((ViewGroup) root).getChildAt(0);
        return (ListView) root;
    }

    @Test
    public void fabActionChoiceShakeVoiceSearchAndOcr() throws Exception {
        MainScreen.loadDictionary();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainScreen.context());
        // commit, not apply, so both values are stored before the screen starts and reads them.
        prefs.edit().putString("mainfab_action", "random").putString("shake_action", "history").commit();
        SensorManager sensors = (SensorManager) MainScreen.context().getSystemService(Context.SENSOR_SERVICE);
        // Adds an accelerometer before the start, so a default accelerometer exists when the
        // screen looks for one.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        DictionaryView screen = MainScreen.start(new Intent(Intent.ACTION_MAIN)).get();

        FloatingActionButton fab = screen.findViewById(R.id.fab);
        assertEquals("Random word", fab.getContentDescription());
        fab.performClick();
        MainScreen.idle();
        // After the random action, a word is showing in the word bar.
        assertNotNull(MainScreen.wordBar(screen));

        fab.performLongClick();
        MainScreen.idle();
        ListView choices = popupList();
        // Clicks the item whose label is Voice search by its position; this stores the new action
        // under the same preference key.
        for (int i = 0; i < choices.getCount(); i++)
            if ("Voice search".equals(choices.getAdapter().getItem(i).toString()))
                choices.performItemClick(null, i, choices.getAdapter().getItemId(i));
        assertEquals("vocalsearch", prefs.getString("mainfab_action", null));
        fab.performClick();
        // With voice search chosen, the button starts the speech recognizer for a result.
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());

        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Six readings alternate between +40 and -40 on the x axis, with gravity on z and rising
        // timestamps; together they count as a shake, which runs the history action set above.
        for (int i = 0; i < 6; i++)
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{i % 2 == 0 ? 40 : -40, 0, 9.8f}).setTimestamp(i).build());
        assertEquals(SelectHistory.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The camera entry starts a capture intent for a result, addressed to the OCR plugin's
        // package.
        screen.startCamera(null);
        Intent ocr = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("wellefen.intent.action.CAPTURE", ocr.getAction());
        assertEquals("wellefen.plugin.ocr", ocr.getPackage());
    }
}
