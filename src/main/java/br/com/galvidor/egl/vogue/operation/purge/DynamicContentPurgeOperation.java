/*
 * Only narrows the purge to dynamic content; the shared base deletes that content's root folder.
 */
package br.com.galvidor.egl.vogue.operation.purge;

import br.com.galvidor.egl.vogue.model.DynamicContent;

/**
 * Purges a content's files.
 */
public class DynamicContentPurgeOperation extends AbstractPurgeOperation {

    public DynamicContentPurgeOperation(DynamicContent dynamicContent) {
        super(dynamicContent);
    }
}
