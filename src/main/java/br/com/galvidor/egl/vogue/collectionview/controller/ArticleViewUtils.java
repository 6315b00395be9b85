package br.com.galvidor.egl.vogue.collectionview.controller;

import br.com.galvidor.egl.vogue.model.DynamicContent;
import br.com.galvidor.egl.vogue.model.vo.DynamicContentManifestDescriptor;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Helpers for the kind of an article's content.
 */
@Singleton
public class ArticleViewUtils {

    @Inject
    public ArticleViewUtils() { }

    /**
     * Whether the content is HTML: its parsed manifest is of the html-index type.
     */
    public boolean isHtmlArticle(DynamicContent dynamicContent) {
        final DynamicContentManifestDescriptor manifest = dynamicContent.getManifest();
        return manifest != null && manifest.isHtmlIndexType();
    }
}
