/*
 * Shows an article's index file in a JavaScript-enabled web view loaded from a file URI. Links
 * with the file scheme load in the web view itself; any other URL goes to the navigation
 * controller first. Only page 0 does anything, as a scroll back to the top.
 */
package br.com.galvidor.egl.vogue.collectionview.controller;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.galvidor.egl.vogue.analytics.ArticleEvents;
import br.com.galvidor.egl.vogue.analytics.CollectionEvents;
import br.com.galvidor.egl.vogue.collectionview.CollectionContext;
import br.com.galvidor.egl.vogue.collectionview.DynamicContentContext;
import br.com.galvidor.egl.vogue.signal.SignalFactory;

/**
 * Shows an HTML article: its index file in a web view, from the article's folder. Links that leave
 * the folder go to the navigation controller.
 */
public class HtmlArticleContentViewController extends AbstractArticleContentViewController {

    private final WebView _webView;

    HtmlArticleContentViewController(CollectionContext collectionContext, DynamicContentContext dynamicContentContext,
                                     int distanceFromFocusElement, SignalFactory signalFactory, CollectionEvents collectionEvents,
                                     ArticleEvents articleEvents) {
        super(collectionContext, dynamicContentContext, distanceFromFocusElement, signalFactory, collectionEvents, articleEvents);
        _webView = new WebView(collectionContext.getActivity());
        _webView.getSettings().setJavaScriptEnabled(true);
        // File access lets the web view open the file URI loaded below.
        _webView.getSettings().setAllowFileAccess(true);
        _webView.setWebViewClient(new WebViewClient() {
            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final Uri uri = Uri.parse(url);
                // A file URL returns false so the web view loads it; any other URL, an http one
                // say, goes to handleUri with this controller, and a false result lets the web
                // view load it while true stops it.
                return !"file".equals(uri.getScheme())
                        && _collectionContext.getNavigationController().handleUri(HtmlArticleContentViewController.this, uri, true);
            }
        });
        // The index file becomes a file URI, which the check above lets the web view load.
        _webView.loadUrl(Uri.fromFile(getIndexFile()).toString());
    }

    @Override
    public View getView() {
        return _webView;
    }

    /**
     * An HTML article is one page: page 0 is its top.
     */
    @Override
    public void showPage(int page) {
        // Any other page number is ignored.
        if (page == 0) {
            _webView.scrollTo(0, 0);
        }
    }

    @Override
    public void destroy() {
        // Frees the web view; it must not be used after this.
        _webView.destroy();
    }
}
