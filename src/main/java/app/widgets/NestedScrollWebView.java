/*
 * Lets a WebView inside a nested-scrolling parent share vertical drags with it. onTouchEvent
 * starts a nested scroll on ACTION_DOWN and offers each move to the parent both before and after
 * WebView handles it. It stops the nested scroll on up or cancel. The NestedScrollingChild methods
 * forward to a NestedScrollingChildHelper. lastTouchY and nestedOffset carry state across the
 * events of one gesture.
 */
package app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

/**
 * WebView that passes its vertical drags to a nested scrolling parent.
 */
public final class NestedScrollWebView extends WebView implements NestedScrollingChild {

    /**
     * Reused for every move: the view's offset in the window and the parent's consumed amounts,
     * as dispatchNestedPreScroll fills them.
     */
    private final int[] windowOffset = new int[2];
    private final int[] parentConsumed = new int[2];
    private final NestedScrollingChildHelper nestedHelper;
    private int lastTouchY;
    /**
     * Total distance the view has moved in its window during the current gesture. Each event is
     * shifted by it so that WebView sees coordinates as if the view had not moved.
     */
    private int nestedOffset;

    public NestedScrollWebView(Context context) {
        this(context, null);
    }

    /**
     * Using webViewStyle as the default style keeps WebView's usual attributes; only the Context
     * constructor is public.
     */
    private NestedScrollWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    private NestedScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.nestedHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    /**
     * Each nested-scrolling method from here on forwards to the helper, which tracks the current
     * parent between startNestedScroll and stopNestedScroll.
     */
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return this.nestedHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return this.nestedHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean returnValue;
        // Works on a copy, so the offsets applied below do not alter the event the caller still
        // holds.
        MotionEvent event = MotionEvent.obtain(ev);
        int action = event.getAction();
        // The mask drops the pointer index; ACTION_DOWN starts a gesture with no
        // accumulated offset.
        if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            this.nestedOffset = 0;
        }
        int eventY = (int) event.getY();
        event.offsetLocation(0.0f, this.nestedOffset);
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                returnValue = super.onTouchEvent(event);
                this.lastTouchY = eventY;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                returnValue = super.onTouchEvent(event);
                stopNestedScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up. For example, lastTouchY 500 and eventY 470
                // give 30. If the parent then consumes 20 and reports that the view moved -20 in
                // the window, deltaY becomes 10, lastTouchY becomes 490 and nestedOffset becomes
                // -20.
                int deltaY = this.lastTouchY - eventY;
                if (dispatchNestedPreScroll(0, deltaY, this.parentConsumed, this.windowOffset)) {
                    deltaY -= this.parentConsumed[1];
                    this.lastTouchY = eventY - this.windowOffset[1];
                    event.offsetLocation(0.0f, -this.windowOffset[1]);
                    this.nestedOffset += this.windowOffset[1];
                }
                returnValue = super.onTouchEvent(event);
                // After WebView scrolls, the leftover deltaY is offered to the parent as
                // unconsumed. Any further window movement this causes is added to the event,
                // nestedOffset and lastTouchY in the same way.
                if (dispatchNestedScroll(0, this.windowOffset[1], 0, deltaY, this.windowOffset)) {
                    event.offsetLocation(0.0f, this.windowOffset[1]);
                    this.nestedOffset += this.windowOffset[1];
                    this.lastTouchY -= this.windowOffset[1];
                    break;
                }
                break;
            // Other actions, such as a second pointer going down, are not passed to WebView and
            // are reported as unhandled.
            default:
                returnValue = false;
                break;
        }
        return returnValue;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        this.nestedHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return this.nestedHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        this.nestedHelper.stopNestedScroll();
    }
}
