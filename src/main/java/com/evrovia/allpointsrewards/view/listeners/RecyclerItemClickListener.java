/*
 * Turns raw touches on a RecyclerView into row clicks. A GestureDetector decides whether a touch
 * sequence is a single tap. The row is found from the touch coordinates, and the listener is
 * called with that row and its adapter position.
 */
package com.evrovia.allpointsrewards.view.listeners;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports single taps on RecyclerView rows with the row view and its adapter position. Touches
 * are only watched, never consumed, so rows keep their own click handling and scrolling works.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        // onSingleTapUp returning true makes onTouchEvent report true only for the up event that
        // completes a tap. So each tap calls the listener once, and a scroll or long press calls
        // it never.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        // Null when the touch lands on a gap or padding instead of a row.
        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            int position = recyclerView.getChildAdapterPosition(childView);
            // NO_POSITION comes back for a row whose adapter position is unknown, for example
            // while it is being removed or the adapter has pending updates. Such taps are dropped.
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(childView, position);
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
