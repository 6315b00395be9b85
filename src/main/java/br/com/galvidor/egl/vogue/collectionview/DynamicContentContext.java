package br.com.galvidor.egl.vogue.collectionview;

import br.com.galvidor.egl.vogue.model.DynamicContent;

/**
 * The piece of dynamic content a content view controller shows.
 */
public class DynamicContentContext {

    private final DynamicContent _dynamicContent;

    public DynamicContentContext(DynamicContent dynamicContent) {
        _dynamicContent = dynamicContent;
    }

    public DynamicContent getDynamicContent() {
        return _dynamicContent;
    }
}
