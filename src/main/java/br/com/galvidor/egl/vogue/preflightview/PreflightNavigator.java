package br.com.galvidor.egl.vogue.preflightview;

import android.app.Activity;
import android.content.Intent;

import br.com.galvidor.egl.vogue.collectionview.CollectionActivity;

/**
 * Moves from the projects list to the other screens.
 */
public final class PreflightNavigator {
    /** Intent extra of CollectionActivity: the id of the project to open. */
    public static final String EXTRA_PROJECT_ID = "ProjectId";
    /** Intent extra of CollectionActivity: the device orientation when the project was opened. */
    public static final String EXTRA_ORIENTATION = "Orientation";

    private PreflightNavigator() { }

    static void goToCollectionActivity(Activity activity, String projectId, String orientation) {
        activity.startActivity(new Intent(activity, CollectionActivity.class)
                .putExtra(EXTRA_PROJECT_ID, projectId)
                .putExtra(EXTRA_ORIENTATION, orientation));
    }
}
