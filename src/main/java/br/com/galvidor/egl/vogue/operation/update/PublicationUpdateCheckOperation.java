/*
 * Narrows the update check to publication references; refreshing the current version and logging a
 * newer one come from the parent class.
 */
package br.com.galvidor.egl.vogue.operation.update;

import br.com.galvidor.egl.vogue.model.Publication;
import br.com.galvidor.egl.vogue.model.joins.UnversionedReference;

/**
 * Checks the publication for an update.
 */
public class PublicationUpdateCheckOperation extends EntityUpdateCheckOperation {

    public PublicationUpdateCheckOperation(UnversionedReference<Publication> reference) {
        super(reference);
    }
}
