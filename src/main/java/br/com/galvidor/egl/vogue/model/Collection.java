/*
 * Loads a collection's element pages through the entity factory and keeps them in chunks, each a
 * run of contiguous pages with its own first, previous and next page hrefs. loadAtSync walks from
 * the first page to the page holding a target element, and Chunk.loadMore extends a chunk by one
 * page forward or back; after either, mergeNeighbours joins chunks whose page links meet. All
 * loads take _loadLock, while the chunk list and each chunk's elements are lists replaced whole,
 * so readers iterate a snapshot without the lock. Changes are announced through a chunk's
 * elements-added signal and the list's chunk-merged signal.
 */
package br.com.galvidor.egl.vogue.model;

import br.com.galvidor.egl.vogue.collectionview.controller.LoadAtTarget;
import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;
import br.com.galvidor.egl.vogue.model.joins.CollectionElement;
import br.com.galvidor.egl.vogue.model.vo.CollectionDescriptor;
import br.com.galvidor.egl.vogue.operation.VersionedEntityMimeTypes;
import br.com.galvidor.egl.vogue.signal.PropertyChange;
import br.com.galvidor.egl.vogue.signal.Signal;
import br.com.galvidor.egl.vogue.signal.SignalFactory.SignalImpl;
import br.com.galvidor.egl.vogue.signal.collection.ISignalingPagedChunk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A collection of content elements. Its elements are delivered in pages
 * ({"elements":[{"href":"article/a1","version":1},…],"prev":href,"next":href}, prev/next absent at
 * the ends) from its "contentElements" href, and held in chunks of contiguous pages; the leading
 * chunk (from the first page) always exists, empty until loaded.
 */
public abstract class Collection extends ContentElement<CollectionDescriptor> implements Purgeable {

    public enum ReadingPosition {
        RETAIN, RESET
    }

    public enum OpenTo {
        BROWSE_PAGE, CONTENT_VIEW
    }

    /** Serializes the loads that change the chunks; readers take snapshots without it. */
    private final Object _loadLock = new Object();
    private final ChunkList _chunkList;

    protected Collection(JSONObject json, EntityFactory factory) {
        super(json, factory);
        // The list starts with the empty leading chunk, whose next page is the elements href, so
        // its first loadMore fetches page one.
        _chunkList = new ChunkList(factory().getSignalFactory().<PropertyChange<IChunkList>>createSignal());
    }

    @Override
    protected void apply(CollectionDescriptor descriptor) {
        if (descriptor.json != null) {
            merge(descriptor.json);
        }
        put("isShell", descriptor.isShell);
    }

    public IChunkList getChunks() {
        return _chunkList;
    }

    /**
     * Index 0 of the current snapshot. Merges keep the leading chunk there, although the Chunk
     * object at that index changes when the leading chunk is absorbed.
     */
    public ISignalingPagedChunk getLeadingChunk() {
        return _chunkList._chunks.get(0);
    }

    /**
     * Only "reset", in any case, gives RESET; an absent or other value gives RETAIN. openTo below
     * follows the same pattern.
     */
    public ReadingPosition getReadingPosition() {
        return "reset".equalsIgnoreCase(getString("readingPosition")) ? ReadingPosition.RESET : ReadingPosition.RETAIN;
    }

    public OpenTo getOpenTo() {
        return "contentView".equalsIgnoreCase(getString("openTo")) ? OpenTo.CONTENT_VIEW : OpenTo.BROWSE_PAGE;
    }

    /**
     * Unlike the two above, this match is case-sensitive. A search collection fetches its pages
     * with the search media type.
     */
    public boolean isSearch() {
        return "search".equals(getString("kind"));
    }

    public boolean isShell() {
        return getBoolean("isShell");
    }

    /**
     * Loads the page holding the target element (walking the pages from the first one) unless a
     * chunk holds it already; the leading page when there is no target or it is not found.
     */
    public void loadAtSync(LoadAtTarget target) throws IOException {
        String name = target == null ? null : target.getEntityName();
        synchronized (_loadLock) {
            if (name != null && _chunkList.find(name) != null) {
                return;
            }
            // Without a target the walk is skipped, and only the leading page is loaded below.
            String href = name == null ? null : getElementsHref();
            int offset = 0;
            while (href != null) {
                // Pages already held are not fetched again. The walk jumps over the whole chunk
                // that starts at this page, then continues after its last index with its next
                // page.
                Chunk known = _chunkList.startingAt(href);
                if (known != null) {
                    offset = known.lastIndex() + 1;
                    href = known._nextHref;
                    continue;
                }
                // Pages without the target are fetched only to count their elements; they are not
                // kept.
                JSONObject page = fetchPage(href);
                List<ContentElement<?>> contents = resolve(page);
                for (ContentElement<?> content : contents) {
                    if (name.equals(content.getName())) {
                        // A match on the first page fills the leading chunk, since a chunk
                        // starting there would have been skipped above; any other page gets a new
                        // chunk placed by index. Example with three elements per page and the
                        // target on page two: offset is 3, and the new chunk holds indices 3..5.
                        // It stays apart until the leading chunk loads page one, whose next href
                        // is page two's first href, and then the two merge into 0..5.
                        Chunk chunk = href.equals(getElementsHref()) ? _chunkList._chunks.get(0) : _chunkList.insert(new Chunk(null), offset);
                        chunk.add(href, page, contents, offset, true);
                        _chunkList.mergeNeighbours(chunk);
                        return;
                    }
                }
                offset += contents.size();
                href = optString(page, "next");
            }
            // Reached with no target, or when the walk ends without finding it; either way, the
            // leading chunk is loaded only if it is still empty.
            if (name != null) {
                DpsLog.w(DpsLogCategory.MODEL, "Element %s not found in %s, loading its start", name, getHref());
            }
            Chunk leading = _chunkList._chunks.get(0);
            if (leading.isEmpty()) {
                leading.loadMore(null, ISignalingPagedChunk.LoadMoreOption.NEXT);
            }
        }
    }

    /**
     * Defaults to the collection href plus "/contentElements", so "collection/c1" becomes
     * "collection/c1/contentElements". It also names the leading chunk's first page.
     */
    public String getElementsHref() {
        String href = getString("contentElements");
        return href != null ? href : getHref() + "/contentElements";
    }

    private JSONObject fetchPage(String href) throws IOException {
        return factory().fetchJson(href, isSearch() ? VersionedEntityMimeTypes.SEARCH_ELEMENTS : VersionedEntityMimeTypes.VIEW_ELEMENTS);
    }

    /**
     * Turns a page's "elements" into entities through the factory, using version -1 when none is
     * given. A missing array gives an empty list. A malformed item, or one that is not a content
     * element, fails the whole page with an IOException.
     */
    private List<ContentElement<?>> resolve(JSONObject page) throws IOException {
        List<ContentElement<?>> contents = new ArrayList<>();
        JSONArray items = page.optJSONArray("elements");
        for (int i = 0; items != null && i < items.length(); i++) {
            try {
                JSONObject item = items.getJSONObject(i);
                Entity<?> entity = factory().getEntity(item.getString("href"), item.optInt("version", -1));
                if (!(entity instanceof ContentElement)) {
                    throw new IOException(entity + " is not a content element");
                }
                contents.add((ContentElement<?>) entity);
            } catch (JSONException e) {
                throw new IOException("Bad element page of " + getHref(), e);
            }
        }
        return contents;
    }

    private class Chunk implements ISignalingPagedChunk {
        private final SignalImpl<ChunkElementsAddedData> _elementsAddedSignal = factory().getSignalFactory().createSignal();
        /**
         * Replaced whole by add and merge, never changed in place, so the getters can copy or
         * iterate it without the load lock.
         */
        private volatile List<CollectionElement> _elements = Collections.emptyList();
        /** Page hrefs: the chunk's first page, the page before it and the page after it (null at the ends). */
        private String _firstHref;
        private String _prevHref;
        private String _nextHref;

        Chunk(String nextHref) {
            _nextHref = nextHref;
        }

        boolean isEmpty() {
            return _elements.isEmpty();
        }

        int firstIndex() {
            List<CollectionElement> elements = _elements;
            return elements.isEmpty() ? -1 : elements.get(0).getIndex();
        }

        int lastIndex() {
            List<CollectionElement> elements = _elements;
            return elements.isEmpty() ? -1 : elements.get(elements.size() - 1).getIndex();
        }

        /**
         * New elements take indices offset, offset+1 and so on. Appended pages keep the chunk's
         * first and previous hrefs unless the chunk was empty, while a prepended page always
         * becomes the new start. Appending takes the next href from the page; prepending leaves it
         * as it was.
         */
        void add(String pageHref, JSONObject page, List<ContentElement<?>> contents, int offset, boolean atEnd) {
            List<CollectionElement> all = new ArrayList<>(_elements);
            List<CollectionElement> added = new ArrayList<>();
            for (int i = 0; i < contents.size(); i++) {
                added.add(new CollectionElement(Collection.this, contents.get(i), offset + i, factory()));
            }
            all.addAll(atEnd ? all.size() : 0, added);
            if (!atEnd || _firstHref == null) {
                _firstHref = pageHref;
                _prevHref = optString(page, "prev");
            }
            if (atEnd) {
                _nextHref = optString(page, "next");
            }
            _elements = Collections.unmodifiableList(all);
            DpsLog.d(DpsLogCategory.MODEL, "Loaded %d elements of %s from %s", added.size(), getHref(), pageHref);
            _elementsAddedSignal.dispatch(new ChunkElementsAddedData(this));
        }

        @Override
        public List<CollectionElement> getElementsClone() {
            return new ArrayList<>(_elements);
        }

        /**
         * Rebuilt on every call with hidden elements left out, so currentViewableSize and
         * getViewableElement each filter again, and they index the filtered list rather than
         * element indices.
         */
        @Override
        public List<CollectionElement> getViewableElements() {
            List<CollectionElement> viewable = new ArrayList<>();
            for (CollectionElement element : _elements) {
                if (!element.getContentElement().isHidden()) {
                    viewable.add(element);
                }
            }
            return viewable;
        }

        @Override
        public int currentViewableSize() {
            return getViewableElements().size();
        }

        @Override
        public CollectionElement getViewableElement(int index) {
            return getViewableElements().get(index);
        }

        @Override
        public Signal<ChunkElementsAddedData> getElementsAddedSignal() {
            return _elementsAddedSignal;
        }

        @Override
        public void loadMore(Object key, LoadMoreOption option) throws IOException {
            synchronized (_loadLock) {
                // Any option other than PREVIOUS, null included, loads the next page.
                boolean next = option != LoadMoreOption.PREVIOUS;
                String href = next ? _nextHref : _prevHref;
                // Nothing happens at either end of the collection, or on a chunk that a merge has
                // already absorbed, since that chunk is no longer in the list.
                if (href == null || !_chunkList._chunks.contains(this)) {
                    return;
                }
                JSONObject page = fetchPage(href);
                List<ContentElement<?>> contents = resolve(page);
                // A page loaded backward ends just before the chunk: with a first index of 6 and a
                // previous page of 3 elements, the new elements take 3..5.
                int offset = next ? lastIndex() + 1 : firstIndex() - contents.size();
                add(href, page, contents, offset, next);
                _chunkList.mergeNeighbours(this);
            }
        }

        @Override
        public String toString() {
            return "Chunk[" + getHref() + " " + firstIndex() + ".." + lastIndex() + "]";
        }
    }

    private class ChunkList implements IChunkList {
        private final SignalImpl<PropertyChange<IChunkList>> _chunkMergedSignal;
        /** Replaced, never changed in place; the leading chunk is first. */
        private volatile List<Chunk> _chunks;

        ChunkList(SignalImpl<PropertyChange<IChunkList>> chunkMergedSignal) {
            _chunkMergedSignal = chunkMergedSignal;
            _chunks = Collections.singletonList(new Chunk(getElementsHref()));
        }

        @Override
        public Signal<PropertyChange<IChunkList>> getChunkMergedSignal() {
            return _chunkMergedSignal;
        }

        @Override
        public List<ISignalingPagedChunk> getChunks() {
            return new ArrayList<ISignalingPagedChunk>(_chunks);
        }

        Chunk find(String name) {
            for (Chunk chunk : _chunks) {
                for (CollectionElement element : chunk._elements) {
                    if (name.equals(element.getContentElement().getName())) {
                        return chunk;
                    }
                }
            }
            return null;
        }

        /**
         * Matches only a chunk's first page, so an empty leading chunk, whose first href is still
         * null, is never found.
         */
        Chunk startingAt(String pageHref) {
            for (Chunk chunk : _chunks) {
                if (pageHref.equals(chunk._firstHref)) {
                    return chunk;
                }
            }
            return null;
        }

        /**
         * Starts at 1 so the leading chunk stays first, then keeps the chunks ordered by first
         * index. For example, inserting at 3 ahead of a chunk that starts at 10 places the new
         * chunk at list index 1.
         */
        Chunk insert(Chunk chunk, int firstIndex) {
            List<Chunk> chunks = new ArrayList<>(_chunks);
            int i = 1;
            while (i < chunks.size() && chunks.get(i).firstIndex() < firstIndex) {
                i++;
            }
            chunks.add(i, chunk);
            _chunks = chunks;
            return chunk;
        }

        /**
         * Merges into the chunk every chunk it meets: one whose next page is the chunk's first
         * page, or whose first page is the chunk's next page.
         */
        void mergeNeighbours(Chunk chunk) {
            // Restarts the scan after each merge, because the list was replaced and the chunk's
            // hrefs changed, and stops when a full pass finds nothing. A run of adjacent chunks
            // thus becomes one.
            for (boolean merged = true; merged; ) {
                merged = false;
                for (Chunk other : _chunks) {
                    boolean before = other != chunk && chunk._firstHref != null && chunk._firstHref.equals(other._nextHref);
                    boolean after = other != chunk && other._firstHref != null && other._firstHref.equals(chunk._nextHref);
                    if (before || after) {
                        merge(chunk, other, after);
                        merged = true;
                        break;
                    }
                }
            }
        }

        /**
         * atEnd appends the absorbed elements and takes the absorbed chunk's next href; otherwise
         * the elements are prepended and its first and previous hrefs are taken. A survivor with
         * no first page takes the absorbed chunk's start.
         */
        private void merge(Chunk survivor, Chunk absorbed, boolean atEnd) {
            List<CollectionElement> all = new ArrayList<>(survivor._elements);
            all.addAll(atEnd ? all.size() : 0, absorbed._elements);
            if (atEnd) {
                if (survivor._firstHref == null) {
                    survivor._firstHref = absorbed._firstHref;
                    survivor._prevHref = absorbed._prevHref;
                }
                survivor._nextHref = absorbed._nextHref;
            } else if (absorbed._firstHref != null) {
                survivor._firstHref = absorbed._firstHref;
                survivor._prevHref = absorbed._prevHref;
            }
            survivor._elements = Collections.unmodifiableList(all);
            List<Chunk> chunks = new ArrayList<>(_chunks);
            // The survivor takes the earlier of the two slots, so when it absorbs the leading
            // chunk it moves to index 0 and getLeadingChunk returns it.
            int index = Math.min(chunks.indexOf(survivor), chunks.indexOf(absorbed));
            chunks.remove(absorbed);
            chunks.remove(survivor);
            chunks.add(index, survivor);
            _chunks = chunks;
            DpsLog.d(DpsLogCategory.MODEL, "Merged %s into %s", absorbed, survivor);
            // Listeners get the absorbed chunk as the old value and the survivor as the new one,
            // followed by the survivor's elements-added signal, since it grew.
            _chunkMergedSignal.dispatch(new PropertyChange<IChunkList>(this, "chunks", absorbed, survivor, null));
            survivor._elementsAddedSignal.dispatch(new ChunkElementsAddedData(survivor));
        }
    }
}
