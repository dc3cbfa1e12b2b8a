/*
 * Builds an attendance-review screen whose tabs depend on the user's authorities, with one review
 * fragment per tab in a shared container. onCreate gathers any fragments the FragmentManager
 * restored under the four tags, adds a tab for each authority check that passes, then routes tab
 * selection to setFragmentIndicator. setFragmentIndicator creates the fragment for a tag on first
 * use, then hides every known fragment and shows the selected one, so switching tabs keeps
 * fragments alive instead of replacing them. The tag string is the key shared by the tabs, the map
 * and the fragment transactions.
 */
package com.minerex.bosshelper.ui.attendance;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.fragment.CheckReviewFragment;
import com.minerex.bosshelper.fragment.OvertimeReviewFragment;
import com.minerex.bosshelper.fragment.TripReviewFragment;
import com.minerex.bosshelper.fragment.VacationReviewFragment;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.RoleAuthorityManger;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.widget.NavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AttendanceReviewActivity extends BaseActivity {

    private TabLayout tabLayout;
    /**
     * Maps each tab tag to its fragment; a tag missing here gets a new fragment added on its next
     * selection.
     */
    private HashMap<String, Fragment> fragmentHashMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_review);

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.getBtn_left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The caller may pass a label for the back button; an empty or absent value keeps the
        // layout's default.
        String LeftText = getIntent().getStringExtra("LeftText");
        if (!StringUtils.isStrEmpty(LeftText))
            navigationBar.getBtn_left().setText(LeftText);

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        
        // After a recreation the FragmentManager has already re-added fragments under these tags;
        // putting them back in the map stops setFragmentIndicator from adding a second copy.
        fragmentHashMap.clear();
        for (String restoredTag : new String[]{"check", "overtime", "leave", "trip"}) {
            Fragment restored = getFragmentManager().findFragmentByTag(restoredTag);
            if (restored != null)
                fragmentHashMap.put(restoredTag, restored);
        }

        // Each tab is added only if its single authority ID passes, so visible tabs keep the order
        // check, overtime, leave, trip with unauthorized ones left out.
        List<Integer> authorityIds = new ArrayList<>();
        authorityIds.add(30104);
        if (RoleAuthorityManger.getInstance().isAuthorized(this, authorityIds)) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText("考勤");
            tab.setTag("check");
            tabLayout.addTab(tab);
        }
        authorityIds = new ArrayList<>();
        authorityIds.add(30110);
        if (RoleAuthorityManger.getInstance().isAuthorized(this, authorityIds)) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText("加班");
            tab.setTag("overtime");
            tabLayout.addTab(tab);
        }
        
        authorityIds = new ArrayList<>();
        authorityIds.add(30108);
        if (RoleAuthorityManger.getInstance().isAuthorized(this, authorityIds)) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText("请假");
            tab.setTag("leave");
            tabLayout.addTab(tab);
        }

        authorityIds = new ArrayList<>();
        authorityIds.add(30106);
        if (RoleAuthorityManger.getInstance().isAuthorized(this, authorityIds)) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText("出差");
            tab.setTag("trip");
            tabLayout.addTab(tab);
        }
        
        
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setFragmentIndicator((String)tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The listener is attached only after the tabs are added, so the first tab's content is
        // loaded by this explicit call.
        setFragmentIndicator((String)tabLayout.getTabAt(0).getTag());
    }

    /**
     * An unrecognised tag creates nothing, so every fragment ends up hidden and none is shown.
     */
    public void setFragmentIndicator(String tag) {
        //加载选中的tab中的内容部分
        FragmentManager fm = getFragmentManager();
        // A fragment is created only when the map has no non-null entry, so returning to a tab
        // reuses the existing instance and its state.
        if (!fragmentHashMap.containsKey(tag) || fragmentHashMap.get(tag) == null){
            if ("check".equals(tag)) {
                CheckReviewFragment fragment = new CheckReviewFragment();
                fragmentHashMap.put(tag, fragment);
                fm.beginTransaction().add(R.id.container, fragment, tag).commit();
            }else if("overtime".equals(tag)) {
                OvertimeReviewFragment fragment = new OvertimeReviewFragment();
                fm.beginTransaction().add(R.id.container, fragment, tag).commit();
                fragmentHashMap.put(tag, fragment);
            } else if ("leave".equals(tag)) {
                VacationReviewFragment fragment = new VacationReviewFragment();
                fm.beginTransaction().add(R.id.container, fragment, tag).commit();
                fragmentHashMap.put(tag, fragment);
            } else if ("trip".equals(tag)) {
                TripReviewFragment fragment = new TripReviewFragment();
                fm.beginTransaction().add(R.id.container, fragment, tag).commit();
                fragmentHashMap.put(tag, fragment);
            }
        }

        // Hiding all and then showing the selected fragment in one transaction leaves only that
        // fragment visible; the later show overrides its own hide.
        FragmentTransaction ft = fm.beginTransaction();
        Iterator<Map.Entry<String, Fragment>> it = fragmentHashMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Fragment> entry = it.next();
            if (entry.getValue() != null)
                ft.hide(entry.getValue());
        }

        if (fragmentHashMap.containsKey(tag) && fragmentHashMap.get(tag) != null)
            ft.show(fragmentHashMap.get(tag));
        ft.commit();
    }
}
