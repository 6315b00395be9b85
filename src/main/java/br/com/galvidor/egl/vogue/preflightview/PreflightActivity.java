/*
 * Hosts the projects fragment in its container and adds an always-shown action bar item that
 * starts the profile screen.
 */
package br.com.galvidor.egl.vogue.preflightview;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import br.com.galvidor.egl.vogue.R;
import br.com.galvidor.egl.vogue.utils.DpsActivity;

/**
 * The launcher: the signed-in user's projects, with an action that opens the profile.
 */
public class PreflightActivity extends DpsActivity {
    private static final int ACTION_PROFILE = Menu.FIRST;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preflight);
        // After a re-creation the fragment manager restores the fragment itself, so adding it
        // again would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.preflight_projects_container, new PreflightProjectsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, ACTION_PROFILE, Menu.NONE, R.string.preflight_my_account)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Returning true lets the menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ACTION_PROFILE) {
            startActivity(new Intent(this, PreflightProfileActivity.class));
            return true;
        }
        // Items other than the profile action go to the base class.
        return super.onOptionsItemSelected(item);
    }
}
