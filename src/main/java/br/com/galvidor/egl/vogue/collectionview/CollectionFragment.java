/*
 * Builds the collection screen's view and runs it through a controller tied to the view's
 * lifetime. onCreateView makes the layout and a controller that starts either at the beginning or
 * at the stored scroll position. onSaveInstanceState records whether content was showing, for the
 * next creation. Back is passed to the controller. onDestroyView destroys the controller and drops
 * it, so later calls find null and do nothing.
 */
package br.com.galvidor.egl.vogue.collectionview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.collectionview.controller.CollectionScrollPositionManager;
import br.com.galvidor.egl.vogue.collectionview.controller.CollectionViewController;
import br.com.galvidor.egl.vogue.collectionview.controller.LoadAt;
import br.com.galvidor.egl.vogue.collectionview.controller.ViewControllerFactory;
import br.com.galvidor.egl.vogue.collectionview.view.CollectionView;
import br.com.galvidor.egl.vogue.utils.factories.ViewFactory;

import javax.inject.Inject;

/**
 * Shows the publication's top collection in a collection view run by a collection view controller.
 * A fragment re-created while it showed content starts at the stored scroll position.
 */
public class CollectionFragment extends Fragment {

    private static final String STATE_SHOWING_CONTENT = "showingContent";

    @Inject ViewFactory _viewFactory;
    @Inject ViewControllerFactory _controllerFactory;

    private CollectionViewController _controller;

    public CollectionFragment() {
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host to be a CollectionActivity. Its HUD controller is set in
        // onCreate before the fragment is created.
        final CollectionActivity activity = (CollectionActivity) getActivity();
        final CollectionView view = _viewFactory.createCollectionFragmentLayout(activity);
        // getBoolean gives false for a missing key. A first creation (null state) and a state
        // saved while no content showed both start at the beginning.
        final boolean restored = savedInstanceState != null && savedInstanceState.getBoolean(STATE_SHOWING_CONTENT);
        if (restored) {
            // A re-created screen keeps the element positions the reset would clear.
            CollectionScrollPositionManager.IS_ROTATING = true;
        }
        _controller = _controllerFactory.createCollectionViewController(activity, activity.getHudViewController(), this, view,
                restored ? LoadAt.SCROLL_POSITION : LoadAt.BEGINNING);
        _controller.start();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as false after onDestroyView, because the controller is cleared then.
        outState.putBoolean(STATE_SHOWING_CONTENT, _controller != null && _controller.isShowingContent());
    }

    /**
     * Returns whether the collection handled Back.
     */
    public boolean onBackPressed() {
        return _controller != null && _controller.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (_controller != null) {
            _controller.destroy();
            _controller = null;
        }
    }
}
