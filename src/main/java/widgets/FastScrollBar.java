/*
 * Draws two draggable scroll bars over a RecyclerView, registering itself as both the list's item
 * decoration and its touch listener. Thumb size and position are recomputed from the list's size,
 * scroll range and offset on every draw and touch, so only the drag state is kept between events.
 * A touch near the right or bottom edge claims the gesture. The list is then scrolled by the gap
 * between the target and current offset until the finger lifts.
 */
package widgets;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A draggable scroll bar drawn over a RecyclerView: a vertical one at the right edge and a
 * horizontal one at the bottom edge, each shown only while the list scrolls that way and is at
 * least minRange long. Touching a bar moves its thumb there; dragging scrolls the list. Thumb and
 * track show the pressed state while dragged.
 */
public final class FastScrollBar extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {
    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] EMPTY = {};

    private final RecyclerView list;
    private final StateListDrawable verticalThumb, horizontalThumb;
    private final Drawable verticalTrack, horizontalTrack;
    private final int thickness, minRange, margin;
    /** 0 when no bar is dragged, else 1 (vertical) or 2 (horizontal). */
    private int dragging;

    public FastScrollBar(RecyclerView list, StateListDrawable verticalThumb, Drawable verticalTrack,
                         StateListDrawable horizontalThumb, Drawable horizontalTrack,
                         int thickness, int minRange, int margin) {
        this.list = list;
        this.verticalThumb = verticalThumb;
        this.verticalTrack = verticalTrack;
        this.horizontalThumb = horizontalThumb;
        this.horizontalTrack = horizontalTrack;
        this.thickness = thickness;
        this.minRange = minRange;
        this.margin = margin;
        list.addItemDecoration(this);
        list.addOnItemTouchListener(this);
    }

    private int length(boolean vertical) {
        return vertical ? list.getHeight() : list.getWidth();
    }

    private int range(boolean vertical) {
        return vertical ? list.computeVerticalScrollRange() : list.computeHorizontalScrollRange();
    }

    /** Thumb length along the bar, or 0 when this bar is not shown. */
    private int thumbLength(boolean vertical) {
        int length = length(vertical), range = range(vertical);
        // The bar is hidden when everything fits or when the list is shorter than minRange along
        // that axis. A shown bar therefore always has a range above its length, which thumbStart
        // divides by.
        if (range <= length || length < minRange) return 0;
        // The thumb takes the visible share of the bar, at least thickness: length 1000 over range
        // 4000 gives 250. The long product keeps length squared from overflowing.
        return Math.max(thickness, (int) ((long) length * length / range));
    }

    private int thumbStart(boolean vertical) {
        int length = length(vertical), range = range(vertical);
        int offset = vertical ? list.computeVerticalScrollOffset() : list.computeHorizontalScrollOffset();
        // Places the thumb on the free track in proportion to the offset. Length 1000, thumb 250
        // and range 4000 leave 3000 to scroll, so offset 1500 puts the thumb at 750 * 1500 / 3000
        // = 375.
        return (int) ((long) (length - thumbLength(vertical)) * offset / (range - length));
    }

    private void drawBar(Canvas c, boolean vertical, Drawable track, Drawable thumb) {
        int size = thumbLength(vertical);
        if (size == 0) return;
        // Only the bar being dragged shows the pressed state.
        int[] state = dragging == (vertical ? 1 : 2) ? PRESSED : EMPTY;
        int start = thumbStart(vertical);
        int edge = (vertical ? list.getWidth() : list.getHeight()) - thickness - margin;
        track.setState(state);
        thumb.setState(state);
        if (vertical) {
            track.setBounds(edge, 0, edge + thickness, list.getHeight());
            thumb.setBounds(edge, start, edge + thickness, start + size);
        } else {
            track.setBounds(0, edge, list.getWidth(), edge + thickness);
            thumb.setBounds(start, edge, start + size, edge + thickness);
        }
        track.draw(c);
        thumb.draw(c);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        drawBar(c, true, verticalTrack, verticalThumb);
        drawBar(c, false, horizontalTrack, horizontalThumb);
    }

    /** Scrolls so that the middle of the thumb comes to pos along the bar. */
    private void scrollTo(boolean vertical, float pos) {
        int length = length(vertical), size = thumbLength(vertical);
        // The fraction puts the thumb centre at pos and is clamped, so touches beyond either end
        // scroll fully to that end. With length 1000 and thumb 250, pos 500 gives (500 - 125) /
        // 750 = 0.5.
        float fraction = Math.max(0f, Math.min(1f, (pos - size / 2f) / (length - size)));
        int target = (int) (fraction * (range(vertical) - length));
        int offset = vertical ? list.computeVerticalScrollOffset() : list.computeHorizontalScrollOffset();
        // scrollBy takes a delta, hence the current offset is subtracted.
        if (vertical) list.scrollBy(0, target - offset);
        else list.scrollBy(target - offset, 0);
        list.invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The touch zone reaches margin further inward than the bar itself. Where both zones
            // overlap in the corner, the vertical bar wins.
            if (thumbLength(true) > 0 && e.getX() >= list.getWidth() - thickness - 2 * margin)
                dragging = 1;
            else if (thumbLength(false) > 0 && e.getY() >= list.getHeight() - thickness - 2 * margin)
                dragging = 2;
            if (dragging != 0) {
                // Handling the down event at once makes a tap on the bar jump there.
                onTouchEvent(rv, e);
                return true;
            }
        }
        // Once a bar is claimed, every later event of the gesture is intercepted until up or
        // cancel resets dragging.
        return dragging != 0;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (dragging == 0) return;
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = 0;
            list.invalidate();
        } else {
            scrollTo(dragging == 1, dragging == 1 ? e.getY() : e.getX());
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
