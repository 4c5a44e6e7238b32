/*
 * Hides a floating action button when the content under it scrolls forward and shows it again when
 * scrolling goes back, as a CoordinatorLayout behavior. It declares a dependency on any
 * RecyclerView sibling and accepts every nested scroll. It then reacts in onNestedScroll to the
 * sign of the consumed vertical distance.
 */
package com.selrito.photomontage.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScrollingFABBehavior extends FloatingActionButton.Behavior {
    /**
     * CoordinatorLayout builds behaviors named in a layout attribute through this (Context,
     * AttributeSet) constructor, so it must stay even though neither argument is used.
     */
    public ScrollingFABBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        if (super.layoutDependsOn(parent, child, dependency)) {
            return true;
        }

        return dependency instanceof RecyclerView;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Accepts every axis and scroll type, so horizontal scrolls also reach onNestedScroll,
        // where only dyConsumed is looked at.
        return true;
    }

    @Override
    public void onNestedScroll(final CoordinatorLayout coordinatorLayout, final FloatingActionButton child, final View target, final int dxConsumed, final int dyConsumed, final int dxUnconsumed, final int dyUnconsumed, final int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // A positive dyConsumed means the list moved toward its end, for example a 12 pixel swipe
        // up gives dyConsumed 12 and hides the button.
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton fab) {
                    super.onHidden(fab);
                    // CoordinatorLayout skips GONE children when it dispatches nested scrolls, so
                    // the button is left INVISIBLE to keep receiving the scroll that shows it
                    // again.
                    fab.setVisibility(View.INVISIBLE);
                }
            });
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            child.show();
        }
    }
}
