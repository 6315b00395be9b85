/*
 * ScrollView2D pans its first child inside its own bounds using scroll offsets. Every touch
 * reaches the gesture detector through onInterceptTouchEvent. The detector's listener clamps drag
 * offsets to the child's size minus this view's size, and starts OverScroller flings that a
 * runnable steps by reposting itself. It also forwards downs, confirmed single taps and double
 * taps to the listening views under the touch, found by a depth-first walk. Injection must happen
 * in the constructor before the scroller and detector are set up.
 */
package br.com.galvidor.egl.vogue.content;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.collectionview.gesture.DpsGestureDetector;
import br.com.galvidor.egl.vogue.collectionview.gesture.HasOnDoubleTapListener;
import br.com.galvidor.egl.vogue.collectionview.gesture.HasOnGestureListener;
import br.com.galvidor.egl.vogue.collectionview.gesture.OnGestureListener;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;
import br.com.galvidor.egl.vogue.utils.factories.ScrollerFactory;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Scrolls its content (the first child, measured at its own size) in both directions: drags scroll
 * it, flings animate it. Taps and downs are handed on to the content views under them that have
 * their own gesture listeners.
 */
public class ScrollView2D extends FrameLayout {

    /**
     * About sixty fling steps a second.
     */
    private static final long FRAME_MILLIS = 16;

    @Inject
    ThreadUtils _threadUtils;
    @Inject
    DpsGestureDetector _gestureDetector;
    @Inject
    ScrollerFactory _scrollerFactory;

    private final OverScroller _scroller;
    private final Rect _hitRect = new Rect();

    /**
     * Each step moves to the scroller's current position and reposts itself until
     * computeScrollOffset returns false, which ends the loop.
     */
    private final Runnable _flingStep = new Runnable() {
        @Override
        public void run() {
            if (_scroller.computeScrollOffset()) {
                scrollTo(_scroller.getCurrX(), _scroller.getCurrY());
                _threadUtils.postOnUiThread(this, FRAME_MILLIS, true);
            }
        }
    };

    private final OnGestureListener.SimpleOnGestureListener _gestureListener = new OnGestureListener.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Stops a running fling so that a touch holds the content where it is; the fling
            // runnable stops at its next run.
            _scroller.forceFinished(true);
            for (View view : findGestureTargets(e)) {
                if (view instanceof HasOnGestureListener) {
                    ((HasOnGestureListener) view).getOnGestureListener().onDown(e);
                }
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // A finger moving left gives a positive distance, so the content follows the finger.
            // For example, scrollX 100 plus 30 with a maximum of 120 is clamped to 120.
            scrollTo(clamp(getScrollX() + Math.round(distanceX), getMaxScrollX()), clamp(getScrollY() + Math.round(distanceY), getMaxScrollY()));
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Finger velocity is the opposite of scroll velocity, hence the negation; the 0..max
            // bounds keep the fling inside the content.
            _scroller.fling(getScrollX(), getScrollY(), -Math.round(velocityX), -Math.round(velocityY), 0, getMaxScrollX(), 0, getMaxScrollY());
            // A delay of 0 starts stepping right away.
            _threadUtils.postOnUiThread(_flingStep, 0, true);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            boolean handled = false;
            for (View view : findGestureTargets(e)) {
                if (view instanceof HasOnDoubleTapListener) {
                    // The non-short-circuiting |= lets every target see the tap, even after one
                    // has reported it handled.
                    handled |= ((HasOnDoubleTapListener) view).getOnDoubleTapListener().onSingleTapConfirmed(e);
                }
            }
            return handled;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            boolean handled = false;
            for (View view : findGestureTargets(e)) {
                if (view instanceof HasOnDoubleTapListener) {
                    handled |= ((HasOnDoubleTapListener) view).getOnDoubleTapListener().onDoubleTap(e);
                }
            }
            return handled;
        }
    };

    public ScrollView2D(Context context, AttributeSet attrs) {
        super(context, attrs);
        MainApplication.getApplication().getApplicationGraph().inject(this);
        // The injected fields are null until inject runs, so it must come before the scroller and
        // detector are set up.
        _scroller = _scrollerFactory.createOverScroller(context);
        _gestureDetector.setListener(context, _gestureListener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The detector sees every event, so drags that start on a child still scroll.
        _gestureDetector.onTouchEvent(event);
        // Moves are taken from the children only while a fling runs; otherwise children keep their
        // events, and the detector has still seen them here.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && !_scroller.isFinished();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector saw the down on its way to the children already; keeping it gets the rest.
        return event.getActionMasked() == MotionEvent.ACTION_DOWN || _gestureDetector.onTouchEvent(event)
                || super.onTouchEvent(event);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // The content keeps its own size in both directions.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // An UNSPECIFIED spec of 0 lets the child pick its own size whatever this view's bounds;
        // margins and used space are ignored.
        child.measure(unspecified, unspecified);
    }

    private int getMaxScrollX() {
        // A child 1500 wide in a view 1000 wide can scroll 500; a narrower child gives 0, so it
        // does not scroll that way.
        return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getWidth() - getWidth());
    }

    private int getMaxScrollY() {
        return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getHeight() - getHeight());
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }

    /** The views under the event's screen point that listen for gestures, outermost first. */
    private List<View> findGestureTargets(MotionEvent e) {
        List<View> targets = new ArrayList<View>();
        // Raw event coordinates are tested against each view's global visible rectangle during the
        // walk.
        collectGestureTargets(this, Math.round(e.getRawX()), Math.round(e.getRawY()), targets);
        return targets;
    }

    private void collectGestureTargets(View view, int x, int y, List<View> targets) {
        // A hidden view, one with no visible area, or one not under the point is skipped along
        // with its whole subtree.
        if (view.getVisibility() != VISIBLE || !view.getGlobalVisibleRect(_hitRect) || !_hitRect.contains(x, y)) {
            return;
        }
        // Each view is added before its children, which gives the outermost-first order; this view
        // itself counts if it implements either listener interface.
        if (view instanceof HasOnGestureListener || view instanceof HasOnDoubleTapListener) {
            targets.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectGestureTargets(group.getChildAt(i), x, y, targets);
            }
        }
    }
}
