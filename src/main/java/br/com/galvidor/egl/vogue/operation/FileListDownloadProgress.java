package br.com.galvidor.egl.vogue.operation;

/**
 * Progress of a file list download, counted in bytes, with the number of files done.
 */
public class FileListDownloadProgress extends OperationProgress {
    public final int filesDone;

    public FileListDownloadProgress(long bytesDone, long bytesTotal, int filesDone) {
        super(bytesDone, bytesTotal);
        this.filesDone = filesDone;
    }
}
