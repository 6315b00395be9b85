package br.com.galvidor.egl.vogue.web;

import android.webkit.WebSettings;
import android.webkit.WebView;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Web view settings shared by the app's web views.
 */
@Singleton
public class WebViewUtils {

    @Inject
    public WebViewUtils() { }

    /**
     * Lets the view run the pages a viewer shows: JavaScript, DOM storage and the local files of
     * downloaded content.
     */
    public void applyViewerConfig(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
    }
}
