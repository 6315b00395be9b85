/*
 * Carries the chunk whose elements just grew, so a listener can read that chunk's new element
 * list.
 */
package br.com.galvidor.egl.vogue.model;

import br.com.galvidor.egl.vogue.signal.collection.ISignalingPagedChunk;

/**
 * Payload of a chunk's elements-added signal.
 */
public class ChunkElementsAddedData {
    public final ISignalingPagedChunk chunk;

    public ChunkElementsAddedData(ISignalingPagedChunk chunk) {
        this.chunk = chunk;
    }
}
