/*
 * Inflates the image card layout, then checks that its title is GONE for empty text and VISIBLE
 * otherwise. Measuring the title at heights given in line heights shows maxLines following the
 * height, and INVISIBLE below one line.
 */
package br.com.galvidor.egl.vogue.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import br.com.galvidor.egl.vogue.R;
import br.com.galvidor.egl.vogue.browseview.view.ImageCardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmartTextViewTest {

    @Test
    public void cardTitleFitsItsHeightAndHidesWhenEmpty() {
        Context app = RuntimeEnvironment.getApplication();
        // The layout the view factory inflates for a card.
        ImageCardView card = (ImageCardView) LayoutInflater.from(app).inflate(R.layout.image_card_view, new FrameLayout(app), false);
        SmartTextView title = (SmartTextView) card.findViewById(R.id.card_title);
        card.setTitle("");
        assertEquals(View.GONE, title.getVisibility());
        card.setTitle("A title");
        assertEquals(View.VISIBLE, title.getVisibility());

        int line = title.getLineHeight();
        int width = MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY);
        // A height of 3.5 lines fits three whole lines. With a line of 40 px that is 140 px,
        // giving maxLines 3, so the fraction is dropped.
        title.measure(width, MeasureSpec.makeMeasureSpec(line * 3 + line / 2, MeasureSpec.EXACTLY));
        assertEquals(3, title.getMaxLines());
        // Under one line: hidden, keeping the lines it had.
        title.measure(width, MeasureSpec.makeMeasureSpec(line / 2, MeasureSpec.EXACTLY));
        assertEquals(3, title.getMaxLines());
        assertEquals(View.INVISIBLE, title.getVisibility());
        // A line high again: shown.
        title.measure(width, MeasureSpec.makeMeasureSpec(line, MeasureSpec.EXACTLY));
        assertEquals(View.VISIBLE, title.getVisibility());
    }
}
