package br.com.galvidor.egl.vogue.content;

import br.com.galvidor.egl.vogue.content.delegates.IContentLifecycle.LifecycleState;

/**
 * Content whose memory the MemoryManager accounts for.
 */
public interface IContent {

    /** The bytes this content holds when it is in the given state. */
    int getMemoryEstimate(LifecycleState state);
}
