/*
 * Shows a dialog for one AccessPoint, titled with the network name. For secured entries it also
 * shows password fields and a show-password checkbox. The submit and cancel buttons, and the
 * forget button if it is set, all report to the one listener given at construction, which tells
 * them apart by the DialogInterface button constant.
 */
package com.wellevel.cmbmobile.accesspoint;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.wellevel.cmbmobile.asianet.R;

public class WifiDialog extends AlertDialog implements View.OnClickListener, WifiConfigUiBase {
	
	private View mView;
    private TextView mPasswordView;
    
    private final AccessPoint mAccessPoint;
    private final DialogInterface.OnClickListener mListener;
    
    /**
     * Submit maps to the positive button and forget to the neutral one, while cancel uses the
     * inherited BUTTON_NEGATIVE.
     */
    static final int BUTTON_SUBMIT = DialogInterface.BUTTON_POSITIVE;
    static final int BUTTON_FORGET = DialogInterface.BUTTON_NEUTRAL;
	
    public WifiDialog(Context context, AccessPoint accessPoint, DialogInterface.OnClickListener listener) {
        super(context, R.style.Theme_WifiDialog);
        mListener = listener;
        mAccessPoint = accessPoint;
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view, title and buttons are set before super.onCreate because AlertDialog installs
        // its content there. Any exception is only printed, so the dialog still opens.
        try{
        	mView = getLayoutInflater().inflate(R.layout.wifi_dialog, null);
        	setView(mView);
        	setInverseBackgroundForced(true);
        	setTitle(mAccessPoint.getApName());
	        
	        // mPasswordView is assigned only in this branch, and the checkbox gets its click
	        // listener only here too, so checkbox clicks reach onClick only after the field is
	        // set.
	        if(mAccessPoint.getSecure_flag() != AccessPoint.SECURITY_NONE){
	        	mView.findViewById(R.id.security_fields).setVisibility(View.VISIBLE);
	        	
	        	mPasswordView = (TextView) mView.findViewById(R.id.password);
	        	mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	        	
	        	((CheckBox) mView.findViewById(R.id.show_password)).setOnClickListener(this);
	        }
	
	        setSubmitButton(getContext().getString(R.string.wifi_save));
	        setCancelButton(getContext().getString(R.string.wifi_cancel));
        }
        catch(Exception e){
        	e.printStackTrace();
        }
        
        super.onCreate(savedInstanceState);
    }
	
    @Override
    public Button getSubmitButton() {
	    return getButton(BUTTON_SUBMIT);
	}
    
    @Override
    public Button getForgetButton() {
        return getButton(BUTTON_FORGET);
    }
    
    @Override
    public Button getCancelButton(){
    	return getButton(BUTTON_NEGATIVE);
    }

    @Override
    public void setSubmitButton(CharSequence text) {
        setButton(BUTTON_SUBMIT, text, mListener);
    }

	@Override
    public void setForgetButton(CharSequence text) {
        setButton(BUTTON_FORGET, text, mListener);
    }
	
	@Override
	public void setCancelButton(CharSequence text) {
	    setButton(BUTTON_NEGATIVE, text, mListener);
	}

	@Override
	public void onClick(View view) {	//For "Show Password" checkbox
	    int id = view.getId();
	    if (id == R.id.show_password) {
	        // Toggling changes only the variation between a visible and a hidden password and
	        // keeps the TYPE_CLASS_TEXT class set in onCreate.
	        mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT |
	                (((CheckBox) view).isChecked() ?
	                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD :
	                InputType.TYPE_TEXT_VARIATION_PASSWORD));
	    } 
	}
}
