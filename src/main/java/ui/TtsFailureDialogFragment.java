/*
 * An error dialog for failed text-to-speech with three buttons. Open-settings launches the system
 * TTS settings and only logs when no activity handles that action. Retry calls onRetry on the host
 * activity. Cancel does nothing beyond closing the dialog.
 */
package ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;

import res.DrawableResources;
import res.StringResources;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Error dialog shown when text-to-speech fails. It offers to open the TTS settings
 * or to retry.
 */
public final class TtsFailureDialogFragment extends AppCompatDialogFragment {

    /**
     * Implemented by the host activity to handle the retry action.
     */
    public interface DialogActionListener {
        void onRetry();
    }

    private void onOpenSettingsClick(DialogInterface dialog, int which) {
        try {
            final Intent intent = new Intent();
            // Launched as a new task by its action string; on devices without that screen, the
            // ActivityNotFoundException is caught and logged.
            intent.setAction("com.android.settings.TTS_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d("TTS_Failure_DF", "TTS_SETTINGS not found");
        }
    }

    private void onRetryClick(DialogInterface dialog, int which) {
        // The host activity must implement DialogActionListener; otherwise this cast throws a
        // ClassCastException when Retry is tapped.
        final DialogActionListener actionListener = (DialogActionListener) getActivity();
        actionListener.onRetry();
    }

    private static void onIgnoreClick(DialogInterface dialog, int which) {
        // nothing to do
    }

    @SuppressWarnings("ConstantConditions") // for (DialogActionListener) getActivity()
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final androidx.fragment.app.FragmentActivity activity = getActivity();
        if (activity != null) {
            final Drawable infoIcon = ContextCompat.getDrawable(activity, DrawableResources.ic_error);
            // SRC_IN keeps the icon's shape and paints it all gray.
            infoIcon.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
            final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
            builder.setIcon(infoIcon)
                    .setTitle(getString(StringResources.tts_failure_title))
                    .setMessage(getString(StringResources.tts_failure_message))
                    .setPositiveButton(getString(StringResources.tts_button_open_settings), this::onOpenSettingsClick)
                    .setNegativeButton(getString(StringResources.tts_button_retry), this::onRetryClick)
                    .setNeutralButton(getString(android.R.string.cancel), TtsFailureDialogFragment::onIgnoreClick);
            return builder.create();
        } else {
            // Without an activity, the superclass's default dialog is returned, without this
            // title, message or buttons.
            return super.onCreateDialog(savedInstanceState);
        }
    }
}
