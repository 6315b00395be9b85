/*
 * Describes nine slots around the element in view, each with a lifecycle state, a signed distance
 * and a sub-priority within its distance band. A positive distance means right or down and a
 * negative one means left or up. The magnitude gives the band: 0 for in view, 1 for near, 2 for
 * far. The sub-priority, 0 to 3, separates right, down, left and up within a band. Each constant
 * is one shared instance, so state and enabled changes made through the setters are seen by every
 * user until changed again.
 */
package br.com.galvidor.egl.vogue.collectionview.controller;

import br.com.galvidor.egl.vogue.content.delegates.IContentLifecycle.LifecycleState;

/**
 * WindowLocation
 */
public enum WindowLocation
{
    IN_VIEW(LifecycleState.IN_VIEW, 0, 0, true),
    
    NEAR_RIGHT(LifecycleState.NEAR, 1, 0, true),
    NEAR_DOWN(LifecycleState.NEAR, 1, 1, true),

    NEAR_LEFT(LifecycleState.NEAR, -1, 2, true),
    NEAR_UP(LifecycleState.NEAR, -1, 3, true),
    
    FAR_RIGHT(LifecycleState.FAR, 2, 0, true),
    FAR_DOWN(LifecycleState.FAR, 2, 1, true),

    FAR_LEFT(LifecycleState.FAR, -2, 2, true),
    FAR_UP(LifecycleState.FAR, -2, 3, true);
    
    private final LifecycleState    _initialState;
    private LifecycleState          _state;
    private final int               _distanceFromCenter;
    private final int               _subPriorityWithinWindow;
    /**
     * Volatile, so a change made by setEnabled on one thread is visible to readers on other
     * threads. Every constant is declared enabled.
     */
    private volatile boolean        _enabled;
    
    /**
     * Constructor
     */
    private WindowLocation(final LifecycleState state, final int distanceFromCenter, final int subPriorityWithinWindow, final boolean enabled)
    {
        _initialState = state;
        _state = state;
        _distanceFromCenter = distanceFromCenter;
        _subPriorityWithinWindow = subPriorityWithinWindow;
        _enabled = enabled;
    }
    
    
    /**
     * Gets the lifecycle state.
     */
    public LifecycleState getLifecycleState()
    {
        return _state;
    }
    
    
    /**
     * Sets the lifecycle state.
     */
    public void setLifecycleState(final LifecycleState state)
    {
        _state = state;
    }
    
    
    /**
     * Gets the distance from the InView location
     */
    public int getDistanceFromInView()
    {
        return _distanceFromCenter;
    }
    
    
    /**
     * Gets the sub priority within the window
     */
    public int getSubPriorityWithinWindow()
    {
        return _subPriorityWithinWindow;
    }
    


    /**
     * Gets the enabled flag
     */
    public boolean isEnabled()
    {
        return _enabled;
    }
    

    /**
     * Sets the enabled flag
     */
    public void setEnabled(final boolean enabled)
    {
        _enabled = enabled;
    }
    
    
    /**
     * Resets back to its initial state.
     */
    public void reset()
    {
        // Restores only the lifecycle state given at declaration; the enabled flag keeps whatever
        // value it was last set to.
        _state = _initialState;
    }
}
