/*
 * Applies a chrome style to a text view: the style's primary colour becomes the text colour, and
 * its font family becomes a typeface through the given font helper. A value the style leaves unset
 * keeps the view's current one, and a null style changes nothing.
 */
package br.com.galvidor.egl.vogue.chrome;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import br.com.galvidor.egl.vogue.utils.FontUtils;

/**
 * A text view that takes its text colour and font from a chrome style.
 */
public class ChromeTextView extends TextView {

    public ChromeTextView(Context context) {
        super(context);
    }

    public ChromeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomStyle(ChromeStyleDescriptor style, FontUtils fontUtils) {
        if (style == null) {
            return;
        }
        if (style.primaryColor != null) {
            setTextColor(style.primaryColor);
        }
        if (style.fontFamily != null) {
            setTypeface(fontUtils.getTypeface(style.fontFamily));
        }
    }
}
