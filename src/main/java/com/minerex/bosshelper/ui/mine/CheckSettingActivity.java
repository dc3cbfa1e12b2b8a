/*
 * Builds a settings menu whose rows are shown or hidden by role permission checks, and opens
 * either a web page or a native screen when a row is tapped. onCreate inflates the layout and
 * makes the back button finish the screen. It then asks RoleAuthorityManger about permission
 * 30201: if that is denied, the group, place and add-time rows and their divider lines are hidden;
 * if it is granted, each of those rows gets a click listener. A separate check on 40400 controls
 * the location-group row in the same way. Web-backed rows open CrossWalkWebActivity when the
 * stored "XWalkInitCompleted" flag is true and WebViewActivity otherwise, and pass a page path in
 * the "Url" extra.
 */
package com.minerex.bosshelper.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.ui.CrossWalkWebActivity;
import com.minerex.bosshelper.ui.WebViewActivity;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.RoleAuthorityManger;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.widget.NavigationBar;

import java.util.ArrayList;

public class CheckSettingActivity extends BaseActivity{
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_setting);
		
		NavigationBar mNavitationBar = (NavigationBar)findViewById(R.id.navigation_bar);
		mNavitationBar.getBtn_left().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckSettingActivity.this.finish();
			}
		});
		
		LinearLayout checkGroup = (LinearLayout)findViewById(R.id.check_group_set);
		LinearLayout checkPlace = (LinearLayout)findViewById(R.id.check_location_set);
		//判断权限
		int permissonID = 30201;
		// isAuthorized takes a list of permission IDs; here the list holds only 30201, and that
		// one result decides the visibility of three rows below.
		ArrayList<Integer> limitsList = new ArrayList<Integer>();
		limitsList.add(permissonID);
		boolean isChecked = RoleAuthorityManger.getInstance().isAuthorized(this, limitsList);
		// Each hidden row is hidden together with its separator line, so the remaining rows show
		// no leftover dividers.
		if(!isChecked){
			checkGroup.setVisibility(View.GONE);
			checkPlace.setVisibility(View.GONE);
			LinearLayout check_group_line = (LinearLayout)findViewById(R.id.check_group_line);
			LinearLayout check_place_line = (LinearLayout)findViewById(R.id.check_place_line);
			check_group_line.setVisibility(View.GONE);
			check_place_line.setVisibility(View.GONE);
		}else{
			checkGroup.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					// The flag is read at click time, not once in onCreate, so a value stored
					// after the screen opened is used on the next tap.
					boolean mInited = TrayPreferencesUtil.getInstance(CheckSettingActivity.this).getBoolean("XWalkInitCompleted", false);
					if (mInited) {
						intent.setClass(CheckSettingActivity.this, CrossWalkWebActivity.class);
					}else {
						intent.setClass(CheckSettingActivity.this, WebViewActivity.class);
					}
					intent.putExtra("Url", "/SuperVisit/CheckGroup.html");
					startActivity(intent);
				}
			});
			checkPlace.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					// This row opens a native screen with no extras, unlike the web-backed rows.
					intent.setClass(CheckSettingActivity.this, CheckPlaceManagerActivity.class);				
					startActivity(intent);
				}
			});
		}
		
		LinearLayout addTime = (LinearLayout) findViewById(R.id.add_time);  //员工考勤设置，加载html页面
		// Reuses the 30201 result from above, so the add-time row follows the same permission as
		// the group and place rows.
		if(!isChecked){
			addTime.setVisibility(View.GONE);
			LinearLayout add_time_line = (LinearLayout)findViewById(R.id.add_time_line);
			add_time_line.setVisibility(View.GONE);
		}else{
			addTime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					boolean mInited = TrayPreferencesUtil.getInstance(CheckSettingActivity.this).getBoolean("XWalkInitCompleted", false);
					if (mInited) {
						intent.setClass(CheckSettingActivity.this, CrossWalkWebActivity.class);
					}else {
						intent.setClass(CheckSettingActivity.this, WebViewActivity.class);
					}
					// ConfigInfoStr carries a small JSON object with a backStr field, sent
					// alongside the page path.
					String infoStr = "{\"backStr\": \"考勤设置\"}";
					intent.putExtra("ConfigInfoStr", infoStr);
					intent.putExtra("Url", "/SuperVisit/EmployeeSettings.html");
					startActivity(intent);
				}
			});
		}
		//位置分组管理
		LinearLayout location_group_container=(LinearLayout)findViewById(R.id.location_group_container);
		
		int curID=40400;
		ArrayList<Integer> listLimit=new ArrayList<Integer>();
		listLimit.add(curID);
		// A second, independent check; here only the container is hidden, because this row has no
		// separate divider view.
		boolean isauthorized=RoleAuthorityManger.getInstance().isAuthorized(this, listLimit);
		if(!isauthorized){			
			location_group_container.setVisibility(View.GONE);
		}else{			  
				location_group_container.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						boolean mInited = TrayPreferencesUtil.getInstance(CheckSettingActivity.this).getBoolean("XWalkInitCompleted", false);
						if (mInited) {
							intent.setClass(CheckSettingActivity.this, CrossWalkWebActivity.class);
						}else {
							intent.setClass(CheckSettingActivity.this, WebViewActivity.class);
						}
						String infoStr = "{\"backStr\": \"考勤设置\"}";
						intent.putExtra("ConfigInfoStr", infoStr);
						intent.putExtra("Url", "/SuperVisit/LocationGroupManagement.html");
						startActivity(intent);
					}
				});
		}
		
		
	}
}
