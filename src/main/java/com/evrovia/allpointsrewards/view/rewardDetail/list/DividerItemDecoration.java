/*
 * Space for each divider is reserved in getItemOffsets and painted in onDraw, so the two methods
 * test the same conditions and must change together. A row gets a divider above it unless it is
 * row 0 without showFirstDivider, and the last row also gets one below it when showLastDivider is
 * set. The drawable's intrinsic height is the divider's thickness in both methods.
 */
package com.evrovia.allpointsrewards.view.rewardDetail.list;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a drawable as a horizontal divider between the rows of a vertical RecyclerView, and
 * optionally above the first row and below the last. A null drawable draws nothing.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final boolean showFirstDivider;
    private final boolean showLastDivider;

    public DividerItemDecoration(Drawable divider, boolean showFirstDivider, boolean showLastDivider) {
        this.divider = divider;
        this.showFirstDivider = showFirstDivider;
        this.showLastDivider = showLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call zeroes outRect, so a row that matches neither condition gets no extra
        // space.
        super.getItemOffsets(outRect, view, parent, state);
        if (divider == null) {
            return;
        }
        // NO_POSITION is returned for a view that is being removed or not yet bound, and such a
        // view gets no offset.
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int height = divider.getIntrinsicHeight();
        // Example: with showFirstDivider false, row 0 keeps a top of 0 and row 1 gets a top equal
        // to the height, which is the divider between them.
        if (position > 0 || showFirstDivider) {
            outRect.top = height;
        }
        if (showLastDivider && position == state.getItemCount() - 1) {
            outRect.bottom = height;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int height = divider.getIntrinsicHeight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (position > 0 || showFirstDivider) {
                // The divider fills the band just above the child's top margin: with a top of 200,
                // a topMargin of 8 and a height of 2, the bounds run from 190 to 198.
                int bottom = child.getTop() - params.topMargin;
                divider.setBounds(left, bottom - height, right, bottom);
                divider.draw(canvas);
            }
            if (showLastDivider && position == state.getItemCount() - 1) {
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(left, top, right, top + height);
                divider.draw(canvas);
            }
        }
    }
}
