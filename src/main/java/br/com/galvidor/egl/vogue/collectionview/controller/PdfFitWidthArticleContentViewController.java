/*
 * Shows a PDF article's pages stacked vertically in a scroll view that fills the width. The view
 * is built once in the constructor, and showPage scrolls that same view to the requested page.
 */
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
 * Shows a PDF article at the width of the screen: its pages one under the other in a scroll view;
 * a page change brings the page into view.
 */
public class PdfFitWidthArticleContentViewController extends AbstractArticleContentViewController {

    private final ScrollView2D _view;

    PdfFitWidthArticleContentViewController(CollectionContext collectionContext, DynamicContentContext dynamicContentContext,
            int distanceFromFocusElement, SignalFactory signalFactory, CollectionEvents collectionEvents,
            ArticleEvents articleEvents) {
        super(collectionContext, dynamicContentContext, distanceFromFocusElement, signalFactory, collectionEvents, articleEvents);
        // Fills this instance's injected members from the application graph after the superclass
        // is set up and before the pages view is created.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        // The focused element (distance 0) starts IN_VIEW; any other distance, such as a neighbour
        // at 1, starts NEAR.
        _view = createPdfPagesView(distanceFromFocusElement == 0 ? LifecycleState.IN_VIEW : LifecycleState.NEAR, true);
    }

    @Override
    public View getView() {
        return _view;
    }

    @Override
    public void showPage(int page) {
        // Goes through the superclass helper with the single view created in the constructor.
        showPdfPage(_view, page);
    }
}
