/*
 * Renders a raster asset by decoding the image file at its uri's path through the injected
 * BitmapFactory, with the scheduler passed straight on to AbstractRenderer.
 */
package br.com.galvidor.egl.vogue.content;

import br.com.galvidor.egl.vogue.articlemodel.RasterAsset;
import br.com.galvidor.egl.vogue.image.BitmapFactory;
import br.com.galvidor.egl.vogue.image.RefCountedBitmap;
import br.com.galvidor.egl.vogue.utils.concurrent.PrioritizedTaskScheduler;

import com.google.common.util.concurrent.ListenableFutureTask;

/**
 * Renders image files
 */
public class RasterAssetRenderer extends AbstractRenderer {

    private final RasterAsset _asset;
    private final BitmapFactory _bitmapFactory;

    public RasterAssetRenderer(RasterAsset asset, PrioritizedTaskScheduler<LoadPriority, ListenableFutureTask<?>> executor, BitmapFactory bitmapFactory) {
        super(executor);
        _asset = asset;
        _bitmapFactory = bitmapFactory;
    }

    @Override
    public RefCountedBitmap render() {
        // Uses only the path part of the uri, so any scheme or query on it is ignored.
        return _bitmapFactory.decodeFile(_asset.uri.getPath());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ", uri:" + _asset.uri;
    }
}
