package br.com.galvidor.egl.vogue.webview;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The web views of HTML content.
 */
@Singleton
public class DpsCordovaWebViewFactory {

    @Inject
    public DpsCordovaWebViewFactory() { }
}
