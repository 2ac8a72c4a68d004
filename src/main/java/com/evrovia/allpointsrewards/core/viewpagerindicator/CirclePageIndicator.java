/*
 * Draws a row of page dots and keeps the highlighted dot in step with a ViewPager. setViewPager
 * moves this view's page-change listener from the old pager to the new one and copies the pager's
 * current item. Only onPageSelected updates currentPage and redraws; scroll offsets are ignored,
 * so the highlight jumps rather than slides. onMeasure and onDraw both read the page count through
 * getPageCount, so the measured width and the drawn row change together when the pager or its
 * adapter changes.
 */
package com.evrovia.allpointsrewards.core.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * One small circle per page of the bound ViewPager, centred in the view; the current page's circle
 * is filled, the others are outlined. Binding null (or a pager without adapter) draws nothing.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Three dp converted to pixels once, at construction, from the display metrics; the outline
     * stroke width is one dp.
     */
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(0xFF666666);
        paintStroke.setStyle(Paint.Style.STROKE);
        paintStroke.setColor(0xFF999999);
        paintStroke.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
    }

    @Override
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            // Without this the old pager would keep calling onPageSelected and overwrite
            // currentPage.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            currentPage = pager.getCurrentItem();
        }
        // The page count sets the measured width, so a new pager needs a new layout pass as well
        // as a redraw.
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        // Returning 0 here makes onMeasure reserve only padding plus one pixel and makes onDraw
        // return early.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Centres are three radii apart, so neighbours leave one radius of space between them.
        float step = radius * 3;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Centres the row inside the padding: with 3 pages, radius 6 px and content width 100,
        // step is 18, so the centres fall 32, 50 and 68 px past the left padding.
        float firstX = getPaddingLeft() + (contentWidth - (count - 1) * step) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = firstX + i * step;
            if (i == currentPage) {
                canvas.drawCircle(cx, cy, radius, paintFill);
            } else {
                // Shrinking by half the stroke width keeps the outline's outer edge on the filled
                // circle's radius, so all dots look the same size.
                canvas.drawCircle(cx, cy, radius - paintStroke.getStrokeWidth() / 2f, paintStroke);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Count diameters plus one radius of gap between neighbours, plus 1 to cover the int cast:
        // 3 pages at radius 6 gives 36 + 12 + 1 = 49 px before padding. Math.max keeps a count of
        // 0 from subtracting a radius.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius
                + Math.max(0, count - 1) * radius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        // resolveSize lets an exact or at-most size from the parent override the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The index is not checked against the count; when it is at or past the count, no dot is
        // filled.
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
