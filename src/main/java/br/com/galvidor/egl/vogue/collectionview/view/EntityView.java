package br.com.galvidor.egl.vogue.collectionview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The view of one element of a collection: it shows one content view at a time.
 */
public class EntityView extends FrameLayout {

    public EntityView(Context context) {
        super(context);
    }

    public EntityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces what the view shows with the given view (filling the view unless it has frame layout
     * params of its own).
     */
    public void setContent(View content) {
        removeAllViews();
        if (content.getLayoutParams() instanceof LayoutParams) {
            addView(content);
        } else {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
