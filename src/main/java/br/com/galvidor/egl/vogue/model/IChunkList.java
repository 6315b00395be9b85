package br.com.galvidor.egl.vogue.model;

import br.com.galvidor.egl.vogue.signal.PropertyChange;
import br.com.galvidor.egl.vogue.signal.Signal;
import br.com.galvidor.egl.vogue.signal.collection.ISignalingPagedChunk;

import java.util.List;

/**
 * The loaded chunks of a collection's elements, in element order; the first is the leading chunk.
 */
public interface IChunkList {

    /**
     * Dispatched when two chunks met and were merged: the old value is the chunk that was merged
     * away, the new value the chunk that now holds its elements.
     */
    Signal<PropertyChange<IChunkList>> getChunkMergedSignal();

    List<ISignalingPagedChunk> getChunks();
}
