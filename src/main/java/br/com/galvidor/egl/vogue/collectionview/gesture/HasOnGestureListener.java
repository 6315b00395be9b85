package br.com.galvidor.egl.vogue.collectionview.gesture;

/**
 * A view that handles the gestures made on it.
 */
public interface HasOnGestureListener {

    OnGestureListener getOnGestureListener();
}
