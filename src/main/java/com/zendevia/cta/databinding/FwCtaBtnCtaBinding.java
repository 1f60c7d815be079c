/*
 * Binds the CTA button layout to a typed field: inflate adds the layout into a given parent and
 * then binds that parent, while bind finds the button child by its resource id and keeps the view
 * it was given as root.
 */
package com.zendevia.cta.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zendevia.cta.R;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FwCtaBtnCtaBinding implements ViewBinding {
    @NonNull
    public final MaterialButton cta;
    @NonNull
    private final View rootView;

    private FwCtaBtnCtaBinding(@NonNull View view, @NonNull MaterialButton materialButton) {
        this.rootView = view;
        this.cta = materialButton;
    }

    /**
     * Throws NullPointerException naming the resource when no child with the cta id exists, so a
     * layout without the button fails at bind time instead of leaving cta null.
     */
    @NonNull
    public static FwCtaBtnCtaBinding bind(@NonNull View view) {
        int i = R.id.cta;
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(view, i);
        if (materialButton != null) {
            return new FwCtaBtnCtaBinding(view, materialButton);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * The layout is attached into the parent, so the binding's root is the parent view itself, not
     * a separate layout root; a null parent throws before anything is inflated.
     */
    @NonNull
    public static FwCtaBtnCtaBinding inflate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        if (viewGroup != null) {
            layoutInflater.inflate(R.layout.fw_cta__btn_cta, viewGroup);
            return bind(viewGroup);
        }
        throw new NullPointerException("parent");
    }

    @Override
    @NonNull
    public View getRoot() {
        return this.rootView;
    }
}
