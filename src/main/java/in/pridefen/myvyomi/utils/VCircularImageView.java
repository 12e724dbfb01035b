/*
 * Rebuilds a circular clip path on every draw and lets the ImageView paint inside it, with
 * CENTER_CROP set in both constructors so the picture fills the square that holds the circle.
 */
package in.pridefen.myvyomi.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView whose picture fills the largest circle that fits the view, cropped to the centre.
 */
public class VCircularImageView extends AppCompatImageView {

    private final Path circle = new Path();

    public VCircularImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public VCircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on each draw because the view's size can change between layouts.
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
