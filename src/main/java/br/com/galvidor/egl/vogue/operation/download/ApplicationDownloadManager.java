package br.com.galvidor.egl.vogue.operation.download;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The application-wide download coordinator handed to the collection screens. The downloads
 * themselves run as operations built by the OperationFactory; nothing calls into it yet.
 */
@Singleton
public class ApplicationDownloadManager {

    @Inject
    public ApplicationDownloadManager() { }
}
