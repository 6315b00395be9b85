package br.com.galvidor.egl.vogue.collectionview.gesture;

import android.view.GestureDetector;

/**
 * A content view's listener for the gestures a {@link DpsGestureDetector} recognises.
 */
public interface OnGestureListener extends GestureDetector.OnGestureListener {

    /**
     * Does nothing for every gesture; subclasses override what they handle. It also listens for taps
     * and double taps.
     */
    class SimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener implements OnGestureListener {
    }
}
