/*
 * Shows the company's contacts grouped by department in an expandable list, with a search box that
 * narrows it by name or pinyin and a per-contact dial button that asks for confirmation first. On
 * create, and after an add or modify result, a loading dialog is shown and GetContactListThread
 * fetches "GetContactRecordList" for the user's company. The thread parses departments and members
 * into allContactData, then posts to the UI thread to copy them into contactShowData, the list the
 * adapter reads. Typing runs ContactFilter over allContactData, and its publishResults refills
 * contactShowData in place. A confirmed dial comes back through onActivityResult, which opens the
 * dialer.
 */
package com.minerex.bosshelper.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.ContactGroupBean;
import com.minerex.bosshelper.beans.ContactItemBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.base.CustomAlertActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.PinYin4j;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactActivity extends BaseActivity {
	/**
	 * Request codes matched in onActivityResult; add and modify results share one branch that
	 * reloads the whole list.
	 */
	private final int REQ_DIAL_CONFIRM = 1;//拨打提示
	private final int REQ_ADD_CONTACT = 2;
	private final int REQ_MODIFY_CONTACT = 3;
	/**
	 * Full list as last parsed from the server; ContactFilter searches it and only reads it.
	 */
	private LinkedList<ContactGroupBean> allContactData;
	/**
	 * The adapter holds this exact object, so it is always cleared and refilled in place rather
	 * than reassigned, followed by notifyDataSetChanged.
	 */
	private LinkedList<ContactGroupBean> contactShowData;
	private ExpandableListView expandableListView;
	private EditText contactSearchEditText;
	private ContactExpandableListAdapter newAdapter;
	/**
	 * Created lazily by the adapter's getFilter and then reused for every keystroke.
	 */
	private Filter filter;
	private UserDefineDialog dialog;

	/**
	 * Created with the activity on the main thread, so the loader thread uses it to post UI work;
	 * the numeric codes it receives are left to BaseHandler through super.handleMessage.
	 */
	private BaseHandler uiHandler = new BaseHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQ_DIAL_CONFIRM:
			if (resultCode == RESULT_OK) {
				// The confirmation screen returns the number in the "number" extra, and only
				// RESULT_OK reaches here; ACTION_DIAL opens the dialer with the number filled in
				// rather than placing the call.
				String number = data.getStringExtra("number");
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ number));
				startActivity(intent);
			}
			break;
		case REQ_ADD_CONTACT:
		case REQ_MODIFY_CONTACT:
			if (resultCode == RESULT_OK) {
				// Non-cancelable so the user cannot interact with the list while allContactData is
				// being rebuilt.
				dialog = UserDefineDialog.show(ContactActivity.this, "", "加载中");
				dialog.setCancelable(false);
				new GetContactListThread().start();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		// Both lists must exist before the adapter is built, because the adapter keeps the
		// contactShowData reference.
		allContactData = new LinkedList<ContactGroupBean>();
		contactShowData = new LinkedList<ContactGroupBean>();
		newAdapter = new ContactExpandableListAdapter(ContactActivity.this, contactShowData);
		expandableListView = (ExpandableListView) findViewById(R.id.expandablelist);
		contactSearchEditText = (EditText) findViewById(R.id.contact_search_edittext);
		contactSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Filtering runs on the Filter's worker thread and its result comes back through
				// publishResults on the UI thread.
				Filter filter = newAdapter.getFilter();
				if(filter!=null) {
					filter.filter(s);
					
				}
			}
		});
		expandableListView.setAdapter(newAdapter);
		// Removes the default indicator; getGroupView draws its own up/down arrow instead.
		expandableListView.setGroupIndicator(null);
		expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning false keeps the list's default expand and collapse on group
						// tap.
						return false;
					}
				});
		final NavigationBar bar = (NavigationBar) findViewById(R.id.navigation_bar);
		bar.getBtn_left().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ContactActivity.this.finish();
			}
		});
		bar.getBtn_right().setVisibility(View.INVISIBLE);
		// Initial load; the list stays empty until the loader thread posts its result.
		dialog = UserDefineDialog.show(ContactActivity.this, "", "加载中");
		dialog.setCancelable(false);
		new GetContactListThread().start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a loading dialog still showing when the activity is destroyed mid-load.
		if(dialog!=null) {
			dialog.dismiss();
		}
	}

	private class ContactExpandableListAdapter extends
			BaseExpandableListAdapter implements Filterable {
		/**
		 * Same object as contactShowData, so filter and loader updates show here without resetting
		 * the adapter.
		 */
		private LinkedList<ContactGroupBean> contactData;

		private Context mContext;

		public ContactExpandableListAdapter(Context context,
				LinkedList<ContactGroupBean> contactData) {
			this.mContext = context;
			this.contactData = contactData;
		}
		public Object getChild(int groupPosition, int childPosition) {
			if (contactData != null) {
				return contactData.get(groupPosition).getContactItemBeans()
						.get(childPosition);
			} else {
				return null;
			}
		}

		/**
		 * Ids are plain positions, which is why hasStableIds returns false.
		 */
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// Recycled rows are rebound fully below, including a fresh click listener, so a reused
			// view never dials the previous contact.
			if (convertView == null) {
				convertView = LayoutInflater.from(ContactActivity.this).inflate(
						R.layout.contact_child_layout, null);
			}
			ImageView userImg = (ImageView) convertView
					.findViewById(R.id.user_img);
			TextView usernameText = (TextView) convertView
					.findViewById(R.id.username_string);
			TextView telText = (TextView) convertView
					.findViewById(R.id.contacttel_string);
			TextView jobText = (TextView) convertView
					.findViewById(R.id.jobname_string);
			ImageView dialImg = (ImageView) convertView
					.findViewById(R.id.contacttel_dial);

			ContactItemBean contactItemBean = contactData.get(groupPosition)
					.getContactItemBeans().get(childPosition);
			usernameText.setText(String.format("%s", contactItemBean.getName()));
			telText.setText(String.format("电话：%s", contactItemBean.getMobile()));
			// A position sent as the literal text "null" is shown as empty.
			jobText.setText(String.format("%s","null".equals(contactItemBean.getPositionName())?"":contactItemBean.getPositionName()));
			
			final String number = contactItemBean.getMobile();
			final String name = contactItemBean.getName();

			dialImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Ask for confirmation before dialing
					Intent intent = new Intent();
					intent.setClass(mContext, CustomAlertActivity.class);
					intent.putExtra("number", number);
					intent.putExtra("title", "提示");
					intent.putExtra("message", "现在呼叫"+name+"吗？");
					intent.putExtra("positive", "呼叫");
					intent.putExtra("negative", "取消");
					// Started from the activity so the answer arrives in onActivityResult under
					// REQ_DIAL_CONFIRM.
					startActivityForResult(intent, REQ_DIAL_CONFIRM);
				}
			});
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return contactData.get(groupPosition).getContactItemBeans().size();
		}

		public Object getGroup(int groupPosition) {
			return contactData.get(groupPosition);
		}

		public int getGroupCount() {
			return contactData.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ContactActivity.this).inflate(
						R.layout.contact_group_layout, null);
			}
			ImageView arrowImg = (ImageView) convertView
					.findViewById(R.id.goin_image);
			TextView groupNameText = (TextView) convertView
					.findViewById(R.id.groupname_string);
			if (isExpanded) {
				arrowImg.setImageResource(R.drawable.group_up);
			} else {
				arrowImg.setImageResource(R.drawable.group_down);
			}
			groupNameText.setText(contactData.get(groupPosition)
					.getDepartmentName());
			return convertView;
		}

		public boolean hasStableIds() {
			return false;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		@Override
		public Filter getFilter() {
			// Binds to allContactData by reference, so later reloads are searched without creating
			// a new filter.
			if(filter==null) {
				filter = new ContactFilter(allContactData);
			}
			return filter;
		}
	}
	private class ContactFilter extends Filter {
		private LinkedList<ContactGroupBean> original;
		
		public ContactFilter(LinkedList<ContactGroupBean> original) {
			this.original = original;
		}
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults result = new FilterResults();
			// A null or empty query returns the original list itself as the result.
			if(constraint!=null&&constraint.length()!=0) {
				
				LinkedList<ContactGroupBean> mFilteredContactData = new LinkedList<ContactGroupBean>();
				
				for(int i=0;i<original.size();i++) {
					ContactGroupBean mContactGroupBean = new ContactGroupBean();
					// The new bean is replaced at once by the original group, which is only read
					// here; the original groups are not modified.
					mContactGroupBean = original.get(i);
					ArrayList<ContactItemBean> itemBeans = new ArrayList<ContactItemBean>();
					ArrayList<ContactItemBean> itemBeans2 = mContactGroupBean.getContactItemBeans();
					
					for(int j=0;j<itemBeans2.size();j++) {
						ContactItemBean mItemBean = itemBeans2.get(j);
						String name = mItemBean.getName();
						// Searchable text: name, full pinyin and pinyin initials in both cases
						StringBuffer sb = new StringBuffer();
						if (!StringUtils.isStrEmpty(name)) {
							String pinyinString = PinYin4j.getPinYin(name);
							String headCharString = PinYin4j.getPinYinHeadChar(name);
							sb.append("##");
							sb.append(name);
							sb.append("##");
							sb.append(pinyinString.toLowerCase());
							sb.append("##");
							sb.append(pinyinString.toUpperCase());
							sb.append("##");
							sb.append(headCharString.toUpperCase());
							sb.append("##");
							sb.append(headCharString.toLowerCase());
							sb.append("##");
						}
						
						if(sb.toString().contains(constraint)) {
							itemBeans.add(mItemBean);
						}
					}
					// Groups with no matching member are dropped; a matching group is copied with
					// its fields but only the matched members.
					if(itemBeans.size()>0) {
						ContactGroupBean mFilteredContactGroupBean = new ContactGroupBean();
						mFilteredContactGroupBean.setChecked(mContactGroupBean.getChecked());
						mFilteredContactGroupBean.setCnt(mContactGroupBean.getCnt());
						mFilteredContactGroupBean.setDepartmentID(mContactGroupBean.getDepartmentID());
						mFilteredContactGroupBean.setDepartmentName(mContactGroupBean.getDepartmentName());
						mFilteredContactGroupBean.setContactItemBeans(itemBeans);
						mFilteredContactData.add(mFilteredContactGroupBean);
					}
				}
				result.values = mFilteredContactData;
				result.count = mFilteredContactData.size();
			
			}else {
				result.values = original;//得到原始数据
				result.count = original.size();
			}
			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			contactShowData.clear();
			// The values are either a new filtered list or allContactData itself; addAll copies
			// their elements, so clearing contactShowData never empties the source.
			contactShowData.addAll((LinkedList<ContactGroupBean>)results.values);
			//重新设置数据
			for(int i=0;i<contactShowData.size();i++) {
				expandableListView.expandGroup(i);
			}
			// The constraint comes from the search box's Editable and is not null here.
			if(StringUtils.isStrEmpty(constraint.toString())) {
				for(int i=0;i<contactShowData.size();i++) {
					expandableListView.collapseGroup(i);
				}
			}
			newAdapter.notifyDataSetChanged();
		}
	}
	private class GetContactListThread extends Thread {
		@Override
		public void run() {
			List<NameValuePair> paramPairs = new ArrayList<NameValuePair>();
			// Requires the logged-in user's bean in GlobalConfig to be set before the list is
			// loaded.
			paramPairs.add(new BasicNameValuePair("CompanyID",
					GlobalConfig.USERBEAN_INFO.getCompanyID()));
			final String result = VagiHttpPost.sendMessage(
					"GetContactRecordList", paramPairs,
					ContactActivity.this);
			// An empty response leaves both lists as they were.
			if (StringUtils.isStrEmpty(result)) {
				dialog.dismiss();
				uiHandler.sendEmptyMessage(2000002);
				return;
			}
			ActionResult actionResult = new ActionResult(result);
			if (actionResult.isActionSucess()) {
				dialog.dismiss();
				// Cleared before parsing; if parsing throws partway, the groups parsed so far stay
				// here, but the UI post below is skipped, so the screen keeps its previous rows.
				allContactData.clear();
				JSONObject resultObj = actionResult.getJsonObject();
				try {
					// A response without "DepartmentRecord" leaves the list empty, which leads to
					// the "没有数据" toast below.
					if (resultObj.has("DepartmentRecord")) {
						JSONArray mRecoArray = resultObj.getJSONArray("DepartmentRecord");
						for (int i = 0; i < mRecoArray.length(); i++) {
							ContactGroupBean item = new ContactGroupBean();
							JSONObject mRecoJsonObj = mRecoArray.getJSONObject(i);
							// getInt and getString throw JSONException for a missing key, which
							// aborts the whole parse rather than skipping one record.
							item.setCnt(mRecoJsonObj.getInt("Cnt"));
							item.setDepartmentID(mRecoJsonObj.getInt("DepartmentID"));
							item.setDepartmentName(mRecoJsonObj.getString("DepartmentName"));
							JSONArray mDepartmentArray = mRecoJsonObj.getJSONArray("DepartmentList");
							ArrayList<ContactItemBean> itemBeans = new ArrayList<ContactItemBean>();
							for(int j=0;j<mDepartmentArray.length();j++) {
								ContactItemBean mContactItemBean = new ContactItemBean();
								JSONObject mLocalJsonObject = mDepartmentArray.getJSONObject(j);
								mContactItemBean.setID(mLocalJsonObject.getInt("ID"));
								mContactItemBean.setDepartmentID(mLocalJsonObject.getInt("DepartmentID"));
								mContactItemBean.setDepartmentName(mLocalJsonObject.getString("DepartmentName"));
								mContactItemBean.setName(mLocalJsonObject.getString("Name"));
								mContactItemBean.setMobile(mLocalJsonObject.getString("Mobile"));
								mContactItemBean.setTelephone(mLocalJsonObject.getString("Telephone"));
								mContactItemBean.setEmail(mLocalJsonObject.getString("Email"));
								mContactItemBean.setPositionID(mLocalJsonObject.getInt("PositionID"));
								mContactItemBean.setPositionName(mLocalJsonObject.getString("PositionName"));
								mContactItemBean.setNote(mLocalJsonObject.getString("Note"));
								itemBeans.add(mContactItemBean);
							}
							item.setContactItemBeans(itemBeans);
							allContactData.add(item);
						}
					}
					// contactShowData is only touched on the UI thread, matching how the adapter
					// reads it.
					uiHandler.post(new Runnable() {
						
						@Override
						public void run() {
							// The on-screen list is reset to the full data on the UI thread, so a
							// search that was active before the reload is dropped.
							contactShowData.clear();
							contactShowData.addAll(allContactData);
							if(contactShowData.size()<=0) {
								CustomToast.makeText(ContactActivity.this, "没有数据", 1500).show();
							}
							newAdapter.notifyDataSetChanged();
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
					// Parse failure is reported by code only; the dialog was already dismissed
					// when the action succeeded.
					uiHandler.sendEmptyMessage(2000008);
				}
			} else {
				// Server-reported failure also leaves both lists unchanged.
				uiHandler.sendEmptyMessage(2000004);
				dialog.dismiss();
			}
		}
	}

}
