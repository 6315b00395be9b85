/*
 * Fetches a shared resource's manifest.json through the inherited download, with no progress
 * listener, and only while no descriptor is set on the resource. The content and collection are
 * optional context, used only in the debug log. Nothing here catches a failed download, so any
 * exception, including one for a file missing on the server, leaves doWork.
 */
package br.com.galvidor.egl.vogue.operation.download;

import br.com.galvidor.egl.vogue.configuration.SettingsService;
import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.downloadmanager.DpsDownloadManager;
import br.com.galvidor.egl.vogue.model.Collection;
import br.com.galvidor.egl.vogue.model.DynamicContent;
import br.com.galvidor.egl.vogue.model.SharedResource;
import br.com.galvidor.egl.vogue.operation.FileListDownloadOperation;
import br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;

import java.io.File;
import java.util.Collections;

/**
 * Downloads a shared resource's manifest.json (the files it holds) into the resource's root.
 */
public class SharedResourceJsonDownloadOperation extends FileListDownloadOperation {
    private final Collection _collection;
    private final DynamicContent _dynamicContent;
    private final SharedResource _resource;

    public SharedResourceJsonDownloadOperation(Collection collection, DynamicContent dynamicContent, SharedResource resource,
            DpsDownloadManager downloadManager, ThreadUtils threadUtils, BackgroundExecutor executor,
            SettingsService settingsService) {
        super(null, downloadManager, threadUtils, settingsService);
        _collection = collection;
        _dynamicContent = dynamicContent;
        _resource = resource;
    }

    @Override
    protected void doWork() throws Throwable {
        if (_resource.getManifestJson() == null) {
            DpsLog.d(DpsLogCategory.SHARED_RESOURCE, "Manifest json download of %s for %s in %s", _resource.getHref(),
                    _dynamicContent == null ? null : _dynamicContent.getId(), _collection == null ? null : _collection.getId());
            // Here "/" is inserted between the href and the file name, so a resource href carries
            // no trailing separator. For example, "sharedResource/x" gives
            // "sharedResource/x/manifest.json".
            downloadFiles(Collections.singletonMap(_resource.getHref() + "/manifest.json",
                    new File(_resource.getRoot(), "manifest.json")));
        }
    }

    @Override
    public String getThreadDescription() {
        return _resource.getId();
    }
}
