/*
 * Draws a row of round dots for a pager: the setters store count and spacing, refreshDots rebuilds
 * the child views from them, and setActiveDot recolours the dots already there. Call refreshDots
 * after setting count and spacing; setActiveDot on its own never adds or removes dots.
 */
package it.jalnorel.piuchevincitori.viewcustom;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import it.jalnorel.piuchevincitori.R;

/**
 * A row of dots, one per page; the active page's dot has its own colour.
 */
public class DotsPageIndicator extends LinearLayout {

    private int totalNoOfDots;
    private int activeDot;
    private int dotSpacing;

    public DotsPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotalNoOfDots(int totalNoOfDots) {
        this.totalNoOfDots = totalNoOfDots;
    }

    /**
     * Only recolours children already built; an index outside 0 to count minus 1 leaves every dot
     * inactive.
     */
    public void setActiveDot(int activeDot) {
        this.activeDot = activeDot;
        for (int i = 0; i < getChildCount(); i++) {
            colourDot(i);
        }
    }

    /** Space on each side of a dot, in dp. */
    public void setDotSpacing(int dotSpacing) {
        this.dotSpacing = dotSpacing;
    }

    /** Builds the dots anew from the count, spacing and active dot set so far. */
    public void refreshDots() {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // Each dot is 8 dp square and margins scale the same way; at density 2.0 with spacing 4,
        // dots are 16 px wide with 8 px on every side.
        int size = (int) (8 * density);
        int margin = (int) (dotSpacing * density);
        for (int i = 0; i < totalNoOfDots; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            addView(dot, params);
            // colourDot looks the child up by index, so it must run after addView; removeAllViews
            // above makes child i the dot just added.
            colourDot(i);
        }
    }

    private void colourDot(int index) {
        // The background cast below holds because every child comes from refreshDots with a
        // GradientDrawable background.
        int colour = index == activeDot ? R.color.dotActive : R.color.dotInactive;
        ((GradientDrawable) getChildAt(index).getBackground())
                .setColor(ContextCompat.getColor(getContext(), colour));
    }
}
