package br.com.galvidor.egl.vogue.content;

/**
 * An callback when an IContent of a AView is added or removed from the screen
 * If a view wants to be notified they should implement this interface.  This
 * should only be used in cases where a view needs to respond to screen changes.
 * <p/>
 * For example, a AView that uses a Choreographer weill need to start that
 * Choreographer when it is on screen and pause it when it is off screen. This
 * is only valid if the AView is involved in immediate, non-lifecycle related,
 * content manipulation.  Therefore, when the content is added back to the screen
 * or removed from the screen there is no notification from a loading window.
 * <p/>
 * NOTE: Views using this callback must attempt to minimize the amount of work done
 */
public interface OnImmediateScreenChangeListener {

    /**
     * As note above, classes that implement this interface should try to minimize
     * the time and resources used.
     */
    void onImmediateScreenEnter();

    /**
     * As note above, classes that implement this interface should try to minimize
     * the time and resources used.
     */
    void onImmediateScreenExit();
}
