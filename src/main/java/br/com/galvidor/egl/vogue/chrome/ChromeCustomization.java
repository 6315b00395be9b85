package br.com.galvidor.egl.vogue.chrome;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import br.com.galvidor.egl.vogue.debug.log.DpsLog;
import br.com.galvidor.egl.vogue.debug.log.DpsLogCategory;
import br.com.galvidor.egl.vogue.utils.FontUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;
import java.util.Scanner;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The chrome styles of the app, read once from assets/chrome.json: an object whose keys are
 * ChromeViewType names and whose values are style objects (see ChromeStyleDescriptor). A part
 * without an entry has no style.
 */
@Singleton
public class ChromeCustomization {
    private static final String SETTINGS_FILE = "chrome.json";

    private final Context _context;
    private final FontUtils _fontUtils;
    private final Map<ChromeViewType, ChromeStyleDescriptor> _styles = new EnumMap<>(ChromeViewType.class);

    @Inject
    public ChromeCustomization(Context context, FontUtils fontUtils) {
        _context = context;
        _fontUtils = fontUtils;
        try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
            JSONObject styles = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (ChromeViewType type : ChromeViewType.values()) {
                JSONObject style = styles.optJSONObject(type.name());
                if (style != null) {
                    _styles.put(type, new ChromeStyleDescriptor(style));
                }
            }
        } catch (IOException | JSONException | IllegalArgumentException e) {
            DpsLog.e(DpsLogCategory.ACTIVITY, e, "Chrome styles could not be read from %s", SETTINGS_FILE);
        }
    }

    public ChromeStyleDescriptor getStyleDescriptorFor(ChromeViewType type) {
        return _styles.get(type);
    }

    /**
     * Styles the views of a chrome part: text views take the style's text colour and font, other
     * views its background colour.
     */
    public void registerViews(ChromeViewType type, View... views) {
        ChromeStyleDescriptor style = getStyleDescriptorFor(type);
        if (style == null) {
            return;
        }
        for (View view : views) {
            if (view instanceof ChromeTextView) {
                ((ChromeTextView) view).setCustomStyle(style, _fontUtils);
            } else if (style.backgroundColor != null) {
                view.setBackgroundColor(style.backgroundColor);
            }
        }
    }

    /**
     * The drawable tinted with the part's primary colour (or its background colour), or null when
     * the part's style has no such colour, so that the default drawable stays.
     */
    public Drawable getCustomDrawable(ChromeViewType type, int drawableResId, boolean useBackgroundColor) {
        ChromeStyleDescriptor style = getStyleDescriptorFor(type);
        Integer color = style == null ? null : useBackgroundColor ? style.backgroundColor : style.primaryColor;
        if (color == null) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(_context, drawableResId).mutate();
        drawable.setTint(color);
        return drawable;
    }
}
