/*
 * Feeds a list view with record bundles, one row per bundle. Each row shows a shortened
 * description, the date text and a signed score whose sign and colour come from the mode fixed at
 * construction. The adapter keeps the caller's LinkedList rather than a copy, so later changes to
 * that list appear once the view refreshes.
 */
package com.zalrelor.uac.android.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrelor.uac.android.R;
import com.zalrelor.uac.android.common.util.LogUtils;

import java.util.LinkedList;

public class ConsumeRecordAdapter extends BaseAdapter {
	private static final String TAG="ListAdapter";
    private Context context;
    /**
     * A value of 0 shows every row as a deduction with a minus sign in opaque green; any other
     * value shows an addition with a plus sign in opaque red.
     */
    private int mode;
    
    LinkedList<Bundle> records;

    public ConsumeRecordAdapter(Context context, int mode, LinkedList<Bundle> list) {
        this.context = context;
        this.records = list;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
    	// A new row is inflated on every call and convertView is never reused.
    	View v = LayoutInflater.from(context).inflate(R.layout.uac_list_item_view, null);
        
        TextView title = (TextView)v.findViewById(R.id.uac_coolbean_consume_title_text);
        TextView time = (TextView)v.findViewById(R.id.uac_coolbean_consume_time_text);
        TextView scoreView = (TextView)v.findViewById(R.id.uac_coolbean_consume_money);
        
        try {
            // Guards against a position past the end of the list; such a row keeps the layout's
            // default texts.
            if(position < records.size()) {
            	Bundle record = records.get(position);
            	String desc = record.getString("description"); 
            	// Descriptions longer than 25 characters are cut, so a 30-character text becomes
            	// its first 25 characters plus "...", 28 characters in all.
            	if( desc!= null && desc.length()> 25) {
            		desc = desc.substring(0, 25)+"...";
            	}
            	title.setText(desc);
            	time.setText(record.getString("newDate"));
            	/** consume; add money **/
            	if(mode==0) {
            		scoreView.setText("-"+record.getString("score"));
            		scoreView.setTextColor(0xff00ff00);
            	} else {
            		scoreView.setText("+"+record.getString("score"));
            		scoreView.setTextColor(0xffff0000);
            	}
            }
        } catch (Exception e) {
        	// Any failure while filling the row is only logged, and the partly filled row is still
        	// returned.
        	LogUtils.error(TAG, "set text error!"+e.getMessage());
        }
        return v;
    }

}
