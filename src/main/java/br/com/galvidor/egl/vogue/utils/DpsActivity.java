package br.com.galvidor.egl.vogue.utils;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of the app's activities: an AppCompat activity, so each has the support action bar
 * and fragment manager.
 */
public class DpsActivity extends AppCompatActivity {
}
