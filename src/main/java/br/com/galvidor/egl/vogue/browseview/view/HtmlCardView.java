package br.com.galvidor.egl.vogue.browseview.view;

import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A card whose content is a piece of HTML, laid out as a row of the browse view.
 */
public class HtmlCardView extends TextView {

    public HtmlCardView(BrowseView browseView) {
        super(browseView.getContext());
        final int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @SuppressWarnings("deprecation")
    public void setHtml(String html) {
        setText(Html.fromHtml(html));
    }
}
