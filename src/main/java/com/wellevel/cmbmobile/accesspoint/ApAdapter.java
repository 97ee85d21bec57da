/*
 * Binds a list of AccessPoint entries to rows inflated from ap_row_layout. Each row shows the
 * name, a lock icon for secured entries, a text color that marks the connected entry, and one of
 * four signal icons. The adapter keeps its own reference to the list it is given, and getView
 * reads entries from that list by position.
 */
package com.wellevel.cmbmobile.accesspoint;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevel.cmbmobile.asianet.R;

import java.util.ArrayList;

public class ApAdapter extends ArrayAdapter<AccessPoint> {

	
	private ArrayList<AccessPoint> items;
	Context mContext;
	
	public ApAdapter(Context context, int textViewResourceId, ArrayList<AccessPoint> argItems) {
		super(context, textViewResourceId, argItems);
        this.items = argItems;
        this.mContext = context;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		// A recycled row is reused as it is, so the branches below set each view's state both
		// ways, as the lock visibility and the name color do.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.ap_row_layout, null);
        }

        AccessPoint mAp = items.get(position);
        
        if (mAp != null) {
        	TextView apName = (TextView) v.findViewById(R.id.apName);
        	ImageView apLock = (ImageView) v.findViewById(R.id.lockImg);
        	ImageView signal = (ImageView) v.findViewById(R.id.strengthImg);
        	
        	apName.setText(mAp.getApName());
        	
        	if(mAp.isLock()){
        		apLock.setImageResource(R.drawable.setting_icon_lock);
        		apLock.setVisibility(View.VISIBLE);
        	}
        	else{
        		apLock.setVisibility(View.GONE);
        	}
        	
        	//연결된 AP라면 Color를 변경한다
        	if(mAp.getisConnected())
        		apName.setTextColor(Color.parseColor("#5CD1E5"));
        	else
        		apName.setTextColor(Color.parseColor("#F6F6F6"));
        	
        	
        	
		// Higher levels pick lower-numbered drawables: level 0 shows setting_icon_wifi_04 and
		// level 3 shows setting_icon_wifi_01.
		switch(mAp.getSignalStr()){
			case 0:
				signal.setImageResource(R.drawable.setting_icon_wifi_04);
				break;
			case 1:
				signal.setImageResource(R.drawable.setting_icon_wifi_03);
				break;
			case 2:
				signal.setImageResource(R.drawable.setting_icon_wifi_02);
				break;
			case 3:
				signal.setImageResource(R.drawable.setting_icon_wifi_01);
				break;
        	}
        }

        return v;
	}
}
