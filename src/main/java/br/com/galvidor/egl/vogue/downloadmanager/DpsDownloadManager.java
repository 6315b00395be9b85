package br.com.galvidor.egl.vogue.downloadmanager;

import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads delivery files into the content's folder over HTTP. A missing file (404) fails with
 * FileNotFoundException, any other unsuccessful answer with IOException.
 */
@Singleton
public class DpsDownloadManager {
    @Inject
    OkHttpClient _client;

    @Inject
    public DpsDownloadManager() { }

    /**
     * Downloads the URL into the destination file (through a partial file of its own beside it, so a
     * failed download leaves no file and two downloads of one file do not mix) and returns the number
     * of bytes written.
     */
    public long download(String url, File destination) throws IOException {
        File folder = destination.getParentFile();
        // A download into the same folder (the content's other part) may make it meanwhile.
        if (folder != null && !folder.mkdirs() && !folder.isDirectory()) {
            throw new IOException("Cannot create folder " + folder);
        }
        File partial = File.createTempFile("download", ".part", folder);
        long bytes = 0;
        try (Response response = execute(url); InputStream in = response.body().byteStream();
             OutputStream out = new FileOutputStream(partial)) {
            byte[] buffer = new byte[16 * 1024];
            for (int read; (read = in.read(buffer)) != -1; bytes += read) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            partial.delete();
            throw e;
        }
        if (!partial.renameTo(destination)) {
            partial.delete();
            throw new IOException("Cannot move the download to " + destination);
        }
        DpsLog.d(DpsLogCategory.DELIVERY, "Downloaded %s (%d bytes) to %s", url, bytes, destination);
        return bytes;
    }

    private Response execute(String url) throws IOException {
        Response response = _client.newCall(new Request.Builder().url(url).build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            if (response.code() == 404) {
                throw new FileNotFoundException("Not found: " + url);
            }
            throw new IOException("HTTP " + response.code() + " for " + url);
        }
        return response;
    }
}
