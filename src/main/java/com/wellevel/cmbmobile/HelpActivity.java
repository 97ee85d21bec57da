package com.wellevel.cmbmobile;

import android.app.Activity;
import android.os.Bundle;

import com.wellevel.cmbmobile.asianet.R;

/**
 * Shows the remote-control picture that explains the buttons.
 */
public class HelpActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
	}
}
