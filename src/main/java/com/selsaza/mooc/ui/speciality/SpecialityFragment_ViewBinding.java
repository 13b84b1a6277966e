/*
 * Binds the fragment's two RecyclerView fields: the constructor looks each one up by id in the
 * inflated root, failing if a view is missing or of the wrong type, and unbind nulls them so the
 * fragment stops holding the views.
 */
package com.selsaza.mooc.ui.speciality;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selsaza.mooc.R;

public class SpecialityFragment_ViewBinding implements Unbinder {
    private SpecialityFragment target;

    public SpecialityFragment_ViewBinding(SpecialityFragment target, View source) {
        this.target = target;

        target.leftRecyclerView = Utils.findRequiredViewAsType(source, R.id.leftRecyclerView, "field 'leftRecyclerView'", RecyclerView.class);
        target.rightRecyclerView = Utils.findRequiredViewAsType(source, R.id.rightRecyclerView, "field 'rightRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SpecialityFragment target = this.target;
        // Because target is nulled on the first call, a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.leftRecyclerView = null;
        target.rightRecyclerView = null;
    }
}
