/*
 * Parent for multi-select list screens. After BaseActivity's setup it inflates a shared layout and
 * exposes, as protected fields, the navigation bar's left and right buttons and title, a search
 * box, a select-all label, a left title and the list. These fields stay null until super.onCreate
 * returns, so subclasses must call it first.
 */
package com.minerex.bosshelper.ui.base;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.widget.NavigationBar;

/**
 * @description：多选列表界面的父类，完成多选列表的基本设置
 */
public class BaseMutilSelectActivity extends BaseActivity {

    protected Button leftBtn,rightBtn;
    protected TextView titleTv;
    protected EditText searchEditText;
    protected TextView selectAllTv,leftTitleTv;
    protected ListView selectList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_mutil_select);
        NavigationBar navigationBar = (NavigationBar)findViewById(R.id.navigation_bar);
        leftBtn = navigationBar.getBtn_left();
        rightBtn = navigationBar.getBtn_right();
        titleTv = navigationBar.getTv_title();
        searchEditText = (EditText)findViewById(R.id.search_edittext);
        selectAllTv = (TextView)findViewById(R.id.select_all_tv);
        leftTitleTv = (TextView)findViewById(R.id.left_title_tv);
        selectList = (ListView)findViewById(R.id.select_listview);
    }
}
