package br.com.galvidor.egl.vogue.collectionview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The layout of the collection fragment: it shows the view of the focused element, and hands the
 * gestures over it (after its views have seen them) to the fling listener.
 */
public class CollectionView extends FrameLayout {

    private GestureDetector _flingDetector;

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

    public void setOnFlingListener(GestureDetector.OnGestureListener listener) {
        _flingDetector = new GestureDetector(getContext(), listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final boolean handled = super.dispatchTouchEvent(event);
        return _flingDetector != null && _flingDetector.onTouchEvent(event) || handled;
    }
}
