/*
 * Loads a collection's first page, then keeps asking every chunk for more in each direction until
 * a whole pass adds no element, and persists the result.
 */
package br.com.galvidor.egl.vogue.operation.pinning;

import br.com.galvidor.egl.vogue.model.FilteredCollection;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.signal.collection.ISignalingPagedChunk;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads every page of the collection's elements (each chunk grows both ways until it stops) and
 * persists the collection, so all its elements are known for pinning.
 */
public class PinCollectionPagedChunksOperation extends Operation<Void> {
    private final FilteredCollection _collection;

    public PinCollectionPagedChunksOperation(FilteredCollection collection) {
        super(true);
        _collection = collection;
    }

    @Override
    protected void doWork() throws Throwable {
        _collection.loadAtSync(null);
        boolean grew = true;
        while (grew) {
            grew = false;
            // A copy is iterated because loading may change the chunk list; chunks added during a
            // pass are visited on the next pass.
            List<ISignalingPagedChunk> chunks = new ArrayList<>(_collection.getChunks().getChunks());
            for (ISignalingPagedChunk chunk : chunks) {
                for (ISignalingPagedChunk.LoadMoreOption option : ISignalingPagedChunk.LoadMoreOption.values()) {
                    int size = chunk.getElementsClone().size();
                    chunk.loadMore(_key, option);
                    // Growth is judged by element count: a chunk of 20 that loads 20 more marks
                    // the pass as grown, and a pass where every size stays the same ends the loop.
                    grew |= chunk.getElementsClone().size() != size;
                }
            }
        }
        _collection.persist();
    }

    @Override
    public String getThreadDescription() {
        return _collection.getId();
    }
}
