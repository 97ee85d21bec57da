/*
 * Binds a list of Program rows to a list view. Each row is inflated from epg_row_layout, or a
 * recycled row is reused. getView takes the Program at the given position from the same list
 * handed to ArrayAdapter. It copies the channel number, channel name and program title into text
 * views and maps the status to a string resource. It then shows or hides the HD and age-grade
 * icons.
 */
package com.wellevel.cmbmobile.epg;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevel.cmbmobile.asianet.R;

import java.util.ArrayList;

/**
 * An {@link ArrayAdapter} for custom layout
 *
 */
public class ProgramAdapter extends ArrayAdapter<Program> {

	/**
	 * program(channel) list
	 */
    private ArrayList<Program> items;
    /**
     * Used only to get the layout inflater in getView.
     */
    Context mContext;

    /**
	 * 
	 * @param context
	 * @param textViewResourceId
	 * @param items
	 */
    public ProgramAdapter(Context context, int textViewResourceId, ArrayList<Program> items) {
            super(context, textViewResourceId, items);
            // The same list object is given to the superclass, so items.get(position) matches the
            // positions the ArrayAdapter reports.
            this.items = items;
            mContext = context;
    }

    /**
     * Get custom row view
     * @param position
     * @param convertView
     * @param parent
     * @return row view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A new row is inflated only when no recycled view is offered.
            if (v == null) {
    	        LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.epg_row_layout, null);
            }

            Program p = items.get(position);
            // A null entry returns the view untouched, so a recycled row keeps showing the
            // previous program's values.
            if (p != null) {
                TextView chnlNumber = (TextView) v.findViewById(R.id.chnlNumber);
                TextView chnlName = (TextView) v.findViewById(R.id.chnlName);
                TextView programName = (TextView) v.findViewById(R.id.programName);
                TextView programStat = (TextView) v.findViewById(R.id.programStatus);
                ImageView hd = (ImageView) v.findViewById(R.id.hdImg);
                ImageView age = (ImageView) v.findViewById(R.id.ageImg);
                
                chnlNumber.setText(p.getChnlNumber());
                chnlName.setText(p.getChnlName());
                programName.setText(p.getProgramName());
                // A marquee scrolls only while the TextView is selected, so all three calls are
                // needed for long titles to scroll.
                programName.setSingleLine(true);
                programName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                programName.setSelected(true);
                // There is no default case. An unknown status leaves whatever text the recycled
                // view last held.
                switch(p.getProgramStatus()){
                case Program.STAT_ON_AIR:
                	programStat.setText(R.string.program_on_air);
                	break;
                case Program.STAT_NOT_REG:
                	programStat.setText(R.string.program_not_reg);
                	break;
                case Program.STAT_RESTRICT:
                	programStat.setText(R.string.program_restrict);
                	break;
                }

                // Both branches set visibility because a recycled row may come from a program with
                // the other HD flag.
                if(p.isHD()){
                	hd.setImageResource(R.drawable.icon_hd);
                	hd.setVisibility(View.VISIBLE);
                }
                else{
                	hd.setVisibility(View.GONE);
                }
                
                switch(p.getAgeGrade()){
                case Program.GRADE_12:
                	age.setImageResource(R.drawable.icon_age_12);
                	age.setVisibility(View.VISIBLE);
                	break;
                	
                case Program.GRADE_15:
                	age.setImageResource(R.drawable.icon_age_15);
                	age.setVisibility(View.VISIBLE);
                	break;

                case Program.GRADE_19:
                	age.setImageResource(R.drawable.icon_age_19);
                	age.setVisibility(View.VISIBLE);
                	break;
                	
                // GRADE_NONE and any unknown grade hide the icon. GONE also frees its space in the
                // row.
                default:
                	age.setVisibility(View.GONE);
                }
                
            }
            return v;
    }


}
