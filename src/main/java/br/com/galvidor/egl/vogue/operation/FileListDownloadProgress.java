package br.com.galvidor.egl.vogue.operation;

/**
 * Progress of a file list download, counted in files.
 */
public class FileListDownloadProgress extends OperationProgress {

    public FileListDownloadProgress(int filesDone, int filesTotal) {
        super(filesDone, filesTotal);
    }
}
