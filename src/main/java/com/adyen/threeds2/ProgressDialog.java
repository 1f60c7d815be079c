package com.adyen.threeds2;

/**
 * Progress indicator the host shows while the 3-D Secure SDK works.
 */
public interface ProgressDialog {
    void show();

    void hide();
}
