/*
 * Finds a visible view by the exact text it shows, using a depth-first search, and clicks it. When
 * the matched view has no click listener, the click climbs to the nearest parent that has one.
 * clickText builds on withText and calls Robo.settle after the click.
 */
package com.selsaza.mooc.pad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsaza.mooc.Robo;

/** Finds and clicks views by the text they show (rows of lists, title-bar actions). */
public final class Views {

    private Views() {
    }

    /**
     * Pre-order, depth-first: the first visible TextView whose whole text equals the argument
     * wins, else null. A view that is INVISIBLE or GONE prunes its whole subtree, so text inside a
     * hidden container is not found.
     */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing the text, or its nearest clickable parent. */
    public static void clickText(View root, String text) {
        View v = withText(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on screen: " + Robo.texts(root));
        }
        // The climb stops either at a view with a listener or at the top of the tree, whose parent
        // is not a View. In the second case the click goes to a view with no listener.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        Robo.settle();
    }
}
