package br.com.galvidor.egl.vogue.collectionview.controller;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import br.com.galvidor.egl.vogue.collectionview.CollectionContext;
import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.model.Article;
import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.model.CollectionScrollPosition;
import br.com.galvidor.egl.vogue.model.joins.CollectionElement;

import java.util.List;

/**
 * Moves the collection screen: to another element (by a tap, or by a URI naming it), to a page of
 * the current article (navto URIs), or out to the browser for web links.
 */
public class NavigationController {

    private static final String NAVTO_SCHEME = "navto";
    private static final String RELATIVE = "relative";
    private static final String CURRENT = "current";

    private final CollectionContext _collectionContext;

    public NavigationController(CollectionContext collectionContext) {
        _collectionContext = collectionContext;
    }

    /**
     * Handles a link: web links open in the browser, navto links go to handleNavToUri, and any other
     * URI moves to the element its last segment (or host) names. Returns whether it was handled.
     */
    public boolean handleUri(Object source, Uri uri, boolean isUserInitiated) {
        final String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        if (scheme.equals("http") || scheme.equals("https")) {
            try {
                _collectionContext.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;
            } catch (ActivityNotFoundException e) {
                DpsLog.w(DpsLogCategory.VIEW_CONTROLLER, "No browser for %s", uri);
                return false;
            }
        }
        if (scheme.equals(NAVTO_SCHEME)) {
            return handleNavToUri(uri);
        }
        final String name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : uri.getHost();
        return name != null && navigateTo(name, source, isUserInitiated);
    }

    /**
     * Handles navto://relative/current#N (page N of the current article) and navto://name[#N]
     * (the element called name, at page N).
     */
    public boolean handleNavToUri(Uri uri) {
        final List<String> segments = uri.getPathSegments();
        final boolean isCurrent = RELATIVE.equals(uri.getHost()) && !segments.isEmpty() && CURRENT.equals(segments.get(0));
        if (!isCurrent && (uri.getHost() == null || !navigateTo(uri.getHost(), this, true))) {
            return false;
        }
        final String fragment = uri.getFragment();
        final CollectionViewController controller = _collectionContext.getCollectionViewController();
        if (fragment == null || controller == null) {
            return true;
        }
        try {
            final AbstractEntityViewController focus = controller.getFocusController();
            if (focus instanceof ArticleViewController) {
                ((ArticleViewController) focus).showPage(Integer.parseInt(fragment));
            }
            return true;
        } catch (NumberFormatException e) {
            DpsLog.w(DpsLogCategory.VIEW_CONTROLLER, "Bad page in %s", uri);
            return false;
        }
    }

    /**
     * Whether the element opens: ViewControllerFactory makes entity view controllers for articles and collections only.
     */
    static boolean opens(CollectionElement element) {
        return element.getContentElement() instanceof Article || element.getContentElement() instanceof Collection;
    }

    /**
     * Moves the focus of the collection screen to the element; an element of a nested collection opens
     * on that collection's page (the source). Returns whether it moved.
     */
    public boolean navigateTo(CollectionElement element, Object source) {
        final CollectionViewController controller = _collectionContext.getCollectionViewController();
        if (controller == null || !opens(element)) {
            return false;
        }
        if (source instanceof BrowseViewController && ((BrowseViewController) source).openElement(element)) {
            return true;
        }
        final CollectionScrollPosition before = controller.getScrollPositionManager().getScrollPosition();
        controller.getScrollPositionManager().setScrollPosition(element, new ScrollDescriptor(source, true), false);
        return controller.getScrollPositionManager().getScrollPosition() != before;
    }

    private boolean navigateTo(String elementName, Object source, boolean isUserInitiated) {
        final CollectionViewController controller = _collectionContext.getCollectionViewController();
        if (controller == null) {
            DpsLog.w(DpsLogCategory.VIEW_CONTROLLER, "Cannot move to %s before the collection has loaded", elementName);
            return false;
        }
        final CollectionScrollPositionManager manager = controller.getScrollPositionManager();
        final CollectionScrollPosition position = manager.getScrollPosition();
        final int index = position.getViewablePosition(elementName);
        if (index < 0 || !opens(position.getViewableElements().get(index))) {
            DpsLog.w(DpsLogCategory.VIEW_CONTROLLER, "No element %s in this collection", elementName);
            return false;
        }
        manager.setScrollPosition(elementName, new ScrollDescriptor(source, isUserInitiated));
        return true;
    }

    /**
     * Says who moved the scroll position, and whether the reader did.
     */
    public static class ScrollDescriptor {
        public final Object source;
        public final boolean isUserInitiated;

        public ScrollDescriptor(Object source, boolean isUserInitiated) {
            this.source = source;
            this.isUserInitiated = isUserInitiated;
        }
    }
}
