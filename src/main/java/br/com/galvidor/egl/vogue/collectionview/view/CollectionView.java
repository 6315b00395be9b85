package br.com.galvidor.egl.vogue.collectionview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The layout of the collection fragment: it shows the view of the focused element.
 */
public class CollectionView extends FrameLayout {

    public CollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the entity view, removing the one shown before (filling the view unless it has frame
     * layout params of its own).
     */
    public void showEntityView(View entityView) {
        removeAllViews();
        if (entityView.getLayoutParams() instanceof LayoutParams) {
            addView(entityView);
        } else {
            addView(entityView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
