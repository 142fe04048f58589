/*
 * Opens help in a full-screen WebView, counting each opening in DictionaryActivity.helpOpenCount.
 */
package wellefen.pack.lang.ru_RU;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows help. The extra "help" is "dict" for the help page, "dict#section" for one of its
 * sections, or else a ready HTML text.
 */
public final class ShowHelp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DictionaryActivity.helpOpenCount++;
        WebView webView = new WebView(this);
        setContentView(webView);
        String help = getIntent().getStringExtra("help");
        if (help == null) help = "dict";
        // substring(4) drops "dict", so "dict#usage" loads help.html#usage and plain "dict" loads
        // the page top. Any other text is rendered as HTML, with the asset folder as the base for
        // its relative links.
        if (help.equals("dict") || help.startsWith("dict#"))
            webView.loadUrl("file:///android_asset/help.html" + help.substring(4));
        else
            webView.loadDataWithBaseURL("file:///android_asset/", help, "text/html", "utf-8", null);
    }
}
