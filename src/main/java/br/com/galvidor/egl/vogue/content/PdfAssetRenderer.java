/*
 * PdfAssetRenderer renders a PDF page, or a rectangular part of it, into a new bitmap from the
 * bitmap factory. The region is given in the declared size's units. render maps the region onto
 * the page bounds reported by the PDF manager and sizes the bitmap as the region times the scale.
 * getSubPageRegion and getContentSize report the same region, which AssetView uses for measuring
 * and memory estimates.
 */
package br.com.galvidor.egl.vogue.content;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import br.com.galvidor.egl.vogue.articlemodel.PdfAsset;
import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.image.BitmapFactory;
import br.com.galvidor.egl.vogue.image.RefCountedPdfBitmap;
import br.com.galvidor.egl.vogue.pdf.PdfManager;
import br.com.galvidor.egl.vogue.utils.FileUtils;
import br.com.galvidor.egl.vogue.utils.concurrent.PrioritizedTaskScheduler;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;

import com.google.common.util.concurrent.ListenableFutureTask;

import java.io.IOException;

/**
 * Renders a PDF asset's page, or the sub-page region of it (in the declared size's units), into a
 * bitmap. A scalable renderer renders at its render scale, the others at one pixel per unit.
 */
public class PdfAssetRenderer extends AbstractRenderer {

    private final PdfAsset _asset;
    private final PdfManager _pdfManager;
    private final boolean _scalable;
    private final RectF _subPageRegion;
    private final ThreadUtils _threadUtils;
    private final BitmapFactory _bitmapFactory;

    /** The files are read through the PDF manager; fileUtils is not needed for that. */
    public PdfAssetRenderer(PdfAsset asset, PrioritizedTaskScheduler<LoadPriority, ListenableFutureTask<?>> scheduler, PdfManager pdfManager,
                            boolean scalable, Rect subPageRegion, ThreadUtils threadUtils, BitmapFactory bitmapFactory, FileUtils fileUtils) {
        super(scheduler);
        _asset = asset;
        _pdfManager = pdfManager;
        _scalable = scalable;
        // Copied into a RectF so that later changes to the caller's Rect do not move the region.
        _subPageRegion = subPageRegion != null ? new RectF(subPageRegion) : null;
        _threadUtils = threadUtils;
        _bitmapFactory = bitmapFactory;
    }

    /** The rendered region in the declared size's units: the sub-page region, else the whole declared page (empty if none is declared). */
    public RectF getSubPageRegion() {
        if (_subPageRegion != null) {
            return new RectF(_subPageRegion);
        }
        Point size = _declaredSize;
        // An empty rectangle makes getContentSize return null, so AssetView falls back to the
        // asset's size.
        return size != null ? new RectF(0, 0, size.x, size.y) : new RectF();
    }

    @Override
    Point getContentSize() {
        RectF region = getSubPageRegion();
        // Rounded to whole units: a region of 100.4 by 50.6 gives 100 by 51.
        return region.isEmpty() ? null : new Point(Math.round(region.width()), Math.round(region.height()));
    }

    @Override
    boolean isScalable() {
        return _scalable;
    }

    @Override
    public RefCountedPdfBitmap render() throws IOException {
        if (_threadUtils.isUiThread()) {
            DpsLog.w(DpsLogCategory.PERFORMANCE, "Rendering a PDF page on the UI thread: %s", this);
        }
        String path = _asset.uri.getPath();
        RectF page = _pdfManager.getPageBounds(path);
        Point declared = _declaredSize;
        // Without a declared size, the page bounds serve as the units, so both page factors below
        // become 1.
        float declaredWidth = declared != null ? declared.x : page.width();
        float declaredHeight = declared != null ? declared.y : page.height();
        RectF region = _subPageRegion != null ? new RectF(_subPageRegion) : new RectF(0, 0, declaredWidth, declaredHeight);

        float scale = _scalable ? _renderScale : 1f;
        // The bitmap is at least 1x1 even for a tiny region or scale; a region of 200x100 at a
        // scale of 1.5 gives 300x150 pixels.
        int width = Math.max(1, Math.round(region.width() * scale));
        int height = Math.max(1, Math.round(region.height() * scale));
        // These factors map declared units to page units: a declared width of 1024 on a page 612
        // wide maps a left edge of 512 to 306.
        float toPageX = page.width() / declaredWidth;
        float toPageY = page.height() / declaredHeight;
        RectF pageRegion = new RectF(region.left * toPageX, region.top * toPageY, region.right * toPageX, region.bottom * toPageY);

        RefCountedPdfBitmap bitmap = _bitmapFactory.createPdfBitmap(width, height);
        try {
            // On failure the bitmap is released before rethrowing, so the caller, which never
            // receives it, is not left owning it; the exception becomes the future's failure.
            _pdfManager.renderPage(path, pageRegion, bitmap.getBitmap());
        } catch (IOException | RuntimeException e) {
            bitmap.release();
            throw e;
        }
        return bitmap;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ", uri:" + _asset.uri + ", region:" + getSubPageRegion();
    }
}
