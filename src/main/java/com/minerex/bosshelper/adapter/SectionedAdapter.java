/*
 * Feeds a two-section list of staff location records: section 0 reads from the first list given to
 * the constructor, and every other section reads from the second. Row and section counts come from
 * the list sizes. Each row shows a record's name, then its address joined to a converted
 * timestamp, and each header shows a label with its list's size. The adapter keeps the caller's
 * list objects, so later changes the caller makes to them show up in the counts and rows it
 * reports.
 */
package com.minerex.bosshelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.StaffLocationBean;
import com.minerex.bosshelper.util.TimerTool;

import java.util.ArrayList;

public class SectionedAdapter extends SectionedBaseAdapter {
  
	/**
	 * These empty lists are only placeholders, because the constructor always replaces both with
	 * the caller's lists.
	 */
	private ArrayList<StaffLocationBean> normalList=new ArrayList<StaffLocationBean>();
	private ArrayList<StaffLocationBean> exceptionList=new ArrayList<StaffLocationBean>();
	
    /**
     * Stores the caller's list objects, not copies. Both must be non-null, since the count and
     * view methods call size and get on them without checks.
     */
    public SectionedAdapter(ArrayList<StaffLocationBean> l1,ArrayList<StaffLocationBean> l2)
    {
    	normalList=l1;
    	exceptionList=l2;
    	
    }
	
    @Override
    public Object getItem(int section, int position) {
        return null;
    }

    /**
     * The id is the row position within its section, so the first row of both sections gets id 0.
     */
    @Override
    public long getItemId(int section, int position) {
        return position;
    }

    @Override
    public int getSectionCount() {
        return 2;
    }

    /**
     * Section 0 maps to the first list, and any other section number, not just 1, maps to the
     * second.
     */
    @Override
    public int getCountForSection(int section) {
       if(section==0)
       {
    	   return normalList.size();
       }
       else
       {
    	   return exceptionList.size();
       }
    }

    /**
     * Reuses convertView when one is given, on the condition that it is a LinearLayout. Otherwise
     * it inflates staff_check_list_item without attaching it to parent.
     */
    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
    	LinearLayout layout = null;
        if (convertView == null) {
             LayoutInflater inflator = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflator.inflate(R.layout.staff_check_list_item, null); 
        } else {
           layout = (LinearLayout) convertView;
        }
       TextView text = (TextView) layout.findViewById(R.id.user_name);
  	 
  	 TextView textAddr=(TextView) layout.findViewById(R.id.user_time);
  	String name;
  	String addr;
  	// Position must be below the size of the chosen list, or get throws IndexOutOfBoundsException.
  	// With address "A" and a converted time "T", the second text view shows "A T".
  	if(section==0)
  	{
  		name=normalList.get(position).getName();
  	   addr=normalList.get(position).getAddress()+" "+TimerTool.ConverTimeStamp4(normalList.get(position).getTimeStamp());
  	}
  	else
  	{
  		name=exceptionList.get(position).getName();
  	 	addr=exceptionList.get(position).getAddress()+" "+TimerTool.ConverTimeStamp4(exceptionList.get(position).getTimeStamp());
  	}

  	text.setText(name);
  	textAddr.setText(addr);
  	
  	 return layout;
    }

    /**
     * Header views are recycled the same way as rows, but a new one is inflated from
     * pinned_head_item.
     */
    @Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		LinearLayout layout = null;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(R.layout.pinned_head_item, null);
		} else {
			layout = (LinearLayout) convertView;
		}

		TextView textView = (TextView) layout.findViewById(R.id.textItem);
		// For section 0 the label reads "GPS positioning normal: N people (all)", and section 1
		// shows the abnormal counterpart, where N is the list's current size. Any other section
		// number sets no text, so a recycled view keeps its old label.
		if(section==0)
		{
			textView.setText("GPS定位正常:"+normalList.size()+"人（全部）");	
		}
		else if(section==1)
		{
			textView.setText("GPS定位异常:"+exceptionList.size()+"人（全部）");
		}
		
		
		return layout;
	}

}
