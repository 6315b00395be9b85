package br.com.galvidor.egl.vogue.content;

import android.graphics.Bitmap;
import android.view.accessibility.AccessibilityManager;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.collectionview.controller.WindowLocation;
import br.com.galvidor.egl.vogue.content.delegates.IContentLifecycle.LifecycleState;
import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.signal.Signal;
import br.com.galvidor.egl.vogue.signal.SignalFactory;
import br.com.galvidor.egl.vogue.utils.BitmapUtils;
import br.com.galvidor.egl.vogue.utils.DeviceUtils;
import br.com.galvidor.egl.vogue.utils.PreferencesService;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MemoryManager {

    // A runnable that dispatches the invalidate reserved memory signal.
    private final Runnable _invalidateReservedMemoryRunnable = new Runnable() {
        @Override
        public void run() {
            // The signals carry Void, so null is the only payload. These runnables are posted to
            // the UI thread so that listeners always run there.
            _invalidateReservedMemorySignal.dispatch(null);
        }
    };

    // A Runnable that dispatches the lowMemorySignal.
    private final Runnable _lowMemoryRunnable = new Runnable() {
        @Override
        public void run() {
            _lowMemorySignal.dispatch(null);
        }
    };

    // A Runnable that dispatches the outOfMemorySignal.
    private final Runnable _outOfMemoryRunnable = new Runnable() {
        @Override
        public void run() {
            _outOfMemorySignal.dispatch(null);
        }
    };

    // The maximum allowed devices memory for the application.
    private final int _maxDeviceMemory;

    // The maximum allowed memory for content.  This will be less than the total device memory
    private final int _maxReservedMemory;

    // The maximum allowed in use memory.  This is a percentage of the full device memory.  We do
    // treat hitting or going over this amount as a low memory condition.
    private final int _maxInUseMemory;


    // Indicates if a memory management pass has been starter or not
    private boolean _memoryUpdateActive = false;

    // Indicates if we have already decreased the load windows due to an out
    // of memory error.  We don't want to continually decrease the loading
    // windows if we are already at the minimum.
    private boolean _loadWindowsDecreased = false;

    // The amount of reserved memory within the application.  This will
    // likely be less than the maximum device memory
    private int _reservedMemory = 0;

    // Tracks whether or not the current memory pass can load the IN_VIEW content.
    // Used to determine which load windows to compress.
    private boolean _inViewContentCanFit = true;

    // An Arraylist of Bitmaps.  This variable is only used to simulate
    // a low memory condition
    private final List<Bitmap> _simulateLowMemoryList = new ArrayList<Bitmap>();

    // A list of all the content that encountered an out of memory error when trying to load.
    // We allow up to 1 out of memory per initial pool cycle (before we decrease the load windows).
    // But, we don't want to allow content to continually load out of memory.
    private final Set<Object> _outOfMemoryContent = new HashSet<>();

    @Inject
    BitmapUtils _bitmapUtils;

    @Inject
    ThreadUtils _threadUtils;

    @Inject
    PreferencesService _preferencesService;

    // A SignalImpl for dispatching the invalidate reserved memory Signal
    private final SignalFactory.SignalImpl<Void> _invalidateReservedMemorySignal;

    // A SignalImpl for dispatching the out of memory Signal
    private final SignalFactory.SignalImpl<Void> _outOfMemorySignal;

    // A SignalImpl for dispatching the low memory Signal
    private final SignalFactory.SignalImpl<Void> _lowMemorySignal;

    // Reference to DeviceUtils for accessing to all system utilities needed by the application
    @Inject
    DeviceUtils _deviceUtils;

    /**
     * Members are injected here because _deviceUtils is read below, before the generated adapter's
     * injectMembers runs. The adapter then assigns the same fields again after construction.
     */
    @Inject
    public MemoryManager(SignalFactory signalFactory) {

        // Get the injected variables
        MainApplication.getApplication().getApplicationGraph().inject(this);

        _invalidateReservedMemorySignal = signalFactory.createSignal();

        // Create the out of memory Signal
        _outOfMemorySignal = signalFactory.createSignal();

        // Create the low memory Signal
        _lowMemorySignal = signalFactory.createSignal();

        // Determine the max device memory (converting to byte) and max reserved and in use memory.
        _maxDeviceMemory = _deviceUtils.getMaxMemory() * 1024 * 1024;
        // getMaxMemory is treated as megabytes. For 256 that is 268,435,456 bytes, and 40% gives
        // 107,374,182. The int product only fits while getMaxMemory stays below 2048.
        _maxReservedMemory = (int)(_maxDeviceMemory * .4f); // Reserve 40% of the device heap space for content
        // Recomputed from getMaxMemory rather than _maxDeviceMemory, in float. For 256 this gives
        // about 214.7 million bytes. Unlike the reserved limit, this is compared against live heap
        // usage.
        _maxInUseMemory = (int)(_deviceUtils.getMaxMemory() * 1024 * 1024 * .8f); // Any usage above 80% (this is only an estimate.  means we can surpass this, but it is a good guideline) is treated as a low memory condition

        AccessibilityManager am = _deviceUtils.getAccessibilityManager();
        if (am != null) {
            am.addAccessibilityStateChangeListener(_accessibilityStateChangeListener);
            // The listener only fires on later changes, so it is called once with the current
            // state to sync the windows. If there is no AccessibilityManager, the windows are left
            // as they are.
            _accessibilityStateChangeListener.onAccessibilityStateChanged(am.isEnabled());
        }
    }

    /**
     * A Listener that disables window exposure (always IN_VIEW) when AccessibilityMode is enabled
     * and enables the window exposure when AccessibilityMode is disabled
     */
    private final static AccessibilityManager.AccessibilityStateChangeListener _accessibilityStateChangeListener = new AccessibilityManager.AccessibilityStateChangeListener() {
        @Override
        public void onAccessibilityStateChanged(boolean enabled) {
            // The listener is static, so every instance registers the same object. IN_VIEW is
            // never disabled; only the other locations follow the accessibility state.
            for (final WindowLocation loc : WindowLocation.values()) {
                if (loc != WindowLocation.IN_VIEW) loc.setEnabled(!enabled);
            }
        }
    };

    /**
     * Signal event for notifying listeners that lifecycle windows are invalidated due to
     * the memory being too low to support all content.  The window is reconfigured to minimize
     * the amount of content loaded.  Typically only the content that is visible is loaded.
     * <p/>
     * Clients should use this event to reset any internal state that is dependant on state of
     * the lifecycle windows.
     */
    public Signal<Void> getInvalidateReservedMemorySignal(){
        return _invalidateReservedMemorySignal;
    }

    /**
     * Signal event for notifying listeners that the application is currently low on memory.  The normal
     * reaction from listeners is to remove some of the content and possibly update the loading windows to
     * reduce memory usage.
     * <p/>
     * Clients should use this event to remove any content that is not currently visible.  For example,
     * remove content that has a lifecycle state of NEAR or FAR.
     */
    public Signal<Void> getOutOfMemorySignal(){
        return _outOfMemorySignal;
    }


    /**
     * Signal event for notifying listeners that the application is liking getting low in memory.  The process
     * for determining what is considered low memory is abstracted from the clients.
     * <p/>
     * The normal reaction from listeners is to remove some of the content and possibly update the loading windows to
     * reduce memory usage.  However, do not be as aggressive as you might be with an out of memory signal.
     * <p/>
     * Clients should use this event to remove any content that is not currently visible.  For example,
     * remove content that has a lifecycle state of NEAR or FAR.
     */
    public Signal<Void> getLowMemorySignal(){
        return _lowMemorySignal;
    }

    /**
     * This function indicates the start of a memory management pass.  Clients
     * must indicate the memory requirements for all content to be loaded.  The
     * pass can only be ended when all the content for a pass is accounted for.
     * <p/>
     * Simply calling this function sets a boolean with the memory pool as starting.
     */
    public synchronized void startMemoryPass() {

        // Passes cannot nest. Only start and end are synchronized; addContent and removeContent do
        // not check that a pass is active.
        if (_memoryUpdateActive){
            throw new IllegalStateException("Cannot start a memory pass until the previous pass completes");
        }

        DpsLog.d(DpsLogCategory.MEMORY, "### Beginning memory update pass ###");

        // Reset the state for this pass.
        _reservedMemory = 0;
        // Each pass starts from an empty estimate and assumes the IN_VIEW content fits until an
        // add proves otherwise.
        _inViewContentCanFit = true;
        _memoryUpdateActive = true;
    }

    /**
     * Add the requested content to the memory pool.  The content, location, and requested state
     * must be provided in order to accurately track the content and its memory usage.
     * <p/>
     * This function checks to see if the added content can fit within the reserved memory pool.
     * If it cannot fit <code>false</code> is returned, although its estimate remains added to
     * the reserved memory.
     *
     * @param content        The content to add to the memory pool
     * @param location       The lifecycle location the content is residing in
     * @param requestedState The desired lifecycle state for the content to be in.
     * @return <code>True</code> if the memory required for the content can be added to the pool
     */
    public boolean addContent(IContent content, WindowLocation location, LifecycleState requestedState){

        // Once an IN_VIEW estimate has overflowed the pool, only further IN_VIEW requests are
        // accepted for the rest of this pass. Any other state throws, so callers must stop adding
        // non-visible content after an IN_VIEW add returns false.
        if (!_inViewContentCanFit && requestedState != LifecycleState.IN_VIEW){
            throw new IllegalStateException("We should not be adding additional content when the IN_VIEW content could not fit");
        }

        // Test the ability to load the requested content at this state
        int memory = content.getMemoryEstimate(requestedState);
        // The estimate stays counted even when this method returns false. For example, with a
        // limit of 107,374,182 and 100,000,000 reserved, adding 10,000,000 gives 110,000,000 and
        // returns false. Every later add in the pass then also fails unless removeContent takes
        // the estimate back out.
        _reservedMemory += memory;

        DpsLog.v(DpsLogCategory.MEMORY, "Estimate %d/%d - %s:%s %s - Added %d", _reservedMemory,
                _maxReservedMemory, location, requestedState, content.getClass().getSimpleName(),
                memory);

        // This is a strict comparison, so an estimate exactly at the limit still fits.
        if (_reservedMemory > _maxReservedMemory){
            // Only an IN_VIEW overflow clears the flag. It then stays false until the next
            // startMemoryPass.
            if (requestedState == LifecycleState.IN_VIEW){
                // IN_VIEW content does not fit with the current memory window configuration.
                _inViewContentCanFit = false;
            }
        } else {
            return true;
        }

        return false;

    }

    /**
     * Remove the content from the memory management pool.  This is useful when content is already
     * loaded, no longer needed, and can be removed from the memory pool.
     *
     * @param content        The content to remove from the memory pool
     * @param location       The lifecycle location the content is residing in
     * @param requestedState The currently active lifecycle statue of the content
     */
    public void removeContent(IContent content, WindowLocation location, LifecycleState requestedState){

        // Pass the same state that was used in addContent, or the counter drifts. Nothing clamps
        // the total at zero, and this does not restore _inViewContentCanFit.
        int memory = content.getMemoryEstimate(requestedState);
        _reservedMemory -= memory;

        DpsLog.v(DpsLogCategory.MEMORY, "Estimate %d/%d - %s:%s %s - Removed %d", _reservedMemory,
                _maxReservedMemory, location, requestedState, content.getClass().getSimpleName(),
                memory);

    }

    /**
     * This function indicates the completion of a memory management pass.  If the memory pass is
     * not active an IllegalStateException is thrown.
     * <p/>
     * If the application is low on memory when the pass ends, this function will dispatch the
     * low memory signal.
     */
    public synchronized void endMemoryPass(){

        if (!_memoryUpdateActive){
            throw new IllegalStateException("Cannot end memory pass. Memory pass was not started.");
        }

        DpsLog.d(DpsLogCategory.MEMORY, "### Completed memory update pass ### Estimate %d/%d",
                _reservedMemory, _maxReservedMemory);

        // This is cleared before the low memory check. isLowMemory reads current heap usage, not
        // the reserved estimate built during the pass.
        _memoryUpdateActive = false;

        // Notify any listeners that there is low memory condition based on how full the heap is at the
        // time this pass is ending.
        if (isLowMemory()) {

            DpsLog.w(DpsLogCategory.MEMORY, "Low memory signal is dispatched.");

            // Posted to the UI thread, so listeners run after endMemoryPass has returned.
            _threadUtils.postOnUiThread(_lowMemoryRunnable, 0, true);
        }

    }
    /**
     * This function returns whether the memory management pass is currently in progress
     * returns <code>True</code> if the memory rpocessing pass is active.
     */
    public synchronized boolean isMemoryPassActive(){
        return _memoryUpdateActive;
    }

    /**
     * Check if we're low on memory based on how much the apparent memory usage compared to what the device
     * supports.
     *
     * @return <code>True</code> if the current memory usage reaches the maximum in use memory
     */
    public boolean isLowMemory(){
        int inUseMemory = _deviceUtils.getCurrentMemoryUsage();

        // Reaching the threshold exactly already counts as low memory. The usage value is compared
        // against a threshold in bytes.
        return (inUseMemory >= _maxInUseMemory);
    }


    /**
     * Notify the memory manager that an out of memory error was encountered with the specified content.
     * The first time, it decreases the load windows to minimize the amount of content being held onto
     * and dispatches the out of memory signal.  Afterwards, only IN_VIEW content triggers a delayed
     * out of memory signal.  Content that already reported an out of memory is ignored.
     * @param content - The content we were trying to load when we encountered out of memory
     * @param state - The desired state of the content we were trying to loaded when we encountered out of
     *              memory
     */
    public synchronized void onOutOfMemory(Object content, LifecycleState state){

        // Matching uses the content's equals and hashCode. A repeated report is ignored until
        // onLifecycleWindowsInvalidated clears the set.
        if (_outOfMemoryContent.contains(content)){
            DpsLog.d(DpsLogCategory.MEMORY, "OutOfMemory encountered on %s %s. Ignoring because we already receive an out of memory for this content.", state, content);
        } else {
            _outOfMemoryContent.add(content);

            // Only the first new out of memory report since the last reset shrinks the windows.
            // Every location except IN_VIEW is forced to OUTSIDE, so only visible content keeps
            // loading.
            if (!_loadWindowsDecreased){
                _loadWindowsDecreased = true;

                DpsLog.w(DpsLogCategory.MEMORY, "OutOfMemory error encountered on %s %s. Decreasing the loading windows.", state, content);

                for (final WindowLocation loc : WindowLocation.values()) {
                    if (loc != WindowLocation.IN_VIEW) {
                        loc.setLifecycleState(LifecycleState.OUTSIDE);
                    }
                }

                // Dispatch the out of memory Signal
                _threadUtils.postOnUiThread(_outOfMemoryRunnable, 0, true);
            } else {

                // We can only retry loading  for IN_VIEW content.  We definitely don't want to
                // continue loading uncontrolled content
                if (state == LifecycleState.IN_VIEW) {
                    DpsLog.w(DpsLogCategory.MEMORY, "OutOfMemory error encountered on %s %s. Retrying load in %d milliseconds.", state, content.getClass().getSimpleName(), 3000);

                    // The 3000 millisecond delay gives listeners time to free memory before the
                    // signal asks for a reload. Each new IN_VIEW content posts its own delayed
                    // signal.
                    _threadUtils.postOnUiThread(_outOfMemoryRunnable, 3000, true);
                } else {
                    DpsLog.d(DpsLogCategory.MEMORY, "OutOfMemory encountered on %s %s. Ignoring because not IN_VIEW", state, content);
                }
            }
        }
    }

    /**
     * Invalidate and reset the lifecycle state window and all other states to keep them properly
     * synchronized.  This is used in response to out of memory conditions.  Clients should
     * use this method to reset the lifecycle windows after making a significant change in memory
     * and then dispatching the necessary state events.
     */
    public synchronized void onLifecycleWindowsInvalidated(){

        // Reset the loading windows
        for (final WindowLocation loc : WindowLocation.values()) {
            // Windows go back to their default states, and both out of memory trackers are cleared
            // below. This lets the next out of memory error shrink the windows again.
            loc.reset();
        }

        _loadWindowsDecreased = false;
        _outOfMemoryContent.clear();

        DpsLog.d(DpsLogCategory.MEMORY, "onLifecycleWindowsInvalidated");

        _threadUtils.postOnUiThread(_invalidateReservedMemoryRunnable, 0, true);
    }

    /**
     * Special method, only used for testing, to simulate low memory conditions by allocating
     * system memory.  In most cases an OutOfMemory exception is thrown before a low memory
     * is raised.  However, this can be used to test the ability of listeners to clean up
     * system resources when a low memory condition is raised.  Note, the low memory condition
     * is still dependent on the amount of free memory on the device.
     *
     * @param simulate May be <code>True</code> or <code>False</code> to turn on or off the
     *                 low memory simulation mode.
     */
    public void simulateLowMemoryCondition(boolean simulate){

        if (simulate){

            // Allocate 500x500 bitmaps until the maximum in use memory is reached
            int bytesToAllocate = _maxInUseMemory - _deviceUtils.getCurrentMemoryUsage();
            // This allocates ceil(bytesToAllocate / imgBytes) bitmaps. At 4 bytes per pixel a
            // 500x500 bitmap is 1,000,000 bytes, so 5,500,000 bytes to allocate gives 6 bitmaps.
            // If usage is already at or above the threshold, nothing is allocated.
            for (int width = 500, height = 500,
                 imgBytes = _bitmapUtils.getEstimatedBitmapSizeInBytes(width, height, Bitmap.Config.ARGB_8888),
                 bytesRemainging = bytesToAllocate; bytesRemainging > 0; bytesRemainging -= imgBytes){
                // The list holds the bitmaps so the garbage collector cannot reclaim them while
                // the simulation is on.
                _simulateLowMemoryList.add(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
            }

        } else {
            // Dropping the references makes the bitmaps collectable. They are not recycled
            // explicitly.
            _simulateLowMemoryList.clear();
        }
    }
}
