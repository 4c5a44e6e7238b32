package com.selrito.commons.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

/**
 * Static methods to tint drawables in a consistent way
 */
public class DrawableTintHelper {

    /**
     * Tints a drawable using the color specified by the colorId
     */
    public static Drawable tint(Context context, int drawableResId, int color) {
        Drawable source = ContextCompat.getDrawable(context, drawableResId);
        return tint(context, source, color);
    }

    /**
     * color may be a theme attribute id or a color resource id. The attribute is tried first.
     */
    public static Drawable tint(Context context, Drawable source, int color) {
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        Drawable result = DrawableCompat.wrap(source).mutate();
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // With resolveRefs false, data holds the referenced resource id. The attribute must
        // therefore point to a color or color state list resource rather than hold a literal
        // color.
        boolean found = theme.resolveAttribute(color, typedValue, false);
        if (found) {
            DrawableCompat.setTintList(result, ContextCompat.getColorStateList(context, typedValue.data));
        } else {
            // color is not a theme attribute, so it is used directly as a color resource id.
            DrawableCompat.setTintList(result, ContextCompat.getColorStateList(context, color));
        }
        return result;
    }

    public static void tint(Context context, List<FloatingActionButton> views, int color) {
        for (FloatingActionButton view : views) {
            tint(context, view, color);
        }
    }

    /**
     * The result is set back because the wrapped drawable may be a different object.
     */
    public static void tint(Context context, FloatingActionButton view, int color) {
        view.setImageDrawable(tint(context, view.getDrawable(), color));
    }

    public static void tint(Context context, ImageView view, int color) {
        view.setImageDrawable(tint(context, view.getDrawable(), color));
    }

    public static void tint(Context context, RadioButton view, int color) {
        Drawable[] oldDrawables = view.getCompoundDrawables();
        // getCompoundDrawables always has four entries. Null slots stay null, so absent drawables
        // stay absent.
        Drawable[] newDrawables = new Drawable[view.getCompoundDrawables().length];
        for (int i = 0; i < oldDrawables.length; i++) {
            Drawable oldDrawable = oldDrawables[i];
            if (oldDrawable != null)
                newDrawables[i] = tint(context, oldDrawable, color);
        }
        // Intrinsic bounds size each new drawable. Slots go back as left, top, right and bottom.
        view.setCompoundDrawablesWithIntrinsicBounds(newDrawables[0], newDrawables[1], newDrawables[2], newDrawables[3]);
    }

    /**
     * Only top-level items are walked here, and tintMenuItemIcon descends into sub-menus.
     */
    public static void tint(Context context, Menu menu, int color) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            tintMenuItemIcon(context, item, color);
        }
    }


    /**
     * Tints this {@link MenuItem} icon.<br>Recurse this to all items in the {@link Menu}
     */
    public static void tintMenuItemIcon(Context context, MenuItem item, int color) {

        //Navigate through the sub-menus to change the icon color
        if (item.hasSubMenu()) {
            // Recursion depth follows sub-menu nesting.
            SubMenu subMenu = item.getSubMenu();
            for (int j = 0; j < subMenu.size(); j++) { //For all items in the sub-menu
                tintMenuItemIcon(context, subMenu.getItem(j), color);
            }
        }

        //Change the item icon color
        Drawable drawable = item.getIcon();
        // Items without an icon are left alone.
        if (drawable != null) {
            item.setIcon(tint(context, drawable, color));
        }
    }
}
