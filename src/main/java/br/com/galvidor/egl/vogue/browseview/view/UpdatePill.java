package br.com.galvidor.egl.vogue.browseview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The pill that tells the reader new elements have arrived in a browse page.
 */
public class UpdatePill extends TextView {

    public UpdatePill(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
