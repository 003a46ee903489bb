/*
 * Turns ViewPager's horizontal paging into vertical paging. Touch coordinates are swapped between
 * the axes before the base class sees them. VerticalPageTransformer then cancels the built-in
 * horizontal slide and moves each page vertically instead.
 */
package com.tordavan.oye24order.Demo_Layout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
        configurePager();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        configurePager();
    }

    /**
     * Scales the swap to the view's aspect ratio and mutates the event in place. On a 1080x1920
     * view, a touch at (108, 960) becomes (540, 192).
     */
    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();

        float newX = (event.getY() / height) * width;
        float newY = (event.getX() / width) * height;

        event.setLocation(newX, newY);

        return event;
    }

    private void configurePager() {
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        // Swapping a second time restores the original coordinates, so child views get the event
        // unchanged when it is not intercepted.
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapXY(event));
    }
    class VerticalPageTransformer implements ViewPager.PageTransformer
    {

        private VerticalPageTransformer() {}

        @Override
        public void transformPage(View view, float position) {

            if (position < -1)
            {
                view.setAlpha(0);

            }
            else if (position <= 1)
            {
                view.setAlpha(1);

                // At position 0.5 on a 1000x2000 page, translationX -500 cancels the pager's
                // sideways offset and translationY 1000 places the page half a page below.
                view.setTranslationX(view.getWidth() * -position);

                float yPosition = position * view.getHeight();
                view.setTranslationY(yPosition);

            }
            else {
                view.setAlpha(0);
            }
        }
    }
}
