/*
 * RasterAssetView shows a raster asset through AssetView's rendering with a raster renderer,
 * passing an adjuster of 1 so the scaling factor it is given is used unchanged.
 */
package br.com.galvidor.egl.vogue.content;

import br.com.galvidor.egl.vogue.articlemodel.RasterAsset;
import br.com.galvidor.egl.vogue.collectionview.CollectionContext;
import br.com.galvidor.egl.vogue.signal.SignalFactory;

/**
 * Shows an image file as its raster renderer decodes it.
 */
public class RasterAssetView extends AssetView {

    public RasterAssetView(CollectionContext context, RasterAsset asset, RasterAssetRenderer renderer, LoadPriority.ContentType loadPriority,
                           float initialScalingFactor, SignalFactory signalFactory) {
        super(context, asset, renderer, loadPriority, initialScalingFactor, 1f, signalFactory);
    }
}
