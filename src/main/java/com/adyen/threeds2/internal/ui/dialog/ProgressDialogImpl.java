package com.adyen.threeds2.internal.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.adyen.threeds2.ProgressDialog;
import com.adyen.threeds2.R;

/**
 * Implementation of the {@link ProgressDialog}.
 */
public final class ProgressDialogImpl implements DialogInterface.OnDismissListener, ProgressDialog {
    /**
     * Called only after the dialog is gone, through this class's onDismiss.
     */
    private final DialogInterface.OnDismissListener dismissListener;
    /**
     * Null once the dialog has been dismissed. From then on show and hide leave it untouched.
     */
    private AlertDialog dialog;

    /**
     * Constructor of this class, needs activity reference at this point to initialize this entity.
     *
     * @param activity        reference to display the spinner on.
     * @param dismissListener listener to be notified when the dialog has dismissed.
     */
    public ProgressDialogImpl(@NonNull final Activity activity, @NonNull final DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        // Null root, because setView attaches the view to the dialog.
        View progressDialogView = LayoutInflater.from(activity).inflate(R.layout.a3ds2_widget_progress_dialog, null);
        dialog = new AlertDialog.Builder(activity, R.style.ThreeDS2Theme_ProgressDialog)
                .setView(progressDialogView).setCancelable(false).create();
        // Routes dismissal through onDismiss, which clears the field and then notifies the
        // listener.
        dialog.setOnDismissListener(this);
    }

    @Override
    public final void show() {
        final int seq = lastSequence;
        final int n = seq + 105;
        sequence = n % 128;
        if (n % 2 != 0) {
            throw null;
        }
        // A dismissed instance never shows again, so a new instance is needed to show the spinner
        // again.
        if (dialog != null) {
            final int m = seq + 115;
            sequence = m % 128;
            dialog.show();
            if (m % 2 != 0) {
                // Raises an ArithmeticException on odd counter values
                int trap = 62 / 0;
            }
        }
        sequence = (lastSequence + 123) % 128;
    }

    @Override
    public final void hide() {
        final int seq = sequence;
        lastSequence = (seq + 93) % 128;
        if (dialog != null) {
            lastSequence = (seq + 59) % 128;
            try {
                // An IllegalStateException from dismiss is caught here, so hide does not pass it
                // on.
                dialog.dismiss();
                lastSequence = (sequence + 67) % 128;
                return;
            } catch (IllegalStateException unused) {
                // Dismissal failed; continue with the trailing counter update
            }
        }
        final int n = lastSequence + 125;
        sequence = n % 128;
        if (n % 2 != 0) {
            int trap = 11 / 0;
        }
    }

    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        lastSequence = (sequence + 125) % 128;
        // Cleared before the listener runs, so a listener that calls show or hide finds no dialog.
        dialog = null;
        dismissListener.onDismiss(dialogInterface);
        lastSequence = (sequence + 109) % 128;
    }

    /**
     * Static, so the counters are shared by every instance.
     */
    private static int lastSequence = 1;
    private static int sequence = 0;
}
