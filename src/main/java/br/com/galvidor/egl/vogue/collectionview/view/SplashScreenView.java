package br.com.galvidor.egl.vogue.collectionview.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import br.com.galvidor.egl.vogue.R;

/**
 * Covers the collection while its elements load.
 */
public class SplashScreenView extends FrameLayout {

    public SplashScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the application's name in the middle of the splash screen.
     */
    public void postConstruct() {
        final TextView title = new TextView(getContext());
        title.setText(R.string.app_name);
        title.setTextColor(Color.WHITE);
        title.setTextSize(24);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
