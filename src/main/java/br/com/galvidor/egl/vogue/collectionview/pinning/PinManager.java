/*
 * Records which collections are pinned, keyed by href, in an in-memory map that is saved to the
 * preferences. setPinState updates the map and rewrites the whole saved list. pin and unpin only
 * start operation lists and do not touch the map themselves. unpinAllCollections takes a snapshot
 * of the pinned hrefs under the lock and unpins each one in turn on the background executor.
 */
package br.com.galvidor.egl.vogue.collectionview.pinning;

import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.model.FilteredCollection;
import br.com.galvidor.egl.vogue.model.factory.EntityFactory;
import br.com.galvidor.egl.vogue.operation.OperationFactory;
import br.com.galvidor.egl.vogue.utils.PreferencesService;
import br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Pins collections (downloads them to keep them on the device) through the pin operations, and
 * keeps which collections are pinned, by href, in the preferences.
 */
@Singleton
public class PinManager {
    public enum PinState {
        IN_PROGRESS, PINNED, PINNED_WITH_ERROR
    }

    /**
     * Preferences key for the saved list, which holds one "href STATE" line per pinned collection.
     */
    static final String PINNED_COLLECTIONS = "PinnedCollections";

    @Inject OperationFactory _operationFactory;
    @Inject EntityFactory _entityFactory;

    private final PreferencesService _preferencesService;
    private final BackgroundExecutor _executor;
    /**
     * Guarded by this; LinkedHashMap keeps insertion order, so the saved lines come out in the
     * order the collections were pinned.
     */
    private final Map<String, PinState> _pinStates = new LinkedHashMap<>();

    @Inject
    public PinManager(PreferencesService preferencesService, BackgroundExecutor executor) {
        _preferencesService = preferencesService;
        _executor = executor;
        // An empty preference splits into a single empty line, which fails the length check below
        // and adds no pins.
        for (String line : preferencesService.getString(PINNED_COLLECTIONS, "").split("\n")) {
            String[] hrefAndState = line.split(" ");
            // Any line that does not split into exactly two tokens is skipped.
            if (hrefAndState.length == 2) {
                // The stored state must exactly match an enum constant name, as written by
                // setPinState.
                _pinStates.put(hrefAndState[0], PinState.valueOf(hrefAndState[1]));
            }
        }
    }

    /**
     * Pinned, being pinned, or pinned with an error.
     */
    public boolean isPinned(FilteredCollection collection) {
        // Any recorded state counts as pinned, including IN_PROGRESS and PINNED_WITH_ERROR.
        return getPinState(collection) != null;
    }

    public synchronized PinState getPinState(FilteredCollection collection) {
        return _pinStates.get(collection.getHref());
    }

    /**
     * Sets the collection's pin state; null unpins it.
     */
    public synchronized void setPinState(FilteredCollection collection, PinState state) {
        if (state == null) {
            _pinStates.remove(collection.getHref());
        } else {
            _pinStates.put(collection.getHref(), state);
        }
        // The whole map is written on every change; two pins give "a PINNED\nb IN_PROGRESS\n".
        StringBuilder saved = new StringBuilder();
        for (Map.Entry<String, PinState> pin : _pinStates.entrySet()) {
            saved.append(pin.getKey()).append(' ').append(pin.getValue()).append('\n');
        }
        _preferencesService.setString(PINNED_COLLECTIONS, saved.toString());
    }

    public void pin(FilteredCollection collection) {
        // Only starts the pin operation list; this method itself leaves the pin states unchanged.
        _operationFactory.createPinCollectionOperationList(null, collection, false).start();
    }

    public void unpin(FilteredCollection collection) {
        _operationFactory.createUnpinCollectionOperationList(collection, true).start();
    }

    /**
     * Unpins every pinned collection, off the main thread (the collections may have to be loaded).
     */
    public void unpinAllCollections() {
        final List<String> hrefs;
        synchronized (this) {
            // The copy lets the background loop iterate without holding the lock while setPinState
            // may change the map.
            hrefs = new ArrayList<>(_pinStates.keySet());
        }
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                for (String href : hrefs) {
                    try {
                        FilteredCollection collection = (FilteredCollection) _entityFactory.getEntity(href, -1);
                        // run() is called directly, so the collections are unpinned one after
                        // another on the executor thread.
                        _operationFactory.createUnpinCollectionOperationList(collection, false).run();
                    } catch (Exception e) {
                        // A failure on one href is logged and the loop goes on to the next.
                        DpsLog.e(DpsLogCategory.MODEL, e, "Failed to unpin %s", href);
                    }
                }
            }
        });
    }
}
