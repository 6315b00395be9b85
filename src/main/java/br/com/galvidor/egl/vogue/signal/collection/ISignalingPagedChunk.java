package br.com.galvidor.egl.vogue.signal.collection;

import br.com.galvidor.egl.vogue.model.ChunkElementsAddedData;
import br.com.galvidor.egl.vogue.model.joins.CollectionElement;
import br.com.galvidor.egl.vogue.signal.Signal;

import java.io.IOException;
import java.util.List;

/**
 * A contiguous run of a collection's elements, loaded page by page. The getters return snapshots.
 */
public interface ISignalingPagedChunk {

    enum LoadMoreOption {
        NEXT, PREVIOUS
    }

    List<CollectionElement> getElementsClone();

    /** The elements that are shown (hidden ones left out). */
    List<CollectionElement> getViewableElements();

    int currentViewableSize();

    CollectionElement getViewableElement(int index);

    Signal<ChunkElementsAddedData> getElementsAddedSignal();

    /**
     * Loads the page after (NEXT) or before (PREVIOUS) the chunk, merging with a chunk it meets,
     * and dispatches the elements-added signal. Does nothing at the collection's end.
     */
    void loadMore(Object key, LoadMoreOption option) throws IOException;
}
