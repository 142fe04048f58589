package ids;

/**
 * Ids of views inside AppCompat's SearchView.
 */
public final class SearchIds {
    /** The text field of the search view. */
    public static final int searchSrcText = androidx.appcompat.R.id.search_src_text;

    private SearchIds() {}
}
