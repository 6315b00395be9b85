/*
 * Base for the controllers that turn a downloaded article into views inside its article view.
 * Subclasses supply the view and page navigation; this class holds the shared collaborators and
 * the page views it builds. createPdfPagesView reads the index file found by getIndexFile and
 * sizes each listed page from its PDF bounds or image header. It then scales each page, wraps it
 * in a PDF or raster asset view and stacks the views in a vertical column inside a scroll view.
 * showPdfPage later scrolls to one of those pages, and destroy moves every page out of view.
 */
package br.com.galvidor.egl.vogue.collectionview.controller;

import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import br.com.galvidor.egl.vogue.analytics.ArticleEvents;
import br.com.galvidor.egl.vogue.analytics.CollectionEvents;
import br.com.galvidor.egl.vogue.collectionview.CollectionContext;
import br.com.galvidor.egl.vogue.collectionview.DynamicContentContext;
import br.com.galvidor.egl.vogue.articlemodel.PdfAsset;
import br.com.galvidor.egl.vogue.articlemodel.RasterAsset;
import br.com.galvidor.egl.vogue.articlemodel.parser.ArticleXmlReader;
import br.com.galvidor.egl.vogue.articlemodel.parser.FolioXmlReader;
import br.com.galvidor.egl.vogue.content.AssetView;
import br.com.galvidor.egl.vogue.content.LoadPriority;
import br.com.galvidor.egl.vogue.content.PdfAssetRenderer;
import br.com.galvidor.egl.vogue.content.PdfAssetView;
import br.com.galvidor.egl.vogue.content.RasterAssetRenderer;
import br.com.galvidor.egl.vogue.content.RasterAssetView;
import br.com.galvidor.egl.vogue.content.RendererFactory;
import br.com.galvidor.egl.vogue.content.ScrollView2D;
import br.com.galvidor.egl.vogue.content.delegates.IContentLifecycle.LifecycleState;
import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.model.DynamicContent;
import br.com.galvidor.egl.vogue.pdf.PdfManager;
import br.com.galvidor.egl.vogue.signal.SignalFactory;
import br.com.galvidor.egl.vogue.utils.factories.StreamFactory;
import br.com.galvidor.egl.vogue.utils.factories.ViewFactory;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Shows the content of a downloaded and parsed article inside its article view.
 */
public abstract class AbstractArticleContentViewController {

    /** Filled only in the controllers that inject themselves (those showing PDF pages). */
    @Inject RendererFactory _rendererFactory;
    @Inject ViewFactory _viewFactory;
    @Inject StreamFactory _streamFactory;
    @Inject ArticleXmlReader _articleXmlReader;
    @Inject FolioXmlReader _folioXmlReader;
    @Inject PdfManager _pdfManager;

    protected final CollectionContext _collectionContext;
    protected final DynamicContentContext _dynamicContentContext;
    protected final int _distanceFromFocusElement;
    protected final SignalFactory _signalFactory;
    protected final CollectionEvents _collectionEvents;
    protected final ArticleEvents _articleEvents;
    /** The pages shown, for the controllers that show PDF or image pages. */
    protected final List<AssetView> _pages = new ArrayList<AssetView>();

    protected AbstractArticleContentViewController(CollectionContext collectionContext, DynamicContentContext dynamicContentContext,
                                                   int distanceFromFocusElement, SignalFactory signalFactory,
                                                   CollectionEvents collectionEvents, ArticleEvents articleEvents) {
        _collectionContext = collectionContext;
        _dynamicContentContext = dynamicContentContext;
        _distanceFromFocusElement = distanceFromFocusElement;
        _signalFactory = signalFactory;
        _collectionEvents = collectionEvents;
        _articleEvents = articleEvents;
    }

    public abstract View getView();

    /**
     * Moves to a page of the content (0 is the first).
     */
    public abstract void showPage(int page);

    /**
     * Lets the pages go (their bitmaps are released).
     */
    public void destroy() {
        // The list is not cleared, so a second call sets the same pages to OUTSIDE again.
        for (AssetView page : _pages) {
            page.setLifecycleState(LifecycleState.OUTSIDE);
        }
    }

    /**
     * The file the content opens with: the manifest's index, under the content's folder.
     */
    protected File getIndexFile() {
        final DynamicContent content = _dynamicContentContext.getDynamicContent();
        final String index = content.getManifest().index;
        // Keeps the index from offset manifestHref.length() - 1 onward and resolves that rest
        // under the content root. For example, a 13-character manifest href keeps the index from
        // offset 12. The index must be at least that long, or substring throws.
        return new File(content.getRoot(), index.substring(content.getManifestHref().length() - 1));
    }

    /**
     * The pages the index lists (PDF pages with their links, or image files, kept in _pages), one under the other in a scroll view,
     * each in the given state and scaled to the width (fitWidth) or to fit whole in the area below the action bar
     * that shows them (the screen's until it is laid out).
     */
    protected ScrollView2D createPdfPagesView(LifecycleState state, boolean fitWidth) {
        final ScrollView2D scrollView = _viewFactory.createScrollView(_collectionContext.getActivity());
        final LinearLayout column = new LinearLayout(_collectionContext.getActivity());
        column.setOrientation(LinearLayout.VERTICAL);
        final DisplayMetrics screen = _collectionContext.getActivity().getResources().getDisplayMetrics();
        // The content view measures zero before its first layout, so the display's size is used
        // until then.
        final View area = _collectionContext.getActivity().findViewById(android.R.id.content);
        final int width = area.getWidth() > 0 ? area.getWidth() : screen.widthPixels;
        final int height = area.getHeight() > 0 ? area.getHeight() : screen.heightPixels;
        final File index = getIndexFile();
        try {
            // A folio.xml index goes to the folio reader and any other name to the article reader.
            // Either way, the hrefs are resolved against the index's folder.
            final List<String> hrefs = index.getName().equals("folio.xml")
                    ? _folioXmlReader.readPageHrefs(_streamFactory.createFileInputStream(index))
                    : _articleXmlReader.readPageHrefs(_streamFactory.createFileInputStream(index));
            for (String href : hrefs) {
                final File file = new File(index.getParentFile(), href);
                // The extension decides the kind case-insensitively, so "Page1.PDF" counts as a
                // PDF; anything else is read as an image. Locale.US keeps the lowercasing
                // independent of the device language.
                final boolean pdf = href.toLowerCase(Locale.US).endsWith(".pdf");
                final Point size;
                if (pdf) {
                    final RectF bounds = _pdfManager.getPageBounds(file.getPath());
                    // PDF bounds are floats and are rounded to whole pixels for the page size.
                    size = new Point(Math.round(bounds.width()), Math.round(bounds.height()));
                } else {
                    // An image page: its size from the file's header.
                    final BitmapFactory.Options header = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, only outWidth and outHeight are filled; no
                    // pixels are decoded.
                    header.inJustDecodeBounds = true;
                    try (InputStream in = _streamFactory.createFileInputStream(file)) {
                        BitmapFactory.decodeStream(in, null, header);
                    }
                    size = new Point(header.outWidth, header.outHeight);
                }
                // Example: in a 1080x1920 area, a 600x1600 page gets a width scale of 1.8 and a
                // height scale of 1.2. fitWidth keeps 1.8, so the page is wider than the screen is
                // tall; otherwise 1.2 is used and the whole page fits.
                final float widthScale = width / (float) size.x;
                final float scale = fitWidth ? widthScale : Math.min(widthScale, height / (float) size.y);
                final AssetView page;
                if (pdf) {
                    final PdfAsset asset = new PdfAsset(Uri.fromFile(file), size, _pdfManager.getPageLinks(file.getPath()));
                    // The cast expects the factory to return a PdfAssetRenderer for a PDF asset.
                    // Anything else throws, which the catch below handles.
                    final PdfAssetRenderer renderer = (PdfAssetRenderer) _rendererFactory.rendererForPdfAsset(asset, true, null);
                    page = new PdfAssetView(_collectionContext, asset, renderer, LoadPriority.ContentType.PAGE,
                            scale, 1f, _signalFactory);
                    page.setScalingFactor(scale, scale, null, true);
                } else {
                    final RasterAsset asset = new RasterAsset(Uri.fromFile(file), size);
                    page = new RasterAssetView(_collectionContext, asset, (RasterAssetRenderer) _rendererFactory.rendererForAsset(asset),
                            LoadPriority.ContentType.PAGE, scale, _signalFactory);
                }
                // Each page takes the caller's state before it is added. Keeping it in _pages lets
                // destroy, showPdfPage and memory estimates reach it.
                page.setLifecycleState(state);
                column.addView(page);
                _pages.add(page);
            }
        } catch (Exception e) {
            // Any failure (unreadable index, missing file, bad page) ends the loop. Pages built
            // before it stay in the column and in _pages, and the caller still gets the scroll
            // view.
            DpsLog.e(DpsLogCategory.CONTENT_PROCESSING, e, "Cannot read the pages of %s", index);
        }
        scrollView.addView(column);
        return scrollView;
    }

    /**
     * Scrolls the page into view, once it has been laid out.
     */
    protected void showPdfPage(final ScrollView2D view, int page) {
        // Out-of-range numbers are ignored, and so is any number when no pages were built.
        if (page < 0 || page >= _pages.size()) {
            return;
        }
        final AssetView pageView = _pages.get(page);
        // A page that is laid out and not waiting for a new layout has its final position and can
        // be scrolled to now.
        if (pageView.getHeight() > 0 && !pageView.isLayoutRequested()) {
            view.scrollTo(pageView.getLeft(), pageView.getTop());
            return;
        }
        pageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                // The listener removes itself so it runs once. left and top are the page's
                // position inside the column, which is the scroll view's child.
                pageView.removeOnLayoutChangeListener(this);
                view.scrollTo(left, top);
            }
        });
    }
}
