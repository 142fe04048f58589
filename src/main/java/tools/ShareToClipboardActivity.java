/*
 * Receives text shared from another app, puts it on the clipboard as plain text labelled with the
 * app name, shows a short confirmation and finishes at once without showing a screen of its own.
 */
package tools;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import res.StringResources;

/**
 * Share target that copies the shared text to the clipboard.
 */
public final class ShareToClipboardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CharSequence text = getIntent().getCharSequenceExtra(Intent.EXTRA_TEXT);
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // A share without text, or a missing clipboard service, finishes silently with nothing
        // copied.
        if (text != null && clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(getString(StringResources.app_name), text));
            Toast.makeText(this, StringResources.copied_to_clipboard, Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
