/*
 * A card whose title text is set from code, while its children come from the layout it is inflated
 * from.
 */
package br.com.galvidor.egl.vogue.browseview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.galvidor.egl.vogue.R;

/**
 * A card with an image beside the element's title.
 */
public class ImageCardView extends LinearLayout {

    public ImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up card_title on every call, so the layout must hold a TextView with that id.
     */
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.card_title)).setText(title);
    }
}
