/*
 * Runs one purge of a purgeable's root folder, guarded by the purge manager's block check, and
 * requires the purgeable to also be an Entity, since it is cast to one to persist it and to name
 * the thread.
 */
package br.com.galvidor.egl.vogue.operation.purge;

import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.model.Entity;
import br.com.galvidor.egl.vogue.model.Purgeable;
import br.com.galvidor.egl.vogue.operation.Operation;
import br.com.galvidor.egl.vogue.utils.FileUtils;

import javax.inject.Inject;

/**
 * Deletes the downloaded files of a purgeable and forgets that they were downloaded, unless the
 * purge manager says something still blocks it (then it does nothing).
 */
public abstract class AbstractPurgeOperation extends Operation<Void> {
    @Inject PurgeManager _purgeManager;
    @Inject FileUtils _fileUtils;

    private final Purgeable _purgeable;

    protected AbstractPurgeOperation(Purgeable purgeable) {
        super(true);
        _purgeable = purgeable;
    }

    @Override
    protected void doWork() throws Throwable {
        if (_purgeManager.isPurgeBlocked(_purgeable)) {
            DpsLog.d(DpsLogCategory.CONTENT_PROCESSING, "Purge of %s skipped: blocked", _purgeable);
            return;
        }
        // The files go first, then the download flags, so the size measured next reflects the
        // deleted folder.
        _fileUtils.deleteRecursive(_purgeable.getRoot());
        _purgeable.clearDownloaded(_key, this);
        // The manager re-measures the root, which records the folder's new size in its running
        // total.
        _purgeManager.updatePurgeableSize(_purgeable);
        ((Entity<?>) _purgeable).persist();
        DpsLog.d(DpsLogCategory.CONTENT_PROCESSING, "Purged %s", _purgeable);
    }

    @Override
    public String getThreadDescription() {
        return ((Entity<?>) _purgeable).getId();
    }
}
