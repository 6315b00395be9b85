package br.com.galvidor.egl.vogue.chrome;

/**
 * The parts of the app's chrome that have a style; each constant is a key of assets/chrome.json.
 */
public enum ChromeViewType {
    NAVIGATION_BAR_STYLE,
    STATUS_BAR_STYLE,
    SETTINGS,
    UPDATE_PILL_STYLE
}
