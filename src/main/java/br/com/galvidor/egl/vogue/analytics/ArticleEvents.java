package br.com.galvidor.egl.vogue.analytics;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The analytics events of one area, handed to the parts that report them.
 */
@Singleton
public class ArticleEvents {

    @Inject
    public ArticleEvents() { }
}
