/*
 * Drives the collection screen in stages: start shows a splash and, on a background thread, finds
 * the top collection, builds the shared collection context and runs the first element load.
 * onElementsLoaded then, on the UI thread, creates the scroll position manager and subscribes to
 * its changes and to three memory signals. From then on each of those calls showFocus, which runs
 * one memory pass over the window locations around the focus, reuses or creates a controller per
 * admitted element and destroys the rest. While the browse page exists showFocus does nothing; a
 * reader's move or Back switches between it and the focused element.
 */
package br.com.galvidor.egl.vogue.collectionview.controller;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.R;
import br.com.galvidor.egl.vogue.auth.AuthenticationModel;
import br.com.galvidor.egl.vogue.collectionview.CollectionActivity;
import br.com.galvidor.egl.vogue.collectionview.CollectionContext;
import br.com.galvidor.egl.vogue.collectionview.CollectionFragment;
import br.com.galvidor.egl.vogue.collectionview.pinning.PinManager;
import br.com.galvidor.egl.vogue.collectionview.view.CollectionView;
import br.com.galvidor.egl.vogue.content.MediaPlaybackManager;
import br.com.galvidor.egl.vogue.content.MemoryManager;
import br.com.galvidor.egl.vogue.content.delegates.IContentLifecycle.LifecycleState;
import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.entitlement.EntitlementService;
import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.model.CollectionScrollPosition;
import br.com.galvidor.egl.vogue.model.Publication;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;
import br.com.galvidor.egl.vogue.model.joins.CollectionElement;
import br.com.galvidor.egl.vogue.model.joins.UnversionedReference;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.operation.OperationFactory;
import br.com.galvidor.egl.vogue.operation.OperationManager;
import br.com.galvidor.egl.vogue.operation.download.ApplicationDownloadManager;
import br.com.galvidor.egl.vogue.placeholder.peekaboo.PeekabooManager;
import br.com.galvidor.egl.vogue.signal.PropertyChange;
import br.com.galvidor.egl.vogue.signal.Signal;
import br.com.galvidor.egl.vogue.utils.NetworkUtils;
import br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;
import br.com.galvidor.egl.vogue.utils.factories.ViewFactory;
import br.com.galvidor.egl.vogue.webview.DpsCordovaWebViewFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Runs the collection screen: loads the publication's top collection, keeps its scroll position,
 * and shows the view controller of the focused element. The neighbours of the focus get controllers
 * too (so they load ahead), as far as a memory pass over their window locations lets them. A
 * collection that opens to its browse page shows that first; a move of the focus (a tap on a card)
 * leaves it for the focused element, and Back returns to it.
 */
public class CollectionViewController {

    /**
     * Injected fields are null until the injection call in the constructor runs.
     */
    @Inject BackgroundExecutor _executor;
    @Inject EntityFactory _entityFactory;
    @Inject ViewFactory _viewFactory;
    @Inject ViewControllerFactory _controllerFactory;
    @Inject MemoryManager _memoryManager;
    @Inject ThreadUtils _threadUtils;
    @Inject MediaPlaybackManager _mediaManager;
    @Inject PeekabooManager _peekabooManager;
    @Inject NetworkUtils _networkUtils;
    @Inject EntitlementService _entitlementService;
    @Inject CollectionViewUtils _collectionViewUtils;
    @Inject ApplicationDownloadManager _applicationDownloadManager;
    @Inject AuthenticationModel _authenticationModel;
    @Inject DpsCordovaWebViewFactory _webViewFactory;
    @Inject PinManager _pinManager;
    @Inject OperationManager _operationManager;
    @Inject OperationFactory _operationFactory;

    private final CollectionActivity _activity;
    private final HudViewController _hudViewController;
    private final CollectionFragment _collectionFragment;
    private final CollectionView _collectionView;
    private final LoadAt _loadAt;

    /**
     * Set on the background thread in start and read on the UI thread once onElementsLoaded runs;
     * it stays null if no top collection was found.
     */
    private Collection _collection;
    private CollectionElement _rootElement;
    private CollectionContext _collectionContext;
    private CollectionScrollPositionManager _positionManager;
    /**
     * Lets showFocus tell a failed load (error message) from one still under way (spinner) when
     * there is nothing to focus.
     */
    private boolean _loadFailed;
    /** Memory ran out since the windows were last reset. */
    private boolean _outOfMemory;
    /**
     * Set by destroy; callbacks posted earlier then return without touching views.
     */
    private boolean _destroyed;
    /** The controllers of the current window, by the name of their element's content. */
    private Map<String, AbstractEntityViewController> _controllers = new HashMap<String, AbstractEntityViewController>();
    /**
     * The controller whose view is on screen; set only by showFocus.
     */
    private AbstractEntityViewController _focusController;
    /** The browse page of the collection while it is shown, else null. */
    private AbstractEntityViewController _browseController;

    private final Signal.Handler<PropertyChange<CollectionScrollPositionManager>> _positionChangedHandler =
            new Signal.Handler<PropertyChange<CollectionScrollPositionManager>>() {
                @Override
                public void onDispatch(PropertyChange<CollectionScrollPositionManager> change) {
                    // Only a move made by the reader leaves the browse page.
                    final boolean byReader = change.getDescriptor() instanceof NavigationController.ScrollDescriptor
                            && ((NavigationController.ScrollDescriptor) change.getDescriptor()).isUserInitiated;
                    // byReader is worked out on the dispatching thread; the view work is posted to
                    // the UI thread.
                    _threadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (byReader) {
                                // The browse page must go first, since showFocus returns early
                                // while it exists.
                                closeBrowsePage();
                                if (_outOfMemory) {
                                    // The flag is cleared before the reset, so one out-of-memory
                                    // leads to one window reset on the reader's next move.
                                    _outOfMemory = false;
                                    _memoryManager.onLifecycleWindowsInvalidated();
                                }
                            }
                            // Runs on every change; while the browse page is up, a move not made
                            // by the reader changes nothing here.
                            showFocus(false);
                        }
                    });
                }
            };

    /** A new memory pass after the memory windows change. */
    private final Signal.Handler<Void> _memoryWindowsHandler = new Signal.Handler<Void>() {
        @Override
        public void onDispatch(Void data) {
            showFocus(false);
        }
    };

    /** Memory ran out: a new memory pass now; the reader's next move resets the shrunk windows. */
    private final Signal.Handler<Void> _outOfMemoryHandler = new Signal.Handler<Void>() {
        @Override
        public void onDispatch(Void data) {
            _outOfMemory = true;
            showFocus(false);
        }
    };

    /** Low memory keeps only the focused element; once that is all that is kept, there is no more to drop. */
    private final Signal.Handler<Void> _lowMemoryHandler = new Signal.Handler<Void>() {
        @Override
        public void onDispatch(Void data) {
            if (_controllers.size() > 1) {
                showFocus(true);
            }
        }
    };

    /** A horizontal fling over the shown element moves the focus to its next or previous element. */
    private final GestureDetector.OnGestureListener _flingListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent event) {
            // Accepts every down event, so the touch sequence is not turned away before a fling
            // can be detected.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
            final CollectionScrollPosition position = _positionManager.getScrollPosition();
            // A leftward fling (negative velocityX) moves to the next element, a rightward one to
            // the previous: with focus 3 and velocityX -900, index is 4.
            final int index = position.getFocusIndex() + (velocityX < 0 ? 1 : -1);
            // The fling counts only while content is shown, when it is more horizontal than
            // vertical (velocityX -900 with velocityY 200 passes) and the index lies inside the
            // list; the navigation's own result is returned.
            return isShowingContent() && Math.abs(velocityX) > Math.abs(velocityY) && index >= 0
                    && index < position.getViewableElements().size()
                    && _collectionContext.getNavigationController().navigateTo(position.getViewableElements().get(index), this);
        }
    };

    CollectionViewController(CollectionActivity activity, HudViewController hudViewController, CollectionFragment collectionFragment,
                             CollectionView collectionView, LoadAt loadAt) {
        // Injection runs first so the injected fields are set before start uses them.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _activity = activity;
        _hudViewController = hudViewController;
        _collectionFragment = collectionFragment;
        _collectionView = collectionView;
        _loadAt = loadAt;
    }

    /**
     * Shows the splash screen, then (in the background) finds the publication's top collection and
     * loads its elements.
     */
    public void start() {
        // The splash stays until onElementsLoaded or showLoadError replaces it.
        _collectionView.showEntityView(_viewFactory.createSplashScreenView(_activity, _collectionView));
        final Publication publication = MainApplication.getPublication();
        // Reading the top collection and running the load happen off the UI thread; results come
        // back through runOnUiThread.
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    _collection = publication.getTopCollection();
                } catch (Exception e) {
                    DpsLog.e(DpsLogCategory.VIEW_CONTROLLER, e, "No top collection in %s (online: %s)", publication.getHref(),
                            _networkUtils.isOnline());
                    _threadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoadError();
                        }
                    });
                    return;
                }
                // The root element wraps the top collection at index 0 with a null first argument.
                _rootElement = new CollectionElement(null, _collection, 0, _entityFactory);
                // The root element is passed twice; this one context is then given to every
                // controller this class creates.
                _collectionContext = _controllerFactory.createCollectionContext(_activity, _hudViewController, _rootElement,
                        new UnversionedReference<Publication>(publication, _entityFactory), _rootElement, _collectionFragment,
                        _applicationDownloadManager, false);
                // The focus name comes from the root element's stored scroll position and is null
                // when none is stored; _loadAt turns it into the load target.
                final String focusName = _collectionViewUtils.getFocusEntityName(_rootElement);
                final Operation<Void> load = _operationFactory.createCollectionLoadElementsOperation(_collection,
                        _loadAt.createTarget(focusName));
                // run is called on this background thread, before the UI step below is posted with
                // the operation.
                load.run();
                _threadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onElementsLoaded(load);
                    }
                });
            }
        });
    }

    private void onElementsLoaded(Operation<Void> operation) {
        // A load that ends after destroy must not start any setup.
        if (_destroyed) {
            return;
        }
        // A failed load still goes on: the position manager is built so showFocus can show the
        // error once it finds nothing to focus.
        _loadFailed = !operation.isSuccessful();
        if (_loadFailed) {
            DpsLog.e(DpsLogCategory.VIEW_CONTROLLER, operation.getError(), "The elements of %s could not be loaded (online: %s)",
                    DpsLog.getName(_collection), _networkUtils.isOnline());
        }
        // Creating the position manager is what lets showFocus, onBackPressed and isShowingContent
        // start working.
        _positionManager = _controllerFactory.createCollectionScrollPositionManager(_rootElement, _collection,
                CollectionScrollPositionManager.ScrollPositionManagerMode.COLLECTION_FRAGMENT, false);
        _positionManager.getPositionChangedSignal().add(_positionChangedHandler);
        _collectionView.setOnFlingListener(_flingListener);
        _controllerFactory.createMeteringDwellManager(_collectionContext, _positionManager);
        // Registers this controller in the shared context, so code holding the context can reach
        // it.
        _collectionContext.setCollectionViewController(this);
        // Subscribed together with the position handler, so destroy removes all four only when
        // _positionManager exists.
        _memoryManager.getInvalidateReservedMemorySignal().add(_memoryWindowsHandler);
        _memoryManager.getOutOfMemorySignal().add(_outOfMemoryHandler);
        _memoryManager.getLowMemorySignal().add(_lowMemoryHandler);
        _hudViewController.setTitle(_collection.getTitle());
        // Only a load from the beginning starts on the browse page; a load at another target shows
        // its focus directly.
        if (_loadAt == LoadAt.BEGINNING && _collection.getOpenTo() == Collection.OpenTo.BROWSE_PAGE) {
            showBrowsePage();
        } else {
            showFocus(false);
        }
    }

    private void showBrowsePage() {
        // Distance 0, index 0, in view, downloads allowed; while _browseController is set,
        // showFocus does nothing and isShowingContent is false.
        _browseController = _controllerFactory.createEntityViewController(_collectionContext, _rootElement, 0, 0, true, false);
        // The element controllers in _controllers are not destroyed here; the next showFocus
        // reuses or destroys them.
        _collectionView.showEntityView(_browseController.getView());
    }

    private void closeBrowsePage() {
        // Does nothing when no browse page is up.
        if (_browseController != null) {
            _browseController.destroy();
            _browseController = null;
        }
    }

    /**
     * Back from an element opened on a nested collection's page returns to that page; Back from the
     * content of a collection that opens to its browse page returns to that page. Returns whether Back was handled.
     */
    public boolean onBackPressed() {
        // Before the load, after destroy, or while the browse page itself is shown, Back is left
        // to the caller.
        if (_destroyed || _browseController != null || _positionManager == null) {
            return false;
        }
        // An element opened on a nested collection's page is closed first, before the browse page
        // is considered.
        if (_focusController instanceof BrowseViewController && ((BrowseViewController) _focusController).closeElement()) {
            return true;
        }
        // For a collection that does not open to its browse page, Back from content is left to the
        // caller.
        if (_collection.getOpenTo() != Collection.OpenTo.BROWSE_PAGE) {
            return false;
        }
        showBrowsePage();
        return true;
    }

    /**
     * Shows the focused element and keeps controllers for the neighbours the memory pass admits
     * (none when inViewOnly); the others are destroyed.
     */
    private void showFocus(boolean inViewOnly) {
        // Nothing is shown before the load has set up the position manager, after destroy, or
        // while the browse page is up.
        if (_destroyed || _positionManager == null || _browseController != null) {
            return;
        }
        final CollectionScrollPosition position = _positionManager.getScrollPosition();
        final List<CollectionElement> elements = position.getViewableElements();
        final int focus = position.getFocusIndex();
        // An empty list or a focus index outside it shows the error after a failed load, else a
        // spinner.
        if (focus < 0 || focus >= elements.size()) {
            DpsLog.w(DpsLogCategory.VIEW_CONTROLLER, "Nothing to show in %s", DpsLog.getName(_collection));
            if (_loadFailed) {
                showLoadError();
            } else {
                _collectionView.showEntityView(_viewFactory.createSpinningWheelCardView(_collectionView));
            }
            return;
        }

        final Map<String, AbstractEntityViewController> kept = new HashMap<String, AbstractEntityViewController>();
        // The finally block ends the memory pass even if creating or adding a controller throws.
        _memoryManager.startMemoryPass();
        try {
            for (WindowLocation location : WindowLocation.values()) {
                // Locations are offsets from the focus: with focus 2, a location at distance -1
                // points at element 1, one at +1 at element 3.
                final int index = focus + location.getDistanceFromInView();
                // The elements lie side by side: only the left and right locations are used.
                final boolean horizontal = location.getSubPriorityWithinWindow() % 2 == 0;
                final LifecycleState state = location.getLifecycleState();
                final boolean inView = state == LifecycleState.IN_VIEW;
                // Disabled, vertical, out-of-range and OUTSIDE locations are skipped, and with
                // inViewOnly every location but the in-view one.
                if (!location.isEnabled() || !horizontal || index < 0 || index >= elements.size()
                        || state == LifecycleState.OUTSIDE || (inViewOnly && !inView)) {
                    continue;
                }
                final CollectionElement element = elements.get(index);
                // Elements the navigation controller would not open get no controller.
                if (!NavigationController.opens(element)) {
                    continue;
                }
                // Taking a reused controller out of the old map keeps it out of the set destroyed
                // after the loop.
                AbstractEntityViewController controller = _controllers.remove(element.getContentElement().getName());
                // Controllers at FAR locations are kept without downloading; nearer ones may
                // download.
                final boolean preventDownloads = state == LifecycleState.FAR;
                if (controller == null) {
                    controller = _controllerFactory.createEntityViewController(_collectionContext, element,
                            location.getDistanceFromInView(), index, inView, preventDownloads);
                } else {
                    // A reused controller is only moved to its new distance and download rule.
                    controller.setDistanceFromFocusElement(location.getDistanceFromInView(), preventDownloads);
                }
                final boolean fits = _memoryManager.addContent(controller, location, state);
                // A neighbour that does not fit is taken back out of the memory pass and
                // destroyed; the element in view is kept even when it does not fit.
                if (!fits && !inView) {
                    _memoryManager.removeContent(controller, location, state);
                    controller.destroy();
                    continue;
                }
                kept.put(element.getContentElement().getName(), controller);
                if (inView) {
                    _focusController = controller;
                    if (!fits) {
                        // Nothing else may be added once the content in view does not fit.
                        DpsLog.w(DpsLogCategory.MEMORY, "The focused element of %s does not fit in memory",
                                DpsLog.getName(_collection));
                        break;
                    }
                }
            }
        } finally {
            _memoryManager.endMemoryPass();
        }
        // Whatever is left in the old map was not placed in this pass and is destroyed.
        for (AbstractEntityViewController dropped : _controllers.values()) {
            dropped.destroy();
        }
        _controllers = kept;
        // The focused controller's view replaces whatever the collection view showed.
        _collectionView.showEntityView(_focusController.getView());
    }

    private void showLoadError() {
        // showLoadError may run from a posted runnable after destroy.
        if (_destroyed) {
            return;
        }
        // The error is a plain text view holding the load-error string.
        final TextView message = new TextView(_activity);
        message.setText(R.string.collection_load_error);
        _collectionView.showEntityView(message);
    }

    /**
     * Whether an element is shown (rather than the browse page or the loading splash).
     */
    public boolean isShowingContent() {
        // False before the elements have loaded and while the browse page is shown.
        return _positionManager != null && _browseController == null;
    }

    public CollectionScrollPositionManager getScrollPositionManager() {
        // Null until onElementsLoaded has run.
        return _positionManager;
    }

    /**
     * The controller of the focused element (null before the elements have loaded).
     */
    public AbstractEntityViewController getFocusController() {
        return _focusController;
    }

    /**
     * Stops listening and destroys the controllers.
     */
    public void destroy() {
        // Set first so posted callbacks that run later return early.
        _destroyed = true;
        // The handlers were added only once the position manager existed, so they are removed only
        // then.
        if (_positionManager != null) {
            _positionManager.getPositionChangedSignal().remove(_positionChangedHandler);
            _positionManager.onDestroy();
            _memoryManager.getInvalidateReservedMemorySignal().remove(_memoryWindowsHandler);
            _memoryManager.getOutOfMemorySignal().remove(_outOfMemoryHandler);
            _memoryManager.getLowMemorySignal().remove(_lowMemoryHandler);
        }
        for (AbstractEntityViewController controller : _controllers.values()) {
            controller.destroy();
        }
        _controllers.clear();
        // closeBrowsePage does nothing when no browse page is up.
        closeBrowsePage();
    }
}
