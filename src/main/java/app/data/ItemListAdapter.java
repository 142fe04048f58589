/*
 * Shows a list of TenseEntry items in a RecyclerView, one inflated row per entry with its name,
 * its forms and an action button. RecyclerView calls onCreateViewHolder to inflate a row and look
 * up its three views once, then onBindViewHolder, which fills them through bindItem. A tap on the
 * button passes the entry and the button to the OnItemActionListener.
 */
package app.data;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import res.LayoutIds;
import res.ViewIds;

import java.util.List;

public final class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.ItemViewHolder> {

	/**
	 * Entries in display order; the caller's list object is stored as given, so getItemCount and
	 * binding read whatever it holds at that moment.
	 */
	private final List<TenseEntry> items;
	private final OnItemActionListener listener;
	/**
	 * Chooses black or white subtitle text each time a row is bound.
	 */
	private final boolean useDarkText;

	public ItemListAdapter(List<TenseEntry> items, Context ctx, boolean useDarkText,
	                       OnItemActionListener onClickListener) {
		this.items=items;
		listener=onClickListener;
		this.useDarkText=useDarkText;
	}

	public static final class ItemViewHolder extends RecyclerView.ViewHolder {
		final TextView titleView;
		final TextView subtitleView;
		final ImageButton actionButton;

		ItemViewHolder(View itemView) {
			super(itemView);
			titleView=itemView.findViewById(ViewIds.title);
			subtitleView=itemView.findViewById(ViewIds.subtitle);
			// Only a starting color, since bindItem sets the subtitle color again on every bind.
			subtitleView.setTextColor(Color.BLACK);
			actionButton=itemView.findViewById(ViewIds.action_button);
		}
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view=LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_row, parent, false);
		return new ItemViewHolder(view);
	}

	private void onItemClick(final int position, final ItemViewHolder holder, View v) {
		// Uses the position captured when the row was bound to fetch the entry for the listener.
		listener.onAction(items.get(position), holder.actionButton);
	}

	public void bindItem(final ItemViewHolder holder, final int position) {
		TenseEntry item=items.get(position);
		holder.titleView.setText(item.name);
		holder.subtitleView.setText(item.forms);

		// Without a listener the action button has nothing to do, so it is hidden
		if (listener != null) holder.actionButton.setOnClickListener(v -> onItemClick(position, holder, v));
		else {
			holder.actionButton.setVisibility(View.INVISIBLE);
		}

		if (useDarkText) holder.subtitleView.setTextColor(Color.BLACK);
		else {
			holder.subtitleView.setTextColor(Color.WHITE);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Each position gets its own view type, so rows 0 and 1 are types 0 and 1, and a recycled
		// holder is only handed back to the position that created it.
		return position;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {
		bindItem(holder, position);
	}
}
