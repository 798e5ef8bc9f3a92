/*
 * Gives every item view that attaches the same click listener, which passes the tap and the item's
 * adapter position to one listener set from outside.
 */
package com.solnolin.main;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that reports taps on its items with their adapter position.
 */
public class RecyclerListView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener onItemClickListener;

    /**
     * The outer listener is read at tap time, so one set after the items are shown still gets
     * their taps; with none set, a tap does nothing. The position can be RecyclerView.NO_POSITION
     * for an item whose position isn't known, such as one being removed.
     */
    private final View.OnClickListener childClickListener = view -> {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(view, getChildAdapterPosition(view));
        }
    };

    public RecyclerListView(Context context) {
        this(context, null);
    }

    public RecyclerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // Runs on every attach, recycled views included, and replaces any click listener
                // the adapter set on the item view.
                view.setOnClickListener(childClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
