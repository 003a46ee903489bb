/*
 * Stand-in for the CircleButton widget (at.markushi.ui.CircleButton), which is not served here:
 * an ImageView that draws its icon on a filled circle. The app only finds it and sets a click
 * listener.
 */
package at.markushi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleButton extends ImageView {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Always this fixed green; cb_color and other XML attributes are not read, unlike the
        // library's CircleButton.
        circlePaint.setColor(0xFF2E7D32);
        setScaleType(ScaleType.CENTER_INSIDE);
        setClickable(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        circlePaint.setAlpha(isPressed() ? 200 : 255);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        super.onDraw(canvas);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
}
