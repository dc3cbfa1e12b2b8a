/*
 * Shows one employee's records for a day in five tabs: sign-in, sign-out, daily report, task and
 * visit. The UserDataTodayBean from the "TodayDataBean" extra is held in a public static field
 * while the activity lives and is cleared in onDestroy. Each tab's fragment is created on first
 * selection and cached in mFragments. Switching tabs hides every created fragment and shows the
 * chosen one, so fragments are not re-created when the user switches back.
 */
package com.minerex.bosshelper.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.UserDataTodayBean;
import com.minerex.bosshelper.fragment.UserCheckOnInfoFragment;
import com.minerex.bosshelper.fragment.UserCheckOutInfoFragment;
import com.minerex.bosshelper.fragment.UserDailyInfoFragment;
import com.minerex.bosshelper.fragment.UserTaskInfoFragment;
import com.minerex.bosshelper.fragment.UserVisitInfoFragment;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.widget.NavigationBar;

/**
 * 某员工一天签到/签退/拜访/日报/任务信息界面
 */
public class ShowUserTodayDataActivity extends BaseActivity {

	private TabLayout tabLayout;
	/**
	 * Slot i holds the fragment for tab position i. The order comes from setupTabIcons.
	 */
	private Fragment[] mFragments = new Fragment[5];
	/**
	 * Static so it can be reached without an activity reference. It is null before onCreate and
	 * after onDestroy.
	 */
	public static UserDataTodayBean todayBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_user_today_data);
		todayBean = (UserDataTodayBean)getIntent().getSerializableExtra("TodayDataBean");
		NavigationBar fml_nav_bar = (NavigationBar)findViewById(R.id.navigation_bar);
		fml_nav_bar.getBtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tabLayout = (TabLayout)findViewById(R.id.tablayout);
		setupTabIcons();
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				setFragmentIndicator(tab.getPosition());
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
		// Tab 0 is shown explicitly because the listener is attached only after the tabs were
		// added.
		setFragmentIndicator(0);
	}

	/**
	 * 切换fragment
	 */
	public void setFragmentIndicator(int position) {
		// Only positions 0 to 4 are valid. Any other value throws at the array access. The add
		// runs in its own transaction, committed before the hide/show one, and the two apply in
		// that order.
		FragmentManager manager = getFragmentManager();

		if (mFragments[position] == null) {
			if (position == 0) {
				mFragments[position] = new UserCheckOnInfoFragment();
				manager.beginTransaction().add(R.id.container, mFragments[position], "").commit();
			} else if (position == 1) {
				mFragments[position] = new UserCheckOutInfoFragment();
				manager.beginTransaction().add(R.id.container, mFragments[position], "").commit();
			} else if (position == 2) {
				mFragments[position] = new UserDailyInfoFragment();
				manager.beginTransaction().add(R.id.container, mFragments[position], "").commit();
			} else if (position == 3) {
				mFragments[position] = new UserTaskInfoFragment();
				manager.beginTransaction().add(R.id.container, mFragments[position], "").commit();
			} else if (position == 4) {
				mFragments[position] = new UserVisitInfoFragment();
				manager.beginTransaction().add(R.id.container, mFragments[position], "").commit();
			}
		}
		// First visit to tab 2 from tab 0: fragment 2 is added, then fragments 0 and 2 are hidden,
		// and fragment 2 is shown again below.
		FragmentTransaction ft = manager.beginTransaction();
		if (mFragments[0] != null) {
			ft.hide(mFragments[0]);
		}
		if (mFragments[1] != null) {
			ft.hide(mFragments[1]);
		}
		if (mFragments[2] != null) {
			ft.hide(mFragments[2]);
		}
		if (mFragments[3] != null) {
			ft.hide(mFragments[3]);
		}
		if (mFragments[4] != null) {
			ft.hide(mFragments[4]);
		}
		ft.show(mFragments[position]).commit();
	}

	/**
	 * The order of addTab calls fixes each tab's position, which must match the index checks in
	 * setFragmentIndicator.
	 */
	private void setupTabIcons() {
		TabLayout.Tab checkOn = tabLayout.newTab().setText("签到");
		tabLayout.addTab(checkOn);

		TabLayout.Tab checkOut = tabLayout.newTab().setText("签退");
		tabLayout.addTab(checkOut);

		TabLayout.Tab daily = tabLayout.newTab().setText("日报");
		tabLayout.addTab(daily);

		TabLayout.Tab task = tabLayout.newTab().setText("任务");
		tabLayout.addTab(task);

		TabLayout.Tab visit = tabLayout.newTab().setText("拜访");
		tabLayout.addTab(visit);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static field stops it from holding the bean after the activity is gone.
		todayBean = null;
	}
}
