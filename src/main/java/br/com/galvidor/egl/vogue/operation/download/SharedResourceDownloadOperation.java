/*
 * Works out which files a shared resource holds and fetches them. It takes the resource's parsed
 * manifest.json, or reads it from the resource root when none is set. It then maps each listed
 * href to a local file under that root and hands the map to the inherited download, which reports
 * to the listener given at construction. After the download it asks the purge manager to recompute
 * the resource's purgeable size, so that figure includes the new files.
 */
package br.com.galvidor.egl.vogue.operation.download;

import br.com.galvidor.egl.vogue.articlemodel.parser.ManifestJsonReader;
import br.com.galvidor.egl.vogue.configuration.SettingsService;
import br.com.galvidor.egl.vogue.downloadmanager.DpsDownloadManager;
import br.com.galvidor.egl.vogue.model.SharedResource;
import br.com.galvidor.egl.vogue.model.vo.ManifestJsonDescriptor;
import br.com.galvidor.egl.vogue.model.vo.Resource;
import br.com.galvidor.egl.vogue.operation.FileListDownloadOperation;
import br.com.galvidor.egl.vogue.operation.purge.PurgeManager;
import br.com.galvidor.egl.vogue.utils.DatabaseUtils;
import br.com.galvidor.egl.vogue.utils.FileUtils;
import br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;
import br.com.galvidor.egl.vogue.utils.factories.StreamFactory;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Downloads the files of a shared resource that are not on disk yet into its root, as its
 * manifest.json lists them (read from its root when not parsed yet).
 */
public class SharedResourceDownloadOperation extends FileListDownloadOperation {
    @Inject PurgeManager _purgeManager;

    private final SharedResource _resource;
    private final FileUtils _fileUtils;
    private final StreamFactory _streamFactory;
    private final ManifestJsonReader _manifestJsonReader;

    public SharedResourceDownloadOperation(SharedResource resource, DownloadTaskProgressListener progressListener,
            DpsDownloadManager downloadManager, BackgroundExecutor executor, ThreadUtils threadUtils,
            SettingsService settingsService, DatabaseUtils databaseUtils, FileUtils fileUtils, StreamFactory streamFactory,
            ManifestJsonReader manifestJsonReader) {
        super(progressListener, downloadManager, threadUtils, settingsService);
        _resource = resource;
        _fileUtils = fileUtils;
        _streamFactory = streamFactory;
        _manifestJsonReader = manifestJsonReader;
    }

    @Override
    protected void doWork() throws Throwable {
        ManifestJsonDescriptor manifest = _resource.getManifestJson();
        // The JSON parse step normally sets this first. This read covers a run where it has not,
        // and stores the result so later steps reuse it.
        if (manifest == null) {
            File file = _fileUtils.createFile(_resource.getRoot().getAbsolutePath() + File.separatorChar + "manifest.json");
            manifest = _manifestJsonReader.readManifestJson(_streamFactory.createFileInputStream(file));
            _resource.setManifestJson(_key, this, manifest);
        }
        // "sharedResource/x/font.ttf" is stored as "<root>/font.ttf".
        int frontTrim = _resource.getHref().length();
        // A LinkedHashMap keeps the manifest's resource order for the download. Two resources with
        // the same href collapse into one entry.
        Map<String, File> files = new LinkedHashMap<>();
        for (Resource resource : manifest.resources.values()) {
            files.put(resource.href, _fileUtils.getLocalFile(_resource, resource.href, frontTrim));
        }
        downloadFiles(files);
        // Runs only when downloadFiles returned without throwing.
        _purgeManager.updatePurgeableSize(_resource);
    }

    @Override
    public String getThreadDescription() {
        return _resource.getId();
    }
}
