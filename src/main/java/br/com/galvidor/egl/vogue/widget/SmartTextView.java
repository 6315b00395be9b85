package br.com.galvidor.egl.vogue.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class SmartTextView extends TextView {

    public SmartTextView (Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();
    }

    public SmartTextView (Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public SmartTextView (Context context){
        super(context);
        init();
    }

    private void init() {
        //we need our paint with some flags
        this.setPaintFlags(this.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    /**
     * Recalculate the max lines that the TextView can contain.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Adding the extra spacing once allows for the last line, which needs none below it:
        // height 100, extra 4 and line height 26 give 104 / 26 = 4 lines.
        float fullHeight = heightSpecSize + this.getLineSpacingExtra();
        float linesRaw = fullHeight / this.getLineHeight();

        // Exactly one line leaves max lines unchanged; under one, the view turns INVISIBLE but
        // keeps its space, and shows again once it has a line.
        if (linesRaw > 1){
            this.setMaxLines((int) linesRaw);
        } else if (linesRaw < 1){
            this.setVisibility(View.INVISIBLE);
        }
        if (linesRaw >= 1 && this.getVisibility() == View.INVISIBLE){
            this.setVisibility(View.VISIBLE);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    /**
     * Define TextView visibility.
     */
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);

        if (text == null || text.length() == 0){
            this.setVisibility(View.GONE);
        } else {
            // This also undoes the INVISIBLE set in onMeasure.
            this.setVisibility(View.VISIBLE);
        }

        this.requestLayout();
    }
}
