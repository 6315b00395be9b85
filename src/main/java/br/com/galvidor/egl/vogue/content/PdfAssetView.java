/*
 * Shows one region of a PDF page and turns taps on its hyperlinks into navigation. On the first
 * posted bitmap, the page's links are clipped to the sub-page region taken from the renderer,
 * shifted so that region's top-left becomes the origin, and stored. Each scaling change recomputes
 * every stored link's scaledRect as its rect times _scalingFactor. The gesture listener hit-tests
 * taps against those scaled rects, sending external links to the navigation controller as URIs and
 * internal links as navto URIs. A debug preference read at construction outlines the links in blue
 * on each posted bitmap.
 */
package br.com.galvidor.egl.vogue.content;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;

import br.com.galvidor.egl.vogue.articlemodel.PdfAsset;
import br.com.galvidor.egl.vogue.collectionview.CollectionContext;
import br.com.galvidor.egl.vogue.collectionview.gesture.HasOnDoubleTapListener;
import br.com.galvidor.egl.vogue.collectionview.gesture.HasOnGestureListener;
import br.com.galvidor.egl.vogue.collectionview.gesture.OnGestureListener;
import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.image.RefCountedBitmap;
import br.com.galvidor.egl.vogue.image.RefCountedPdfBitmap;
import br.com.galvidor.egl.vogue.signal.SignalFactory;
import br.com.galvidor.egl.vogue.utils.PreferencesService;

import com.adobe.mupdf.LinkInfo;
import com.adobe.mupdf.LinkInfoExternal;
import com.adobe.mupdf.LinkInfoInternal;
import com.adobe.mupdf.LinkInfoRemote;

import java.util.ArrayList;

import javax.inject.Inject;

public class PdfAssetView extends AssetView implements
    HasOnDoubleTapListener, HasOnGestureListener {

    private final PdfAsset _pdfAsset;
    /**
     * Read once in the constructor, so a later change to the preference only affects views built
     * after it.
     */
    private final boolean _hyperlinkOutlinerEnabled;

    /**
     * The page-space rectangle this view shows; link rects are clipped to it and then expressed
     * relative to its top-left corner.
     */
    private final RectF _subPageRegion;
    @Inject
    PreferencesService _preferencesService;
    /**
     * Links are fetched only on the first postBitmap call; clearing this flag makes later calls
     * skip the fetch.
     */
    private boolean _firstPostBitmap = true;
    /**
     * Stays null until the first bitmap is posted, so taps, rescaling and outlining before that
     * find no links.
     */
    private ArrayList<LinkInfo> _hyperLinksInSubPageRegion = null;

    private final OnGestureListener.SimpleOnGestureListener _gestureListener = new OnGestureListener.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returns true for every down event, marking it as handled.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            boolean retValue = false;

            if (_hyperLinksInSubPageRegion != null && !_hyperLinksInSubPageRegion.isEmpty()) {
                // Converts raw screen coordinates into view-local ones, the space scaledRect uses;
                // e.g. a tap at raw (300, 500) on a view whose screen origin is (100, 200) tests
                // the point (200, 300).
                int[] vuLocation = new int[2];
                getLocationOnScreen(vuLocation);
                PointF point = new PointF();
                point.x = e.getRawX() - vuLocation[0];
                point.y = e.getRawY() - vuLocation[1];

                // There is no break, so every link containing the point is handled, and
                // overlapping links each fire.
                for (int i = 0; i < _hyperLinksInSubPageRegion.size(); i++) {
                    LinkInfo linkInfo = _hyperLinksInSubPageRegion.get(i);
                    RectF rect = linkInfo.scaledRect;

                    if (rect != null && rect.contains(point.x, point.y)) {
                        if (linkInfo instanceof LinkInfoExternal) {
                            DpsLog.v(DpsLogCategory.PDF_HYPER_LINK, "ExternalHyperlink: %s is tapped.", ((LinkInfoExternal) linkInfo).url);
                            // http
                            Uri httpUri = Uri.parse(((LinkInfoExternal) linkInfo).url);
                            _context.getNavigationController().handleUri(null, httpUri, true);
                            retValue = true;
                        } else if (linkInfo instanceof LinkInfoInternal) { // internal hyperlink points to another page
                            DpsLog.v(DpsLogCategory.PDF_HYPER_LINK, "InternalHyperlink: %d is tapped.", ((LinkInfoInternal) linkInfo).pageNumber);
                            // navto
                            String navToString = new StringBuilder()
                                .append("navto://relative/current#")
                                .append(Integer.toString(((LinkInfoInternal) linkInfo).pageNumber)).toString();
                            Uri navToUri = Uri.parse(navToString);
                            _context.getNavigationController().handleNavToUri(navToUri);
                            retValue = true;
                        } else if (linkInfo instanceof LinkInfoRemote) {
                            DpsLog.v(DpsLogCategory.PDF_HYPER_LINK, "RemoteHyperlink: %s %d is tapped.",
                                ((LinkInfoRemote) linkInfo).fileSpec,
                                ((LinkInfoRemote) linkInfo).pageNumber);
                            // TODO: clarify which file to navigate to from the fileSpec field.
                        } else {
                            DpsLog.e(DpsLogCategory.PDF_HYPER_LINK, "Unknown Hyperlink is tapped: %s" + linkInfo.toString());
                        }
                    }
                }
            }

            // True only when an external or internal link was hit; remote and unrecognised links
            // leave it false.
            return retValue;
        }
    };

    public PdfAssetView(CollectionContext context, PdfAsset asset, PdfAssetRenderer renderer, LoadPriority.ContentType loadPriority, float initialScalingFactor,
                        float scalingFactorAdjuster, SignalFactory signalFactory) {
        super(context, asset, renderer, loadPriority, initialScalingFactor, scalingFactorAdjuster, signalFactory);
        _pdfAsset = asset;
        _subPageRegion = new RectF(renderer.getSubPageRegion());
        _hyperlinkOutlinerEnabled = _preferencesService.getBoolean("EnablePdfHyperlinkOutliner", false);
    }

    @Override
    public OnGestureListener getOnGestureListener() {
        return _gestureListener;
    }

    @Override
    public GestureDetector.OnDoubleTapListener getOnDoubleTapListener() {
        return _gestureListener;
    }

    @Override
    public void setScalingFactor(float initialScalingFactor, float scalingFactor, Rect contentInParentFrame, boolean isFinalFactor) {
        // Call the super implementation.
        super.setScalingFactor(initialScalingFactor, scalingFactor, contentInParentFrame, isFinalFactor);

        // Runs after the super call so the rects are rebuilt from the _scalingFactor that call
        // leaves behind.
        updateHyperLinks();
    }

    @Override
    protected synchronized void postBitmap(RefCountedBitmap bitmap) {
        // Because the method is synchronized, two callers cannot both see the flag still set, so
        // the fetch runs once.
        if (_firstPostBitmap) {
            _firstPostBitmap = false;
            fetchAndUpdateHyperLinks();
        }

        // The cast expects this view's renderer to post RefCountedPdfBitmap instances; any other
        // bitmap type throws ClassCastException here.
        RefCountedPdfBitmap pdfBitmap = (RefCountedPdfBitmap) bitmap;

        // Debug: If hyperlink outliner is enabled, outline all hyperlinks with BLUE pen.
        if (_hyperlinkOutlinerEnabled) {
            // Drawn before super.postBitmap so the outlines are already in the bitmap that is
            // handed on.
            outlinePdfHyperlink(pdfBitmap);
        }

        super.postBitmap(pdfBitmap);
    }

    private void fetchAndUpdateHyperLinks() {
        if (_pdfAsset != null && _pdfAsset.hyperLinks != null) {
            _hyperLinksInSubPageRegion = new ArrayList<LinkInfo>();

            LinkInfo[] hyperLinksInPage = _pdfAsset.hyperLinks;
            for (int i = 0; i < hyperLinksInPage.length; i++) {
                LinkInfo linkInfo = hyperLinksInPage[i];
                RectF rect = new RectF(linkInfo.rect);
                // RectF.intersect shrinks rect to the overlap, or returns false and leaves rect
                // unchanged when there is none; links wholly outside the region are dropped.
                boolean isInRegion = rect.intersect(_subPageRegion);

                if (isInRegion) {
                    // Shifts into region-relative space; e.g. region (100, 200, 500, 800) and link
                    // (50, 250, 300, 300) clip to (100, 250, 300, 300) and become (0, 50, 200,
                    // 100).
                    rect.offset(-_subPageRegion.left, -_subPageRegion.top);
                    // A copy is stored so the asset's own LinkInfo keeps its page-space rect.
                    _hyperLinksInSubPageRegion.add(copyLinkInfoWithNewRect(linkInfo, rect));
                }
            }

            // Fills scaledRect straight away, so taps work without waiting for a scaling change.
            updateHyperLinks();
        }
    }

    private void updateHyperLinks() {
        if (_hyperLinksInSubPageRegion != null && !_hyperLinksInSubPageRegion.isEmpty()) {

            for (int i = 0; i < _hyperLinksInSubPageRegion.size(); i++) {
                LinkInfo linkInfo = _hyperLinksInSubPageRegion.get(i);
                RectF origRect = linkInfo.rect;
                // Scales the region-relative rect to view pixels; with factor 2, (0, 50, 200, 100)
                // becomes (0, 100, 400, 200). The source rect is never changed, so repeated
                // scaling does not compound.
                linkInfo.scaledRect = new RectF(origRect.left * _scalingFactor, origRect.top * _scalingFactor, origRect.right * _scalingFactor, origRect.bottom * _scalingFactor);
            }
        }
    }

    private void outlinePdfHyperlink(RefCountedPdfBitmap pdfBitmap) {
        if (_hyperLinksInSubPageRegion != null && !_hyperLinksInSubPageRegion.isEmpty() && pdfBitmap != null) {

            Bitmap bitmap = pdfBitmap.getBitmap();

            Canvas canvas = new Canvas(bitmap);

            for (int i = 0; i < _hyperLinksInSubPageRegion.size(); i++) {
                LinkInfo linkInfo = _hyperLinksInSubPageRegion.get(i);

                if (linkInfo.scaledRect != null) {
                    Paint paint = new Paint();
                    paint.setColor(Color.BLUE);
                    paint.setStrokeWidth(2);
                    paint.setStyle(Paint.Style.STROKE);

                    canvas.drawRect(linkInfo.scaledRect.left, linkInfo.scaledRect.top, linkInfo.scaledRect.right, linkInfo.scaledRect.bottom, paint);
                }
            }
        }
    }

    /**
     * Rebuilds the link with the same concrete type and payload but new bounds; for any other
     * LinkInfo subtype it logs an error and returns null.
     */
    private LinkInfo copyLinkInfoWithNewRect(LinkInfo original, RectF rect) {
        LinkInfo copiedLinkInfo = null;
        if (original instanceof LinkInfoExternal) {
            copiedLinkInfo = new LinkInfoExternal(rect.left, rect.top, rect.right, rect.bottom, ((LinkInfoExternal) original).url);
        } else if (original instanceof LinkInfoInternal) {
            copiedLinkInfo = new LinkInfoInternal(rect.left, rect.top, rect.right, rect.bottom, ((LinkInfoInternal) original).pageNumber);
        } else if (original instanceof LinkInfoRemote) {
            copiedLinkInfo = new LinkInfoRemote(rect.left, rect.top, rect.right, rect.bottom, ((LinkInfoRemote) original).fileSpec, ((LinkInfoRemote) original).pageNumber,
                ((LinkInfoRemote) original).newWindow);
        } else {
            DpsLog.e(DpsLogCategory.PDF_HYPER_LINK, "Invalid LinkInfo");
        }

        return copiedLinkInfo;
    }
}
