package br.com.galvidor.egl.vogue.model;

import br.com.galvidor.egl.vogue.operation.Operation;

import java.io.File;

/**
 * An entity whose downloaded files may be purged to free storage.
 */
public interface Purgeable {

    File getRoot();

    long getAccessedTime();

    void setAccessedTime(Object key, long time);

    /**
     * Forgets the downloaded parts, once their files are purged.
     */
    void clearDownloaded(Object key, Operation<?> operation);
}
