/*
 * Singleton factory that opens files as buffered input streams, so callers can obtain streams
 * through injection.
 */
package br.com.galvidor.egl.vogue.utils.factories;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class StreamFactory {
    
    @Inject
    public StreamFactory(){}
    
    /**
     * Throws FileNotFoundException when the file cannot be opened; the caller owns the returned
     * stream and must close it.
     */
    public InputStream createFileInputStream(File f) throws FileNotFoundException {
        return new BufferedInputStream(new FileInputStream(f));
    }

}
