/*
 * Times how long each element keeps the focus of a collection's scroll position. A handler on the
 * position-changed signal reads the new focus name. A change of name logs the time spent on the
 * previous element and restarts the clock for the new one.
 */
package br.com.galvidor.egl.vogue.collectionview.paywall;

import android.os.SystemClock;

import br.com.galvidor.egl.vogue.collectionview.CollectionContext;
import br.com.galvidor.egl.vogue.collectionview.controller.CollectionScrollPositionManager;
import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.signal.PropertyChange;
import br.com.galvidor.egl.vogue.signal.Signal;

/**
 * Measures how long the reader dwells on each focused element of a collection, for metering: each
 * move of the scroll position ends the dwell on the element left.
 */
public class MeteringDwellManager {

    /**
     * The element being timed; null when the position has no focus name.
     */
    private String _focusName;
    /**
     * elapsedRealtime is monotonic, so changing the wall clock cannot distort a dwell time.
     */
    private long _focusSince = SystemClock.elapsedRealtime();

    public MeteringDwellManager(CollectionContext collectionContext, final CollectionScrollPositionManager positionManager) {
        _focusName = positionManager.getScrollPosition().getFocusEntityName();
        positionManager.getPositionChangedSignal().add(new Signal.Handler<PropertyChange<CollectionScrollPositionManager>>() {
            @Override
            public void onDispatch(PropertyChange<CollectionScrollPositionManager> change) {
                // The signal fires on every position change, including ones that keep the same
                // focus; onFocus filters those out.
                onFocus(positionManager.getScrollPosition().getFocusEntityName());
            }
        });
    }

    /**
     * Synchronized so the name and the start time are always replaced together.
     */
    private synchronized void onFocus(String focusName) {
        // A repeated non-null name is not a move; a null name always counts as a change.
        if (focusName != null && focusName.equals(_focusName)) {
            return;
        }
        final long now = SystemClock.elapsedRealtime();
        // For example, focus gained at 1000 ms and left at 4500 ms logs 3500 ms.
        DpsLog.d(DpsLogCategory.ENTITLEMENT, "Dwelled %d ms on %s", now - _focusSince, _focusName);
        _focusName = focusName;
        _focusSince = now;
    }
}
