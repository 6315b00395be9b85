/*
 * Fetches a content's manifest.xml once, using the MANIFEST_XML download flag on the content to
 * decide whether to run. The flag is set and persisted only after downloadFiles returns. If the
 * download throws, the flag stays clear and the next run fetches the file again. Unlike the
 * manifest.json download, this operation is marked cancelable.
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
import java.util.Collections;

/**
 * Downloads the content's manifest.xml into its root and records the part as downloaded; nothing
 * when it is downloaded already.
 */
public class ManifestXmlDownloadOperation extends FileListDownloadOperation {
    private final DynamicContent _dynamicContent;
    private final Collection _collection;

    public ManifestXmlDownloadOperation(DynamicContent dynamicContent, Collection collection,
            DpsDownloadManager downloadManager, ThreadUtils threadUtils, SettingsService settingsService) {
        super(null, downloadManager, threadUtils, settingsService);
        // Set after the super call, so it replaces whatever value the base constructor left.
        _isCancelable = true;
        _dynamicContent = dynamicContent;
        _collection = collection;
    }

    @Override
    protected void doWork() throws Throwable {
        if (!_dynamicContent.isDownloaded(DynamicContent.DownloadPart.MANIFEST_XML)) {
            DpsLog.i(DpsLogCategory.PERFORMANCE, "Manifest Download: %s in %s", DpsLog.getName(_dynamicContent),
                    _collection == null ? null : _collection.getId());
            File manifest = new File(_dynamicContent.getRoot(), "manifest.xml");
            // A file left without the downloaded flag may be incomplete or stale.
            manifest.delete();
            // The remote path uses the same href-plus-file-name pattern as the content's
            // manifest.json.
            downloadFiles(Collections.singletonMap(_dynamicContent.getManifestHref() + "manifest.xml", manifest));
            // Reached only if downloadFiles did not throw, so the flag is set only for a completed
            // download.
            _dynamicContent.setDownloaded(_key, this, DynamicContent.DownloadPart.MANIFEST_XML);
            // Persisting straight away keeps the stored flag in step with the file now on disk.
            _dynamicContent.persist();
        }
    }

    @Override
    public String getThreadDescription() {
        return _dynamicContent.getId();
    }
}
