/*
 * Sets how many grid columns each row of the fragment's project list spans, from the view type its
 * adapter reports for that position.
 */
package br.com.galvidor.egl.vogue.preflightview;

import android.support.v7.widget.GridLayoutManager;

class ColumnSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final PreflightProjectsFragment fragment;

    final int columns;

    ColumnSpanSizeLookup(PreflightProjectsFragment fragment, int columns) {
        this.fragment = fragment;
        this.columns = columns;
    }

    @Override
    public int getSpanSize(int position) {
        int spanSize = columns;

        switch (fragment._projectsAdapter.getItemViewType(position)) {
            // Type 1 is a publication card and takes one column; headers and error rows take the
            // whole row, e.g. 3 spans when columns is 3.
            case 1:
                spanSize = 1;
                break;
            default:
                spanSize = columns;
                break;
        }

        return spanSize;
    }
}
