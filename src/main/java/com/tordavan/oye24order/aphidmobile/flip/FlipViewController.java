/*
 * Keeps exactly one adapter view as its only child and rebuilds it from scratch on every page
 * change. onInterceptTouchEvent records where a gesture starts and takes the gesture from the page
 * once it becomes a swipe along the flip axis. onTouchEvent then measures the swipe on release and
 * steps one page forward or back through flipBy. flipBy ignores any step that would leave the
 * adapter's range.
 */
package com.tordavan.oye24order.aphidmobile.flip;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * Shows one page of its adapter at a time. A swipe along the flip orientation (VERTICAL: up and
 * down, HORIZONTAL: left and right) turns to the next or the previous page.
 */
public class FlipViewController extends FrameLayout {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    private int flipOrientation;
    private BaseAdapter adapter;
    private int currentIndex;
    private int touchSlop;
    private float downX, downY;

    public FlipViewController(Context context, int flipOrientation) {
        super(context);
        this.flipOrientation = flipOrientation;
        // Minimum movement, in pixels, before a gesture counts as a swipe.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        // A new adapter always starts on its first page.
        currentIndex = 0;
        showPage();
    }

    // The pages are plain views, so there is no drawing surface to pause or resume.
    public void onPause() {
    }

    public void onResume() {
    }

    private void showPage() {
        removeAllViews();
        if (adapter != null && currentIndex < adapter.getCount()) {
            // convertView is always null, so the adapter builds a fresh view on each flip; an
            // index past the count leaves the controller empty.
            addView(adapter.getView(currentIndex, null, this), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private void flipBy(int step) {
        int index = currentIndex + step;
        if (adapter != null && index >= 0 && index < adapter.getCount()) {
            currentIndex = index;
            showPage();
        }
    }

    private float distance(MotionEvent event) {
        // Positive when the finger moved down (VERTICAL) or right (HORIZONTAL).
        return flipOrientation == VERTICAL ? event.getY() - downY : event.getX() - downX;
    }

    private float crossDistance(MotionEvent event) {
        return flipOrientation == VERTICAL ? event.getX() - downX : event.getY() - downY;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recorded here because a page that consumes ACTION_DOWN keeps it from reaching
            // onTouchEvent, yet the later swipe is still measured from this point.
            downX = event.getX();
            downY = event.getY();
            return false;
        }
        // Take the gesture from the page once it moves along the flip axis more than across it.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(distance(event)) > touchSlop && Math.abs(distance(event)) > Math.abs(crossDistance(event));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Returning true keeps the rest of the gesture, including ACTION_UP, coming here.
                return true;
            case MotionEvent.ACTION_UP:
                float moved = distance(event);
                if (Math.abs(moved) > touchSlop) {
                    // Moving up or left flips forward. Example: VERTICAL, down at y 500 and up at
                    // y 300 gives -200, so flipBy(1) runs, and on the last page nothing happens.
                    flipBy(moved < 0 ? 1 : -1);
                }
                return true;
            default:
                return true;
        }
    }
}
