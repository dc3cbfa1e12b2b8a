/*
 * Shows the company's check-in places in a list and lets the user add, edit or delete them. A
 * worker thread posts the company ID to GetAllCheckPlace, parses RecordList with Gson into the
 * shared checkLocation field and signals the handler. On the UI thread, the handler builds a fresh
 * adapter over that same list and attaches the tap and long-press listeners. Add and edit open
 * AddCheckPlaceActivity for a result, and a RESULT_OK return reloads everything. Delete runs
 * another worker thread that, on success, removes the row by ID through a handler post and
 * refreshes the adapter.
 */
package com.minerex.bosshelper.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.CheckLocationBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.ApkToolHelper;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 考勤地点管理
 */
public class CheckPlaceManagerActivity extends BaseActivity
{
    /**
     * Signals a finished load; UPDATE_LIST below doubles as the request code for both the add and
     * the edit screen.
     */
    private final int GET_CHECK_LOCATION_SUCCESS = 1;
    private final int UPDATE_LIST = 2;
    ListView typeListView;

    UserDefineDialog dialog;

    /**
     * Written by the load thread and read by the handler, the listeners and the delete post. The
     * adapter holds this same list object, so removals show after notifyDataSetChanged. A reload
     * replaces both the list and the adapter.
     */
    private LinkedList<CheckLocationBean> checkLocation;
    private CheckLocationAdapter adapter;
    private BaseHandler handler = new BaseHandler(this)
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Other codes, such as the numeric error codes sent by the worker threads, are not
            // handled here and reach only the superclass call above.
            if (msg.what == GET_CHECK_LOCATION_SUCCESS)
            {
                // The load thread assigns the field before sending the message, so this reads the
                // list just parsed; if parsing produced null, no adapter or listeners are set.
                if (checkLocation != null)
                {
                    
                    // An empty list still gets an adapter and listeners, so a reload that returns
                    // no places also empties the view besides showing the toast.
                    if (checkLocation.size() <= 0)
                    {
                        CustomToast.makeText(CheckPlaceManagerActivity.this, "当前无考勤地点",
                                1500).show();
                        
                    }
                    adapter = new CheckLocationAdapter(checkLocation, CheckPlaceManagerActivity.this);
                    typeListView.setAdapter(adapter);
                    // Type 1 tells AddCheckPlaceActivity to edit; the tapped bean travels as a
                    // Serializable extra under checkLocationInfo.
                    typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id)
                        {
                            Intent intent = new Intent();
                            intent.putExtra("checkLocationInfo",
                                    (Serializable) checkLocation.get(position));
                            intent.putExtra("Type", 1);
                            intent.setClass(CheckPlaceManagerActivity.this,
                                    AddCheckPlaceActivity.class);
                            startActivityForResult(intent, UPDATE_LIST);
                            
                        }
                    });
                    typeListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
                    {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                final int position, long id)
                        {
                            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            final View popupWinodwView = inflater.inflate(
                                    R.layout.popwindow_delete, null);
                            // A positive value from the helper is applied as bottom padding on the
                            // popup's root view.
                            int bottom = ApkToolHelper.getNavigationBarHeight(CheckPlaceManagerActivity.this);
                            if(bottom > 0){
                                popupWinodwView.setPadding(0, 0, 0, bottom);
                            }
                            Button buttonPop = (Button) popupWinodwView.findViewById(R.id.btn_pop);
                            Button buttonPopCancel = (Button) popupWinodwView.findViewById(R.id.btn_pop_edit);
                            buttonPopCancel.setText("取消");
                            // Created with no size of its own; setWindowLayoutMode below makes it
                            // fill the screen, which is why the touch listener has to catch taps
                            // outside the buttons.
                            final PopupWindow popupWindow = new PopupWindow(popupWinodwView);
                            buttonPop.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    popupWindow.dismiss();
                                    // The place's ID is captured when the long-press happens; on
                                    // success the row with that ID is removed from the list.
                                    new DeleteCheckLocation(checkLocation.get(position).getID()).start();
                                }
                            });
                            buttonPopCancel.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    popupWindow.dismiss();
                                }
                            });
                            popupWindow.setFocusable(true);
                            popupWindow.setAnimationStyle(R.style.PopupAnimation);
                            popupWindow.setBackgroundDrawable(new ColorDrawable(getResources()
                                    .getColor(R.color.pop_btn_bg)));// 点击非popupwindow区域可取消popuwindow

                            // On ACTION_UP with y above the top of pop_layout, the popup is
                            // dismissed; returning true consumes every touch on the root view.
                            popupWinodwView.setOnTouchListener(new View.OnTouchListener()
                            {
                                public boolean onTouch(View v, MotionEvent event)
                                {
                                    int height = popupWinodwView.findViewById(R.id.pop_layout)
                                            .getTop();
                                    int y = (int) event.getY();
                                    if (event.getAction() == MotionEvent.ACTION_UP)
                                    {
                                        if (y < height)
                                        {
                                            popupWindow.dismiss();
                                        }
                                    }
                                    return true;
                                }
                            });

                            // 设置弹出窗体的宽和高

                            popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,

                            ViewGroup.LayoutParams.MATCH_PARENT);
                            // Anchored to add_department_layout with bottom gravity and no offset;
                            // returning true consumes the long press, so no item click follows it.
                            popupWindow.showAtLocation(
                                    (LinearLayout) findViewById(R.id.add_department_layout), Gravity.BOTTOM, 0, 0);
                            popupWindow.update();
                            return true;
                        }
                    

                    });

                }
            }
            
        }

        ;
};
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
       
        // Both the add and the edit screen use UPDATE_LIST, so either returning RESULT_OK reloads
        // the whole list from the server.
        if (requestCode == UPDATE_LIST && resultCode==RESULT_OK)
        {
            // 返回后刷新考勤地点列表
            new GetCheckLocation().start();
        }
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_place_manager);

        NavigationBar bar = (NavigationBar) findViewById(R.id.navigation_bar);
        Button back = bar.getBtn_left();
        bar.getTv_title();
        back.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // Type 2 opens AddCheckPlaceActivity for a new place, with no bean attached.
        bar.getBtn_right().setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.putExtra("Type", 2);
                intent.setClass(CheckPlaceManagerActivity.this,AddCheckPlaceActivity.class);
                startActivityForResult(intent,UPDATE_LIST);
                
            }
        });

        typeListView = (ListView) findViewById(R.id.ChooseTypeListView);
        // 获取考勤地点信息
        new GetCheckLocation().start();

    }

    /**
     * 获取考勤地点信息
     */
    private class GetCheckLocation extends Thread
    {
        public void run()
        {
            // The company ID is read from the global user info, which must already be set when
            // this thread runs.
            ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("CompanyID",GlobalConfig.USERBEAN_INFO.getCompanyID()));
            String info = VagiHttpPost.sendMessage("GetAllCheckPlace", list,
                    CheckPlaceManagerActivity.this);
            // An empty reply is treated as a network failure and reported to the handler by its
            // numeric code.
            if (info.isEmpty())
            {
                handler.sendEmptyMessage(2000002); // 网络错误
            }
            else
            {
                ActionResult rlt = new ActionResult(info);
                if (rlt.isActionSucess())
                {
                    try
                    {
                        // RecordList is read as a JSON string and handed to Gson with a TypeToken,
                        // so the generic LinkedList<CheckLocationBean> type survives erasure.
                        String locationStr = rlt.getJsonObject().getString("RecordList");
                        Gson gson = new Gson();
                        Type type = new TypeToken<LinkedList<CheckLocationBean>>()
                        {
                        }.getType();
                        checkLocation = gson.fromJson(locationStr, type);
                        Message message = new Message();
                        message.what = GET_CHECK_LOCATION_SUCCESS;
                        handler.sendMessage(message);

                    } catch (JSONException e)
                    {
                        // 解析json异常
                        handler.sendEmptyMessage(2000008);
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

    /**
     * 删除考勤地点的信息
     */
    private class DeleteCheckLocation extends Thread
    {
        /**
         * ID of the place to delete, fixed when the thread is created so later list changes cannot
         * alter it.
         */
        private int locationID;
        public DeleteCheckLocation(int locationID)
        {
            this.locationID = locationID;
        }
        @Override
        public void run()
        {

            // The ID is sent as text and is the only parameter of DeleteCheckPlace.
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("ID", locationID + ""));
            String info = VagiHttpPost.sendMessage("DeleteCheckPlace", list,
                    CheckPlaceManagerActivity.this);
            if (info.isEmpty())
            {
                handler.sendEmptyMessage(2000002); // 网络错误
            }
            else
            {
                ActionResult rlt = new ActionResult(info);
                if (rlt.isActionSucess())
                {
                    // The server delete succeeded, so the local list is trimmed by ID instead
                    // of refetching.
                    // The list change and notifyDataSetChanged must run on the UI thread, hence
                    // the post to the handler.
                    handler.post(new Runnable()
                    {
                        
                        @Override
                        public void run()
                        {
                            // Removes only the first row with a matching ID; if a reload has
                            // replaced the list and the ID is gone, nothing is removed but the
                            // success toast still shows.
                            if (checkLocation != null)
                            {
                                for (int i = 0; i < checkLocation.size(); i++)
                                {
                                    if (checkLocation.get(i).getID() == locationID)
                                    {
                                        checkLocation.remove(i);
                                        break;
                                    }
                                }
                            }
                            CustomToast.makeText(CheckPlaceManagerActivity.this, "删除成功",
                                    1500).show();
                            if (adapter != null)
                            {
                                adapter.notifyDataSetChanged();
                            }
                            
                        }
                    });
                }
                else
                {
                    // Any failing result other than 19 gets the generic failure message; every
                    // toast is posted because this thread is not the UI thread.
                    if (rlt.getActionResult() == 19)
                    {
                        // 存在数据关联
                        handler.post(new Runnable()
                        {
                            
                            @Override
                            public void run()
                            {
                                CustomToast.makeText(CheckPlaceManagerActivity.this, "数据存在关联，无法删除",
                                        1500).show();
                                
                            }
                        });
                        
                    }
                    else
                    {
                        handler.post(new Runnable()
                        {
                            
                            @Override
                            public void run()
                            {
                                CustomToast.makeText(CheckPlaceManagerActivity.this, "删除失败",
                                        1500).show();
                                
                            }
                        });
                        
                    }
                }
            }

        }
    }

    /**
     * 考勤地点数据适配类
     */
    class CheckLocationAdapter extends BaseAdapter
    {

        /**
         * Holds the two text views of a row and is stored as the row's tag.
         */
        class ViewHolder
        {
            TextView locationName;
            TextView checkRadius;
        }

        /**
         * The same list object as the activity's checkLocation field, which is why removals made
         * there reach this adapter.
         */
        private LinkedList<CheckLocationBean> checkLocation;
        private Context context;

        public CheckLocationAdapter(LinkedList<CheckLocationBean> checkLocation, Context context)
        {
            this.checkLocation = checkLocation;
            this.context = context;
        }

        @Override
        public int getCount()
        {
            return checkLocation.size();
        }

        @Override
        public Object getItem(int position)
        {
            return checkLocation.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The position serves as the ID, so the id passed to item clicks is just the row
            // index.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Each call inflates a new row instead of reusing convertView, then fills in the place
            // name and the radius followed by the metre unit.
            convertView = LayoutInflater.from(context).inflate(R.layout.check_location_list_ltem,
                    null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.locationName = (TextView) convertView.findViewById(R.id.location_name);
            viewHolder.checkRadius = (TextView) convertView.findViewById(R.id.checkRadius);
            convertView.setTag(viewHolder);
            viewHolder.locationName.setText(checkLocation.get(position).getName());
            viewHolder.checkRadius.setText(checkLocation.get(position).getCheckRadius()+"米");

            return convertView;
        }

    }

}
