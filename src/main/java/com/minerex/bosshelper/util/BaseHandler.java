/*
 * Turns result codes sent as Message.what into short toast messages on the activity given at
 * construction, so other code can report an outcome just by posting a code to this handler. Codes
 * with no branch are ignored and show nothing.
 */
package com.minerex.bosshelper.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.minerex.bosshelper.widget.CustomToast;

public class BaseHandler extends Handler {
	private Activity m_acActivity;

	public BaseHandler(Activity acActivity) {
		// The no-argument Handler constructor binds to the Looper of the thread that builds it, so
		// create this on a thread that has one, normally the UI thread where toasts can appear.
		super();
		m_acActivity = acActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 2000005) {
			CustomToast.makeText(m_acActivity, "操作成功！", 1500).show();
		} else if (msg.what == 2000004) {
			CustomToast.makeText(m_acActivity, "对不起，操作失败！", 1500).show();
		} else if (msg.what == 2000001) {
			CustomToast.makeText(m_acActivity, "网络环境正常！", 1500).show();
		} else if (msg.what == 2000002) {
			CustomToast.makeText(m_acActivity, "网络连接错误！", 1500).show();
		} else if (msg.what == 2000006) {
			CustomToast.makeText(m_acActivity, "对不起，系统出现异常！", 1500)
					.show();
		} else if (msg.what == 2000007) {
			CustomToast.makeText(m_acActivity, "网络连接错误！", 1500).show();
		} else if (msg.what == 2000008) {
			// 2000002, 2000007 and 2000008 all show the same network-error text.
			CustomToast.makeText(m_acActivity, "网络连接错误！", 1500).show();
		} else if (msg.what == 2000010) {
			CustomToast.makeText(m_acActivity, "旧密码错误！", 1500).show();
		} else if (msg.what == 2000011) {
			CustomToast.makeText(m_acActivity, "删除数据存在关联，无法删除！", 1500)
			.show();
		}
	}
}
