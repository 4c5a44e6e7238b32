/*
 * A FloatingActionButton behavior that still lets the superclass fill the dodge rect but always
 * returns false, telling CoordinatorLayout this button offers no inset dodge rect.
 */
package com.selrito.photomontage.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MyFabBehavior extends FloatingActionButton.Behavior {

    public MyFabBehavior() {
        super();
    }

    /**
     * CoordinatorLayout uses this two-argument constructor when the behavior is named in a
     * layout's XML.
     */
    @SuppressWarnings("unused")
    public MyFabBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
    Always reports that no inset dodge rect is available
     */
    @Override
    public boolean getInsetDodgeRect(@NonNull CoordinatorLayout parent, @NonNull FloatingActionButton child, @NonNull Rect rect) {
        super.getInsetDodgeRect(parent, child, rect);
        return false;
    }
}
