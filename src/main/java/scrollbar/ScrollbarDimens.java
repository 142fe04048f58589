package scrollbar;

/** Sizes of the fast-scroll bar: RecyclerView's own fast-scroll dimensions. */
public final class ScrollbarDimens {
    public static final int thickness = androidx.recyclerview.R.dimen.fastscroll_default_thickness;
    public static final int min_range = androidx.recyclerview.R.dimen.fastscroll_minimum_range;
    public static final int margin = androidx.recyclerview.R.dimen.fastscroll_margin;
}
