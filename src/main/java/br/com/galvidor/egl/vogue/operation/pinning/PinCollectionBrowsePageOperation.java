package br.com.galvidor.egl.vogue.operation.pinning;

import br.com.galvidor.egl.vogue.configuration.SettingsService;
import br.com.galvidor.egl.vogue.downloadmanager.DpsDownloadManager;
import br.com.galvidor.egl.vogue.model.FilteredCollection;
import br.com.galvidor.egl.vogue.operation.FileListDownloadOperation;
import br.com.galvidor.egl.vogue.utils.DeviceUtils;
import br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Downloads the collection's browse page (its entity and its first elements page) into the
 * collection's folder and records the part as downloaded.
 */
public class PinCollectionBrowsePageOperation extends FileListDownloadOperation {
    private final FilteredCollection _collection;

    public PinCollectionBrowsePageOperation(FilteredCollection collection, DownloadTaskProgressListener progressListener,
            DpsDownloadManager downloadManager, BackgroundExecutor executor, ThreadUtils threadUtils,
            SettingsService settingsService, DeviceUtils deviceUtils) {
        super(progressListener, downloadManager, threadUtils, settingsService);
        // The two files download in turn on this thread; the executor and the device helper are
        // not needed for that.
        _collection = collection;
    }

    @Override
    protected void doWork() throws Throwable {
        if (!_collection.isDownloaded(FilteredCollection.DownloadPart.BROWSE_PAGE)) {
            Map<String, File> files = new LinkedHashMap<>();
            files.put(_collection.getHref(), new File(_collection.getRoot(), "index.json"));
            files.put(_collection.getElementsHref(), new File(_collection.getRoot(), "contentElements.json"));
            downloadFiles(files);
            _collection.setDownloaded(_key, this, FilteredCollection.DownloadPart.BROWSE_PAGE);
            _collection.persist();
        }
    }

    @Override
    public String getThreadDescription() {
        return _collection.getId();
    }
}
