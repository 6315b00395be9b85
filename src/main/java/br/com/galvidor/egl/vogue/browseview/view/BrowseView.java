package br.com.galvidor.egl.vogue.browseview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The column of cards of a browse page.
 */
public class BrowseView extends LinearLayout {

    public BrowseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
