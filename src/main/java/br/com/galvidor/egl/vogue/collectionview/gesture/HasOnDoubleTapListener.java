package br.com.galvidor.egl.vogue.collectionview.gesture;

import android.view.GestureDetector;

/**
 * A view that handles the taps and double taps made on it.
 */
public interface HasOnDoubleTapListener {

    GestureDetector.OnDoubleTapListener getOnDoubleTapListener();
}
