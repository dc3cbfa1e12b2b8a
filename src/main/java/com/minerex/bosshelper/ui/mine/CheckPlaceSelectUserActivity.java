/*
 * Lists the employees returned by queryNoCheckGroupUserList so one can be picked for a check-in
 * place. A worker thread fills the shared companyUser list from the userCheckSettingList field,
 * then signals the handler. On the UI thread, the handler copies each user's name into nameList,
 * the data behind a SimpleAdapter that binds the Name key to the row's text view. Tapping a row
 * takes the user at the same index in companyUser and opens CommitCheckPlaceRelationshipActivity
 * with that user's ID.
 */
package com.minerex.bosshelper.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.UserInfo;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤地点选择人员
 */
public class CheckPlaceSelectUserActivity extends BaseActivity
{
    private SimpleAdapter adapter;
    private static final int GET_MANAGER_SUCCESS = 1;// 获取管理员成功
    private static final int GET_MANAGER_FAILED = 2;// 获取管理员失败
    private static final int NETWORK_ERROR = 3; // 网络错误
    private static final int NO_DATA = 4;         // 无数据
    /**
     * The only message code this screen's own handler acts on.
     */
    private static final int GET_USER_SUCCESS = 5;
    
    private ListView list;
    /**
     * Rows for the SimpleAdapter, one map per user holding just a Name entry, in the same order as
     * companyUser.
     */
    private ArrayList<HashMap<String, Object>> nameList;
    /**
     * Created empty in onCreate before the load thread starts; filled by that thread and later
     * read on the UI thread by the handler and the item click.
     */
    private ArrayList<UserInfo> companyUser;

    private BaseHandler handler = new BaseHandler(this)
    {
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            // Codes other than GET_USER_SUCCESS, including the numeric error codes from the load
            // thread, reach only the superclass call.
            if (msg.what == GET_USER_SUCCESS)
            {
                if (companyUser != null)
                {
                    if (companyUser.size() <= 0)
                    {
                        CustomToast.makeText(CheckPlaceSelectUserActivity.this, "没有数据",
                                1500).show();
                    }
                    // Names are appended in companyUser order, so list position i matches
                    // companyUser.get(i), which the item click depends on.
                    for (int i = 0; i < companyUser.size(); i++)
                    {
                        HashMap<String, Object> item = new HashMap<String, Object>();
                        item.put("Name", companyUser.get(i).getName());
                        nameList.add(item);
                    }
                    // nameList is the very list the SimpleAdapter was built with, so notifying is
                    // enough to show the new rows.
                    adapter.notifyDataSetChanged();
                }
                else
                {
                    CustomToast.makeText(CheckPlaceSelectUserActivity.this, "没有数据",
                            1500).show();
                }
            }

        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_place_select_user);
        list = (ListView) findViewById(R.id.all_admin_listview);
        companyUser = new ArrayList<UserInfo>();
        // 数据，String为字段名，Object为值
        nameList = new ArrayList<HashMap<String, Object>>();
        adapter = new SimpleAdapter(this, nameList, R.layout.list_text_item, new String[] {"Name"},
                new int[] {R.id.textview});
        list.setAdapter(adapter);

        NavigationBar bar = (NavigationBar) findViewById(R.id.navigation_bar);

        Button back = bar.getBtn_left();
        back.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        TextView tv = bar.getTv_title();
        tv.setText("选择员工");

        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                String name = new String();
                UserInfo info = companyUser.get(position);
                if (info != null)
                {
                    int userID = info.getUserid();
                    Intent intent = new Intent();
                    intent.setClass(CheckPlaceSelectUserActivity.this,
                            CommitCheckPlaceRelationshipActivity.class);
                    // The ID is put as a String extra, so the next screen has to read it as a
                    // string, not an int.
                    intent.putExtra("UserID", ""+userID);
                    startActivity(intent);
                }

            }
        });
        new GetAllUser().start();

    }

    /**
     * 获取员工列表
     */
    private class GetAllUser extends Thread
    {
        public void run()
        {
            // The request carries an empty parameter list.
            String info = VagiHttpPost.sendMessage("queryNoCheckGroupUserList", new ArrayList<NameValuePair>(),CheckPlaceSelectUserActivity.this);

            if (info.isEmpty())
            {
                // 网络错误
                handler.sendEmptyMessage(2000002);

            }
            else
            {
                ActionResult rlt = new ActionResult(info, "");
                if (rlt.isActionSucess())
                {
                    try
                    {
                        JSONObject json = rlt.getJsonObject();
                        // Cleared before parsing so repeated loads start from an empty list; the
                        // handler only reads it after the success message is sent.
                        companyUser.clear();
                        String companyUserStr = json.getString("userCheckSettingList");
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<UserInfo>>()
                        {
                        }.getType();
                         // Gson returns null for a null or empty userCheckSettingList, so the
                         // result is only added when present.
                         ArrayList<UserInfo> allUser = gson.fromJson(companyUserStr, type);
                         if (allUser != null)
                         {
                             companyUser.addAll(allUser);
                         }
                        Message message = new Message();
                        message.what = GET_USER_SUCCESS;
                        handler.sendMessage(message);

                    } catch (JSONException e)
                    {
                        // 解析json异常
                        handler.sendEmptyMessage(2000008);
                        return;
                    }

                }
                else
                {
                    // 服务器异常
                    handler.sendEmptyMessage(2000007);
                }

            }

        }
    }

}
