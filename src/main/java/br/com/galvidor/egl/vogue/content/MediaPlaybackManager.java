package br.com.galvidor.egl.vogue.content;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The media playback of the collection screen.
 */
@Singleton
public class MediaPlaybackManager {

    @Inject
    public MediaPlaybackManager() { }
}
