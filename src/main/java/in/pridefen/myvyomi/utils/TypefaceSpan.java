package in.pridefen.myvyomi.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TypefaceSpan extends MetricAffectingSpan {

    private Typeface mTypeface;
    private int mTextColor;
    private float mTextSize;

    /**
     * Load the {@link Typeface} together with the text color and size to apply.
     */
    public TypefaceSpan(Context context, String typefaceName, int textColor, float textSize) {
        // Only an exact match of CommonLib.FONT_BOLD gets the bold face; any other name falls back
        // to FONT_LIGHT. A null name throws NullPointerException.
        if (typefaceName.equals(CommonLib.FONT_BOLD)) {
            mTypeface = CommonLib.getTypeface(context, CommonLib.FONT_BOLD);
        } else {
            mTypeface = CommonLib.getTypeface(context, CommonLib.FONT_LIGHT);
        }
        mTextColor = textColor;
        mTextSize = textSize;
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        // The flag below is OR'd into the current flags, so flags already set on the paint are
        // kept. The text is measured at the size it is drawn at.
        p.setTypeface(mTypeface);
        p.setTextSize(mTextSize);

        // Note: This flag is required for proper typeface rendering
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(mTypeface);
        tp.setColor(mTextColor);
        tp.setTextSize(mTextSize);

        // Note: This flag is required for proper typeface rendering
        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
