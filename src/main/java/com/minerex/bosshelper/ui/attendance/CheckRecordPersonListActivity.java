/*
 * Shows departments and their employees in an expandable list for attendance records, loaded once
 * on a background thread and filtered as the user types. GetAllUser fetches the department list,
 * stores it in oriDepUserList and messages the handler, which copies it into showDepUserList. The
 * adapter reads showDepUserList by reference, so every refresh refills that list in place and then
 * calls notifyDataSetChanged. Typing in the search box runs ContactFilter against the list it
 * captured when first created, and publishResults replaces showDepUserList's contents with the
 * matches. Tapping an employee either returns their id and name to the caller when the IsForUser
 * extra is true, or opens CheckRecordTableActivity for that employee.
 */
package com.minerex.bosshelper.ui.attendance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.DepUser;
import com.minerex.bosshelper.beans.UserInfo;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.PinYin4j;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckRecordPersonListActivity extends BaseActivity{

    /**
     * The what code that handleMessage acts on; the loader sends it only after oriDepUserList has
     * been replaced with the parsed result.
     */
    private final int MSG_GET_USER_SUCCESS = 1;
    @BindView(R.id.search_et)
    EditText searchEt;
    @BindView(R.id.expandablelist)
    ExpandableListView userListView;//部门列表
    private Button leftBtn;

    /**
     * Created in onCreate before the search watcher and the list view are wired to it; it keeps
     * showDepUserList by reference, not a copy of it.
     */
    private ContactExpandableListAdapter newAdapter;
    /**
     * Full list from the server, replaced wholesale by GetAllUser; the adapter never reads it, it
     * is copied into showDepUserList or handed to ContactFilter as the source of matches.
     */
    private List<DepUser> oriDepUserList = new ArrayList<>();//原始
    /**
     * The same list object the adapter holds, so it is cleared and refilled in place; assigning a
     * new list here would leave the adapter showing the old one.
     */
    private List<DepUser> showDepUserList = new ArrayList<>();//显示的list
    private UserDefineDialog dialog;
    /**
     * Cached by the adapter's getFilter so all searches reuse one ContactFilter.
     */
    private Filter filter;
    /**
     * Read from the IsForUser extra, default false; decides whether tapping an employee returns a
     * result or opens the record table.
     */
    private boolean isForUser = false;//是否是为了选择某个人

    /**
     * Receives the loader's messages; only MSG_GET_USER_SUCCESS is acted on here, and the other
     * what codes the loader sends on failure get only the superclass call.
     */
    private BaseHandler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_GET_USER_SUCCESS) {
                // Copies the freshly loaded list into the displayed one, resetting the view to
                // every department regardless of any search text already typed.
                showDepUserList.clear();
                if (oriDepUserList != null) {
                    showDepUserList.addAll(oriDepUserList);
                }
                newAdapter.notifyDataSetChanged();
                // An empty or null server list leaves nothing to show, so a short notice appears
                // instead of a blank screen.
                if (showDepUserList.size() <= 0) {
                    CustomToast.makeText(CheckRecordPersonListActivity.this, "没有数据", 1500).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_record_person_list);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        isForUser = intent.getBooleanExtra("IsForUser", false);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        leftBtn = navigationBar.getBtn_left();
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Optional caption for the back button; when absent or empty the bar keeps its own text.
        String leftString = intent.getStringExtra("LeftText");
        if (!StringUtils.isStrEmpty(leftString)) {
            leftBtn.setText(leftString);
        }
        newAdapter = new ContactExpandableListAdapter(CheckRecordPersonListActivity.this, showDepUserList);

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-runs the filter with the whole current text, not just the changed
                // characters; Filter matches off the UI thread and then calls publishResults.
                Filter filter = newAdapter.getFilter();
                if (null != filter) {
                    filter.filter(s);
                }
            }
        });

        userListView.setAdapter(newAdapter);
        // Hides the built-in arrow; getGroupView draws its own up or down image instead.
        userListView.setGroupIndicator(null);
        userListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Indexes into showDepUserList, so positions match the filtered list the user sees
                // rather than the full one.
                UserInfo select = showDepUserList.get(groupPosition).getUserList().get(childPosition);
                if(isForUser){
                    // Returns the choice on the intent that started this screen under UserId and
                    // Name; the other branch uses lowercase userId and name for the table screen.
                    getIntent().putExtra("UserId",select.getUserid());
                    getIntent().putExtra("Name",select.getName());
                    setResult(RESULT_OK,getIntent());
                    finish();
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("userId",select.getUserid());
                    intent.putExtra("name",select.getName());
                    intent.putExtra("LeftText","员工列表");
                    intent.setClass(CheckRecordPersonListActivity.this,CheckRecordTableActivity.class);
                    startActivity(intent);
                }
                // Returning false leaves the list's default click handling in place.
                return false;
            }
        });

        userListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false lets the list expand or collapse the tapped group.
                return false;
            }
        });

        // The progress dialog stays up until GetAllUser dismisses it in one of its handled
        // outcomes, or onDestroy does.
        dialog = UserDefineDialog.show(CheckRecordPersonListActivity.this, "", "获取信息...");
        // Network work runs on a separate thread because Android forbids it on the main thread.
        GetAllUser getAllUser = new GetAllUser();
        getAllUser.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers leaving the screen while loading is still in progress.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Builds a filtered copy of the department tree: departments keep only matching employees, and
     * departments with none are dropped.
     */
    private class ContactFilter extends Filter {
        /**
         * Set once by the constructor; holds whatever list oriDepUserList referenced when
         * getFilter first built this filter.
         */
        private List<DepUser> original;//原始数据集合

        public ContactFilter(List<DepUser> list) {
            original = list;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // 有输入字符时执行过滤
            if (null != constraint && constraint.length() != 0) {
                // A new list is built so the source departments and their user lists are never
                // changed by filtering.
                List<DepUser> newDepUserList = new ArrayList<DepUser>();
                // 过滤
                for (int i = 0; i < original.size(); i++) {
                    DepUser newDepUser = original.get(i);
                    List<UserInfo> newUserList = new ArrayList<UserInfo>();
                    List<UserInfo> OriginalList = newDepUser.getUserList();
                    for (int j = 0; j < OriginalList.size(); j++) {
                        UserInfo newUserInfo = OriginalList.get(j);
                        String name = newUserInfo.getName();
                        // For a non-empty name the key is ##name##pinyin lower##PINYIN
                        // UPPER##INITIALS UPPER##initials lower##, and the ## separators stop a
                        // query matching across two forms. Each pinyin form is stored only all
                        // lower or all upper, so if the initials come back as zs, typing zs or ZS
                        // matches but Zs does not unless the name itself contains it.
                        StringBuffer sb = new StringBuffer();
                        if (!StringUtils.isStrEmpty(name)) {
                            String tempname = PinYin4j.getPinYin(name);
                            String tempsimplename = PinYin4j.getPinYinHeadChar(name);
                            sb.append("##");
                            sb.append(name);
                            sb.append("##");
                            sb.append(tempname.toLowerCase());
                            sb.append("##");
                            sb.append(tempname.toUpperCase());//全拼大写
                            sb.append("##");
                            sb.append(tempsimplename.toUpperCase());
                            sb.append("##");
                            sb.append(tempsimplename.toLowerCase());
                            sb.append("##");
                        }
                        // Plain substring test; an empty name leaves sb empty, so that employee
                        // never matches a non-empty query.
                        if (sb.toString().contains(constraint)) {
                            newUserList.add(newUserInfo);
                        }
                    }
                    if (newUserList.size() > 0) {
                        // A fresh DepUser copies id and name and holds only the matched employees,
                        // so the source department keeps its full list.
                        DepUser nDepUser = new DepUser();
                        nDepUser.setDepId(newDepUser.getDepId());
                        nDepUser.setDepName(newDepUser.getDepName());
                        nDepUser.setUserList(newUserList);
                        newDepUserList.add(nDepUser);
                    }
                }
                filterResults.values = newDepUserList;
                filterResults.count = newDepUserList.size();
            } else {
                // An empty or null query returns the source list itself, restoring every
                // department and employee.
                filterResults.values = original;
                filterResults.count = original.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            //刷新列表
            showDepUserList.clear();
            // Copies rather than assigns, so the adapter, which holds this same list object, sees
            // the change.
            showDepUserList.addAll((List<DepUser>) results.values);
            // Every group is opened so matches are visible; for an empty query the next loop
            // collapses them all again, returning to the folded view.
            for (int i = 0; i < showDepUserList.size(); i++) {
                userListView.expandGroup(i);
            }
            if (StringUtils.isStrEmpty(constraint.toString())) {
                for (int i = 0; i < showDepUserList.size(); i++) {
                    userListView.collapseGroup(i);
                }
            }
            newAdapter.notifyDataSetChanged();
        }
    }

    // 联系人列表Expandapter
    private class ContactExpandableListAdapter extends
            BaseExpandableListAdapter implements Filterable {

        private Context mContext;
        /**
         * The activity's showDepUserList; the adapter only reads it.
         */
        private List<DepUser> depUserList;

        public ContactExpandableListAdapter(Context context,
                                            List<DepUser> nameList) {
            mContext = context;
            depUserList = nameList;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns null instead of throwing when the list, the department or its user list is
            // missing, or when childPosition is past the end; an out-of-range groupPosition still
            // throws from get.
            Object obj = null;
            if (depUserList == null) {
                return obj;
            }
            DepUser nDepUser = depUserList.get(groupPosition);
            if (nDepUser == null) {
                return obj;
            }
            List<UserInfo> nList = nDepUser.getUserList();
            if (nList == null) {
                return obj;
            }
            if (childPosition >= nList.size()) {
                return obj;
            }
            obj = nList.get(childPosition);

            return obj;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are bare positions, which is why hasStableIds reports false: after filtering,
            // the same id can name a different employee.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            UserInfo nUserInfo = (UserInfo) this.getChild(groupPosition,
                    childPosition);
            // Inflates a row only when the list hands over no recycled view to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(CheckRecordPersonListActivity.this)
                        .inflate(R.layout.user_child_layout, null);
            }
            TextView nTextView = (TextView) convertView
                    .findViewById(R.id.name_tv);
            String nStr = StringUtils.getDisplayStr(nUserInfo.getName());
            nTextView.setText(nStr);
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int nCount = 0;
            if (depUserList == null) {
                return nCount;
            }
            // A department without a user list counts as having no children instead of failing.
            if (depUserList.get(groupPosition).getUserList() == null) {
                return nCount;
            }
            return depUserList.get(groupPosition).getUserList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            Object obj = null;
            if (depUserList == null) {
                return obj;
            }
            DepUser nDepUser = depUserList.get(groupPosition);
            if (nDepUser == null) {
                return obj;
            }
            obj = nDepUser;
            return obj;
        }

        @Override
        public int getGroupCount() {
            int nCount = 0;
            if (depUserList == null) {
                return nCount;
            }
            nCount = depUserList.size();
            return nCount;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(CheckRecordPersonListActivity.this)
                        .inflate(R.layout.user_group_layout, null);
            }
            ImageView nImageView = (ImageView) convertView
                    .findViewById(R.id.goin_image);
            TextView nTextView = (TextView) convertView
                    .findViewById(R.id.groupname_string);
            // The arrow reflects the expanded state, taking the place of the group indicator
            // hidden in onCreate.
            if (isExpanded) {
                nImageView.setImageResource(R.drawable.group_up);
            } else {
                nImageView.setImageResource(R.drawable.group_down);
            }
            nTextView.setText(depUserList.get(groupPosition).getDepName());
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true keeps employee rows enabled so taps reach onChildClick.
            return true;
        }

        @Override
        public Filter getFilter() {
            // Built lazily and stored in the activity field, so later calls reuse this filter and
            // the list it captured then.
            if (filter == null) {
                filter = new ContactFilter(oriDepUserList);
            }
            return filter;
        }
    }

    /**
     * Loads the department tree from the queryDepUserForCheck service; each handled outcome
     * dismisses the dialog before messaging the handler.
     */
    private class GetAllUser extends Thread {

        @Override
        public void run() {
            // The request takes no parameters, so an empty list is sent.
            List list = new ArrayList();
            String result = VagiHttpPost.sendMessage("queryDepUserForCheck", list, CheckRecordPersonListActivity.this);
            // Empty reply: close the dialog and send a separate what code, which this activity's
            // handleMessage does not act on.
            if (result.isEmpty()) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                handler.sendEmptyMessage(2000002);
                return;
            }
            ActionResult actionResult = new ActionResult(result, "");
            if (actionResult.isActionSucess()) {
                try {
                    JSONObject object = actionResult.getJsonObject();
                    List<DepUser> tempList = new ArrayList<DepUser>();
                    // depUserList arrives as a JSON string; the TypeToken gives Gson the ArrayList
                    // of DepUser element type, which a plain class literal cannot carry.
                    String json = object.getString("depUserList");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<DepUser>>() {
                    }.getType();
                    tempList = gson.fromJson(json, listType);
                    // Assigned before the message is sent, so the handler copies the new list.
                    oriDepUserList = tempList;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    handler.sendEmptyMessage(MSG_GET_USER_SUCCESS);
                } catch (JSONException e) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // A reply without depUserList ends here with its own what code.
                    handler.sendEmptyMessage(2000008);
                    return;
                }
            } else {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The server reported failure; handled like the other error paths, with a
                // different what code.
                handler.sendEmptyMessage(2000007);
            }
        }
    }
}
