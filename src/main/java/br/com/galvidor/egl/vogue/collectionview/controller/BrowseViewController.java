/*
 * Builds a scrolling list of cards for one collection's leading chunk and rebuilds the whole list
 * whenever that chunk reports added elements or the first load ends. The constructor shows the
 * elements already loaded, then starts one load from the beginning; onLoaded either redraws the
 * cards without the spinner or swaps the spinner for an error view. A pre-draw listener watches
 * the last card built and, once it is on screen, asks the chunk for its next page, which leads to
 * another rebuild through the elements-added signal. On a nested collection's page, openElement
 * swaps the cards for another controller's view and closeElement swaps them back.
 */
package br.com.galvidor.egl.vogue.collectionview.controller;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.R;
import br.com.galvidor.egl.vogue.analytics.ArticleEvents;
import br.com.galvidor.egl.vogue.analytics.BannerEvents;
import br.com.galvidor.egl.vogue.analytics.CollectionEvents;
import br.com.galvidor.egl.vogue.analytics.SearchEvents;
import br.com.galvidor.egl.vogue.auth.AuthenticationModel;
import br.com.galvidor.egl.vogue.browseview.view.BrowseView;
import br.com.galvidor.egl.vogue.browseview.view.HtmlCardView;
import br.com.galvidor.egl.vogue.browseview.view.ImageCardView;
import br.com.galvidor.egl.vogue.chrome.ChromeCustomization;
import br.com.galvidor.egl.vogue.collectionview.CollectionContext;
import br.com.galvidor.egl.vogue.collectionview.pinning.PinManager;
import br.com.galvidor.egl.vogue.collectionview.pinning.PinView;
import br.com.galvidor.egl.vogue.collectionview.view.EntityView;
import br.com.galvidor.egl.vogue.configuration.SettingsService;
import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.model.Article;
import br.com.galvidor.egl.vogue.model.ChunkElementsAddedData;
import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.model.ContentElement;
import br.com.galvidor.egl.vogue.model.FilteredCollection;
import br.com.galvidor.egl.vogue.model.joins.CollectionElement;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.operation.OperationFactory;
import br.com.galvidor.egl.vogue.operation.purge.PurgeManager;
import br.com.galvidor.egl.vogue.signal.Signal;
import br.com.galvidor.egl.vogue.signal.SignalFactory;
import br.com.galvidor.egl.vogue.signal.collection.ISignalingPagedChunk;
import br.com.galvidor.egl.vogue.utils.DeviceUtils;
import br.com.galvidor.egl.vogue.utils.NetworkUtils;
import br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;
import br.com.galvidor.egl.vogue.utils.factories.ViewFactory;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Shows a collection as its browse page: a card per element (an image card for an article, an HTML
 * card for a collection), a spinning wheel while the elements load, and a pin button for a
 * collection that can be pinned. A tap on a card moves the focus to its element; a nested collection's
 * page opens the element in its own view instead. The last card in view loads the next page.
 */
public class BrowseViewController extends AbstractEntityViewController {

    /**
     * Filled by the injection call in the constructor, so it is null until that line runs; load
     * and the last-card listener use it.
     */
    @Inject OperationFactory _operationFactory;

    private final ThreadUtils _threadUtils;
    private final NetworkUtils _networkUtils;
    private final Collection _collection;
    private final EntityView _view;
    private final BrowseView _browseView;
    private final View _spinner;
    private final View _cards;
    /** The last card until it has come into view (and loaded the next page), else null. */
    private View _lastCard;
    /** The controller of the element opened from a nested collection's page, else null. */
    private AbstractEntityViewController _openController;
    private PinView _pinView;
    private Operation<Void> _loadOperation;
    private ISignalingPagedChunk _chunk;
    private boolean _destroyed;

    /**
     * The signal may fire off the UI thread, so the rebuild is posted to it; each dispatch redraws
     * every card, not only the added ones.
     */
    private final Signal.Handler<ChunkElementsAddedData> _elementsAddedHandler = new Signal.Handler<ChunkElementsAddedData>() {
        @Override
        public void onDispatch(ChunkElementsAddedData data) {
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showCards();
                }
            });
        }
    };

    /**
     * Runs before every frame of the browse view. The card counts as seen only when it is shown
     * and some part of it lies inside the visible area; _lastCard is cleared first, so the
     * next-page load starts once per last card until showCards builds a new one. Returning true
     * lets the frame draw.
     */
    private final ViewTreeObserver.OnPreDrawListener _lastCardListener = () -> {
        if (_lastCard != null && _lastCard.isShown() && _lastCard.getLocalVisibleRect(new Rect())) {
            _lastCard = null;
            _operationFactory.createCollectionLoadMoreElementsOperation(_chunk, ISignalingPagedChunk.LoadMoreOption.NEXT).start();
        }
        return true;
    };

    BrowseViewController(CollectionContext collectionContext, CollectionElement element, int distanceFromFocusElement,
                         int viewableElementIndex, boolean preventNewDownloads, ThreadUtils threadUtils, BackgroundExecutor executor,
                         SettingsService settingsService, DeviceUtils deviceUtils, ViewFactory viewFactory, NetworkUtils networkUtils,
                         CollectionEvents collectionEvents, ArticleEvents articleEvents, BannerEvents bannerEvents,
                         SignalFactory signalFactory, PurgeManager purgeManager, AuthenticationModel authenticationModel,
                         SearchEvents searchEvents, PinManager pinManager, ChromeCustomization chromeCustomization) {
        super(collectionContext, element, viewFactory, distanceFromFocusElement, viewableElementIndex, preventNewDownloads);
        // Injection must come before load below, which uses _operationFactory.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _threadUtils = threadUtils;
        _networkUtils = networkUtils;
        _collection = (Collection) element.getContentElement();
        _view = viewFactory.createBrowseView(collectionContext.getActivity());
        _browseView = (BrowseView) _view.findViewById(R.id.browse_view);
        // The parent of the browse view is kept so closeElement can put the cards back after an
        // opened element has replaced them.
        _cards = (View) _browseView.getParent();
        _browseView.getViewTreeObserver().addOnPreDrawListener(_lastCardListener);
        // Only a filtered collection gets a pin view, which showCards puts above the cards.
        if (_collection instanceof FilteredCollection) {
            _pinView = viewFactory.createPinView(collectionContext.getActivity(), _browseView);
            _pinView.setCollection((FilteredCollection) _collection);
        }
        _spinner = viewFactory.createSpinningWheelCardView(_browseView);
        // Cards for elements already loaded appear at once; with _loadOperation still null the
        // spinner is added under them.
        showCards();
        // With downloads prevented no load starts, _loadOperation stays null and the spinner stays
        // under the cards.
        if (!preventNewDownloads) {
            load();
        }
    }

    @Override
    public EntityView getView() {
        return _view;
    }

    /**
     * Loads the collection's elements from its start, then shows them.
     */
    @Override
    protected void load() {
        // One load per controller: any later call does nothing, whether the first load is still
        // running or done.
        if (_loadOperation != null) {
            return;
        }
        // The target is built from no focus element name, so the load starts at the collection's
        // beginning.
        _loadOperation = _operationFactory.createCollectionLoadElementsOperation(_collection, LoadAt.BEGINNING.createTarget(null));
        // startThenOnUiThread is given _threadUtils and hands the finished operation to onLoaded.
        startThenOnUiThread(_loadOperation, _threadUtils, this::onLoaded);
    }

    private void onLoaded(Operation<Void> operation) {
        // A load that ends after destroy must not touch the views.
        if (_destroyed) {
            return;
        }
        if (!operation.isSuccessful()) {
            DpsLog.w(DpsLogCategory.VIEW_CONTROLLER, "Elements of %s could not be loaded (online: %s)", DpsLog.getName(_collection),
                    _networkUtils.isOnline());
            // On failure the cards already shown stay; only the spinner is replaced by an error
            // view.
            _browseView.removeView(_spinner);
            _browseView.addView(createErrorView());
            return;
        }
        // The operation is done now, so this rebuild leaves the spinner out.
        showCards();
    }

    /**
     * Shows a card per loaded element, with the spinning wheel under them while loading.
     */
    private void showCards() {
        final ISignalingPagedChunk chunk = _collection.getLeadingChunk();
        // The collection's leading chunk can change; the handler moves to the new one so a single
        // chunk drives rebuilds, and destroy removes it from that chunk.
        if (chunk != _chunk) {
            if (_chunk != null) {
                _chunk.getElementsAddedSignal().remove(_elementsAddedHandler);
            }
            _chunk = chunk;
            _chunk.getElementsAddedSignal().add(_elementsAddedHandler);
        }
        // Everything is rebuilt from scratch: the pin view first, then one card per element, then
        // the spinner.
        _browseView.removeAllViews();
        if (_pinView != null) {
            _browseView.addView(_pinView);
        }
        // The loop walks a copy of the chunk's list. Each card is stored in _lastCard in turn,
        // leaving the final one; with no elements _lastCard keeps its old value.
        for (CollectionElement element : new ArrayList<CollectionElement>(chunk.getViewableElements())) {
            _browseView.addView(_lastCard = createCard(element));
        }
        // The spinner shows while no load has started (downloads prevented) or the load is still
        // running.
        if (_loadOperation == null || !_loadOperation.isDone()) {
            _browseView.addView(_spinner);
        }
    }

    private View createCard(final CollectionElement element) {
        final ContentElement<?> content = element.getContentElement();
        final View card;
        // An article gets an image card with its title; every other content type, a nested
        // collection for one, gets an HTML card.
        if (content instanceof Article) {
            final ImageCardView imageCard = _viewFactory.createImageCardView(_browseView);
            imageCard.setTitle(content.getTitle());
            card = imageCard;
        } else {
            final HtmlCardView htmlCard = _viewFactory.createHtmlCardView(_browseView);
            // The title is HTML-encoded before it is wrapped in bold, so markup in it shows as
            // text: a title "A & B" becomes "<b>A &amp; B</b>".
            htmlCard.setHtml("<b>" + TextUtils.htmlEncode(content.getTitle()) + "</b>");
            card = htmlCard;
        }
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The navigation controller decides what the tap does, with this controller as the
                // source of the move.
                _collectionContext.getNavigationController().navigateTo(element, BrowseViewController.this);
            }
        });
        return card;
    }

    /**
     * Opens the element on a nested collection's page (Back returns to its cards). Returns whether it did:
     * the top collection's elements open through its scroll position instead.
     */
    boolean openElement(CollectionElement element) {
        // For the top collection this returns false, so the caller moves the focus there instead.
        if (_element.isTopLevelCollection()) {
            return false;
        }
        // The opened controller is built at distance 0 at the element's own index, visible, with
        // downloads allowed, and its view replaces the cards.
        _openController = _collectionContext.getViewControllerFactory().createEntityViewController(_collectionContext, element,
                0, element.getIndex(), true, false);
        _view.setContent(_openController.getView());
        return true;
    }

    /**
     * Back from an element opened on this page returns to its cards. Returns whether it did.
     */
    boolean closeElement() {
        if (_openController == null) {
            return false;
        }
        // The opened controller is destroyed before the cards go back into the view.
        _openController.destroy();
        _openController = null;
        _view.setContent(_cards);
        return true;
    }

    @Override
    public void destroy() {
        // Set first so a load that finishes later is ignored by onLoaded.
        _destroyed = true;
        // Destroys any element opened on this page and restores the cards.
        closeElement();
        // Unhooks both the frame listener and the chunk handler so neither fires into a destroyed
        // controller.
        _browseView.getViewTreeObserver().removeOnPreDrawListener(_lastCardListener);
        if (_chunk != null) {
            _chunk.getElementsAddedSignal().remove(_elementsAddedHandler);
        }
    }
}
