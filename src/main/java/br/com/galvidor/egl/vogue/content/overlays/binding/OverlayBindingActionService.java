package br.com.galvidor.egl.vogue.content.overlays.binding;

import br.com.galvidor.egl.vogue.collectionview.CollectionFragment;
import br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor;

/**
 * Runs the actions bound to overlays of the content shown in one collection fragment.
 */
public class OverlayBindingActionService {

    private final BackgroundExecutor _executor;
    private final CollectionFragment _collectionFragment;

    public OverlayBindingActionService(BackgroundExecutor executor, CollectionFragment collectionFragment) {
        _executor = executor;
        _collectionFragment = collectionFragment;
    }
}
