package br.com.galvidor.egl.vogue.model.vo;

import org.json.JSONObject;

import java.util.List;

/**
 * A change to an article: each non-null field replaces the article's value.
 */
public class ArticleDescriptor {
    /** The product ids that sell the article. */
    public List<String> productIds;

    /** Delivered fields of a newer state of the article, or null. */
    public JSONObject json;

    public ArticleDescriptor() { }
}
