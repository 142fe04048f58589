/*
 * Callback that receives a list entry together with the action button tapped for it.
 */
package app.data;

import android.widget.ImageButton;

public interface OnItemActionListener {

	void onAction(TenseEntry entry, ImageButton actionButtonView);

}
