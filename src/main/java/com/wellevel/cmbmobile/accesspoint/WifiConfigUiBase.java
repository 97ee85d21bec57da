/*
 * Declares what a Wi-Fi settings dialog exposes: its context, its inflater, the submit, forget and
 * cancel buttons, and setters for the title and each button's label. WifiDialog implements it.
 */
package com.wellevel.cmbmobile.accesspoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;

public interface WifiConfigUiBase {
	public abstract Context getContext();
    public abstract Button getSubmitButton();
    public abstract Button getForgetButton();
    public abstract Button getCancelButton();
    public abstract void setTitle(CharSequence title);
    public abstract void setTitle(int titleId);
    public abstract void setSubmitButton(CharSequence text);
    public abstract void setForgetButton(CharSequence text);
    public abstract void setCancelButton(CharSequence text);
    public abstract LayoutInflater getLayoutInflater();
}
