/*
 * Asks a paged chunk of collection elements to load more of them, using the given option, when the
 * operation runs.
 */
package br.com.galvidor.egl.vogue.operation.collection;

import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.signal.collection.ISignalingPagedChunk;

public class CollectionLoadMoreElementsOperation extends Operation<Void> {

    private final ISignalingPagedChunk _elements;
    private final ISignalingPagedChunk.LoadMoreOption _option;

    public CollectionLoadMoreElementsOperation(final ISignalingPagedChunk elements, final ISignalingPagedChunk.LoadMoreOption option) {
        super(true);
        _elements = elements;
        _option = option;
    }

    @Override
    protected void doWork() throws Throwable {
        // Passes this operation's inherited _key together with the option, so the chunk receives
        // the key of the operation that is running.
        _elements.loadMore(this._key, _option);
    }

}
