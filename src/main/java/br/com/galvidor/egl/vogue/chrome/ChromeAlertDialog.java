/*
 * A dialog builder that restyles the dialog's buttons once it has been shown, using a chrome style
 * that may be null.
 */
package br.com.galvidor.egl.vogue.chrome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import br.com.galvidor.egl.vogue.utils.FontUtils;

/**
 * An alert dialog builder whose shown dialog has its buttons in the chrome style: the style's
 * background colour as their text colour, and its font.
 */
public class ChromeAlertDialog extends AlertDialog.Builder {
    private final ChromeStyleDescriptor _style;
    private final FontUtils _fontUtils;

    public ChromeAlertDialog(Context context, ChromeStyleDescriptor style, FontUtils fontUtils) {
        super(context);
        _style = style;
        _fontUtils = fontUtils;
    }

    @Override
    public AlertDialog show() {
        // getButton only gives buttons once the dialog has been created, so the styling has to
        // follow super.show().
        AlertDialog dialog = super.show();
        // With a null style the dialog keeps the platform's default look.
        if (_style != null) {
            for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
                Button button = dialog.getButton(which);
                // A button that was never configured is null and is skipped. Colour and font are
                // applied separately, so a style with only a font changes only the typeface.
                if (button != null && _style.backgroundColor != null) {
                    button.setTextColor(_style.backgroundColor);
                }
                if (button != null && _style.fontFamily != null) {
                    button.setTypeface(_fontUtils.getTypeface(_style.fontFamily));
                }
            }
        }
        return dialog;
    }
}
