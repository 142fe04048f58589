/*
 * Re-exports layout resource ids from the generated R class as constants of this package, one per
 * layout, so other code names layouts through LayoutIds. Each value is a resource id to pass to an
 * inflater or to setContentView, not a view.
 */
package res;

import wellefen.pack.lang.ru_RU.R;

/** Layouts the code reads, taken from R. */
public final class LayoutIds {
    /**
     * Field names vary in style, but each maps to its snake-case layout file: INDEX_ITEM to
     * index_item, listItem to list_item, noteLayout to note_layout.
     */
    public static final int INDEX_ITEM = R.layout.index_item;
    public static final int OPTION_ITEM = R.layout.option_item;
    public static final int activitySelectNotes = R.layout.activity_select_notes;
    public static final int bookmark_item = R.layout.bookmark_item;
    public static final int conjugation = R.layout.conjugation;
    public static final int dialog_about = R.layout.dialog_about;
    public static final int dialog_folder_name = R.layout.dialog_folder_name;
    public static final int dialog_sort_fragment = R.layout.dialog_sort_fragment;
    public static final int download_dictionary = R.layout.download_dictionary;
    public static final int drawer_layout = R.layout.drawer_layout;
    public static final int entry_list = R.layout.entry_list;
    public static final int fragment_details = R.layout.fragment_details;
    public static final int home_selector = R.layout.home_selector;
    public static final int icon_list_item = R.layout.icon_list_item;
    public static final int item_row = R.layout.item_row;
    public static final int letter_item = R.layout.letter_item;
    /**
     * listItem and listItemChecked are separate layouts, list_item and list_item_checked.
     */
    public static final int listItem = R.layout.list_item;
    public static final int listItemChecked = R.layout.list_item_checked;
    public static final int main_activity = R.layout.main_activity;
    public static final int main_conjugator = R.layout.main_conjugator;
    public static final int newWordLayout = R.layout.new_word_layout;
    public static final int noteLayout = R.layout.note_layout;
    public static final int pinned_row = R.layout.pinned_row;
    /**
     * Not the same id as MenuResources.preferences or PreferenceResources.preferences, which name
     * a menu and an XML screen.
     */
    public static final int preferences = R.layout.preferences;
    public static final int progress_bar = R.layout.progress_bar;
    public static final int recycler_view = R.layout.recycler_view;
    public static final int redirect = R.layout.redirect;
    public static final int showCredits = R.layout.show_credits;
    public static final int showList = R.layout.show_list;
    public static final int widgetConfigure = R.layout.widget_configure;
    public static final int widgetDark = R.layout.widget_dark;
    public static final int widgetLight = R.layout.widget_light;
}
