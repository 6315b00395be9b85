package br.com.galvidor.egl.vogue.collectionview.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import javax.inject.Inject;

/**
 * Recognises gestures from a view's touch events and hands them to one listener (one detector per
 * view: it is not a singleton). A listener that is also a double-tap listener gets the taps too.
 */
public class DpsGestureDetector {

    private GestureDetector _detector;

    @Inject
    public DpsGestureDetector() {
    }

    /** Must be called on the UI thread before touch events are passed. */
    public void setListener(Context context, OnGestureListener listener) {
        _detector = new GestureDetector(context, listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (_detector == null) {
            throw new IllegalStateException("No listener set");
        }
        return _detector.onTouchEvent(event);
    }
}
