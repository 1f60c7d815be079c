/*
 * Binds one address-lookup row. inflate builds the lookup_option layout and hands its root to
 * bind, which casts that root to LinearLayout and finds the title, subtitle and progress bar by
 * id. Callers keep the binding and set those three views directly.
 */
package vc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.evtelio.R;

/** View binding of the layout lookup_option (one address-lookup row). */
public final class LookupOptionBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView title;
    public final TextView subtitle;
    public final ProgressBar progressBar;

    private LookupOptionBinding(LinearLayout rootView, TextView title, TextView subtitle, ProgressBar progressBar) {
        this.rootView = rootView;
        this.title = title;
        this.subtitle = subtitle;
        this.progressBar = progressBar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static LookupOptionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attach set to false and added by hand afterwards, so the
        // view returned is the row itself and not the parent, which is what bind expects.
        View root = inflater.inflate(R.layout.lookup_option, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static LookupOptionBinding bind(View root) {
        // The cast throws ClassCastException if the layout's root is not a LinearLayout, and a
        // missing id leaves its field null instead of failing.
        return new LookupOptionBinding((LinearLayout) root, root.findViewById(R.id.title),
            root.findViewById(R.id.subtitle), root.findViewById(R.id.progressBar));
    }
}
