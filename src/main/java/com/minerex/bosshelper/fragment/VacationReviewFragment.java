/*
 * Shows leave requests fetched from the server in two tabs, pending and already decided, for a
 * chosen time range, and opens a detail web page when one is tapped. The time panel and the tabs
 * set startTimeInt and endTimeInt and call refreshData, which opens a loading dialog and starts a
 * worker thread for the selected tab. That thread posts the range to GetLowerVacationList, parses
 * the returned record lists with Gson into VacationBeanGroup objects in a temp list, and sends a
 * success message to the handler. On the main thread the handler copies the temp list into the
 * list its adapter reads, expands every group and attaches the click listeners. The detail page
 * and the custom range picker are started for a result, and onActivityResult reloads the data when
 * they return OK.
 */
package com.minerex.bosshelper.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.VacationBean;
import com.minerex.bosshelper.beans.VacationBeanGroup;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.CrossWalkWebActivity;
import com.minerex.bosshelper.ui.WebViewActivity;
import com.minerex.bosshelper.ui.base.SelectSpanTimeDialogActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.widget.RecentTimeSelectView;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VacationReviewFragment extends BaseFragment {
	
	/**
	 * Request codes 1 and 2 tell onActivityResult whether a detail page or the custom range picker
	 * has returned.
	 */
	private static final int REQ_REVIEW_SUCCESS = 1;
	private static final int REQ_GET_CUSTOM_TIME = REQ_REVIEW_SUCCESS + 1;
	private TabLayout tabLayout;
	private LinearLayout selectTimeContainer;
	private TextView selectTimeTv;
	private ImageView selectTimeImg;
	private RecentTimeSelectView recentTimeSelectView;
	private ExpandableListView unreviewListView;
	private ExpandableListView reviewedListView;
	private ContactExpandableListAdapter unreviewAdapter;
	private ContactExpandableListAdapter reviewedAdapter;
	private BaseHandler handler;
	private UserDefineDialog dialog;
	
	/**
	 * Message codes 1 and 2; handleMessage acts only on these two values and passes everything,
	 * including the error codes the threads send, to super.handleMessage first.
	 */
	private int MSG_GET_UNREVIEW_SUCCESS = 1;
	private int MSG_GET_REVIEWED_SUCCESS = MSG_GET_UNREVIEW_SUCCESS + 1;
	
	/**
	 * Range bounds; days are stepped as 24*60*60 = 86400, so both values are treated as seconds,
	 * and both worker threads read them when they start.
	 */
	private int startTimeInt;
	private int endTimeInt;
	
	/**
	 * Mirrors whether recentTimeSelectView is visible, and the arrow image is switched with it, so
	 * every path that hides the panel must also reset this flag.
	 */
	private boolean isChooseTimeShowed = false;
	
	/**
	 * The adapters hold the two non-temp lists and are never given new ones, so these lists are
	 * only cleared and refilled in place; the temp lists are filled by the worker threads and
	 * copied over on the main thread.
	 */
	private LinkedList<VacationBeanGroup> unreviewVacationGroups = new LinkedList<>();
	private LinkedList<VacationBeanGroup> unreviewTempGroups = new LinkedList<>();
	private LinkedList<VacationBeanGroup> reviewedVacationGroups = new LinkedList<>();
	private LinkedList<VacationBeanGroup> reviewedTempGroups = new LinkedList<>();
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vacation_review, container, false);
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
        selectTimeContainer = (LinearLayout) view.findViewById(R.id.select_time_container);
        selectTimeTv = (TextView) view.findViewById(R.id.select_time_tv);
        selectTimeImg = (ImageView) view.findViewById(R.id.select_time_img);
        // Default range is seven calendar days: today's end back to the start of the day six days
        // before today's start, matching the label set below.
        endTimeInt = TimerTool.GetTodayEnd();
        startTimeInt = TimerTool.GetTodayBegin() - 6 * 24 * 60 * 60;
        selectTimeTv.setText("近一周");
        // Each tap flips the time panel between shown and hidden and swaps the arrow image to
        // match.
        selectTimeContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isChooseTimeShowed) {
					selectTimeImg.setImageResource(R.drawable.select_down_black);
					recentTimeSelectView.setVisibility(View.GONE);
				} else {
					selectTimeImg.setImageResource(R.drawable.select_up_black);
					recentTimeSelectView.setVisibility(View.VISIBLE);
				}
				isChooseTimeShowed = !isChooseTimeShowed;
			}
		});
        recentTimeSelectView = (RecentTimeSelectView) view.findViewById(R.id.recent_tiem_select_container);
        recentTimeSelectView.setOnRecentTypeSelectListener(new RecentTimeSelectView.OnRecentTypeSelectListener() {
			
			@Override
			public void onRecentTypeSelected(int type) {
				// Types 1 to 6 pick a preset range ending at a day boundary; type 7 opens the
				// custom picker instead.
				if (type == 1) {
					selectTimeTv.setText("昨天");
					// Yesterday: with today beginning at T, the range is T - 86400 up to T - 1,
					// one whole day that stops just before today.
					endTimeInt = TimerTool.GetTodayBegin() - 1;
					startTimeInt = TimerTool.GetTodayBegin() - 1 * 24 * 60 * 60;
				} else if (type == 2) {
					selectTimeTv.setText("今天");
					startTimeInt = TimerTool.GetTodayBegin();
					endTimeInt = TimerTool.GetTodayEnd();
				} else if (type == 3) {
					selectTimeTv.setText("近一周");
					endTimeInt = TimerTool.GetTodayEnd();
					startTimeInt = TimerTool.GetTodayBegin() - 6 * 24 * 60 * 60;
				} else if (type == 4) {
					selectTimeTv.setText("近一个月");
					endTimeInt = TimerTool.GetTodayEnd();
					// Twenty-nine days back plus today gives thirty days; the two branches below
					// give ninety and one hundred eighty days the same way.
					startTimeInt = TimerTool.GetTodayBegin() - 29 * 24 * 60 * 60;
				} else if (type == 5) {
					selectTimeTv.setText("近三个月");
					endTimeInt = TimerTool.GetTodayEnd();
					startTimeInt = TimerTool.GetTodayBegin() - 89 * 24 * 60 * 60;
				} else if (type == 6) {
					selectTimeTv.setText("近半年");
					endTimeInt = TimerTool.GetTodayEnd();
					startTimeInt = TimerTool.GetTodayBegin() - 179 * 24 * 60 * 60;
				} else if (type == 7) {
					selectTimeImg.setImageResource(R.drawable.select_down_black);
					recentTimeSelectView.setVisibility(View.GONE);
					isChooseTimeShowed = false;
					if (getActivity() != null) {
						Intent intent = new Intent();
						intent.putExtra("StartTime", startTimeInt);
						intent.putExtra("EndTime", endTimeInt);
						intent.setClass(getActivity(), SelectSpanTimeDialogActivity.class);
						startActivityForResult(intent, REQ_GET_CUSTOM_TIME);
					}
				}
				// Every preset closes the panel and reloads at once with the range just set.
				if (type != 7) {
					selectTimeImg.setImageResource(R.drawable.select_down_black);
					recentTimeSelectView.setVisibility(View.GONE);
					isChooseTimeShowed = false;
					refreshData();
				}
			}
		});
        recentTimeSelectView.completeInit();
        unreviewListView = (ExpandableListView) view.findViewById(R.id.unreview_listview);
        reviewedListView = (ExpandableListView) view.findViewById(R.id.reviewed_listview);
        // Both adapters read the same list objects that handleMessage later refills, which is what
        // lets notifyDataSetChanged show new data without building a new adapter.
        if (getActivity() != null) {
        	unreviewAdapter = new ContactExpandableListAdapter(getActivity(), unreviewVacationGroups);
        	unreviewListView.setAdapter(unreviewAdapter);
        	reviewedAdapter = new ContactExpandableListAdapter(getActivity(), reviewedVacationGroups);
        	reviewedListView.setAdapter(reviewedAdapter);
        }
        TabLayout.Tab tab = tabLayout.newTab().setText("待审批");
        tabLayout.addTab(tab);
        tab = tabLayout.newTab().setText("已审批");
        tabLayout.addTab(tab);
        // The listener is attached only after both tabs are added, and the first load is done by
        // the refreshData call at the end of this method.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				
			}
			
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Position 0 is the pending list and any other position the decided list; only the
				// visible list is reloaded by refreshData.
				if (tab.getPosition() == 0) {
					unreviewListView.setVisibility(View.VISIBLE);
					reviewedListView.setVisibility(View.GONE);
				} else {
					unreviewListView.setVisibility(View.GONE);
					reviewedListView.setVisibility(View.VISIBLE);
				}
				if (isChooseTimeShowed) {
					selectTimeImg.setImageResource(R.drawable.select_down_black);
					recentTimeSelectView.setVisibility(View.GONE);
					isChooseTimeShowed = false;
				}
				refreshData();
			}
			
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				
			}
		});
        // The handler has to exist before refreshData, because the thread it starts sends its
        // result to that handler.
        initHandler();
        refreshData();
        return view;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// A detail page returning OK reloads the current tab so a request just decided moves out
    	// of the pending list.
    	if (requestCode == REQ_REVIEW_SUCCESS) {
    		if (resultCode == Activity.RESULT_OK) {
    			refreshData();
    		}
    	} else if (requestCode == REQ_GET_CUSTOM_TIME) {
    		if (resultCode == Activity.RESULT_OK) {
    			// Both extras default to -1, and the range and label change only when both arrive;
    			// a missing one leaves the old range and skips the reload.
    			int startTimeIntCustom = data.getIntExtra("StartTimeInt", -1);
        		int endTimeIntCustom = data.getIntExtra("EndTimeInt", -1);
        		if (startTimeIntCustom != -1 && endTimeIntCustom != -1) {
        			startTimeInt = startTimeIntCustom;
        			endTimeInt = endTimeIntCustom;
        			selectTimeTv.setText("自选时间");
        			refreshData();
        		}
    		}
    	}
    }
    
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Closes a loading dialog that is still open if the fragment is destroyed while a load is
    	// running.
    	if (dialog != null) {
    		dialog.dismiss();
    	}
    }
    
    /**
     * Loads only the tab that is currently selected. Each call dismisses the earlier loading
     * dialog, opens a new one and stores it in the one dialog field, which the worker thread
     * later dismisses.
     */
    private void refreshData() {
    	// Without an attached activity nothing is loaded and any open dialog is left as it is.
    	if (getActivity() != null) {
    		if (dialog != null) {
    			dialog.dismiss();
    		}
    		if (tabLayout.getSelectedTabPosition() == 0) {
    			dialog = UserDefineDialog.show(getActivity(), "", "");
        		new GetVacationUnReviewList().start();
    		} else {
    			dialog = UserDefineDialog.show(getActivity(), "", "");
        		new GetVacationReviewList().start();
    		}
    	}
    }
    
    private void initHandler() {
    	// Runs on the main thread; it copies a worker thread's temp groups into the adapter list
    	// and sets up that list's behaviour.
    	handler = new BaseHandler(getActivity()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == MSG_GET_UNREVIEW_SUCCESS) {
					if (unreviewTempGroups != null) {
						// The list is cleared and refilled rather than replaced, so the adapter
						// keeps reading the same object.
						unreviewVacationGroups.clear();
						unreviewVacationGroups.addAll(unreviewTempGroups);
						// Every group is expanded, for example both the rejected and approved
						// groups on the decided tab, so all requests are visible without a tap.
						for (int i = 0; i < unreviewVacationGroups.size(); i++) {
				        	unreviewListView.expandGroup(i);
				        }
				        unreviewAdapter.notifyDataSetChanged();
				        unreviewListView.setGroupIndicator(null);
				        // Returning true consumes the group tap, so the groups opened above cannot
				        // be collapsed.
				        unreviewListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
							
							@Override
							public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
									long id) {
								return true;
							}
						});
				        unreviewListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
							
							@Override
							public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
									int childPosition, long id) {
								// Positions index straight into the same list the adapter draws
								// from, so they always match what was tapped.
								VacationBean vacationBean = unreviewVacationGroups.get(groupPosition)
										.getVacationBeansList().get(childPosition);
								if (vacationBean != null && getActivity() != null) {
									Intent intent = new Intent();
									// The CrossWalk page is used only when the stored
									// XWalkInitCompleted flag is true; otherwise, including when
									// the flag was never stored, the plain WebViewActivity is
									// used.
									if (TrayPreferencesUtil.getInstance(getActivity())
											.getBoolean("XWalkInitCompleted", false)) {
										intent.setClass(getActivity(), CrossWalkWebActivity.class);
									} else {
										intent.setClass(getActivity(), WebViewActivity.class);
									}
									// The page gets a small JSON config holding the back label and
									// the request's id, plus the relative page path.
									intent.putExtra("ConfigInfoStr", "{\"backStr\": \"考勤审批\",\"id\": \"" + vacationBean.getVacationID() + "\"}");
									intent.putExtra("Url", "/SuperVisit/VacationDetail.html");
									// Started with REQ_REVIEW_SUCCESS so an OK result from the
									// page reloads the list.
									startActivityForResult(intent, REQ_REVIEW_SUCCESS);
								}
								
								return false;
							}
						});
					}
				} else if (msg.what == MSG_GET_REVIEWED_SUCCESS) {
					if (msg.what == MSG_GET_REVIEWED_SUCCESS) {
						if (reviewedTempGroups != null) {
							// Same copy, expand and wire steps as the pending branch, applied to
							// the decided list and its adapter.
							reviewedVacationGroups.clear();
							reviewedVacationGroups.addAll(reviewedTempGroups);
							for (int i = 0; i < reviewedVacationGroups.size(); i++) {
					        	reviewedListView.expandGroup(i);
					        }
							LinkedList<VacationBeanGroup> tmpBeanGroups = reviewedVacationGroups;
					        reviewedAdapter.notifyDataSetChanged();
					        reviewedListView.setGroupIndicator(null);
					        reviewedListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
								
								@Override
								public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
										long id) {
									return true;
								}
							});
					        reviewedListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
								
								@Override
								public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
										int childPosition, long id) {
									VacationBean vacationBean = reviewedVacationGroups.get(groupPosition)
											.getVacationBeansList().get(childPosition);
									if (vacationBean != null && getActivity() != null) {
										Intent intent = new Intent();
										if (TrayPreferencesUtil.getInstance(getActivity())
												.getBoolean("XWalkInitCompleted", false)) {
											intent.setClass(getActivity(), CrossWalkWebActivity.class);
										} else {
											intent.setClass(getActivity(), WebViewActivity.class);
										}
										intent.putExtra("ConfigInfoStr", "{\"backStr\": \"考勤审批\",\"id\": \"" + vacationBean.getVacationID() + "\"}");
										intent.putExtra("Url", "/SuperVisit/VacationDetail.html");
										startActivityForResult(intent, REQ_REVIEW_SUCCESS);
									}
									return false;
								}
							});
						}
					}
				}
			}
    	};
    }
    
    /**
     * Draws a list of VacationBeanGroup as headers, each with its requests as children, straight
     * from the list passed in.
     */
    private class ContactExpandableListAdapter extends BaseExpandableListAdapter {
    	
    	private Context context;
    	private LinkedList<VacationBeanGroup> vacationBeanGroups;
    	
    	public ContactExpandableListAdapter(Context context, LinkedList<VacationBeanGroup> vacationBeanGroups) {
			this.context = context;
			this.vacationBeanGroups = vacationBeanGroups;
			
		}
    	
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Only this method checks for a null list; the others index into it directly.
			if (vacationBeanGroups != null) {
				return vacationBeanGroups.get(groupPosition).getVacationBeansList().get(childPosition);
			}
			return null;
		}

		/**
		 * Ids are plain positions and hasStableIds reports false, so ids are not kept across data
		 * changes.
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				// A recycled row is reused and only its texts are reset; a new one is inflated
				// only when no row is handed in.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.vacation_item, null);
			}
			TextView nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			TextView startTimeTv = (TextView) convertView.findViewById(R.id.start_time_tv);
			TextView endTimeTv = (TextView) convertView.findViewById(R.id.end_time_tv);
			TextView reasonTv = (TextView) convertView.findViewById(R.id.reason_tv);
			VacationBean vacationBean = vacationBeanGroups.get(groupPosition).getVacationBeansList().get(childPosition);
			nameTv.setText(vacationBean.getName());
			startTimeTv.setText("开始时间：" + TimerTool.ConverTimeStamp4(vacationBean.getStartTime()));
			endTimeTv.setText("结束时间：" + TimerTool.ConverTimeStamp4(vacationBean.getEndTime()));
			String reasonStr = vacationBean.getReason();
			// An empty reason is shown as a fixed placeholder word rather than as blank text.
			reasonTv.setText("请假原因：" + (StringUtils.isStrEmpty(reasonStr) ? "无" : reasonStr));
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			
			return vacationBeanGroups.get(groupPosition).getVacationBeansList().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return vacationBeanGroups.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			
			return vacationBeanGroups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.work_group_view, null);
			}
			TextView typeTv = (TextView) convertView.findViewById(R.id.groupname_string);
			// The header is the group's type label followed by its count and a unit, so a group
			// labelled 被驳回： with cnt 3 shows 被驳回：3条.
			typeTv.setText(vacationBeanGroups.get(groupPosition).getTypeString() + vacationBeanGroups.get(groupPosition).getCnt() + "条");
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
    	
    }

    /**
     * Loads decided requests for the current range and builds two groups from them, rejected first
     * and approved second.
     */
    private class GetVacationReviewList extends Thread {
    	@Override
        public void run() {
        	List<NameValuePair> par = new ArrayList<NameValuePair>();
        	par.add(new BasicNameValuePair("UserID", GlobalConfig.USERBEAN_INFO.getUserId()));
        	par.add(new BasicNameValuePair("StartTime", "" + startTimeInt));
        	par.add(new BasicNameValuePair("EndTime", "" + endTimeInt));
        	// Blocks this worker thread until the server answers; the pending loader sends the
        	// same request with the same parameters.
        	String messages = VagiHttpPost.sendMessage("GetLowerVacationList", par, getActivity());
            // An empty reply closes the dialog and sends an error code, and the displayed list is
            // left unchanged.
            if (messages.isEmpty()) {
            	dialog.dismiss();
            	handler.sendEmptyMessage(2000002);
            	return;
            }
            ActionResult result = new ActionResult(messages, "");
            if (result.isActionSucess()) {
            	// The temp list is cleared before parsing; if parsing then fails no success
            	// message is sent, so the list on screen keeps its old data.
            	reviewedTempGroups.clear();
            	JSONObject jsonObject = result.getJsonObject();
    			try {
    				Gson gson = new Gson();
    				Type type = new TypeToken<LinkedList<VacationBean>>() {  
					}.getType();
    				// JSONObject.getString throws JSONException when the key is missing, which the
    				// catch below turns into a dialog dismissal and an error code.
    				LinkedList<VacationBean> rejectRecordList = gson.fromJson(jsonObject.getString("RejectRecordList"), type);
    				VacationBeanGroup rejctVancationBeanGroup = new VacationBeanGroup();
    				// Each group's count is its list's size, which is the number the adapter shows
    				// in the header.
    				rejctVancationBeanGroup.setCnt(rejectRecordList.size());
    				rejctVancationBeanGroup.setTypeString("被驳回：");
    				rejctVancationBeanGroup.setVacationBeansList(rejectRecordList);
    				reviewedTempGroups.add(rejctVancationBeanGroup);
    				
    				LinkedList<VacationBean> approveRecordList = gson.fromJson(jsonObject.getString("ApproveRecordList"), type);
    				VacationBeanGroup approveBeanGroup = new VacationBeanGroup();
    				approveBeanGroup.setCnt(approveRecordList.size());
    				approveBeanGroup.setTypeString("审批通过：");
    				approveBeanGroup.setVacationBeansList(approveRecordList);
    				reviewedTempGroups.add(approveBeanGroup);
    				
    				// The success message only signals the handler; the groups themselves travel
    				// through reviewedTempGroups.
    				Message msg = new Message();
					msg.what= MSG_GET_REVIEWED_SUCCESS;
					handler.sendMessage(msg);
					
	            	dialog.dismiss();
    			} catch (JSONException e) {
    				e.printStackTrace();
    				dialog.dismiss();
    				handler.sendEmptyMessage(2000008);
                	return;
    			}
            } else {
            	dialog.dismiss();
            	handler.sendEmptyMessage(2000007);
            	return;
            }
        }
    }
    
    /**
     * Loads pending requests for the current range into a single group, following the same steps
     * and error codes as the decided loader.
     */
    private class GetVacationUnReviewList extends Thread {
    	@Override
      public void run() {
      	List<NameValuePair> par = new ArrayList<NameValuePair>();
      	par.add(new BasicNameValuePair("UserID", GlobalConfig.USERBEAN_INFO.getUserId()));
      	par.add(new BasicNameValuePair("StartTime", "" + startTimeInt));
      	par.add(new BasicNameValuePair("EndTime", "" + endTimeInt));
      	String messages = VagiHttpPost.sendMessage("GetLowerVacationList", par, getActivity());
          if (messages.isEmpty()) {
          	dialog.dismiss();
        		handler.sendEmptyMessage(2000002);
          	return;
          }
          ActionResult result = new ActionResult(messages, "");
          if (result.isActionSucess()) {
        		unreviewTempGroups.clear();
          	JSONObject jsonObject = result.getJsonObject();
    			try {
    				// Only the UntreatedRecordList key is read here; the decided loader reads the
    				// reject and approve lists from the same kind of reply.
    				String unreviewRecordListStr = jsonObject.getString("UntreatedRecordList");
    				Gson gson = new Gson();
    				Type type = new TypeToken<LinkedList<VacationBean>>() {  
					}.getType();
    				LinkedList<VacationBean> untreatedRecordList = gson.fromJson(unreviewRecordListStr, type);
    				VacationBeanGroup untreatedBeanGroup = new VacationBeanGroup();
    				// For example, five untreated records give the header 待审批共：5条.
    				untreatedBeanGroup.setCnt(untreatedRecordList.size());
    				untreatedBeanGroup.setTypeString("待审批共：");
    				untreatedBeanGroup.setVacationBeansList(untreatedRecordList);
    				unreviewTempGroups.add(untreatedBeanGroup);
    				
    				// The handler copies unreviewTempGroups into the pending list when it gets
    				// this message.
    				Message msg = new Message();
					msg.what= MSG_GET_UNREVIEW_SUCCESS;
					handler.sendMessage(msg);
	            	dialog.dismiss();
    			} catch (JSONException e) {
    				e.printStackTrace();
    				dialog.dismiss();
    				handler.sendEmptyMessage(2000008);
	          	return;
    			}
          } else {
          	dialog.dismiss();
        		handler.sendEmptyMessage(2000007);
          	return;
          }
      }
  }

}
