package br.com.galvidor.egl.vogue.debug.log;

import android.util.Log;

import br.com.galvidor.egl.vogue.model.ContentElement;

/**
 * Logging through android.util.Log, tagged with the category. The message is formatted only when
 * arguments are given, so a message holding a literal '%' and no arguments is logged as it is.
 */
public final class DpsLog {

    private DpsLog() { }

    public static void v(DpsLogCategory category, String format, Object... args) {
        Log.v(category.name(), format(format, args));
    }

    public static void d(DpsLogCategory category, String format, Object... args) {
        Log.d(category.name(), format(format, args));
    }

    public static void i(DpsLogCategory category, String format, Object... args) {
        Log.i(category.name(), format(format, args));
    }

    public static void w(DpsLogCategory category, String format, Object... args) {
        Log.w(category.name(), format(format, args));
    }

    public static void e(DpsLogCategory category, String format, Object... args) {
        Log.e(category.name(), format(format, args));
    }

    public static void e(DpsLogCategory category, Throwable throwable, String format, Object... args) {
        Log.e(category.name(), format(format, args), throwable);
    }

    /**
     * The name and id of an element, for log lines.
     */
    public static String getName(ContentElement<?> element) {
        return element == null ? "null" : element.getName() + " (" + element.getId() + ")";
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
