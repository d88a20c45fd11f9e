package com.android.sns.sdk.ui.dialog;

/**
 * Button callbacks of an SDK dialog; both do nothing unless overridden.
 */
public class DialogClickListener {

    /**
     * A class rather than an interface, so callers override only the buttons they need.
     */
    public void onPositive() {
    }

    public void onNegative() {
    }
}
