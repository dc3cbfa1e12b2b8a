/*
 * Shows the service agreement page with a navigation bar whose left button closes the activity.
 * onCreate loads the page in the platform WebView with caching off and records false under
 * "XWalkInitCompleted". The XWalkView loader routes link taps itself and records true, and if any
 * step throws it falls back to the WebView loader. onDestroy detaches and destroys whichever view
 * was created.
 */
package com.minerex.bosshelper.ui.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.RegexUtils;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.widget.NavigationBar;

import java.io.File;

import org.xwalk.core.XWalkCookieManager;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class ServiceAgreementActivity extends BaseActivity
{
	private XWalkView mXWalkView;
	private WebView mWebView;
	
	//用户协议地址
	private String currentUrl = "https://agreement.example/swWeb/protocol.html";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_service_agreement_webview);
		
		loadServiceAgreementWebView();
	}
	
	/**
	 * Sets up the XWalkView and loads the page; any exception during setup switches to the WebView
	 * loader, which sets its own layout.
	 */
	private void loadServiceAgreementXWalkView()
	{
		try
		{
			mXWalkView = (XWalkView) this.findViewById(R.id.xwalkview);
			mXWalkView.setUIClient(new XWalkUIClient(mXWalkView));
			mXWalkView.setResourceClient(new XWalkResourceClient(mXWalkView)
			{
				@Override
				public boolean shouldOverrideUrlLoading(XWalkView mXWalkView, String url)
				{
					LogUtils.log("shouldOverrideUrlLoading", url);
					// Both http and https links start with "http" and open in an outside app
					// instead of inside this view.
					if (url.startsWith("http"))
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
						return true;
					}
					else if (url.toLowerCase().contains("mailto:") || url.toLowerCase().contains("tel:"))
					{
						return super.shouldOverrideUrlLoading(mXWalkView, url);
					}
					else
					{
						String target = url.substring(url.lastIndexOf(File.separator) + 1);
						// 如果是手机号码，则唤起拨号盘
						if (RegexUtils.checkMobile(target))
						{
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + target));
							startActivity(intent);
							return true;
						}
						else if (RegexUtils.checkEmail(target))
						{
							String mailto = "mailto:" + target;
							Intent intent = new Intent(Intent.ACTION_SENDTO);
							intent.setData(Uri.parse(mailto));
							// 设置邮件主题
							intent.putExtra(Intent.EXTRA_SUBJECT, "");
							// 设置邮件正文
							intent.putExtra(Intent.EXTRA_TEXT, "");
							startActivity(intent);
							return true;
						}
						else
						{
							if (target.toLowerCase().endsWith("html"))
							{
								return super.shouldOverrideUrlLoading(mXWalkView, url);
							}
							// 其他文件类型不加载
							return true;
						}
					}
				}
				
				@Override
				public void onLoadFinished(XWalkView view, String url)
				{
					super.onLoadFinished(view, url);
				}
			});
			// Cache and cookies are cleared on each setup so the agreement is fetched anew.
			mXWalkView.clearCache(true);

			LogUtils.log("load service agreement by xwalkview create");

			// 启用Cookie
			XWalkCookieManager cookieManager = new XWalkCookieManager();
			cookieManager.setAcceptCookie(true);
			cookieManager.removeAllCookie();
			cookieManager.setAcceptFileSchemeCookies(true);

			if (LogUtils.isDebug)
			{
				// Enable remote debugging
				XWalkPreferences.setValue("remote-debugging", true);
			}

			mXWalkView.loadUrl(currentUrl);
			
			//标记XWalkView初始化标志
			TrayPreferencesUtil.getInstance(this).putBoolean("XWalkInitCompleted", true);
			
			initViewResource();

		}
		catch (Exception e)
		{
			LogUtils.log("load service agreement by xwalkview fail");
			loadServiceAgreementWebView();
		}
	}
	
	private void loadServiceAgreementWebView()
	{
		// The layout is set again because this loader is also the fallback after a failed
		// XWalkView setup.
		this.setContentView(R.layout.activity_service_agreement_webview);
		
		LogUtils.log("load service agreement by webview create");
		mWebView = (WebView) findViewById(R.id.webview);
		// 获取WebSettings对象
		WebSettings webSettings = mWebView.getSettings();
		// 自适应屏幕大小
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		// 设置缓存模式
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		mWebView.loadUrl(currentUrl);
		
		//标记XWalkView初始化标志
		TrayPreferencesUtil.getInstance(this).putBoolean("XWalkInitCompleted", false);
		
		initViewResource();
	}

	private void initViewResource()
	{
		// 页面传递的参数
		String leftText = this.getIntent().getStringExtra("LeftText");

		// 设置标题栏信息
		NavigationBar topTitleBar = (NavigationBar) this.findViewById(R.id.navigation_bar);
		Button btn_left = topTitleBar.getBtn_left();
		// A "LeftText" extra, when given and not empty, replaces the left button's label.
		if (!StringUtils.isStrEmpty(leftText))
		{
			btn_left.setText(leftText);
		}
		
		// 关闭按钮
		btn_left.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ServiceAgreementActivity.this.finish();
			}
		});
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		try
		{
			// Only the view that was actually created is non-null; the XWalkView is first removed
			// from its parent, then destroyed.
			if (mXWalkView != null)
			{
				ViewGroup mXWalkLayout = (ViewGroup) mXWalkView.getParent();
				mXWalkLayout.removeView(mXWalkView);
				mXWalkView.removeAllViews();
				mXWalkView.onDestroy();
			}
			
			if (mWebView != null)
			{
				mWebView.removeAllViews();
				mWebView.destroy();
			}
		}
		catch (Exception e)
		{
			// Cleanup failures are logged and swallowed so they do not escape onDestroy.
			LogUtils.log("destroy service agreement view exception");
			e.printStackTrace();
		}
	}
}
