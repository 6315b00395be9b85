package br.com.galvidor.egl.vogue.placeholder.peekaboo;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The placeholders of the collection screen.
 */
@Singleton
public class PeekabooManager {

    @Inject
    public PeekabooManager() { }
}
