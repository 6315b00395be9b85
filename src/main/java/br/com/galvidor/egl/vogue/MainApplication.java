/*
 * Creates the object graph as soon as the process starts and keeps it for anything that needs to
 * be injected. It also records, in static fields, the application itself, the activity that is
 * currently resumed and the publication a caller has set.
 */
package br.com.galvidor.egl.vogue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import br.com.galvidor.egl.vogue.model.Publication;

import dagger.ObjectGraph;

/**
 * Builds the application's object graph before anything is provided from it, and keeps the
 * resumed activity and the publication that was opened.
 */
public class MainApplication extends Application {

    private static MainApplication _application;
    /**
     * Set only between an activity's resume and its pause, so it is null while no activity is in
     * the foreground.
     */
    private static Activity _currentActivity;
    /**
     * Null until setPublication is called; as a static it is lost when the process dies.
     */
    private static Publication _publication;

    private ObjectGraph _applicationGraph;

    @Override
    public void onCreate() {
        super.onCreate();
        _application = this;
        // Application.onCreate runs before any activity is created, so the graph already exists
        // when an activity injects itself in its own onCreate.
        _applicationGraph = ObjectGraph.create(new ApplicationModule(this));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                _currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Clears only the activity that was recorded, so a pause from some other activity
                // never erases the current one.
                if (_currentActivity == activity) {
                    _currentActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

            @Override
            public void onActivityStarted(Activity activity) { }

            @Override
            public void onActivityStopped(Activity activity) { }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

            @Override
            public void onActivityDestroyed(Activity activity) { }
        });
    }

    public static MainApplication getApplication() {
        return _application;
    }

    public ObjectGraph getApplicationGraph() {
        return _applicationGraph;
    }

    public static Activity getCurrentActivity() {
        return _currentActivity;
    }

    public static void setPublication(Publication publication) {
        _publication = publication;
    }

    public static Publication getPublication() {
        return _publication;
    }
}
