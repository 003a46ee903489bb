/*
 * Stand-in for the StateProgressBar widget (com.kofigyan.stateprogressbar.StateProgressBar),
 * which is not served here: numbered circles joined by a line, filled up to the current state.
 * Only the members the app calls; sizes are in dp.
 */
package com.kofigyan.stateprogressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class StateProgressBar extends View {

    public enum StateNumber {
        ONE(1), TWO(2), THREE(3);

        private final int value;

        StateNumber(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static final int STATE_COUNT = 4;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int foregroundColor = 0xFF2E7D32, backgroundColor = 0xFFBDBDBD;
    private int numberForegroundColor = 0xFFFFFFFF, numberBackgroundColor = 0xFF212121;
    private int descriptionColor, currentDescriptionColor;
    private float stateSize = 25, numberTextSize = 15, lineThickness = 4;
    private float descriptionSize, descriptionTopSpace;
    private boolean animateToCurrent;
    private float currentState = 1;

    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setForegroundColor(int color) {
        foregroundColor = color;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setStateNumberForegroundColor(int color) {
        numberForegroundColor = color;
        invalidate();
    }

    public void setStateNumberBackgroundColor(int color) {
        numberBackgroundColor = color;
        invalidate();
    }

    public void setStateSize(float size) {
        stateSize = size;
        invalidate();
    }

    public void setStateNumberTextSize(float size) {
        numberTextSize = size;
        invalidate();
    }

    public void setStateLineThickness(float thickness) {
        lineThickness = thickness;
        invalidate();
    }

    public void enableAnimationToCurrentState(boolean animate) {
        animateToCurrent = animate;
    }

    /**
     * This setter and the three description setters below only store their values; onDraw here
     * draws no state descriptions, which the real bar draws under the circles when it is given
     * them.
     */
    public void setDescriptionTopSpaceIncrementer(float space) {
        descriptionTopSpace = space;
    }

    public void setStateDescriptionSize(float size) {
        descriptionSize = size;
    }

    public void setCurrentStateDescriptionColor(int color) {
        currentDescriptionColor = color;
    }

    public void setStateDescriptionColor(int color) {
        descriptionColor = color;
    }

    public void setCurrentStateNumber(StateNumber state) {
        moveTo(state.getValue());
    }

    public void setAllStatesCompleted(boolean completed) {
        // A false value is ignored here, leaving the bar full; the real bar goes back to showing
        // its current state.
        if (completed) {
            moveTo(STATE_COUNT);
        }
    }

    private void moveTo(float state) {
        if (!animateToCurrent) {
            currentState = state;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(currentState, state);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentState = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = stateSize * density / 2, cy = getHeight() / 2f;
        float step = (getWidth() - 2 * radius) / (STATE_COUNT - 1);
        paint.setStrokeWidth(lineThickness * density);
        paint.setColor(backgroundColor);
        canvas.drawLine(radius, cy, getWidth() - radius, cy, paint);
        paint.setColor(foregroundColor);
        canvas.drawLine(radius, cy, radius + step * (currentState - 1), cy, paint);
        paint.setTextSize(numberTextSize * density);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 1; i <= STATE_COUNT; i++) {
            float cx = radius + step * (i - 1);
            boolean reached = i <= currentState;
            paint.setColor(reached ? foregroundColor : backgroundColor);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(reached ? numberForegroundColor : numberBackgroundColor);
            canvas.drawText(String.valueOf(i), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
