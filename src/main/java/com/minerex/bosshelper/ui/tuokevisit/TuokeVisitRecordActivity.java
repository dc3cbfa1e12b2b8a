/*
 * Lists the visit records of one client and reloads them whenever a child screen returns OK.
 * onCreate reads the client ID, name, contact and an operate flag from the launching intent, shows
 * a non-cancelable progress dialog and starts a worker thread that posts the ID to the
 * GetComeVisitByClientID action. The worker replaces the shared comeVisitList, parses the
 * RecordList JSON into it with Gson, dismisses the dialog and signals the handler. On the UI
 * thread, the handler builds a new adapter and wires row taps to the detail screen. The detail
 * screen and the new-record screen both use request code UPDATE_LIST, and RESULT_OK from either
 * reruns the same fetch.
 */
package com.minerex.bosshelper.ui.tuokevisit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.ComeVisitBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TuokeVisitRecordActivity extends BaseActivity {
	/**
	 * Starts as an empty string but is overwritten by the ClientName extra in onCreate, which
	 * gives null when the extra is absent; it is only forwarded to the new-record screen.
	 */
	private String clientName=new  String();
	/**
	 * Shared by the worker thread and the handler: each fetch assigns a new list, and the handler
	 * reads whichever list is current when its message arrives.
	 */
	private LinkedList<ComeVisitBean> comeVisitList;
	private ListView  listView;
	private String clientID;
	private String contactName; 
	private CustomerSimpleAdapter adapter;
	/**
	 * Request code 0 is used for both the detail screen and the new-record screen, so
	 * onActivityResult cannot tell them apart and refetches after either one returns OK.
	 */
	private int UPDATE_LIST=0;
	private UserDefineDialog dialog;
	/**
	 * Copied from the IsOperate extra, default false; when false the add button is hidden, and the
	 * flag is also handed to the detail screen.
	 */
	private boolean isOperate=false;
	/**
	 * Runs the request off the UI thread; it must start only after dialog is assigned, because
	 * every exit path dismisses it.
	 */
	private class GetLowerComeVisitThread extends Thread {
		private String clientID=new String();
		public GetLowerComeVisitThread(String clientID){
			this.clientID=clientID;
		}
		@Override
		public void run() {
			  // Starts a new empty list before the request, so a failed fetch leaves the list empty.
			  comeVisitList=new LinkedList<ComeVisitBean>();  
			  List<NameValuePair> params = new ArrayList<NameValuePair>();
			  // String concatenation turns a null ID into the text "null" instead of throwing.
			  params.add(new BasicNameValuePair("ClientID",""+clientID));
			  
			  String jsonStr = VagiHttpPost.sendMessage("GetComeVisitByClientID", params, TuokeVisitRecordActivity.this);
			  // An empty response counts as failure: the list stays the empty one assigned above,
			  // and message 2000002 still makes the handler render it.
			  if (jsonStr.isEmpty()) {
				 handler.sendEmptyMessage(2000002);
				 dialog.dismiss();
				 return;
			  }
			  ActionResult actionResult = new ActionResult( jsonStr );
			  if( actionResult.isActionSucess())
			  {       
					JSONObject json = actionResult.getJsonObject();
					try
					{
						  String  recordList=json.getString("RecordList");
						  Gson gson=new Gson();
				          // The anonymous TypeToken subclass keeps the generic element type, which
				          // Gson needs to build ComeVisitBean objects instead of generic maps.
				          Type type =new TypeToken<LinkedList<ComeVisitBean>>(){}.getType(); 
				          comeVisitList=gson.fromJson(recordList,type);
				          dialog.dismiss();
				          Message msg=new Message();
				          msg.what=2000003;
				          handler.sendMessage(msg);
						
					}
					catch(JSONException e){
						dialog.dismiss();
	          			handler.sendEmptyMessage(2000008);
	          			return;
					} 
			  }
			  else
			  {
					dialog.dismiss();
					handler.sendEmptyMessage(2000007);
			  }
		}
	}
	
	/**
	 * msg.what is never checked, so success and every error code take the same path: each message
	 * builds a new adapter over the current comeVisitList and reattaches the click listener. After
	 * a failure the list is the empty one, so the no-records toast appears.
	 */
	BaseHandler handler = new BaseHandler( this ) {
		@Override
		public void handleMessage(Message msg) {
			if(comeVisitList!=null) {
				if(comeVisitList.size()==0) {
				CustomToast.makeText( TuokeVisitRecordActivity.this, "暂无来访记录" , 1500).show();
			   }
			   adapter=new CustomerSimpleAdapter(TuokeVisitRecordActivity.this, comeVisitList);
			   listView.setAdapter(adapter);
			   listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
			        @Override  
			        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			            // Reads the item from the adapter the list view shows, so the position
			            // matches the displayed rows.
			            ComeVisitBean bean = (ComeVisitBean) parent.getItemAtPosition(position);
			            Intent intent=new Intent();
			            intent.putExtra("ComeVisit",bean);
			            intent.putExtra("IsOperate", isOperate);
			            intent.setClass(TuokeVisitRecordActivity.this,TuokeVisitRecordDetailActivity.class);
			            // Started for a result so that RESULT_OK from the detail screen triggers a
			            // refetch in onActivityResult.
			            startActivityForResult(intent,UPDATE_LIST);
			        }  
			    });
			}

		}
   };

   /**
    * Binds each ComeVisitBean to a row showing time, duration, intent grade and summary. It keeps
    * the list it was built with, so a new fetch needs a new adapter, which the handler supplies.
    */
   private class CustomerSimpleAdapter extends BaseAdapter {
		private Context context;
		private LinkedList<ComeVisitBean> comeVisitBeans;
		public CustomerSimpleAdapter(Context context, LinkedList<ComeVisitBean> comeVisitBeans) {
			this.context = context;
			this.comeVisitBeans = comeVisitBeans;
		}
		@Override
		public int getCount() {
			// 要显示的条目的数量
			return comeVisitBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return comeVisitBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;  
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			// view表示已经创建好的或者是缓存的空间，
			// position表示正在创建第几个条目或者是读取缓存中第几个条目
			// arg2表示ListView条目显示的父容器。
			ViewHolder viewHolder;
			// Holder pattern: a fresh row is inflated and its four text views are cached in the
			// tag once, while recycled rows reuse the cached views, so each field is set below on
			// every call.
			if (view == null) {
				// 当view为空的时候，创建一个view视图
				view = LayoutInflater.from(context).inflate(
						R.layout.tuoke_visit_record_list_ltem, null);
				viewHolder = new ViewHolder();
				viewHolder.visitTime = (TextView) view.findViewById(R.id.visitTime);
				viewHolder.duration = (TextView) view.findViewById(R.id.duration);
				viewHolder.purTendency = (TextView) view.findViewById(R.id.purTendency);
				viewHolder.visitnote = (TextView) view.findViewById(R.id.visitnote);
				view.setTag(viewHolder);
			} else {
				// view缓存空间不为空则重新获取
				viewHolder = (ViewHolder) view.getTag();
			}
		  viewHolder.visitTime.setText(TimerTool.ConverTimeStamp(comeVisitBeans.get(position).getVisitTime()));
		  // Duration is in minutes; 45 prints as 45.0分钟 because a float is concatenated.
		  float duration=comeVisitBeans.get(position).getDuration();
		  if(duration>=60)
		  {
			  // Example: 150 gives 150 % 60 = 30 and prints 2小时30.0分钟, while 120 leaves remainder
			  // 0 and prints only 2小时; the int cast truncates the hour part.
			  float hour_min=duration%60;
			  if(hour_min==0)
			  {
				  viewHolder.duration.setText( (int)(duration/60)+"小时"); 
			  }else
			  {
				  viewHolder.duration.setText( (int)(duration/60)+"小时"+hour_min+"分钟"); 
			  }

		  }else
		  {
			  viewHolder.duration.setText(duration+"分钟");
		  }
		  
		  // Grades 0, 1 and 2 map to A, B and C; any other value sets no text on this row.
		  if(comeVisitBeans.get(position).getPurTendency()==0){
			  viewHolder.purTendency.setText("意向：A");
		  }else if(comeVisitBeans.get(position).getPurTendency()==1)
		  {
		      viewHolder.purTendency.setText("意向：B");
		  }else if(comeVisitBeans.get(position).getPurTendency()==2)
		  {
			  viewHolder.purTendency.setText("意向：C");
		  }
		  viewHolder.visitnote.setText(comeVisitBeans.get(position).getSummary());
		  return view;
		}

		class ViewHolder {
			TextView visitTime;
			TextView duration;
			TextView purTendency;
			TextView visitnote;
		}

    }
   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_tuoke_visit_record);
       NavigationBar navigationBar = (NavigationBar) findViewById( R.id.navigation_bar );
       // An optional LeftText extra replaces the back button's label; otherwise the layout's label
       // stays.
       String leftStr=this.getIntent().getStringExtra("LeftText");
       if(!StringUtils.isStrEmpty(leftStr))
       {
    	   navigationBar.getBtn_left().setText(leftStr); 
       }    
       navigationBar.getBtn_left().setOnClickListener(new OnClickListener() {
    	@Override
    	public void onClick(View v) {
       	    finish();							
         }
       });
     // Passes the client's ID, name and contact to the new-record screen under the same request
     // code, so returning OK from there reloads this list.
     navigationBar.getBtn_right().setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View arg0){
		  Intent intent=new Intent();
		  intent.putExtra("ClientID", clientID);
		  intent.putExtra("ClientName", clientName);
		  intent.putExtra("ContactorName", contactName);
		  intent.setClass(TuokeVisitRecordActivity.this, TuokeNewVisitRecord.class);
		  TuokeVisitRecordActivity.this.startActivityForResult(intent, UPDATE_LIST);
      }
    });
    comeVisitList=new LinkedList<ComeVisitBean>();
    listView=(ListView)findViewById(R.id.record_list);
    Intent intent=getIntent();
    // Extras are read and the fetch started only when there is a launching intent; the dialog is
    // created before the thread because the thread dismisses it.
    if(intent!=null)
    {
       clientID=intent.getStringExtra("ClientID");
       clientName=intent.getStringExtra("ClientName");
       contactName=intent.getStringExtra("ContactorName");
       isOperate=intent.getBooleanExtra("IsOperate", false);
       // INVISIBLE hides the add button but keeps its space in the navigation bar.
       if(!isOperate){
    	   navigationBar.getBtn_right().setVisibility(View.INVISIBLE);
       }
       dialog=UserDefineDialog.show(this,"","更新中请稍候...");
       dialog.setCancelable(false);
       new GetLowerComeVisitThread(clientID).start();
    }
  }
   
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  // Other request codes or a non-OK result leave the list as it is; otherwise the dialog is
	  // shown again before a new worker thread reloads from the server.
	  if(requestCode==UPDATE_LIST&&resultCode==RESULT_OK) {
		 dialog=UserDefineDialog.show(this,"","更新中请稍候...");
	     dialog.setCancelable(false);
		 new GetLowerComeVisitThread(clientID).start();
	   }
	 }
}
