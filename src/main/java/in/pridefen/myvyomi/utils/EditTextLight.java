/*
 * Makes typed text use the light font from the app's assets; both constructors apply it, and the
 * Typeface comes from CommonLib's shared cache.
 */
package in.pridefen.myvyomi.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * An EditText in the app's light font.
 */
public class EditTextLight extends AppCompatEditText {

    public EditTextLight(Context context) {
        super(context);
        setTypeface(CommonLib.getTypeface(context, CommonLib.FONT_LIGHT));
    }

    public EditTextLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(CommonLib.getTypeface(context, CommonLib.FONT_LIGHT));
    }
}
