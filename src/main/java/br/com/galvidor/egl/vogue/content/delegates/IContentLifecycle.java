package br.com.galvidor.egl.vogue.content.delegates;

/**
 * Content that loads and unloads as its window location's lifecycle state changes.
 */
public interface IContentLifecycle {

    /** Nearest to the screen first: IN_VIEW content is shown, OUTSIDE content is unloaded. */
    enum LifecycleState {
        IN_VIEW, NEAR, FAR, OUTSIDE
    }

    void setLifecycleState(LifecycleState state);
}
