/*
 * Lets the user pick one staff member from location records handed over through the
 * LocationListData singleton, and returns that person's user ID and name as the activity result.
 * onCreate optionally relabels the left button and the title from the "LeftText" and "Title"
 * extras, then takes the records. convertData splits the records into staffNormal and
 * staffException by whether isInChina accepts their coordinates. The two lists become section 0
 * and section 1 of a SectionedAdapter in a pinned-header list, and a tap indexes the matching list
 * by its position in the section. Both the left button and the cancel text view finish with
 * RESULT_CANCELED.
 */
package com.minerex.bosshelper.ui.location;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.adapter.SectionedAdapter;
import com.minerex.bosshelper.beans.LocationListData;
import com.minerex.bosshelper.beans.StaffLocationBean;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.Mars2Earth;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.PinnedHeaderListView;

import java.util.ArrayList;

/**
 * 选择员工
 * 
 */
public class LocationSelectStaffActivity extends BaseActivity {

	private ArrayList<StaffLocationBean> staffLocationList;
	/**
	 * Section 0 rows. Only convertData fills this list, and the item click reads it back to build
	 * the result.
	 */
	private ArrayList<StaffLocationBean> staffNormal = new ArrayList<StaffLocationBean>();
	private ArrayList<StaffLocationBean> staffException = new ArrayList<StaffLocationBean>();
	public static final int MSG_NO_DATA = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_select_staff);

		Intent intent = getIntent();
		String leftText = intent.getStringExtra("LeftText");
		String title = intent.getStringExtra("Title");
		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		Button btn = navigationBar.getBtn_left();
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});

		TextView titleBtn = (TextView) findViewById(R.id.cancel_button);
		titleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = getIntent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});

		if (leftText != null && leftText.length() > 0) {
			btn.setText(leftText);
		}
		if (title != null && title.length() > 0) {
			navigationBar.getTv_title().setText(title);
		}

		// The finally clears the singleton whether or not the cast succeeds, so the records are
		// handed over for one read only.
		try {
			staffLocationList = (ArrayList<StaffLocationBean>) LocationListData
					.getInstance().getData();
		} finally {
			LocationListData.getInstance().clear();
		}

		// With no records, no adapter or click listener is installed, and the list view shows
		// nothing.
		if (staffLocationList != null) {
			convertData(staffLocationList);

			PinnedHeaderListView productListView = (PinnedHeaderListView) findViewById(R.id.productListView1);

			SectionedAdapter mSchedule = new SectionedAdapter(staffNormal,
					staffException);

			productListView.setPinHeaders(true);
			productListView.setAdapter(mSchedule);
			productListView
					.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

						@Override
						public void onSectionClick(AdapterView<?> adapterview,
								View view, int section, long id) {

						}

						@Override
						public void onItemClick(AdapterView<?> adapterView,
								View view, int section, int positionInSection,
								long id) {
							// Sections map one-to-one to the two lists built in convertData, and a
							// click in any other section returns nothing. The result reuses the
							// launching intent and adds "SelectedItem" as an int user ID plus
							// "SelectedName".
							if (section == 0) {
								Intent intent = getIntent();
								Bundle bundle = new Bundle();
								bundle.putInt("SelectedItem",
										staffNormal.get(positionInSection)
												.getUserID());
								bundle.putString("SelectedName",
										staffNormal.get(positionInSection)
												.getName());
								intent.putExtras(bundle);
								setResult(RESULT_OK, intent);
								finish();
							} else if (section == 1) {
								Intent intent = getIntent();
								Bundle bundle = new Bundle();
								bundle.putInt("SelectedItem",
										staffException.get(positionInSection)
												.getUserID());
								bundle.putString("SelectedName",
										staffException.get(positionInSection)
												.getName());
								intent.putExtras(bundle);
								setResult(RESULT_OK, intent);
								finish();
							}
						}
					});
		}

	}

	/**
	 * 分离员工
	 * 
	 * @param datas
	 */
	public void convertData(ArrayList<StaffLocationBean> datas) {
		// Appends to the two field lists without clearing them first, and keeps the input order
		// within each list.
		for (int i = 0; i < datas.size(); i++) {
			StaffLocationBean staffLocationBean = new StaffLocationBean();
			staffLocationBean = datas.get(i);
			// Lat and lon are stored as strings and must parse as numbers, because parseDouble
			// throws on non-numeric or null text.
			double lat = Double
					.parseDouble(staffLocationBean
							.getLat());
			double lon = Double
					.parseDouble(staffLocationBean
							.getLon());
			if(Mars2Earth.isInChina(lat,lon)){
				staffNormal.add(staffLocationBean);
			}
			else{
				staffException.add(staffLocationBean);
			}
		}
	}
}
