/*
 * Bundles what the controllers of one collection screen share: the activity, HUD controller, root
 * and focus elements, publication reference, fragment, download manager, controller factory and
 * direct-open flag, all fixed at construction. It also creates the screen's navigation controller
 * and hands it this context. It holds the collection view controller, the one member that can
 * change after construction.
 */
package br.com.galvidor.egl.vogue.collectionview;

import br.com.galvidor.egl.vogue.collectionview.controller.CollectionViewController;
import br.com.galvidor.egl.vogue.collectionview.controller.HudViewController;
import br.com.galvidor.egl.vogue.collectionview.controller.NavigationController;
import br.com.galvidor.egl.vogue.collectionview.controller.ViewControllerFactory;
import br.com.galvidor.egl.vogue.model.Publication;
import br.com.galvidor.egl.vogue.model.joins.CollectionElement;
import br.com.galvidor.egl.vogue.model.joins.UnversionedReference;
import br.com.galvidor.egl.vogue.operation.download.ApplicationDownloadManager;

/**
 * What the view controllers of one collection screen share: its activity, HUD, root element,
 * publication, fragment, factories and navigation.
 */
public class CollectionContext {

    private final CollectionActivity _activity;
    private final HudViewController _hudViewController;
    private final CollectionElement _rootCollectionElement;
    private final UnversionedReference<Publication> _publicationReference;
    private final CollectionElement _focusCollectionElement;
    private final CollectionFragment _collectionFragment;
    private final ApplicationDownloadManager _applicationDownloadManager;
    private final ViewControllerFactory _viewControllerFactory;
    private final boolean _isDirectOpenTo;
    private final NavigationController _navigationController;
    /**
     * Not final: it is set through setCollectionViewController after construction, so readers must
     * handle null.
     */
    private CollectionViewController _collectionViewController;

    public CollectionContext(CollectionActivity activity, HudViewController hudViewController, CollectionElement rootCollectionElement,
                             UnversionedReference<Publication> publicationReference, CollectionElement focusCollectionElement,
                             CollectionFragment collectionFragment, ApplicationDownloadManager applicationDownloadManager,
                             ViewControllerFactory viewControllerFactory, boolean isDirectOpenTo) {
        // Every argument is stored as given, with no null checks, so a missing collaborator only
        // shows up where it is used.
        _activity = activity;
        _hudViewController = hudViewController;
        _rootCollectionElement = rootCollectionElement;
        _publicationReference = publicationReference;
        _focusCollectionElement = focusCollectionElement;
        _collectionFragment = collectionFragment;
        _applicationDownloadManager = applicationDownloadManager;
        _viewControllerFactory = viewControllerFactory;
        _isDirectOpenTo = isDirectOpenTo;
        // Created last, after every other field is assigned, so the navigation controller sees a
        // filled context if its constructor reads from it.
        _navigationController = new NavigationController(this);
    }

    public CollectionActivity getActivity() {
        return _activity;
    }

    public ViewControllerFactory getViewControllerFactory() {
        return _viewControllerFactory;
    }

    public NavigationController getNavigationController() {
        return _navigationController;
    }

    /**
     * The controller of the collection screen, once it has loaded its collection (null before).
     */
    public CollectionViewController getCollectionViewController() {
        return _collectionViewController;
    }

    /**
     * Replaces any earlier controller. Passing null clears it, and the getter then returns null
     * again.
     */
    public void setCollectionViewController(CollectionViewController collectionViewController) {
        _collectionViewController = collectionViewController;
    }
}
