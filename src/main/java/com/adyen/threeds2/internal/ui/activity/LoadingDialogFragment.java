/*
 * Shows a progress layout as a dialog that the user can't cancel, on a transparent window
 * background so only the indicator is visible. createInstance constructs the fragment, and
 * onCreateView sets up the dialog window and returns the view. Both also update static counters
 * modulo 128.
 */
package com.adyen.threeds2.internal.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.adyen.threeds2.R;

/**
 * Non-cancelable dialog fragment that shows the progress indicator on a transparent background.
 */
public class LoadingDialogFragment extends androidx.fragment.app.DialogFragment {

    /**
     * Create instance of {@link LoadingDialogFragment}.
     */
    public static LoadingDialogFragment createInstance() {
        LoadingDialogFragment loadingDialogFragment = new LoadingDialogFragment();
        int seq = sequence;
        int i = (seq & ~23) | (~seq & 23);
        int i2 = (seq & 23) << 1;
        // Adds i and i2 as xor plus shifted carries, which equals sequence + 23; with sequence at
        // 1 this stores 24.
        lastSequence = ((i ^ i2) + ((i & i2) << 1)) % 128;
        return loadingDialogFragment;
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View inflate = inflater.inflate(R.layout.a3ds2_widget_progress_dialog, container, false);
        int i2 = sequence;
        int sum = (i2 ^ 85) + ((i2 & 85) << 1);
        lastSequence = sum % 128;
        // sum is sequence + 85; sequence is never written after the static block and stays 1, so
        // sum is 86 and this branch returns.
        if (sum % 2 == 0) {
            return inflate;
        }
        // Raises an ArithmeticException on odd counter values
        int trap = 20 / 0;
        return inflate;
    }

    private static int sequence;
    private static int lastSequence;
    static {
        sequence = 1;
        lastSequence = 0;
    }
}
