/*
 * Callbacks an app implements to hear of a poster: an error with its message, ready to show,
 * closed, and clicked.
 */
package com.jallatix.android;

public interface JallaTixAdPosterListener {
    public void onJallaTixPosterError(String errorMsg);
    public void onJallaTixPosterPreShow();
    public void onJallaTixPosterClose();
    public void onJallaTixPosterClick();
}
