/*
 * Maps a model entity to the versioned media-type string for its kind, from one injectable
 * singleton whose constants are static. getMimeType tests the entity's class in a fixed order and
 * returns the first match, or logs an error and returns null.
 */
package br.com.galvidor.egl.vogue.operation;

import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.model.Article;
import br.com.galvidor.egl.vogue.model.Banner;
import br.com.galvidor.egl.vogue.model.CardTemplate;
import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.model.DynamicBanner;
import br.com.galvidor.egl.vogue.model.Entity;
import br.com.galvidor.egl.vogue.model.Layout;
import br.com.galvidor.egl.vogue.model.Publication;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class VersionedEntityMimeTypes {

    /**
     * These strings are static and not final, so code can reassign them, and every later
     * getMimeType call returns the new value.
     */
    public static String PUBLICATION = "application/vnd.adobe.publication+json; version=1";
    public static String VIEW = "application/vnd.adobe.view+json; version=2";
    public static String VIEW_ELEMENTS = "application/vnd.adobe.viewelements+json; version=2";

    public static String LAYOUT = "application/vnd.adobe.layout+json; version=1";
    public static String ARTICLE = "application/vnd.adobe.article+json; version=2";

    public static String PRODUCT_IDS = "application/vnd.adobe.productids+json; version=1";

    //BANNER
    public static String BANNER = "application/vnd.adobe.banner+json; version=1";
    public static String DYNAMIC_BANNER = "application/vnd.adobe.dynamicbanner+json; version=1";
    public static String CARD_TEMPLATE = "application/vnd.adobe.cardtemplate+json; version=1";

    // FILTER COLLECTIONS
    public static String SEARCH = "application/vnd.adobe.search+json; version=2";
    public static String SEARCH_ELEMENTS = "application/vnd.adobe.searchelements+json; version=2";

    @Inject
    public VersionedEntityMimeTypes() {
    }


    /**
     * Only Publication, Collection, Layout, Article, Banner, DynamicBanner and CardTemplate get a
     * type. The view-elements, product-id and search-elements strings are never returned here.
     */
    public String getMimeType(Entity e) {
        String mimeType = null;
        if (e instanceof Publication) {
            mimeType = PUBLICATION;
        } else if (e instanceof Collection) {
            // For example, a Collection whose isSearch() is true yields
            // "application/vnd.adobe.search+json; version=2", and any other Collection yields the
            // version 2 view type.
            if (((Collection) e).isSearch()) {
                mimeType = SEARCH;
            } else {
                mimeType = VIEW;
            }
        } else if (e instanceof Layout) {
            mimeType = LAYOUT;
        } else if (e instanceof Article) {
            mimeType = ARTICLE;
        } else if (e instanceof Banner) {
            mimeType = BANNER;
        } else if (e instanceof DynamicBanner) {
            mimeType = DYNAMIC_BANNER;
        } else if (e instanceof CardTemplate) {
            mimeType = CARD_TEMPLATE;
        } else {
            // A null entity also ends up here, because no instanceof test matches null, so it is
            // logged as null and null is returned.
            DpsLog.e(DpsLogCategory.MODEL, "Entity mimetype not found: %s", e == null ? null : e.getClass().getSimpleName());
        }
        return mimeType;
    }
}
