/*
 * A drawer layout that asks its activity to rebuild the options menu whenever a drawer finishes
 * opening or closing. The activity is supplied through setActivity, and until then the drawer
 * events change nothing.
 */
package br.com.galvidor.egl.vogue.collectionview.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * The root of the collection activity. Opening or closing a drawer refreshes the activity's menu.
 */
public class CollectionDrawerLayout extends DrawerLayout {

    /**
     * Null until setActivity is called; refreshMenu checks for this.
     */
    private Activity _activity;

    public CollectionDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                refreshMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                refreshMenu();
            }
        });
    }

    public void setActivity(Activity activity) {
        _activity = activity;
    }

    private void refreshMenu() {
        if (_activity != null) {
            // Makes the activity recreate its menu, so menu items can reflect whether a drawer is
            // open.
            _activity.invalidateOptionsMenu();
        }
    }
}
