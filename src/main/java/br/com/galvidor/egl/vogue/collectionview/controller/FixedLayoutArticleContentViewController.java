package br.com.galvidor.egl.vogue.collectionview.controller;

import android.view.View;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.analytics.ArticleEvents;
import br.com.galvidor.egl.vogue.analytics.CollectionEvents;
import br.com.galvidor.egl.vogue.collectionview.CollectionContext;
import br.com.galvidor.egl.vogue.collectionview.DynamicContentContext;
import br.com.galvidor.egl.vogue.content.ScrollView2D;
import br.com.galvidor.egl.vogue.content.delegates.IContentLifecycle.LifecycleState;
import br.com.galvidor.egl.vogue.signal.SignalFactory;

/**
 * Shows a fit-to-screen article: its PDF pages, each fitting whole on the screen, in a two-way scroll
 * view, rendered at once when the article is visible; a page change brings the page into view.
 */
public class FixedLayoutArticleContentViewController extends AbstractArticleContentViewController {

    private final ScrollView2D _view;

    FixedLayoutArticleContentViewController(CollectionContext collectionContext, DynamicContentContext dynamicContentContext,
            int distanceFromFocusElement, boolean visibleToUser, SignalFactory signalFactory, CollectionEvents collectionEvents,
            ArticleEvents articleEvents) {
        super(collectionContext, dynamicContentContext, distanceFromFocusElement, signalFactory, collectionEvents, articleEvents);
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _view = createPdfPagesView(visibleToUser ? LifecycleState.IN_VIEW : LifecycleState.NEAR, false);
    }

    @Override
    public View getView() {
        return _view;
    }

    @Override
    public void showPage(int page) {
        showPdfPage(_view, page);
    }
}
