/*
 * Re-exports menu resource ids from the generated R class; each is an id to pass to a
 * MenuInflater, not a menu.
 */
package res;

import wellefen.pack.lang.ru_RU.R;

/** Menus the code reads, taken from R. */
public final class MenuResources {
    public static final int bookmarks_menu = R.menu.bookmarks_menu;
    public static final int compactMenu = R.menu.compact_menu;
    public static final int conjugator = R.menu.conjugator;
    public static final int dictionary_context_menu = R.menu.dictionary_context_menu;
    public static final int editNoteMenu = R.menu.edit_note_menu;
    public static final int fullMenu = R.menu.full_menu;
    /**
     * R.menu.preferences, distinct from the layout and XML resources also named preferences.
     */
    public static final int preferences = R.menu.preferences;
    public static final int selectNotes = R.menu.select_notes;
}
