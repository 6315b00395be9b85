/*
 * Hosts the collection screen of the opened publication. onCreate first checks that a publication
 * is open, then builds the drawer layout, the HUD controller and the collection fragment, passing
 * the saved state and TAG to the factory. onSaveInstanceState stores the fragment under that same
 * TAG so a re-created activity can find it again. Menu creation and item selection go to the HUD
 * controller first, and Back goes to the fragment first, each falling back to the default
 * handling.
 */
package br.com.galvidor.egl.vogue.collectionview;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import br.com.galvidor.egl.vogue.MainApplication;
import br.com.galvidor.egl.vogue.collectionview.controller.HudViewController;
import br.com.galvidor.egl.vogue.collectionview.controller.ViewControllerFactory;
import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.utils.DpsActivity;
import br.com.galvidor.egl.vogue.utils.factories.ViewFactory;

import javax.inject.Inject;

/**
 * The collection screen of the opened publication: the drawer layout holding the collection
 * fragment, under the HUD's action bar.
 */
public class CollectionActivity extends DpsActivity {

    public static final String TAG = CollectionFragment.class.getSimpleName();

    @Inject ViewFactory _viewFactory;
    @Inject ViewControllerFactory _controllerFactory;

    private HudViewController _hudViewController;
    private CollectionFragment _collectionFragment;

    public CollectionActivity() {
        // Injection runs in the constructor, so both factories are set before onCreate uses them.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MainApplication.getPublication() == null) {
            // Nothing was opened (the process was re-created): back to the projects.
            DpsLog.w(DpsLogCategory.ACTIVITY, "No publication to show");
            finish();
            return;
        }
        setContentView(_viewFactory.createCollectionDrawerLayout(this));
        _hudViewController = _controllerFactory.createHudViewController(this);
        _collectionFragment = _viewFactory.createCollectionFragment(this, savedInstanceState, TAG);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The fragment is null when onCreate ended early. putFragment only accepts a fragment
        // currently added to the manager.
        if (_collectionFragment != null && _collectionFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, TAG, _collectionFragment);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (_hudViewController != null) {
            _hudViewController.onCreateOptionsMenu(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The HUD gets the first pick; super runs only when there is no HUD or the HUD did not
        // consume the item.
        return (_hudViewController != null && _hudViewController.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (_collectionFragment == null || !_collectionFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    public HudViewController getHudViewController() {
        return _hudViewController;
    }
}
