/*
 * Shows a fixed pick list chosen by the "Type" extra and hands the user's pick back to the calling
 * activity through setResult. Type 0 lists A, B and C and returns the zero-based row index as
 * "PurTendency". Type 1 lists 1分 to 10分 and returns the row index plus one as "Grade". A missing
 * or unknown type leaves the list empty, and the back button finishes without setting a result.
 */
package com.minerex.bosshelper.ui.tuokevisit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.widget.NavigationBar;

import java.util.ArrayList;

// 选择变量 用于tuoke 来访记录
public class SelectPurTendency extends BaseActivity
{
	private ListView 		listView;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_purtendency);
		
		NavigationBar navibar = (NavigationBar) findViewById(R.id.navigation_bar);
		Button leftbutton = navibar.getBtn_left();
		leftbutton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.listView1);
		
		Intent 			intent;
		intent = getIntent();
		if(intent != null)
		{
			String leftstring;
			leftstring = intent.getStringExtra("LeftText");
			// An absent or empty "LeftText" keeps the button text from the layout.
			if(leftstring!=null && leftstring.length()>0)
			{
				leftbutton.setText(leftstring);
			}
			int 	type=-1;
			type = intent.getIntExtra("Type", -1);
			// -1 is also the default getIntExtra returns when "Type" is absent, so a caller that
			// omits it gets an empty list and a titled-by-layout screen.
			if(type == -1)
			{
				return;
			}
			if(type == 0) // 意向程度
			{
				navibar.getTv_title().setText("选择意向程度");
				ArrayList<String>	arrayList = new ArrayList<String>();
				arrayList.add("A");
				arrayList.add("B");
				arrayList.add("C");
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.tuoke_select_purtendency_ltem, R.id.name, arrayList);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						Intent 	intent = new Intent();
						// The index is returned, not the label: tapping "B" sends 1, and the
						// caller maps 0, 1 and 2 back to A, B and C.
						intent.putExtra("PurTendency", position);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
			}
			else if(type == 1) // 分数
			{
				navibar.getTv_title().setText("选择分数");
				ArrayList<String>	srcFilelist = new ArrayList<String>();
				srcFilelist.add("1分");
				srcFilelist.add("2分");
				srcFilelist.add("3分");
				srcFilelist.add("4分");
				srcFilelist.add("5分");
				srcFilelist.add("6分");
				srcFilelist.add("7分");
				srcFilelist.add("8分");
				srcFilelist.add("9分");
				srcFilelist.add("10分");
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.tuoke_select_purtendency_ltem, R.id.name, srcFilelist);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						Intent 	intent = new Intent();
						// Rows are zero-based, so tapping "7分" at position 6 returns 7, keeping
						// the result in the range 1 to 10.
						intent.putExtra("Grade", position+1);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
			}
		}
	}
}
