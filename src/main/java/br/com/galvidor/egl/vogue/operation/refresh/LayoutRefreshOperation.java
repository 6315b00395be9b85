/*
 * Only narrows the refresh to a layout; the base class does all the work.
 */
package br.com.galvidor.egl.vogue.operation.refresh;

import br.com.galvidor.egl.vogue.model.Layout;

/**
 * Refreshes a layout.
 */
public class LayoutRefreshOperation extends EntityRefreshOperation {

    public LayoutRefreshOperation(Layout layout) {
        super(layout);
    }
}
