/*
 * Fetches a single file, the content's manifest.json, through the inherited file list download. It
 * does this only while no parsed descriptor is set on the content, so running it again after the
 * parse step does nothing. A file missing on the server ends the step without error, and leaves
 * the parse step to treat the content as having no shared resources.
 */
package br.com.galvidor.egl.vogue.operation.download;

import br.com.galvidor.egl.vogue.configuration.SettingsService;
import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.downloadmanager.DpsDownloadManager;
import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.model.DynamicContent;
import br.com.galvidor.egl.vogue.operation.FileListDownloadOperation;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;

/**
 * Downloads the content's manifest.json (the shared resources it uses) into its root. A content
 * the server has no manifest.json for uses no shared resources, which is not an error.
 */
public class ManifestJsonDownloadOperation extends FileListDownloadOperation {
    private final DynamicContent _dynamicContent;
    private final Collection _collection;

    public ManifestJsonDownloadOperation(DynamicContent dynamicContent, Collection collection,
            DpsDownloadManager downloadManager, ThreadUtils threadUtils, SettingsService settingsService) {
        // No progress listener is given to the base download for this single file.
        super(null, downloadManager, threadUtils, settingsService);
        _dynamicContent = dynamicContent;
        _collection = collection;
    }

    @Override
    protected void doWork() throws Throwable {
        // A descriptor already set means the parse step has run, so neither the fetch nor the
        // check for a missing file happens.
        if (_dynamicContent.getManifestJson() == null) {
            try {
                // "manifest.json" is appended to the href with no separator, so the href must
                // already end with one. For example, ".../c1/" gives ".../c1/manifest.json". The
                // local copy goes into the content's root.
                downloadFiles(Collections.singletonMap(_dynamicContent.getManifestHref() + "manifest.json",
                        new File(_dynamicContent.getRoot(), "manifest.json")));
            } catch (FileNotFoundException e) {
                // Caught so the step succeeds. The parse step then finds no file and sets an empty
                // descriptor.
                DpsLog.d(DpsLogCategory.SHARED_RESOURCE, "No manifest.json for %s in %s: no shared resources",
                        _dynamicContent.getId(), _collection == null ? null : _collection.getId());
            }
        }
    }

    @Override
    public String getThreadDescription() {
        return _dynamicContent.getId();
    }
}
