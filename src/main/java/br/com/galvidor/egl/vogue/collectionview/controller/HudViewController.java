/*
 * Builds the collection screen's action bar and keeps it current. The constructor colours the bar
 * from the navigation bar chrome style, then asks a background thread to refresh the project info.
 * When that finishes, resetState restyles the bar on the UI thread and invalidates the menu, so
 * onCreateOptionsMenu runs again and can now add "Sign in" if a web sign-in URL has arrived.
 * onOptionsItemSelected maps the two item ids this class adds to their actions and leaves every
 * other id to the activity.
 */
package br.com.galvidor.egl.vogue.collectionview.controller;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import br.com.galvidor.egl.vogue.R;
import br.com.galvidor.egl.vogue.analytics.SearchEvents;
import br.com.galvidor.egl.vogue.analytics.metrics.ReferralMetrics;
import br.com.galvidor.egl.vogue.auth.AuthenticationModel;
import br.com.galvidor.egl.vogue.auth.WebViewAuthenticationFragment;
import br.com.galvidor.egl.vogue.chrome.ChromeCustomization;
import br.com.galvidor.egl.vogue.chrome.ChromeStyleDescriptor;
import br.com.galvidor.egl.vogue.chrome.ChromeViewType;
import br.com.galvidor.egl.vogue.collectionview.CollectionActivity;
import br.com.galvidor.egl.vogue.entitlement.EntitlementService;
import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.library.settings.SettingsActivity;
import br.com.galvidor.egl.vogue.utils.DeviceUtils;
import br.com.galvidor.egl.vogue.utils.FontUtils;
import br.com.galvidor.egl.vogue.utils.NetworkUtils;
import br.com.galvidor.egl.vogue.utils.PreferencesService;
import br.com.galvidor.egl.vogue.utils.concurrent.BackgroundExecutor;
import br.com.galvidor.egl.vogue.utils.concurrent.ThreadUtils;
import br.com.galvidor.egl.vogue.utils.factories.ViewFactory;

import java.io.IOException;

/**
 * The heads-up display of the collection screen: its action bar, with the collection's title,
 * "Sign in" when the project has web sign-in, and "Settings".
 */
public class HudViewController {

    /**
     * Item ids used by onCreateOptionsMenu and matched in onOptionsItemSelected; the two values
     * must stay different so the switch can tell the items apart.
     */
    private static final int MENU_SIGN_IN = 1;
    private static final int MENU_SETTINGS = 2;

    private final CollectionActivity _activity;
    private final ThreadUtils _threadUtils;
    private final EntitlementService _entitlementService;
    private final ChromeCustomization _chromeCustomization;

    /**
     * Runs on the caller's thread: the bar is styled at once with the current chrome, and only the
     * project info refresh goes to the executor.
     */
    HudViewController(CollectionActivity activity, ThreadUtils threadUtils, ReferralMetrics referralMetrics, BackgroundExecutor executor,
                      NetworkUtils networkUtils, EntitlementService entitlementService, AuthenticationModel authenticationModel,
                      ViewFactory viewFactory, PreferencesService preferencesService, DeviceUtils deviceUtils, SearchEvents searchEvents,
                      FontUtils fontUtils, ChromeCustomization chromeCustomization) {
        _activity = activity;
        _threadUtils = threadUtils;
        _entitlementService = entitlementService;
        _chromeCustomization = chromeCustomization;
        styleActionBar();
        // The project's info (its web sign-in URL) may still be on its way: fetch it, then rebuild.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    _entitlementService.refreshProjectInfo();
                } catch (IOException e) {
                    // A failed refresh is only logged; the menu is still rebuilt below with
                    // whatever info the service already holds.
                    DpsLog.w(DpsLogCategory.ENTITLEMENT, "No project info: %s", e);
                }
                // Called from the executor thread, which is why resetState posts its work to the
                // UI thread.
                resetState();
            }
        });
    }

    /**
     * Without an action bar, a style, or a background colour in the style, the bar keeps the
     * background it already has.
     */
    private void styleActionBar() {
        final ActionBar actionBar = _activity.getSupportActionBar();
        final ChromeStyleDescriptor style = _chromeCustomization.getStyleDescriptorFor(ChromeViewType.NAVIGATION_BAR_STYLE);
        if (actionBar != null && style != null && style.backgroundColor != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(style.backgroundColor));
        }
    }

    /**
     * Does nothing when the activity has no support action bar.
     */
    public void setTitle(String title) {
        final ActionBar actionBar = _activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Fills the action bar menu: "Sign in" only when the project has a web sign-in URL.
     */
    public void onCreateOptionsMenu(Menu menu) {
        // Checked each time the menu is built, so the item only appears after a rebuild that
        // follows a successful refresh.
        if (_entitlementService.getWebAuthenticationBaseURL() != null) {
            menu.add(Menu.NONE, MENU_SIGN_IN, Menu.NONE, R.string.collection_sign_in).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        // Settings is always added and always kept in the overflow menu.
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.menu_settings).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    /**
     * Returns true only for the two ids added here; false lets the activity or other handlers deal
     * with any other item.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_SIGN_IN:
                WebViewAuthenticationFragment.showAuthenticationDialog(_activity);
                return true;
            case MENU_SETTINGS:
                _activity.startActivity(new Intent(_activity, SettingsActivity.class));
                return true;
            default:
                return false;
        }
    }

    /**
     * Rebuilds the action bar (after sign-in ends, for instance), on the UI thread.
     */
    public void resetState() {
        // The bar and the menu may only be touched on the UI thread, and this method is called
        // from a background thread.
        _threadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                styleActionBar();
                // Makes the activity rebuild its options menu, which brings onCreateOptionsMenu
                // back with the refreshed sign-in URL.
                _activity.supportInvalidateOptionsMenu();
            }
        });
    }
}
