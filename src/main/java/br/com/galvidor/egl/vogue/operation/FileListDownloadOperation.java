package br.com.galvidor.egl.vogue.operation;

import br.com.galvidor.egl.vogue.configuration.SettingsService;
import br.com.galvidor.egl.vogue.downloadmanager.DpsDownloadManager;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * An operation that downloads a list of delivery files into local files. Files already on disk
 * are kept; progress counts the files, since their sizes are not known beforehand.
 */
public abstract class FileListDownloadOperation extends Operation<FileListDownloadProgress> {

    /**
     * Told the progress of a file list download (called on the downloading thread).
     */
    public interface DownloadTaskProgressListener {
        void onProgress(FileListDownloadProgress progress);
    }

    protected final DownloadTaskProgressListener _progressListener;
    protected final DpsDownloadManager _downloadManager;
    protected final ThreadUtils _threadUtils;
    protected final SettingsService _settingsService;

    protected FileListDownloadOperation(DownloadTaskProgressListener progressListener, DpsDownloadManager downloadManager,
            ThreadUtils threadUtils, SettingsService settingsService) {
        super(true);
        _progressListener = progressListener;
        _downloadManager = downloadManager;
        _threadUtils = threadUtils;
        _settingsService = settingsService;
    }

    /**
     * Downloads each delivery href of the map to its file; returns the bytes downloaded.
     */
    protected long downloadFiles(Map<String, File> files) throws IOException {
        long bytes = 0;
        int done = 0;
        for (Map.Entry<String, File> file : files.entrySet()) {
            if (!file.getValue().exists()) {
                bytes += _downloadManager.download(_settingsService.createDeliveryUrl(file.getKey()), file.getValue());
            }
            FileListDownloadProgress progress = new FileListDownloadProgress(++done, files.size());
            setProgress(progress);
            if (_progressListener != null) {
                _progressListener.onProgress(progress);
            }
        }
        return bytes;
    }
}
