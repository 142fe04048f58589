/*
 * Shows a message in a text view: the intent's message extra, or a default string when there is
 * none, parsed as HTML and prefixed by a title and the app version. Only for the default message
 * is the market button wired to open a publisher search.
 */
package wellefen.pack.lang.ru_RU;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import res.LayoutIds;
import res.StringResources;
import res.ViewIds;

/** Shows a message with the application version and, by default,
 * a button that opens the publisher's page in the market app.
 */
public final class Redirect extends AppCompatActivity
{
  private void openMarketPage(View v)
  {
    // Without an app to handle the market link, the ActivityNotFoundException is caught and the
    // tap does nothing.
    try
    {
      Intent intent = new Intent(
        Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Publisher"));
      startActivity(intent);
    }
    catch (ActivityNotFoundException e)
    {
      // No market app installed
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    String message = getIntent().getStringExtra("message");
    Spanned text = Html.fromHtml(
	  message == null ?
      getResources().getString(
      StringResources.redirect_message) : message
    );
    setContentView(LayoutIds.redirect);
    TextView textView = (TextView)findViewById(ViewIds.redirect_text);
    textView.setAutoLinkMask(Linkify.WEB_URLS);
    textView.setMovementMethod(LinkMovementMethod.getInstance());
    // Concatenation keeps only the characters of the parsed HTML; web addresses become clickable
    // through the auto-link mask set above.
    textView.setText(this.getString(StringResources.redirect_title)
      + "(" + DictionaryActivity.getAppVersion() + ")" + "\n\n" + text);
    // A custom message leaves the market button without a click listener.
    if (message == null)
    {
      ImageButton shoppingCartButton = (ImageButton)findViewById(ViewIds.market_button);
      shoppingCartButton.setOnClickListener(v -> openMarketPage(v));
    }
  }
}
