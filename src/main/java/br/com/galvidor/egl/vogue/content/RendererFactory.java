/*
 * Hands out the renderer that matches an asset's type: PdfAssetRenderer for PDF assets,
 * RasterAssetRenderer for raster ones. Each is wired with the injected PDF manager, bitmap
 * factory, thread and file utilities. PDF and raster renderers queue work on two separate
 * prioritized schedulers, and both schedulers run on the one background executor. Every renderer
 * of one kind made by this factory shares that kind's scheduler.
 */
package br.com.galvidor.egl.vogue.content;

import android.graphics.Rect;

import br.com.galvidor.egl.vogue.articlemodel.Asset;
import br.com.galvidor.egl.vogue.articlemodel.PdfAsset;
import br.com.galvidor.egl.vogue.articlemodel.RasterAsset;
import br.com.galvidor.egl.vogue.image.BitmapFactory;
import br.com.galvidor.egl.vogue.pdf.PdfLibrary;
import br.com.galvidor.egl.vogue.pdf.PdfManager;
import br.com.galvidor.egl.vogue.utils.FileUtils;
import br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor;
import br.com.galvidor.egl.vogue.utils.concurrent.PrioritizedTaskScheduler;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;

import com.google.common.util.concurrent.ListenableFutureTask;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RendererFactory {

    private final PrioritizedTaskScheduler<LoadPriority, ListenableFutureTask<?>> _pdfScheduler;
    private final PrioritizedTaskScheduler<LoadPriority, ListenableFutureTask<?>> _rasterScheduler;
    private final BackgroundExecutor _executor;
    @Inject
    PdfManager _pdfManager;
    @Inject
    BitmapFactory _bitmapFactory;
    @Inject
    ThreadUtils _threadUtils;
    @Inject
    FileUtils _fileUtils;

    @Inject
    public RendererFactory(BackgroundExecutor backgroundExecutor) {

        _executor = backgroundExecutor;

        // Separate schedulers for pdf and raster rendering, both on the shared background executor.
        _pdfScheduler = new PrioritizedTaskScheduler<LoadPriority, ListenableFutureTask<?>>(_executor, 1);
        _rasterScheduler = new PrioritizedTaskScheduler<LoadPriority, ListenableFutureTask<?>>(_executor, 1);
    }

    public AbstractRenderer rendererForAsset(Asset asset) {

        AbstractRenderer renderer;

        if (asset instanceof PdfAsset) {
            // Renderers made here are not scalable and have no sub-page region; use
            // rendererForPdfAsset to choose those.
            renderer = new PdfAssetRenderer((PdfAsset) asset, _pdfScheduler, _pdfManager, false, /* subPageRegion */null, _threadUtils, _bitmapFactory, _fileUtils);
            renderer.setContentDeclaredSize(asset.size);
        } else if (asset instanceof RasterAsset) {
            renderer = new RasterAssetRenderer((RasterAsset) asset, _rasterScheduler, _bitmapFactory);
        } else {
            // A null asset also reaches this branch but throws NullPointerException from
            // asset.getClass() instead.
            throw new IllegalArgumentException("Invalid asset type: " + asset.getClass().getName());
        }

        return renderer;
    }

    public AbstractRenderer rendererForPdfAsset(PdfAsset asset, boolean scalable, Rect subPageRegion) {

        AbstractRenderer renderer = new PdfAssetRenderer(asset, _pdfScheduler, _pdfManager, scalable, subPageRegion, _threadUtils, _bitmapFactory, _fileUtils);
        // Only PDF renderers get a declared size, here and in rendererForAsset; raster renderers
        // are never given one.
        renderer.setContentDeclaredSize(asset.size);

        return renderer;
    }

    public void logResourceInformation() {
        // Only the PDF library's resources are logged.
        PdfLibrary pdfLibrary = _pdfManager.getPdfLibrary();
        pdfLibrary.logResourceInformation();
    }
}
