/*
 * Takes one article element from a placeholder wheel to its content. Loading runs two chained
 * operations whose results arrive on the UI thread: an offers refresh, then, only if the offers
 * say entitled, a download and parse. A failed or unentitled refresh brings the paywall, a failed
 * download an error line, and success a content controller from the factory whose view replaces
 * the wheel. showPage can arrive before the content exists and is kept until then. destroy sets a
 * flag so late callbacks change nothing.
 */
package br.com.galvidor.egl.vogue.collectionview.controller;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.collectionview.CollectionContext;
import br.com.galvidor.egl.vogue.collectionview.DynamicContentContext;
import br.com.galvidor.egl.vogue.collectionview.view.ArticleView;
import br.com.galvidor.egl.vogue.collectionview.view.EntityView;
import br.com.galvidor.egl.vogue.content.AssetView;
import br.com.galvidor.egl.vogue.content.delegates.IContentLifecycle.LifecycleState;
import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.entitlement.EntitlementService;
import br.com.galvidor.egl.vogue.model.Article;
import br.com.galvidor.egl.vogue.model.joins.CollectionElement;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.operation.OperationFactory;
import br.com.galvidor.egl.vogue.operation.OperationProgress;
import br.com.galvidor.egl.vogue.signal.SignalFactory;
import br.com.galvidor.egl.vogue.utils.DeviceUtils;
import br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;
import br.com.galvidor.egl.vogue.utils.factories.ViewFactory;

import org.json.JSONObject;

import javax.inject.Inject;

/**
 * Shows an article: a spinning wheel while its offers are refreshed and it downloads and parses, then
 * the view of the content controller the factory picks for it, or the paywall when it is not entitled.
 */
public class ArticleViewController extends AbstractEntityViewController {

    @Inject OperationFactory _operationFactory;
    @Inject EntitlementService _entitlementService;

    private final Article _article;
    private final boolean _visibleToUser;
    private final ThreadUtils _threadUtils;
    private final ArticleView _view;
    /**
     * Set when a load starts and cleared only when the paywall is shown. While it is set, load
     * does nothing, so a finished or failed download is not started again.
     */
    private Operation<OperationProgress> _loadOperation;
    private AbstractArticleContentViewController _contentController;
    /**
     * -1 means no page was asked for. showPage stores a page here while there is no content
     * controller yet.
     */
    private int _pendingPage = -1;
    private boolean _paywallShown;
    private boolean _destroyed;

    ArticleViewController(CollectionContext collectionContext, CollectionElement element, Article article, int distanceFromFocusElement,
                          int viewableElementIndex, boolean visibleToUser, boolean preventNewDownloads, ViewFactory viewFactory,
                          BackgroundExecutor executor, ThreadUtils threadUtils, DeviceUtils deviceUtils, SignalFactory signalFactory,
                          ArticleViewUtils articleViewUtils) {
        super(collectionContext, element, viewFactory, distanceFromFocusElement, viewableElementIndex, preventNewDownloads);
        // Injection must come before the load below, which uses the injected operation factory and
        // entitlement service.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _article = article;
        _visibleToUser = visibleToUser;
        _threadUtils = threadUtils;
        _view = viewFactory.createArticleView(collectionContext.getActivity());
        // The wheel stays until an operation callback replaces the content.
        _view.setContent(viewFactory.createSpinningWheelCardView(_view));
        if (!preventNewDownloads) {
            load();
        }
    }

    @Override
    public EntityView getView() {
        return _view;
    }

    /**
     * Refreshes the article's offers; only when they entitle, downloads and parses it, then shows its
     * content. Otherwise shows the paywall; once its answer is cleared (by a sign-in), the next load asks again.
     */
    @Override
    protected void load() {
        // && binds tighter than ||, so load returns when an operation is set, or when the paywall
        // was shown and offers are still cached. If those offers become null, the next call starts
        // a fresh refresh.
        if (_loadOperation != null || _paywallShown && _entitlementService.getOffers(_article) != null) {
            return;
        }
        _loadOperation = _operationFactory.createRefreshOffersOperation(_article);
        startThenOnUiThread(_loadOperation, _threadUtils, this::onOffersRefreshed);
    }

    private void onOffersRefreshed(Operation<OperationProgress> operation) {
        // Callbacks can arrive after destroy; the flag keeps them from touching the view.
        if (_destroyed) {
            return;
        }
        final JSONObject offers = _entitlementService.getOffers(_article);
        // Missing offers, or offers without a true "entitled" value, are treated like a failed
        // refresh.
        if (!operation.isSuccessful() || offers == null || !offers.optBoolean("entitled", false)) {
            _loadOperation = null;
            _paywallShown = true;
            _view.setContent(_viewFactory.createPaywallView(_collectionContext.getActivity(), _view, _element.getCollection(), _article));
            return;
        }
        DpsLog.d(DpsLogCategory.VIEW_CONTROLLER, "Loading article %s", DpsLog.getName(_article));
        // The same field now holds the download, so load stays blocked while it runs and after it
        // ends.
        _loadOperation = _operationFactory.createDynamicContentDownloadAndParseOperationList(_article, _element, null, false);
        startThenOnUiThread(_loadOperation, _threadUtils, this::onLoaded);
    }

    private void onLoaded(Operation<OperationProgress> operation) {
        if (_destroyed) {
            return;
        }
        if (!operation.isSuccessful()) {
            DpsLog.e(DpsLogCategory.VIEW_CONTROLLER, operation.getError(), "Article %s could not be loaded", DpsLog.getName(_article));
            _view.setContent(createErrorView());
            return;
        }
        // The distance is passed as a number now, so later calls to setDistanceFromFocusElement do
        // not reach this content controller.
        _contentController = _collectionContext.getViewControllerFactory().createArticleContentViewController(_collectionContext,
                new DynamicContentContext(_article), _distanceFromFocusElement, _visibleToUser);
        _view.setContent(_contentController.getView());
        // A page asked for during loading is applied once the content view is in place.
        if (_pendingPage >= 0) {
            _contentController.showPage(_pendingPage);
        }
    }

    /**
     * Once the content shows pages, the sum of their estimates; a share of the screen before that.
     */
    @Override
    public int getMemoryEstimate(LifecycleState state) {
        // Without a content controller, or with one showing no pages, the screen-based share of
        // the base class is used.
        if (_contentController == null || _contentController._pages.isEmpty()) {
            return super.getMemoryEstimate(state);
        }
        long estimate = 0;
        for (AssetView page : _contentController._pages) {
            estimate += page.getMemoryEstimate(state);
        }
        // The sum is kept in a long and capped, so many large pages give Integer.MAX_VALUE instead
        // of wrapping to a negative value.
        return (int) Math.min(estimate, Integer.MAX_VALUE);
    }

    /**
     * Shows a page of the article (as soon as its content is shown).
     */
    public void showPage(int page) {
        if (_contentController != null) {
            _contentController.showPage(page);
        } else {
            _pendingPage = page;
        }
    }

    @Override
    public void destroy() {
        // Set first, so callbacks from an operation still running return early.
        _destroyed = true;
        if (_contentController != null) {
            _contentController.destroy();
        }
    }
}
