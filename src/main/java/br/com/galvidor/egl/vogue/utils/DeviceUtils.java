package br.com.galvidor.egl.vogue.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.accessibility.AccessibilityManager;

import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Device facts and settings: memory, accessibility, orientation and the app's version.
 */
@Singleton
public class DeviceUtils {

    public enum Orientation { PORTRAIT, LANDSCAPE }

    // The orientation stored when a project is opened; the other screens keep it.
    private static final String PREFLIGHT_ORIENTATION = "PreflightOrientation";
    private static final int BYTES_PER_MB = 1024 * 1024;

    private final Context _context;
    private final PreferencesService _preferencesService;

    @Inject
    public DeviceUtils(Context context, PreferencesService preferencesService) {
        _context = context;
        _preferencesService = preferencesService;
    }

    /**
     * The heap the app may use, in megabytes. Capped at 2047 so that callers may turn it into bytes
     * in an int.
     */
    public int getMaxMemory() {
        return (int) Math.min(Runtime.getRuntime().maxMemory() / BYTES_PER_MB, 2047);
    }

    /** The heap in use now, in bytes. */
    public int getCurrentMemoryUsage() {
        Runtime runtime = Runtime.getRuntime();
        return (int) Math.min(runtime.totalMemory() - runtime.freeMemory(), Integer.MAX_VALUE);
    }

    public AccessibilityManager getAccessibilityManager() {
        return (AccessibilityManager) _context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    public Orientation getCurrentOrientation() {
        return _context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
            ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
    }

    /** The app's versionName; null (logged) if the package manager does not know the app. */
    public String getMarketingVersion() {
        try {
            return _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DpsLog.e(DpsLogCategory.ACTIVITY, e, "No package info for %s", _context.getPackageName());
            return null;
        }
    }

    /** Locks the activity to the orientation stored when the project was opened; unlocked when none is stored. */
    public void setOrientation(Activity activity) {
        String stored = _preferencesService.getString(PREFLIGHT_ORIENTATION, null);
        int requested = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        if (Orientation.PORTRAIT.name().equals(stored)) {
            requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (Orientation.LANDSCAPE.name().equals(stored)) {
            requested = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        activity.setRequestedOrientation(requested);
    }
}
