/*
 * Presents the sales-order menu, where each row and the right navigation button open another
 * screen, and nothing is loaded or kept here. The order-check button and the two order-list rows
 * are web pages. On each click they read the XWalkInitCompleted flag from TrayPreferencesUtil to
 * choose between CrossWalkWebActivity and WebViewActivity. They pass a relative page path in "Url"
 * and a JSON config string in "ConfigInfoStr". The three ranking rows open native chart activities
 * and pass no extras.
 */
package com.minerex.bosshelper.ui.saleorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.ui.CrossWalkWebActivity;
import com.minerex.bosshelper.ui.WebViewActivity;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.widget.NavigationBar;

/**
 * 订单查询
 */
public class SaleOrderManagerActivity extends BaseActivity {
	
	/**
	 * The row views are kept in fields only so that onCreate can attach their click listeners, and
	 * nothing else reads them.
	 */
	LinearLayout no_process_order_layout;//待处理订单
	LinearLayout department_order_layout;//部门订单管理
	
	LinearLayout product_order_layout;//产品订单排行榜
	LinearLayout client_order_layout;//客户订单排行榜
	LinearLayout staff_order_layout;//员工订单排行榜
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_order_manager);
		
		//标题栏返回
		NavigationBar navBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navBar.getBtn_left().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		//订单核查
		navBar.getBtn_right().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent  intatnt = new Intent();
				
				// The flag is read again on every click rather than cached, so a change made after
				// this screen opened takes effect on the next tap. A missing key counts as false,
				// which selects WebViewActivity.
				if(TrayPreferencesUtil.getInstance(SaleOrderManagerActivity.this).getBoolean("XWalkInitCompleted", false))
				{
					intatnt.setClass(SaleOrderManagerActivity.this, CrossWalkWebActivity.class);
				}
				else
				{
					intatnt.setClass(SaleOrderManagerActivity.this, WebViewActivity.class);
				}
				// Only this entry adds allState set to 1 to its config JSON. The two row entries
				// below send just backStr.
				intatnt.putExtra("ConfigInfoStr", "{\"backStr\": \"订单管理\",\"allState\": 1}");
				intatnt.putExtra("Url", "/SuperVisit/OrderCheck.html");
				startActivity(intatnt);
			}
		});

		//待处理订单
		no_process_order_layout = (LinearLayout) findViewById(R.id.no_process_order_layout);
		
		no_process_order_layout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				
				if(TrayPreferencesUtil.getInstance(SaleOrderManagerActivity.this).getBoolean("XWalkInitCompleted", false))
				{
					intent.setClass(SaleOrderManagerActivity.this, CrossWalkWebActivity.class);
				}
				else
				{
					intent.setClass(SaleOrderManagerActivity.this, WebViewActivity.class);
				}
				// This uses the same engine choice and extras as the order-check button, but
				// without allState.
				intent.putExtra("ConfigInfoStr", "{\"backStr\": \"订单管理\"}");
				intent.putExtra("Url", "/SuperVisit/SaleOrder.html");
				startActivity(intent);
			}
		});
		
		//部门订单管理
		department_order_layout = (LinearLayout) findViewById(R.id.department_order_layout);
		
		department_order_layout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				
				if(TrayPreferencesUtil.getInstance(SaleOrderManagerActivity.this).getBoolean("XWalkInitCompleted", false))
				{
					intent.setClass(SaleOrderManagerActivity.this, CrossWalkWebActivity.class);
				}
				else
				{
					intent.setClass(SaleOrderManagerActivity.this, WebViewActivity.class);
				}
				intent.putExtra("ConfigInfoStr", "{\"backStr\": \"订单管理\"}");
				intent.putExtra("Url", "/SuperVisit/DepartmentOrderManagement.html");
				startActivity(intent);
			} 
		});
		
		//产品订单排行榜
		product_order_layout = (LinearLayout) findViewById(R.id.product_order_layout);
		
		product_order_layout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				// The ranking screens are native activities, so no engine check or extras are
				// needed.
				intent.setClass(SaleOrderManagerActivity.this, ProductSaleOrderChartActivity.class);
				startActivity(intent);
			}
		});
		
		//客户订单排行榜
		client_order_layout = (LinearLayout) findViewById(R.id.client_order_layout);
		
		client_order_layout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(SaleOrderManagerActivity.this, ClientSaleOrderChartActivity.class);
				startActivity(intent);
			}
		});
		
		//员工订单排行榜
		staff_order_layout = (LinearLayout) findViewById(R.id.staff_order_layout);
				
		staff_order_layout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(SaleOrderManagerActivity.this, UserSaleOrderChartActivity.class);
				startActivity(intent);
			}
		});
	}
}
