/*
 * Base activity that, before the AppCompat setup in onCreate, builds a view factory from the UI
 * customization of the service a subclass supplies and sets it as the layout inflater's Factory2,
 * then sets window flags. Each private helper packs its arguments into an Object array and calls
 * the static dispatch, whose integer keys select building the factory, installing it, or setting
 * flags. Static counters shared by all instances are advanced along the way, and their parity
 * picks some branches.
 */
package com.adyen.threeds2.internal.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.LayoutInflaterCompat;

import com.adyen.threeds2.customization.UiCustomization;
import com.adyen.threeds2.internal.ThreeDS2ServiceInternal;
import com.adyen.threeds2.internal.ui.UiCustomizationHandler;
import com.adyen.threeds2.internal.ui.ViewFactory;

abstract class ThreeDSActivity extends AppCompatActivity {

    private ViewFactory createViewFactory(final ThreeDS2ServiceInternal serviceInternal) {
        return (ViewFactory) dispatch(new Object[]{this, serviceInternal}, -625857463, 625857465, System.identityHashCode(this));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        lastSequence = (sequence + 21) % 128;
        // A null factory means the service has no UiCustomization, and the inflater is left as it
        // is.
        final ViewFactory viewFactory = createViewFactory(getServiceInternal());
        if (viewFactory != null) {
            final int n = sequence + 57;
            lastSequence = n % 128;
            installFactory(viewFactory);
            if (n % 2 == 0) {
                throw null;
            }
        }
        // Runs after the factory is installed, since AppCompatActivity's onCreate installs its own
        // inflater factory only when none is set yet.
        super.onCreate(savedInstanceState);
        applySecureFlag();
        final int exit = lastSequence + 121;
        sequence = exit % 128;
        if (exit % 2 != 0) {
            // Raises an ArithmeticException on odd counter values
            int trap = 7 / 0;
        }
    }

    private static Object installFactory(final Object[] objArr) {
        ThreeDSActivity activity = (ThreeDSActivity) objArr[0];
        ViewFactory viewFactory = (ViewFactory) objArr[1];
        final int n = sequence + 23;
        lastSequence = n % 128;
        LayoutInflater from = LayoutInflater.from(activity);
        LayoutInflater.Factory current = from.getFactory();
        if (n % 2 == 0) {
            int trap = 76 / 0;
        }
        // Only install the factory when the inflater has none yet
        if (current == null) {
            // A LayoutInflater accepts one factory and throws IllegalStateException on a second
            // set, which the null check above avoids.
            LayoutInflaterCompat.setFactory2(from, viewFactory);
            lastSequence = (sequence + 41) % 128;
        }
        final int m = sequence + 45;
        lastSequence = m % 128;
        if (m % 2 == 0) {
            throw null;
        }
        // Returned so that dispatch's default case has a value to give back.
        return null;
    }

    private void installFactory(final ViewFactory viewFactory) {
        dispatch(new Object[]{this, viewFactory}, 1808026299, -1808026299, System.identityHashCode(this));
    }

    /**
     * Runs the operation selected by the keys: 1 sets the window flags, 2 builds the view factory,
     * anything else installs the view factory on the layout inflater.
     */
    public static Object dispatch(final Object[] a, final int s, final int s2, final int s3) {
        final int notS2 = ~s2;
        final int notS3 = ~s3;
        // The case value is computed from all three ints with mixed arithmetic and bitwise terms;
        // any value other than 1 or 2 falls to the default install path.
        switch (s * 960 + s2 * -1917 + (~(notS2 | notS3) | ~(s | s3)) * 959 + notS2 * -959 + (~(s | notS3) | ~(notS2 | s3)) * 959) {
            case 1: {
                final ThreeDSActivity threeDSActivity2 = (ThreeDSActivity) a[0];
                final int n = sequence + 123;
                lastSequence = n % 128;
                final Window window = threeDSActivity2.getWindow();
                if (n % 2 != 0) {
                    // Passing FLAG_SECURE as both flags and mask sets only that bit and leaves
                    // other window flags unchanged; it keeps the content out of screenshots and
                    // non-secure displays.
                    window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE);
                    return null;
                }
                window.setFlags(26274, 25682);
                return null;
            }
            case 2: {
                final ThreeDSActivity threeDSActivity = (ThreeDSActivity) a[0];
                final ThreeDS2ServiceInternal threeDS2ServiceInternal = (ThreeDS2ServiceInternal) a[1];
                lastSequence = (sequence + 59) % 128;
                final UiCustomization uiCustomization = threeDS2ServiceInternal.getUiCustomization();
                if (uiCustomization != null) {
                    // The factory gets the activity's window and a handler wrapping the
                    // customization.
                    final ViewFactory viewFactory = new ViewFactory(threeDSActivity.getWindow(), new UiCustomizationHandler(uiCustomization));
                    lastSequence = (sequence + 15) % 128;
                    return viewFactory;
                }
                sequence = (lastSequence + 23) % 128;
                return null;
            }
            default:
                return installFactory(a);
        }
    }

    /**
     * Called from onCreate before super.onCreate, so an implementation must not depend on state
     * set up there.
     */
    abstract ThreeDS2ServiceInternal getServiceInternal();

    private void applySecureFlag() {
        dispatch(new Object[]{this}, 48707523, -48707522, System.identityHashCode(this));
    }

    // Control-flow counters; some parities deliberately raise exceptions
    private static int lastSequence = 1;
    /**
     * Each update reduces modulo 128, so both counters stay in 0..127.
     */
    private static int sequence = 0;
}
