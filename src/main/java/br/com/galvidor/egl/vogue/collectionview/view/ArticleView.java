package br.com.galvidor.egl.vogue.collectionview.view;

import android.app.Activity;

/**
 * The view of an article element; it holds the article's content view once the article is ready.
 */
public class ArticleView extends EntityView {

    public ArticleView(Activity activity) {
        super(activity);
    }
}
