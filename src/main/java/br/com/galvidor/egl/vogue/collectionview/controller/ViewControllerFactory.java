/*
 * A central factory for the collection viewer's controllers and helper managers. Dependency
 * injection fills its service fields once, and each create method combines the per-call arguments
 * with whichever of those services the built type needs. createEntityViewController and
 * createArticleContentViewController choose a concrete controller from the content's runtime type
 * or properties, while each of the other methods always builds one fixed type.
 * createCollectionContext passes the factory itself into the new context, so code holding a
 * CollectionContext can reach these methods again. As a singleton, one instance and its service
 * references are shared by every caller.
 */
package br.com.galvidor.egl.vogue.collectionview.controller;

import br.com.galvidor.egl.vogue.analytics.ArticleEvents;
import br.com.galvidor.egl.vogue.analytics.BannerEvents;
import br.com.galvidor.egl.vogue.analytics.CollectionEvents;
import br.com.galvidor.egl.vogue.analytics.SearchEvents;
import br.com.galvidor.egl.vogue.analytics.metrics.ReferralMetrics;
import br.com.galvidor.egl.vogue.auth.AuthenticationModel;
import br.com.galvidor.egl.vogue.chrome.ChromeCustomization;
import br.com.galvidor.egl.vogue.collectionview.CollectionActivity;
import br.com.galvidor.egl.vogue.collectionview.CollectionContext;
import br.com.galvidor.egl.vogue.collectionview.CollectionFragment;
import br.com.galvidor.egl.vogue.collectionview.DynamicContentContext;
import br.com.galvidor.egl.vogue.collectionview.paywall.MeteringDwellManager;
import br.com.galvidor.egl.vogue.collectionview.pinning.PinManager;
import br.com.galvidor.egl.vogue.collectionview.view.CollectionView;
import br.com.galvidor.egl.vogue.configuration.SettingsService;
import br.com.galvidor.egl.vogue.content.overlays.binding.OverlayBindingActionService;
import br.com.galvidor.egl.vogue.entitlement.EntitlementService;
import br.com.galvidor.egl.vogue.model.Article;
import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.model.ContentElement;
import br.com.galvidor.egl.vogue.model.DynamicContent;
import br.com.galvidor.egl.vogue.model.Publication;
import br.com.galvidor.egl.vogue.model.joins.CollectionElement;
import br.com.galvidor.egl.vogue.model.joins.UnversionedReference;
import br.com.galvidor.egl.vogue.operation.download.ApplicationDownloadManager;
import br.com.galvidor.egl.vogue.operation.download.CollectionDownloadManager;
import br.com.galvidor.egl.vogue.operation.purge.PurgeManager;
import br.com.galvidor.egl.vogue.signal.SignalFactory;
import br.com.galvidor.egl.vogue.utils.DeviceUtils;
import br.com.galvidor.egl.vogue.utils.FontUtils;
import br.com.galvidor.egl.vogue.utils.NetworkUtils;
import br.com.galvidor.egl.vogue.utils.PreferencesService;
import br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;
import br.com.galvidor.egl.vogue.utils.factories.ViewFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * ViewControllerFactory
 */
@Singleton
public class ViewControllerFactory
{
    /**
     * These fields are package-private so the injection adapter in this package can assign them
     * directly. They are filled only after the empty constructor returns, so the constructor must
     * not use them. Each create method forwards only a subset of them.
     */
    @Inject BackgroundExecutor         _executor;
    @Inject ThreadUtils                _threadUtils;
    @Inject DeviceUtils                _deviceUtils;
    @Inject SignalFactory              _signalFactory;
    @Inject ArticleViewUtils           _articleViewUtils;
    @Inject FontUtils                  _fontUtils;
    @Inject NetworkUtils               _networkUtils;
    @Inject ViewFactory                _viewFactory;
    @Inject PreferencesService         _preferencesService;
    @Inject PurgeManager               _purgeManager;
    @Inject ChromeCustomization        _chromeCustomization;
    @Inject SearchEvents               _searchEvents;
    @Inject SettingsService            _settingsService;
    @Inject CollectionEvents           _collectionEvents;
    @Inject ArticleEvents              _articleEvents;
    @Inject BannerEvents               _bannerEvents;
    @Inject EntitlementService         _entitlementService;
    @Inject ReferralMetrics            _referralMetrics;
    @Inject PinManager                 _pinManager;
    @Inject AuthenticationModel        _authenticationModel;

    /**
     * Constructor
     */
    @Inject
    public ViewControllerFactory() { }

    /**
     * Arms a view controller to handle binding an entity element to a view
     */
    public AbstractEntityViewController createEntityViewController(final CollectionContext collectionContext,
        final CollectionElement element,
        int distanceFromFocusElement,
        int viewableElementIndex,
        boolean visibleToUser,
        boolean preventNewDownloads)
    {
        final AbstractEntityViewController vc;

        // The runtime type of the element's content decides which controller is built; only
        // Article and Collection content are supported.
        final ContentElement<?> contentElement = element.getContentElement();

        if (contentElement instanceof Article)
        {
            // The Article is passed both inside the element and as a separate cast value, so the
            // controller gets typed content without casting again. visibleToUser is used only on
            // this branch.
            vc = new ArticleViewController(collectionContext,
                element,
                (Article)contentElement,
                distanceFromFocusElement,
                viewableElementIndex,
                visibleToUser,
                preventNewDownloads,
                _viewFactory,
                _executor,
                _threadUtils,
                _deviceUtils,
                _signalFactory,
                _articleViewUtils);
        }
        else if (contentElement instanceof Collection)
        {
            // Collection content is handled by a browsing controller. visibleToUser is not
            // forwarded here. This branch receives fifteen services, more than any other create
            // method in the class.
            vc = new BrowseViewController(collectionContext,
                element,
                distanceFromFocusElement,
                viewableElementIndex,
                preventNewDownloads,
                _threadUtils,
                _executor,
                _settingsService,
                _deviceUtils,
                _viewFactory,
                _networkUtils,
                _collectionEvents,
                _articleEvents,
                _bannerEvents,
                _signalFactory,
                _purgeManager,
                _authenticationModel,
                _searchEvents,
                _pinManager,
                _chromeCustomization);
        }
        else
        {
            // Any other content type is rejected rather than given a default controller, and the
            // exception message includes the type's simple class name.
            throw new IllegalArgumentException("Unhandled collection element type: " + contentElement.getClass().getSimpleName());
        }

        return vc;
    }

    public AbstractArticleContentViewController createArticleContentViewController(final CollectionContext collectionContext,
        final DynamicContentContext descriptionContext,
        final int distanceFromFocusElement, final boolean visibleToUser)
    {
        final AbstractArticleContentViewController vc;

        final DynamicContent dynamicContent = descriptionContext.getDynamicContent();

        // The order of checks matters: the HTML test runs first, so HTML content always gets the
        // HTML controller. For example, an Article with isFitToScreen true that isHtmlArticle
        // accepts takes this branch, not the fixed-layout one.
        if (_articleViewUtils.isHtmlArticle(dynamicContent))
        {
            vc = new HtmlArticleContentViewController(collectionContext,
                descriptionContext,
                distanceFromFocusElement,
                _signalFactory,
                _collectionEvents,
                _articleEvents);
        }
        else if ((dynamicContent instanceof Article) && (((Article)dynamicContent).isFitToScreen()))
        {
            // Reached only for non-HTML Articles flagged fit to screen. This is the only article
            // content controller here that receives visibleToUser.
            vc = new FixedLayoutArticleContentViewController(collectionContext,
                descriptionContext,
                distanceFromFocusElement,
                visibleToUser,
                _signalFactory,
                _collectionEvents,
                _articleEvents);
        }
        else
        {
            // This is the fallback. A non-HTML Article that is not fit to screen, or any non-HTML
            // dynamic content that is not an Article, ends up with the fit-width PDF controller.
            vc = new PdfFitWidthArticleContentViewController(collectionContext,
                descriptionContext,
                distanceFromFocusElement,
                _signalFactory,
                _collectionEvents,
                _articleEvents);
        }

        return vc;
    }

    /**
     * Creates a CollectionViewController.
     */
    public CollectionViewController createCollectionViewController(final CollectionActivity collectionActivity,
        final HudViewController hudViewController,
        final CollectionFragment collectionFragment,
        final CollectionView collectionView,
        final LoadAt loadAt)
    {
        // Unlike the other create methods, this one forwards no injected service, only the
        // caller's activity, HUD controller, fragment, view and load position.
        return new CollectionViewController(collectionActivity,
            hudViewController,
            collectionFragment,
            collectionView,
            loadAt);
    }

    /**
     * Creates a new HudViewController.
     */
    public HudViewController createHudViewController(final CollectionActivity collectionActivity)
    {
        // The HUD controller receives the activity plus twelve injected services. The entitlement,
        // preferences, font and referral services are handed out only from this method.
        return new HudViewController(collectionActivity,
            _threadUtils,
            _referralMetrics,
            _executor,
            _networkUtils,
            _entitlementService,
            _authenticationModel,
            _viewFactory,
            _preferencesService,
            _deviceUtils,
            _searchEvents,
            _fontUtils,
            _chromeCustomization);
    }

    /**
     * Creates a new CollectionContext.
     */
    public CollectionContext createCollectionContext(final CollectionActivity collectionActivity,
        final HudViewController hudViewController,
        final CollectionElement rootCollectionElement,
        final UnversionedReference<Publication> publicationReference,
        final CollectionElement focusCollectionElement,
        final CollectionFragment collectionFragment,
        final ApplicationDownloadManager applicationDownloadManager,
        final boolean isDirectOpenTo)
    {
        // Passing this gives the context a reference back to the singleton factory, so code
        // holding the context can build further controllers with the same injected services.
        return new CollectionContext(collectionActivity,
            hudViewController,
            rootCollectionElement,
            publicationReference,
            focusCollectionElement,
            collectionFragment,
            applicationDownloadManager,
            this,
            isDirectOpenTo);
    }

    /**
     * Creates a new OverlayBindingActionService.
     */
    public OverlayBindingActionService createOverlayBindingActionService(final CollectionFragment collectionFragment)
    {
        // Of the injected services, only the background executor is used here, paired with the
        // fragment the overlay actions belong to.
        return new OverlayBindingActionService(_executor,
            collectionFragment);
    }

    /**
     * Creates a new CollectionDownloadManager.
     */
    public CollectionDownloadManager createCollectionDownloadManager(final Collection description,
        final CollectionScrollPositionManager positionManager)
    {
        // The boolean argument is fixed to true for every download manager built here, and callers
        // cannot change it. The signal factory is the only injected service passed.
        return new CollectionDownloadManager(description,
                                             true,
                                             positionManager,
                                             _signalFactory);
    }

    /**
     * Creates a new MeteringDwellManager.
     */
    public MeteringDwellManager createMeteringDwellManager(final CollectionContext collectionContext, final CollectionScrollPositionManager positionManager)
    {
        // No injected service is used; the metering manager gets only the collection context and
        // the scroll position manager the caller supplies.
        return new MeteringDwellManager(collectionContext, positionManager);
    }

    /**
     * Creates a new CollectionScrollPositionManager.
     */
    public CollectionScrollPositionManager createCollectionScrollPositionManager(final CollectionElement rootCollectionElement,
        final Collection rootCollection,
        final CollectionScrollPositionManager.ScrollPositionManagerMode mode,
        final boolean isDirectOpenTo)
    {
        // The signal factory is the only injected service added. The returned type is the one that
        // createCollectionDownloadManager and createMeteringDwellManager take as their position
        // manager argument.
        return new CollectionScrollPositionManager(rootCollectionElement,
                                                   rootCollection,
                                                   mode,
                                                   _signalFactory,
                                                   isDirectOpenTo);
    }
}
