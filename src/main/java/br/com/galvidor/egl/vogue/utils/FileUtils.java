package br.com.galvidor.egl.vogue.utils;

import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.model.Purgeable;
import br.com.galvidor.egl.vogue.model.vo.Resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Files of the downloaded content. A resource's delivery href starts with its content's folder
 * href; the part after frontTrim characters ("/index.html") is its path under the content's root.
 */
@Singleton
public class FileUtils {

    @Inject
    public FileUtils() { }

    public File createFile(String path) {
        return new File(path);
    }

    /**
     * The local file of a resource href of the purgeable.
     */
    public File getLocalFile(Purgeable purgeable, String href, int frontTrim) {
        return new File(purgeable.getRoot(), href.substring(frontTrim));
    }

    /**
     * Copies into the destination each of its resources that is not there yet and whose md5 the
     * source has on disk; says whether any file was copied.
     */
    public boolean copyMatchingResourcesBetweenPurgeables(Purgeable source, Map<String, Resource> sourceResourcesByMd5,
            int sourceFrontTrim, Purgeable destination, Collection<Resource> destinationResources,
            int destinationFrontTrim) throws IOException {
        boolean copied = false;
        for (Resource resource : destinationResources) {
            Resource match = resource.md5 == null || resource.md5.isEmpty() ? null : sourceResourcesByMd5.get(resource.md5);
            File to = getLocalFile(destination, resource.href, destinationFrontTrim);
            if (match != null && !to.exists()) {
                File from = getLocalFile(source, match.href, sourceFrontTrim);
                if (from.isFile()) {
                    copyFile(from, to);
                    copied = true;
                }
            }
        }
        return copied;
    }

    /**
     * Deletes the file or folder with everything in it.
     */
    public void deleteRecursive(File file) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        if (file.exists() && !file.delete()) {
            throw new IOException("Cannot delete " + file);
        }
    }

    /**
     * The bytes of the file, or of everything in the folder.
     */
    public long getSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }

    private void copyFile(File from, File to) throws IOException {
        File folder = to.getParentFile();
        if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create folder " + folder);
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[16 * 1024];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        }
        DpsLog.v(DpsLogCategory.CONTENT_PROCESSING, "Copied %s to %s", from, to);
    }
}
