/*
 * Redeclares the four Facebook.DialogListener outcome methods as one listener type, and FBDialog
 * forwards each outcome to an implementation of it.
 */
package com.dorrinex.lib.facebook;

import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

/**
 * Callback interface for Dialog requests.
 */
public interface IFBDialogCallback extends Facebook.DialogListener {
    public void onComplete(Bundle values);
    public void onFacebookError(FacebookError e);
    public void onError(DialogError e);
    public void onCancel();
}
