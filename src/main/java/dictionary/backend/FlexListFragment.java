package dictionary.backend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.R;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import app.widgets.AppUtils;
import widgets.FastScrollBar;
import app.widgets.ThemeColors;

import res.DrawableResources;
import res.LayoutIds;
import res.StringResources;
import res.ViewIds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import wellefen.pack.lang.ru_RU.DictionaryActivity;
import wellefen.pack.lang.ru_RU.SelectColors;
import ui.DetailsFragment;

/**
 * A fragment with a flexible list - can be used in multi-pane.
 */
public final class FlexListFragment extends Fragment {

	private final ArrayList<String> entries = new ArrayList<>();
	private final ArrayList<String> pinnedEntries = new ArrayList<>();
	private RecyclerView recyclerView;

	/**
	 * Restores the selected key from the saved state or from the launching intent.
	 * @param savedInstanceState Bundle passed to fragment
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Reset to null so that onResume looks up detail_container again and rebuilds the adapter for
		// the current layout.
		hasDetailPane = null;
		int themeIndex = SelectColors.getThemeIndex(PreferenceManager.getDefaultSharedPreferences(getActivity()), getResources());
		final int theme = ThemeColors.palettes[themeIndex][0];
		darkTheme = ThemeColors.isDark(theme);
		if (savedInstanceState != null)
			selectedKey = savedInstanceState.getString("selectedItem");
		else{
			Intent intent = getActivity().getIntent();
			if (intent != null){
				String key = intent.getStringExtra("key");
				if (key != null){
					selectedKey = key;
					// Only a key from the intent triggers scrolling; a key restored from saved
					// state does not.
					scrollToSelected = true;
				}
			}
		}
	}

	/**
	 * The adapter for the RecyclerView.
	 */
	class EntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		/**
		 * Pinned rows are keyed as "\n" plus the pinned text, and entries as "lang|label" or
		 * "lang|label|seconds". checkedKeys holds keys in this same form.
		 */
		private final List<String> items, pinnedItems;
		private final HashSet<String> checkedKeys = new HashSet<>();
		private final int itemLayoutRes;
		private final boolean showLanguageTag;
		private final LayoutInflater inflater;
		final boolean longClickable, is24Hour;

		EntryAdapter(Context context, List<String> data, List<String> pinned) {
			inflater = LayoutInflater.from(context);
			// hasDetailPane is a Boolean and is unboxed here, so the adapter must only be built
			// after onResume has assigned it.
			itemLayoutRes = listener.getItemLayout(hasDetailPane);
			showLanguageTag = listener.showLanguage();
			longClickable = listener.allowLongClick(hasDetailPane);
			items = data;
			pinnedItems = pinned;
			this.is24Hour = DateFormat.is24HourFormat(context);
		}

		private void clearChecked(){
			checkedKeys.clear();
		}

		/**
		 * Reads the box state after the click, so checkedKeys mirrors what is shown on screen.
		 */
		private void toggleChecked(EntryHolder holder, View v){
			CheckBox cb = (CheckBox) v;
			if (cb.isChecked())
				checkedKeys.add(holder.key);
			else
				checkedKeys.remove(holder.key);
		}

		private void onInfoClick(EntryHolder holder, View v){
			listener.onEntryLongClick(holder.key);
		}

		/**
		 * Removes the checked items and reports each removal to the listener.
		 * Pinned items are removed only when the item count for them returns 0.
		 * @param listType type passed to the item count for pinned items (1 bookmarks, 2 notes)
		 * @return status message
		 */
		public String removeCheckedAt(int listType){
			// Pinned keys whose item count is not 0 stay checked, so a non-empty set after the
			// loop yields items_kept. selPos is the row position, with entries offset by the
			// pinned count. For example, with 2 pinned rows, entry index 3 is row 5.
			final int sz = checkedKeys.size();
			if (sz > 0){
				final Iterator<String> ita = checkedKeys.iterator();
				for(int selPos = -1, curr; ita.hasNext() ; ){
					String key = ita.next();
					if (key.startsWith("\n")) {
						String pinned = key.substring(1);
						curr = DictionaryActivity.userDatabase.getItemCount(pinned, listType);
						if (curr == 0) {
							listener.onItemRemoved(pinned, 1);
							ita.remove();
							curr = pinnedItems.indexOf(pinned);
							if (curr != -1){
								selPos = curr;
								pinnedItems.remove(curr);
							} else {
								Log.e("FlexListFragment", "error, key " + key + " not found!");
							}
						} else
							curr = -1;
					} else {
						listener.onItemRemoved(key, 2);
						ita.remove();
						curr = items.indexOf(key);
						if (curr != -1) {
							selPos = curr + sizeOf(pinnedItems);
							items.remove(curr);
						} else
							Log.e("FlexListFragment", "error, key " + key + " not found!");
					}
					if (curr != -1) {
						notifyItemRemoved(selPos);
						// When the list empties the loop stops early. Any keys not yet visited
						// stay checked, and the result is items_kept.
						if (getItemCount() == 0) { //nothing left
							Activity a = FlexListFragment.this.getActivity();
							if (a != null)
								a.onBackPressed();
							break;
						}
					}
				}
				return (checkedKeys.size() == 0) ? FlexListFragment.this.getString(StringResources.items_removed)
					: FlexListFragment.this.getString(StringResources.items_kept);
			} else if (items.size() > 0)
				return FlexListFragment.this.getString(StringResources.nothing_selected);
			else
				return FlexListFragment.this.getString(StringResources.list_empty);
		}

		/**
		 * Gets checked items.
		 * @return checked items
		 */
		public String[] getCheckedArray(){
			// HashSet order is unspecified, and pinned keys keep their "\n" prefix.
			return checkedKeys.toArray(new String[0]);
		}

		/**
		 * Gets size of checked items.
		 * @return number of checked items
		 */
		public int getCheckedSize(){
			return checkedKeys.size();
		}

		/**
		 * Unchecks all checked items and removes the entries that match the filter.
		 * @param match filter
		 */
		public String removeCheckedMatching(String match){
			// Every checked key ends up unchecked, including pinned and non-matching ones. Null
			// means no message is needed.
			if (checkedKeys.size() > 0){
				final Iterator<String> ita = checkedKeys.iterator();
				for(int curr = -1; ita.hasNext();){
					String key = ita.next();
					ita.remove(); //unconditionally uncheck
					if (key.startsWith("\n") || !listener.filterMatches(key, match)) //pinned items are skipped
						continue;
					curr = items.indexOf(key);
					if (curr != -1) {
						int selPos = curr + sizeOf(pinnedItems);
						items.remove(curr);
						notifyItemRemoved(selPos);
						if (getItemCount() == 0) { //nothing left
							Activity a = FlexListFragment.this.getActivity();
							if (a != null)
								a.onBackPressed();
							break;
						}
					} else
						Log.e("FlexListFragment", "error, key " + key + " not found!");
				}
				return null;
			} else
				return FlexListFragment.this.getString(StringResources.nothing_selected);
		}

		/**
		 * Binds the entry at the given position to the holder.
		 * @param holder ViewHolder for the entry.
		 * @param position of item to bind.
		 */
		public void bindRow(EntryHolder holder, int position){
			// The "\n" is prepended so the holder and checkedKeys see the same key form that
			// toggleChecked stores.
			String key;
			if (position < sizeOf(pinnedItems))
				key = '\n' + pinnedItems.get(position);
			else
				key = items.get(position - sizeOf(pinnedItems));
			holder.bind(key);
			holder.checkBox.setChecked(checkedKeys.contains(key));
		}

		@Override
		@NonNull
		public EntryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			// viewType 1 is a pinned row and 2 is an entry, matching getItemViewType.
			View view = inflater.inflate((viewType == 1) ? LayoutIds.pinned_row
				: itemLayoutRes, parent, false);
			final EntryHolder holder = new EntryHolder(view, viewType);
			holder.checkBox.setOnClickListener(v -> toggleChecked(holder, v));
			// iconView exists only on entry rows.
			if (holder.iconView != null)
				holder.iconView.setOnClickListener(v -> onInfoClick(holder, v));
			return holder;
		}

		class EntryHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
			final TextView titleView;
			final TextView translationView, timeView;
			final ImageView iconView;
			/**Checkbox for the cases when user wants to delete some or all entries from the dictionary list.*/
			final CheckBox checkBox;
			String key;
			final String today;

			EntryHolder(View itemView, int viewType) {
				super(itemView);
				// Computed once when the holder is created, not on each bind.
				today = dateKeyFormat.format(new Date());
				itemView.setOnClickListener(this);
				titleView = itemView.findViewById(ViewIds.title);
				titleView.setTextColor(darkTheme ? Color.WHITE : Color.BLACK);
				checkBox = itemView.findViewById(ViewIds.checkbox);
				// Only entry rows get long click, icon, translation and time views. Pinned rows
				// leave them null, and bind checks for that.
				if (viewType == 2){
					if (longClickable)
						itemView.setOnLongClickListener(this);
					iconView = itemView.findViewById(ViewIds.info_icon);
					translationView = itemView.findViewById(ViewIds.translation);
					timeView = itemView.findViewById(ViewIds.time);
				} else {
					iconView = null;
					translationView = null;
					timeView = null;
				}
			}

			void bind(String key){
				this.key = key;
				if (key.startsWith("\n"))
					titleView.setText(key.substring(1));
				else {
					// Every non-pinned key needs at least one '|', or substring(0, -1) throws. For
					// example, "en|house|86400" gives fromLang "en", label "house" and 86400
					// seconds.
					final int firstSep = key.indexOf('|');
					String label, fromLang = key.substring(0, firstSep),
						entry;
					final int secondSep = key.indexOf('|', firstSep + 1);
					if (secondSep == -1)
						label = key.substring(firstSep + 1);
					else
						label = key.substring(firstSep + 1, secondSep);
					if (translationView != null) { //show translation if possible
						translationView.setText(null); // a recycled row drops the text of its last entry
						if (DictionaryActivity.userDatabase != null){
							entry = DictionaryActivity.userDatabase.getNoteContent(fromLang, label);
							if (entry != null)
								translationView.setText(entry);
						}
					}
					if (timeView != null)
						timeView.setText(null);
					if (timeView != null && secondSep != -1){ //show time if timestamp is present
						entry = key.substring(secondSep + 1);
						// The third field is epoch seconds, and the product is computed as a long.
						// A non-numeric field throws NumberFormatException.
						Date d = new Date(1000 * Long.parseLong(entry));
						final String dateKey = dateKeyFormat.format(d);
						// Uses the default time zone. Same-day stamps show a clock time; older
						// ones show yyyy-MM-dd.
						if (dateKey.equals(today))
							timeView.setText((is24Hour ? timeFormat24 : timeFormat12).format(d));
						else
							timeView.setText(dateKey);
					}
					if (showLanguageTag)
						label += " [" + AppUtils.localeOf(fromLang).getDisplayLanguage() + ']';
					titleView.setText(label);
				}
			}

			@Override
			public void onClick(View view) {
				int position = getBindingAdapterPosition();
				if (position != RecyclerView.NO_POSITION)
					if (position < sizeOf(pinnedItems)) {
						checkedKeys.clear();
						selectPinned(position);
					} else {
						onItemClick(position - sizeOf(pinnedItems));
					}
				else
					Log.d("FlexListFragment", "onClick, getBindingAdapterPosition() returned NO_POSITION");
		    }
		 	@Override
		 	public boolean onLongClick(View view) {
		  		int position = getBindingAdapterPosition();
				if (position != RecyclerView.NO_POSITION){
					if (position >= sizeOf(pinnedItems)){
						// entries is the list the adapter holds as items, so the offset index
						// lines up.
						final String key = entries.get(position - sizeOf(pinnedItems));
						return listener.onEntryLongClick(key);
					}
				} else
					Log.d("FlexListFragment", "onLongClick, getBindingAdapterPosition() returned NO_POSITION");
				return false;
		 	}
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			bindRow((EntryHolder) holder, position);
		}

		@Override
		public int getItemCount() {
			return sizeOf(pinnedItems) + items.size();
		}

		@Override
		public int getItemViewType(int position){
			return (position < sizeOf(pinnedItems)) ? 1 : 2;
		}
	}

	/**
	 * Locale.US keeps the digits fixed on any device, and dateKeyFormat output also serves as the
	 * same-day comparison key.
	 */
	private static final SimpleDateFormat timeFormat24 = new SimpleDateFormat("HH:mm", Locale.US);
	private static final SimpleDateFormat timeFormat12 = new SimpleDateFormat("h:mm a", Locale.US);
	private static final SimpleDateFormat dateKeyFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	private Boolean hasDetailPane;

	private boolean scrollToSelected, darkTheme;

	private String selectedKey = null;

	/**
	 * Treats a null list as empty.
	 */
	private static int sizeOf(List<String> arr){
		return (arr == null) ? 0 : arr.size();
	}

	public interface FlexListener{

		/**
		 * Gets layout resource.
		 * @param hasDetailPane false if the layout is single-pane
		 */
		int getItemLayout(boolean hasDetailPane);

		/**
		 * Should entries show language tag.
		 */
		boolean showLanguage();

		/**
		 * Allow on long click.
		 * @param hasDetailPane true if layout has 2 panes
		 */
		boolean allowLongClick(boolean hasDetailPane);

		/**
		 * Is item available for the filter.
		 *
		 * @param key entry key
		 * @param filter the string for the match
		 * @return true if the key matches
		 */
		boolean filterMatches(String key, String filter);

		/**
		 * Fills the given list with the entries.
		 * @param entries list to fill
		 */
		void saveEntries(ArrayList<String> entries);

		/**
		 * Fills the given list with the pinned entries.
		 * @param pinnedEntries list to fill
		 */
		void savePinned(ArrayList<String> pinnedEntries);

		/**
		 * Called when an item is removed.
		 * @param key of item
		 * @param dialogKey 1 for a pinned item, 2 for an entry
		 */
		void onItemRemoved(String key, int dialogKey);

		int getHighlightColor();

		/**
		 * Called on pinned entry click.
		 * @param key entry key
		 */
		void onEntryClick(String key);

		/**
		 * Called on entry long click.
		 * @param key entry key
		 */
		boolean onEntryLongClick(String key);
	}

	private FlexListener listener;

	/**
	 * Checks if parent implements interface {@link FlexListFragment.FlexListener}, necessary to handle item click events.
	 * @param context Context of parent activity
	 */
	@Override
	public void onAttach(@NonNull Context context){
		super.onAttach(context);
		try{
			listener = (FlexListener)getActivity();
		} catch (ClassCastException e){
			// The cast fails when the host does not implement FlexListener, and is rethrown with a
			// message naming the host.
			throw new ClassCastException(getActivity() + " must implement FlexListener");
		}
	}

	/**
	 * selectedKey is stored without its timestamp, so "en|house" finds "en|house|86400". Returns
	 * the first match, or -1.
	 */
	private int indexOfPrefix(String prefix){
		for(int i = 0, sz = entries.size(); i < sz; ++i)
			if (entries.get(i).startsWith(prefix))
				return i;
		return -1;
	}

	/**
	 * Searches for selected item if it is set.
	 */
	@Override
	public void onResume(){
		super.onResume();
		// The first run after onViewCreated detects the pane layout. Every run, the first one
		// included, scrolls to the selected key when scrollToSelected is set.
		if (hasDetailPane == null){
			View v = getActivity().findViewById(ViewIds.detail_container);
			hasDetailPane = (v != null) && (v.getVisibility() == View.VISIBLE);
			resetAdapter();
			if (hasDetailPane){ //in dual-pane layout, create DetailsFragment for selected item
				if (selectedKey != null) {
					// A stale selection is dropped, and the first entry is then shown without
					// scrolling.
					if (indexOfPrefix(selectedKey) != -1){
						showDetail(selectedKey, true);
						setResultKey(selectedKey);
					} else
						selectedKey = null;
				}
				if (selectedKey == null && entries.size() > 0)
					showDetail(entries.get(0), false);
			}
		}
		if (scrollToSelected){
			scrollToSelected = false;
			resetAdapter();
			if (selectedKey != null) {
				final int index = indexOfPrefix(selectedKey);
				if (index != -1){
					if (hasDetailPane)
						showDetail(selectedKey, true);
					recyclerView.scrollToPosition(index + sizeOf(pinnedEntries));
				} else
					selectedKey = null;
			}
		}
	}

	/**
	 * Saves selected key.
	 * @param bundle instance state
	 */
	@Override
	public void onSaveInstanceState(Bundle bundle){
		super.onSaveInstanceState(bundle);
		// Written under the same "selectedItem" key that onViewCreated reads back.
		bundle.putString("selectedItem", selectedKey);
	}

	/**
	 *  Builds the layout with RecyclerView and attaches the scrollbar.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final Context context = inflater.getContext();
		recyclerView = (RecyclerView) inflater.inflate(LayoutIds.entry_list, container, false);
		recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
		// Initialize the drawables.
		@SuppressLint("UseCompatLoadingForDrawables") StateListDrawable thumbDrawable = (StateListDrawable) ContextCompat.getDrawable(requireContext(), DrawableResources.scroll_thumb);
		@SuppressLint("UseCompatLoadingForDrawables") StateListDrawable trackDrawable = (StateListDrawable) ContextCompat.getDrawable(requireContext(), DrawableResources.scroll_track);
		// The fast scrollbar is attached only when both drawables resolve.
		if (thumbDrawable != null && trackDrawable != null)
			new FastScrollBar(recyclerView,
				thumbDrawable, trackDrawable, thumbDrawable, trackDrawable,
				getResources().getDimensionPixelSize(R.dimen.fastscroll_default_thickness), getResources().getDimensionPixelSize(R.dimen.fastscroll_minimum_range),
				getResources().getDimensionPixelSize(R.dimen.fastscroll_margin));
		return recyclerView;
	}

	/**
	 * Fills the recyclerView.
	 */
	public void resetAdapter(){
		// A new adapter also discards all checked state.
		entries.clear();
		listener.saveEntries(entries);
		if (pinnedEntries.isEmpty())
			listener.savePinned(pinnedEntries);
		recyclerView.setAdapter(new EntryAdapter(getActivity(), entries, pinnedEntries));
	}

	public String removeChecked(int listType){
		// These delegates require an EntryAdapter already set by resetAdapter.
		return ((EntryAdapter)recyclerView.getAdapter()).removeCheckedAt(listType);
	}

	public String[] getCheckedItems(){
		return ((EntryAdapter)recyclerView.getAdapter()).getCheckedArray();
	}

	public int getCheckedCount(){
		return ((EntryAdapter)recyclerView.getAdapter()).getCheckedSize();
	}

	public String resolveChecked(String match){
		return ((EntryAdapter)recyclerView.getAdapter()).removeCheckedMatching(match);
	}

	public void reloadItems(){
		EntryAdapter adapter = (EntryAdapter)recyclerView.getAdapter();
		selectedKey = null;
		adapter.clearChecked();
		// The old row count must be taken before clearing. The order is capture, clear, report
		// removal, refill, then report insertion.
		int upd = sizeOf(pinnedEntries) + entries.size(); //list size before update
		entries.clear();
		adapter.notifyItemRangeRemoved(0, upd);
		listener.saveEntries(entries);
		adapter.notifyItemRangeInserted(0, sizeOf(pinnedEntries) + entries.size());
		// With no entries the detail pane is shown with a null key.
		if (hasDetailPane)
			if (entries.size() > 0)
				showDetail(entries.get(0), false);
			else
				showDetail(null, false);
	}

	public void reloadPinned(){
		EntryAdapter adapter = (EntryAdapter)recyclerView.getAdapter();
		selectedKey = null;
		adapter.clearChecked();
		int upd = sizeOf(pinnedEntries);
		// Skips the removal step when there were no pinned rows.
		if (upd > 0) {
			pinnedEntries.clear();
			adapter.notifyItemRangeRemoved(0, upd);
		}
		listener.savePinned(pinnedEntries);
		adapter.notifyItemRangeInserted(0, sizeOf(pinnedEntries));
	}

	/**
	 * Performs actions on entry select (show details or go to selected entry)
	 * @param position Position of selected item in list
	 */
	private void onItemClick(int position) {
		Activity parent = getActivity();
		if (parent == null)
			Log.w("FlexListFragment", "Parent activity null!");
		else {
			try {
				String key = entries.get(position);
				// selectedKey drops the timestamp field, so "en|house|86400" becomes "en|house". A
				// key with no '|' throws StringIndexOutOfBoundsException, which the catch below
				// handles.
				int pos1 = key.indexOf('|'), pos2 = key.indexOf('|', pos1 + 1);
				String language = key.substring(0, pos1), query = (pos2 == -1) ?
					key.substring(pos1 + 1) : key.substring(pos1 + 1, pos2);
				if (pos2 != -1)
					selectedKey = key.substring(0, pos2);
				else
					selectedKey = key;
				if (hasDetailPane) {
					setResultKey(selectedKey);
					showDetail(key, true);
				} else {
					Intent intent = new Intent("android.intent.action.SEARCH");
					intent.putExtra("language", language);
					intent.putExtra("query", query);
					intent.putExtra("up_finish", true);
					// Limits the search intent to this app's package.
					intent.setPackage(getActivity().getPackageName());
					scrollToSelected = true;
					// isInMultiWindowMode needs API 24. In multi-window mode the search opens as a
					// separate task beside this one.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getActivity().isInMultiWindowMode()) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_MULTIPLE_TASK
							| Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
					}
					startActivity(intent);
				}
			} catch (IndexOutOfBoundsException ie) {
				Log.e("FlexListFragment", "onListItemClick", ie);
			}
		}
	}

	private void selectPinned(int pos){
		listener.onEntryClick(pinnedEntries.get(pos));
		reloadItems();
	}

	private void setResultKey(String key){
		Intent intent = new Intent();
		// Strips the last field only when there are at least two '|'. "en|house|86400" becomes
		// "en|house", while "en|house" is unchanged. The result code is 2.
		int pos1 = key.indexOf('|'), pos2 = key.lastIndexOf('|');
		intent.putExtra("key", (pos2 == -1 || pos2 == pos1) ? key : key.substring(0, pos2));
		getActivity().setResult(2, intent);
	}

	/**
	 * Create DetailsFragment or pass new values to it in multi-pane layout.
	 * @param key Key of selected item
	 * @param scrolling Should the view scroll to the item
	 */
	public void showDetail(String key, boolean scrolling){
		if (hasDetailPane){
			// A null key is passed on as is.
			if (key != null){ //cut off the last field if the key has more than two
				int pos1 = key.indexOf('|'), pos2 = key.lastIndexOf('|');
				if (pos2 != -1 && pos2 != pos1)
					key = key.substring(0, pos2);
			}
			DetailsFragment fragment = (DetailsFragment)getParentFragmentManager().findFragmentById(ViewIds.detail_container);
			// An existing DetailsFragment is updated through showWord. Otherwise a new one is
			// built with the listener's highlight color and placed in detail_container.
			if (fragment != null && fragment.getView() != null)
				DetailsFragment.showWord(getActivity(), fragment.getView(), key, scrolling);
			else {
				fragment = DetailsFragment.newInstance(key, scrolling,
					getResources().getColor(listener.getHighlightColor(), null));
				FragmentTransaction ft = getParentFragmentManager().beginTransaction();
				ft.replace(ViewIds.detail_container, fragment);
				ft.commit();
			}
		}
	}
}
