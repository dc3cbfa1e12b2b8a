/*
 * Shows a pick list of departments passed in by the caller and returns the chosen one as the
 * activity result. The caller's map from ID to name arrives as the "Department" extra and becomes
 * list rows behind a fixed first row for all departments. Tapping a row reads the ID and name back
 * from that row's text views and finishes with RESULT_OK. The left navigation button finishes with
 * RESULT_CANCELED and no data.
 */
package com.minerex.bosshelper.ui.location;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.widget.NavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择部门
 * 
 */
public class LocationSelectDepartmentActivity extends BaseActivity {

	private ListView m_listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_select_department);
		m_listView = (ListView) findViewById(R.id.item_list);
		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.getBtn_left().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						setResult(RESULT_CANCELED, intent);
						finish();
					}
				});

		Intent intent = getIntent();
		HashMap<String, String> departmentList = (HashMap<String, String>) intent
				.getSerializableExtra("Department");
		// Each row is a map whose "DepartmentID" and "DepartmentName" keys the adapter below binds
		// to the two text views of list_item_selectoption.
		List<Map<String, Object>> ItemList = new ArrayList<Map<String, Object>>();

		Map<String, Object> map = new HashMap<String, Object>();
		// The leading all-departments row carries an empty ID, so a caller receives an empty
		// "SelectedItem" string for that choice.
		map.put("DepartmentID", "");

		map.put("DepartmentName", "所有部门");
		ItemList.add(map);

		// HashMap iteration order is unspecified, so the rows after the first follow no sort order
		// of IDs or names.
		for (Map.Entry<String, String> entry : departmentList.entrySet()) {
			String key = entry.getKey();
			String val = entry.getValue();
			Map<String, Object> emap = new HashMap<String, Object>();
			emap.put("DepartmentID", key);
			emap.put("DepartmentName", val);
			ItemList.add(emap);
		}

		SimpleAdapter mSchedule = new SimpleAdapter(this, ItemList,
				R.layout.list_item_selectoption, new String[] { "DepartmentID",
						"DepartmentName" }, new int[] {
						R.id.item_num_textView1, R.id.list_item_select });
		m_listView.setAdapter(mSchedule);
		// 添加Item点击监听
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();

				TextView textView1 = (TextView) arg1
						.findViewById(R.id.item_num_textView1);
				TextView textView2 = (TextView) arg1
						.findViewById(R.id.list_item_select);

				// Both values come from the row's views, trimmed, so the result holds the
				// displayed text under the keys "SelectedItem" and "SelectName".
				intent.putExtra("SelectedItem", textView1.getText().toString().trim());
				intent.putExtra("SelectName", textView2.getText().toString().trim());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
