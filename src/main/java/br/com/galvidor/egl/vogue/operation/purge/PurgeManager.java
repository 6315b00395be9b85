package br.com.galvidor.egl.vogue.operation.purge;

import br.com.galvidor.egl.vogue.collectionview.pinning.PinManager;
import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.model.FilteredCollection;
import br.com.galvidor.egl.vogue.model.Purgeable;
import br.com.galvidor.egl.vogue.operation.OperationFactory;
import br.com.galvidor.egl.vogue.utils.FileUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Decides what may be purged: a purgeable is kept while something blocks it (an operation reading
 * its files, or the pin of a pinned collection). Also keeps the size of each downloaded folder.
 * Purgeables are told apart by their root folder, one per version.
 */
@Singleton
public class PurgeManager {
    @Inject OperationFactory _operationFactory;

    private final FileUtils _fileUtils;
    private final PinManager _pinManager;
    private final Map<String, Set<Object>> _blockers = new HashMap<>();
    private final Map<String, Long> _sizes = new HashMap<>();

    @Inject
    public PurgeManager(FileUtils fileUtils, PinManager pinManager) {
        _fileUtils = fileUtils;
        _pinManager = pinManager;
    }

    /**
     * Keeps the purgeable until the blocker is unregistered; touchAccessedTime marks it as used now.
     */
    public void registerPurgeBlocker(Purgeable purgeable, Object blocker, boolean touchAccessedTime) {
        synchronized (this) {
            Set<Object> blockers = _blockers.get(key(purgeable));
            if (blockers == null) {
                _blockers.put(key(purgeable), blockers = new HashSet<>());
            }
            blockers.add(blocker);
        }
        if (touchAccessedTime) {
            purgeable.setAccessedTime(null, System.currentTimeMillis());
        }
    }

    /**
     * Releases the blocker; purgeIfUnblocked starts the purge when nothing blocks it any more.
     */
    public void unregisterPurgeBlocker(Purgeable purgeable, Object blocker, boolean touchAccessedTime,
            boolean purgeIfUnblocked) {
        synchronized (this) {
            Set<Object> blockers = _blockers.get(key(purgeable));
            if (blockers != null && blockers.remove(blocker) && blockers.isEmpty()) {
                _blockers.remove(key(purgeable));
            }
        }
        if (touchAccessedTime) {
            purgeable.setAccessedTime(null, System.currentTimeMillis());
        }
        if (purgeIfUnblocked && !isPurgeBlocked(purgeable)) {
            _operationFactory.createPurgeOperation(purgeable).start();
        }
    }

    public boolean isPurgeBlocked(Purgeable purgeable) {
        synchronized (this) {
            if (_blockers.containsKey(key(purgeable))) {
                return true;
            }
        }
        return purgeable instanceof FilteredCollection && _pinManager.isPinned((FilteredCollection) purgeable);
    }

    /**
     * Measures the purgeable's folder again after its files changed.
     */
    public void updatePurgeableSize(Purgeable purgeable) {
        long size = _fileUtils.getSize(purgeable.getRoot());
        long total = 0;
        synchronized (this) {
            _sizes.put(key(purgeable), size);
            for (long each : _sizes.values()) {
                total += each;
            }
        }
        DpsLog.d(DpsLogCategory.CONTENT_PROCESSING, "%s holds %d bytes; %d bytes downloaded in all",
                purgeable.getRoot().getName(), size, total);
    }

    private static String key(Purgeable purgeable) {
        return purgeable.getRoot().getAbsolutePath();
    }
}
