/*
 * Only narrows the purge to a shared resource; the shared base deletes the resource's root folder.
 */
package br.com.galvidor.egl.vogue.operation.purge;

import br.com.galvidor.egl.vogue.model.SharedResource;

/**
 * Purges a shared resource's files.
 */
public class SharedResourcePurgeOperation extends AbstractPurgeOperation {

    public SharedResourcePurgeOperation(SharedResource resource) {
        super(resource);
    }
}
