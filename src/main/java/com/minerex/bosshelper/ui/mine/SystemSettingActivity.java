/*
 * Shows a settings screen of admin rows, each opening another screen when tapped, and hides rows
 * the current user may not use. Most rows launch a web page host (CrossWalkWebActivity if the
 * stored "XWalkInitCompleted" flag is true, WebViewActivity otherwise), passing a relative
 * "/SuperVisit/...html" path as "Url" and a small JSON string as "ConfigInfoStr". The remaining
 * rows open native screens directly. onCreate attaches every click listener and stores three rows
 * in fields, then calls refreshView. refreshView sets row and group visibility from the stored
 * "SoftwareType" value and from authority codes. A broadcast receiver for
 * "com.minerex.moduleupdate" is registered at the end of onCreate, unregistered in onDestroy, and
 * reruns refreshView on each broadcast.
 */
package com.minerex.bosshelper.ui.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.ui.CrossWalkWebActivity;
import com.minerex.bosshelper.ui.WebViewActivity;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.RoleAuthorityManger;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.widget.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class SystemSettingActivity extends BaseActivity {

    /**
     * Held as fields, unlike the other rows, because refreshView changes their visibility on every
     * call and not only during onCreate.
     */
    private LinearLayout accountManager;
    private LinearLayout repertoryManager;
    private LinearLayout supplierManager;
    /**
     * One flag per row group, each starting true, meaning "hide this group". refreshView sets a
     * flag to false as soon as any row in its group passes its authority check, and reads all
     * three at its end to decide which group containers to hide.
     */
    private boolean isGroupGone1 = true,isGroupGone2 = true,isGroupGone3 = true;
    /**
     * Order inside onCreate matters: the layout is inflated first, then listeners are attached and
     * the three row fields assigned, and only then is refreshView called, because it dereferences
     * those fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_setting);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        // The left button of the navigation bar closes this screen and returns to whatever
        // activity started it.
        navigationBar.getBtn_left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout module_setting = (LinearLayout) findViewById(R.id.module_setting); //模块设置
        // Module settings is a native screen, so it is started directly with no web host choice
        // and no extras.
        module_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent mIntent = new Intent();
                mIntent.setClass(SystemSettingActivity.this, ModuleSelectUserActivity.class);
                startActivity(mIntent);
            }
        });

        LinearLayout add_department = (LinearLayout) findViewById(R.id.add_department); //部门管理
        add_department.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent();
                // The web host is chosen on each click rather than once in onCreate, so a change
                // to the "XWalkInitCompleted" preference made while this screen is open takes
                // effect on the next tap. When the key has never been written, the default false
                // selects WebViewActivity.
                if(TrayPreferencesUtil.getInstance(SystemSettingActivity.this).getBoolean("XWalkInitCompleted",false)){
                    mIntent.setClass(SystemSettingActivity.this, CrossWalkWebActivity.class);
                } else {
                    mIntent.setClass(SystemSettingActivity.this, WebViewActivity.class);
                }
                // ConfigInfoStr is a literal JSON string handed to the web host, holding a
                // "backStr" text and "isSelect": false. Url is a path beginning with "/", not a
                // full address.
                mIntent.putExtra("ConfigInfoStr","{\"backStr\": \"企业设置\",\"isSelect\": false}");
                String extra = "/SuperVisit/Department.html";
                mIntent.putExtra("Url",extra);
                startActivity(mIntent);
            }
        });

        LinearLayout add_position = (LinearLayout) findViewById(R.id.add_position); //职位管理
        add_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent();
                if(TrayPreferencesUtil.getInstance(SystemSettingActivity.this).getBoolean("XWalkInitCompleted",false)){
                    mIntent.setClass(SystemSettingActivity.this, CrossWalkWebActivity.class);
                } else {
                    mIntent.setClass(SystemSettingActivity.this, WebViewActivity.class);
                }
                mIntent.putExtra("ConfigInfoStr","{\"backStr\": \"企业设置\",\"isSelect\": false}");
                String extra = "/SuperVisit/WorkPositionManagement.html";
                mIntent.putExtra("Url",extra);
                startActivity(mIntent);
            }
        });

        // could_crm is reused for several rows below. Each setOnClickListener call binds the
        // listener to the view found at that moment, so pointing the variable at another view
        // afterwards leaves the earlier listeners in place.
        LinearLayout could_crm = (LinearLayout) findViewById(R.id.add_user);
        could_crm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent();
                if(TrayPreferencesUtil.getInstance(SystemSettingActivity.this).getBoolean("XWalkInitCompleted",false)){
                    mIntent.setClass(SystemSettingActivity.this, CrossWalkWebActivity.class);
                } else {
                    mIntent.setClass(SystemSettingActivity.this, WebViewActivity.class);
                }
                mIntent.putExtra("ConfigInfoStr","{\"backStr\": \"企业设置\",\"isSelect\": false}");
                String extra = "/SuperVisit/StaffManagement.html";
                mIntent.putExtra("Url",extra);
                startActivity(mIntent);
            }
        });
        LinearLayout add_relationship = (LinearLayout) findViewById(R.id.add_relationship);
        // A native screen, started with a "LeftText" extra carrying the same text that the web
        // rows send as backStr.
        add_relationship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent();
                mIntent.setClass(SystemSettingActivity.this, AuthoritySelectManagerActivity.class);
                mIntent.putExtra("LeftText","企业设置");
                startActivity(mIntent);
            }
        });

        LinearLayout account_binding = (LinearLayout) findViewById(R.id.account_binding);
        // Account binding is a native screen started with no extras.
        account_binding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent();
                mIntent.setClass(SystemSettingActivity.this, AccountBindingActivity.class);
                startActivity(mIntent);
            }
        });

        //客户端产品与单位及类型管理-----
        could_crm = (LinearLayout) findViewById(R.id.add_product);
        could_crm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent();
                if(TrayPreferencesUtil.getInstance(SystemSettingActivity.this).getBoolean("XWalkInitCompleted",false)){
                    mIntent.setClass(SystemSettingActivity.this, CrossWalkWebActivity.class);
                } else {
                    mIntent.setClass(SystemSettingActivity.this, WebViewActivity.class);
                }
                // Unlike most rows, this ConfigInfoStr carries only "backStr" and has no
                // "isSelect" key. The supplier, warehouse, collection-account and reminder rows
                // below use the same shorter form.
                mIntent.putExtra("ConfigInfoStr","{\"backStr\": \"企业设置\"}");
                String extra = "/SuperVisit/Product.html";
                mIntent.putExtra("Url",extra);
                startActivity(mIntent);
            }
        });

        could_crm = (LinearLayout) findViewById(R.id.add_unit);
        could_crm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent();
                if(TrayPreferencesUtil.getInstance(SystemSettingActivity.this).getBoolean("XWalkInitCompleted",false)){
                    mIntent.setClass(SystemSettingActivity.this, CrossWalkWebActivity.class);
                } else {
                    mIntent.setClass(SystemSettingActivity.this, WebViewActivity.class);
                }
                mIntent.putExtra("ConfigInfoStr","{\"backStr\": \"企业设置\",\"isSelect\": false}");
                String extra = "/SuperVisit/ProductUnitManagement.html";
                mIntent.putExtra("Url",extra);
                startActivity(mIntent);
            }
        });

        could_crm = (LinearLayout) findViewById(R.id.capture_type_manager_container);
        could_crm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent();
                if(TrayPreferencesUtil.getInstance(SystemSettingActivity.this).getBoolean("XWalkInitCompleted",false)){
                    mIntent.setClass(SystemSettingActivity.this, CrossWalkWebActivity.class);
                } else {
                    mIntent.setClass(SystemSettingActivity.this, WebViewActivity.class);
                }
                mIntent.putExtra("ConfigInfoStr","{\"backStr\": \"企业设置\",\"isSelect\": false}");
                String extra = "/SuperVisit/PhotoTypeManagement.html";
                mIntent.putExtra("Url",extra);
                startActivity(mIntent);
            }
        });

        could_crm = (LinearLayout) findViewById(R.id.add_task_type);
        could_crm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent();
                if(TrayPreferencesUtil.getInstance(SystemSettingActivity.this).getBoolean("XWalkInitCompleted",false)){
                    mIntent.setClass(SystemSettingActivity.this, CrossWalkWebActivity.class);
                } else {
                    mIntent.setClass(SystemSettingActivity.this, WebViewActivity.class);
                }
                mIntent.putExtra("ConfigInfoStr","{\"backStr\": \"企业设置\",\"isSelect\": false}");
                String extra = "/SuperVisit/TaskTypeManagement.html";
                mIntent.putExtra("Url",extra);
                startActivity(mIntent);
            }
        });

        could_crm = (LinearLayout) findViewById(R.id.add_clientType);
        could_crm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent();
                if(TrayPreferencesUtil.getInstance(SystemSettingActivity.this).getBoolean("XWalkInitCompleted",false)){
                    mIntent.setClass(SystemSettingActivity.this, CrossWalkWebActivity.class);
                } else {
                    mIntent.setClass(SystemSettingActivity.this, WebViewActivity.class);
                }
                mIntent.putExtra("ConfigInfoStr","{\"backStr\": \"企业设置\",\"isSelect\": false}");
                String extra = "/SuperVisit/ClientTypeManagement.html";
                mIntent.putExtra("Url",extra);
                startActivity(mIntent);
            }
        });


        // Client level and client region follow the same web host pattern as the rows above, but
        // each is held in its own local variable instead of could_crm.
        LinearLayout client_level_manager = (LinearLayout) findViewById(R.id.client_level_manager);
        client_level_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent();
                if(TrayPreferencesUtil.getInstance(SystemSettingActivity.this).getBoolean("XWalkInitCompleted",false)){
                    mIntent.setClass(SystemSettingActivity.this, CrossWalkWebActivity.class);
                } else {
                    mIntent.setClass(SystemSettingActivity.this, WebViewActivity.class);
                }
                mIntent.putExtra("ConfigInfoStr","{\"backStr\": \"企业设置\",\"isSelect\": false}");
                String extra = "/SuperVisit/ClientLevelManagement.html";
                mIntent.putExtra("Url",extra);
                startActivity(mIntent);
            }
        });

        LinearLayout client_region_manager = (LinearLayout) findViewById(R.id.client_region_manager);
        client_region_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent();
                if(TrayPreferencesUtil.getInstance(SystemSettingActivity.this).getBoolean("XWalkInitCompleted",false)){
                    mIntent.setClass(SystemSettingActivity.this, CrossWalkWebActivity.class);
                } else {
                    mIntent.setClass(SystemSettingActivity.this, WebViewActivity.class);
                }
                mIntent.putExtra("ConfigInfoStr","{\"backStr\": \"企业设置\",\"isSelect\": false}");
                String extra = "/SuperVisit/ClientRegionManagement.html";
                mIntent.putExtra("Url",extra);
                startActivity(mIntent);
            }
        });

        could_crm = (LinearLayout) findViewById(R.id.add_purpose);
        // The purpose row keeps the label text from the layout unless the logged-in user's company
        // token equals "SZJJSP", ignoring case. In that case the label becomes "客户路线管理". The page
        // it opens stays ClientPurposeManagement.html either way.
        TextView purpseTv = (TextView) findViewById(R.id.client_purpose_tv);
        // GlobalConfig.USERBEAN_INFO may be null, for example before user info is loaded. The null
        // check skips the relabel in that case instead of throwing when reading the token.
        if (GlobalConfig.USERBEAN_INFO != null) {
            if ("SZJJSP".equalsIgnoreCase(GlobalConfig.USERBEAN_INFO.getCompanyToken())) {
                purpseTv.setText("客户路线管理");
            }
        }

        could_crm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent();
                if(TrayPreferencesUtil.getInstance(SystemSettingActivity.this).getBoolean("XWalkInitCompleted",false)){
                    mIntent.setClass(SystemSettingActivity.this, CrossWalkWebActivity.class);
                } else {
                    mIntent.setClass(SystemSettingActivity.this, WebViewActivity.class);
                }
                mIntent.putExtra("ConfigInfoStr", "{\"backStr\": \"企业设置\",\"isSelect\": false}");
                String extra = "/SuperVisit/ClientPurposeManagement.html";
                mIntent.putExtra("Url", extra);
                startActivity(mIntent);
            }
        });

        could_crm = (LinearLayout) findViewById(R.id.add_vacation);
        could_crm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent();
                if(TrayPreferencesUtil.getInstance(SystemSettingActivity.this).getBoolean("XWalkInitCompleted",false)){
                    mIntent.setClass(SystemSettingActivity.this, CrossWalkWebActivity.class);
                } else {
                    mIntent.setClass(SystemSettingActivity.this, WebViewActivity.class);
                }
                mIntent.putExtra("ConfigInfoStr","{\"backStr\": \"企业设置\",\"isSelect\": false}");
                String extra = "/SuperVisit/VacationTypeManagement.html";
                mIntent.putExtra("Url",extra);
                startActivity(mIntent);
            }
        });

        // Assigned to the field before the listener is attached, so refreshView later finds the
        // same view instance this listener is bound to.
        supplierManager = (LinearLayout) findViewById(R.id.supplier_manager);
        supplierManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent();
                if(TrayPreferencesUtil.getInstance(SystemSettingActivity.this).getBoolean("XWalkInitCompleted",false)){
                    mIntent.setClass(SystemSettingActivity.this, CrossWalkWebActivity.class);
                } else {
                    mIntent.setClass(SystemSettingActivity.this, WebViewActivity.class);
                }
                mIntent.putExtra("ConfigInfoStr","{\"backStr\": \"企业设置\"}");
                String extra = "/SuperVisit/Supplier.html";
                mIntent.putExtra("Url",extra);
                startActivity(mIntent);
            }
        });

        // Warehouse row, stored in a field for the same reason as supplierManager. Its visibility
        // depends both on the software type and on authority 80100.
        repertoryManager = (LinearLayout) findViewById(R.id.repertory_manager);
        repertoryManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent();
                if(TrayPreferencesUtil.getInstance(SystemSettingActivity.this).getBoolean("XWalkInitCompleted",false)){
                    mIntent.setClass(SystemSettingActivity.this, CrossWalkWebActivity.class);
                } else {
                    mIntent.setClass(SystemSettingActivity.this, WebViewActivity.class);
                }
                mIntent.putExtra("ConfigInfoStr","{\"backStr\": \"企业设置\"}");
                String extra = "/SuperVisit/Repertory.html";
                mIntent.putExtra("Url",extra);
                startActivity(mIntent);
            }
        });

        // Collection-account row, stored in a field. It is hidden either when the software type is
        // 4 or when authority 80301 fails.
        accountManager = (LinearLayout) findViewById(R.id.account_manager);
        accountManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent();
                if(TrayPreferencesUtil.getInstance(SystemSettingActivity.this).getBoolean("XWalkInitCompleted",false)){
                    mIntent.setClass(SystemSettingActivity.this, CrossWalkWebActivity.class);
                } else {
                    mIntent.setClass(SystemSettingActivity.this, WebViewActivity.class);
                }
                mIntent.putExtra("ConfigInfoStr","{\"backStr\": \"企业设置\"}");
                String extra = "/SuperVisit/AccountManagement.html";
                mIntent.putExtra("Url",extra);
                startActivity(mIntent);
            }
        });

        // The reminder row sits in the first group; its visibility is controlled by authority
        // 20602 in refreshView.
        LinearLayout reminderSetting = (LinearLayout) findViewById(R.id.remind_setting_container);
        reminderSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                if(TrayPreferencesUtil.getInstance(SystemSettingActivity.this).getBoolean("XWalkInitCompleted",false)){
                    mIntent.setClass(SystemSettingActivity.this, CrossWalkWebActivity.class);
                } else {
                    mIntent.setClass(SystemSettingActivity.this, WebViewActivity.class);
                }
                mIntent.putExtra("ConfigInfoStr","{\"backStr\": \"企业设置\"}");
                String extra = "/SuperVisit/EmployeeMessageRemindSetting.html";
                mIntent.putExtra("Url",extra);
                startActivity(mIntent);
            }
        });
        // Must come after all three fields are assigned. If it ran earlier, refreshView would
        // throw a NullPointerException on repertoryManager, accountManager or supplierManager.
        refreshView();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.minerex.moduleupdate");
        // Registered here and unregistered in onDestroy, so the receiver is active for the whole
        // life of the activity. Each matching broadcast reruns refreshView on the main thread.
        registerReceiver(moduleUpdateReceiver,filter);
    }
    /**
     * Created by a field initializer, which runs before onCreate, so the receiver already exists
     * when onCreate registers it.
     */
    private BroadcastReceiver moduleUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshView();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. Both refer to the same receiver instance held
        // in the field, so the one registration is the one removed.
        unregisterReceiver(moduleUpdateReceiver);
    }

    /**
     * Rebuilds row visibility from the stored software type and the current user's authorities.
     * Runs once from onCreate and again on every "com.minerex.moduleupdate" broadcast, so it
     * reads the fields supplierManager, repertoryManager and accountManager, which onCreate must
     * assign before the first call.
     */
    private void refreshView() {
        // The same container is used twice in this method: first it is toggled by software type,
        // and then it may be hidden again at the end when no row in the third group is authorized.
        RelativeLayout rl_pay_module_container = (RelativeLayout) findViewById(R.id.pay_module_container);
        // A missing "SoftwareType" value counts as 1, which falls into the else branch and hides
        // the container.
        int softwareType = TrayPreferencesUtil.getInstance(this).getInt(
                "SoftwareType", 1);
        // Types 2, 3 and 4 show the container and first make all three rows visible. For example,
        // type 3 leaves all three visible, and type 1 or any other value hides the whole
        // container.
        if (softwareType == 2 || softwareType == 3 || softwareType == 4) {
            rl_pay_module_container.setVisibility(View.VISIBLE);
            repertoryManager.setVisibility(View.VISIBLE);
            accountManager.setVisibility(View.VISIBLE);
            supplierManager.setVisibility(View.VISIBLE);
            // Type 4 keeps the container but hides the warehouse, collection-account and supplier
            // rows again right after they were shown. The authority checks further down may still
            // hide other rows inside it.
            if (softwareType == 4) {
                repertoryManager.setVisibility(View.GONE);
                accountManager.setVisibility(View.GONE);
                supplierManager.setVisibility(View.GONE);
            }
        } else {
            rl_pay_module_container.setVisibility(View.GONE);
        }

        //添加用户
        List<Integer> authorityArr = new ArrayList<Integer>();
        // Each row gets a fresh list of authority codes for isAuthorized. When the check fails,
        // the row and its separator line are hidden together, so no stray divider is left between
        // visible rows.
        authorityArr.add(20101);
        authorityArr.add(20102);
        // Every successful check below clears one of the three group flags. This first block and
        // the five after it all feed isGroupGone1, which controls group_container1.
        if (!RoleAuthorityManger.getInstance().isAuthorized(this, authorityArr)) {
            findViewById(R.id.add_user).setVisibility(View.GONE);
            findViewById(R.id.add_user_line).setVisibility(View.GONE);
        } else {
            isGroupGone1 = false;
        }
        //模块设置
        authorityArr = new ArrayList<Integer>();
        // Module settings uses the single code 20500. Its row is in the first group, next to the
        // add-user row.
        authorityArr.add(20500);
        if (!RoleAuthorityManger.getInstance().isAuthorized(this, authorityArr)) {
            findViewById(R.id.module_setting).setVisibility(View.GONE);
            findViewById(R.id.module_setting_line).setVisibility(View.GONE);
        } else {
            isGroupGone1 = false;
        }
        //账号绑定
        authorityArr = new ArrayList<Integer>();
        authorityArr.add(21000);
        if (!RoleAuthorityManger.getInstance().isAuthorized(this, authorityArr)) {
            findViewById(R.id.account_binding).setVisibility(View.GONE);
            findViewById(R.id.account_binding_line).setVisibility(View.GONE);
        } else {
            isGroupGone1 = false;
        }
        //添加部门
        authorityArr = new ArrayList<Integer>();
        // Department management, checked with code 20201. It also feeds isGroupGone1.
        authorityArr.add(20201);
        if (!RoleAuthorityManger.getInstance().isAuthorized(this, authorityArr)) {
            findViewById(R.id.add_department).setVisibility(View.GONE);
            findViewById(R.id.add_department_line).setVisibility(View.GONE);
        } else {
            isGroupGone1 = false;
        }
        //添加职位
        authorityArr = new ArrayList<Integer>();
        authorityArr.add(20401);
        authorityArr.add(20402);
        if (!RoleAuthorityManger.getInstance().isAuthorized(this, authorityArr)) {
            findViewById(R.id.add_position).setVisibility(View.GONE);
            findViewById(R.id.add_position_line).setVisibility(View.GONE);
        } else {
            isGroupGone1 = false;
        }
        //提醒设置
        authorityArr = new ArrayList<Integer>();
        // The reminder row is the last check feeding isGroupGone1. After this block,
        // group_container1 is kept if any one of the six rows passed.
        authorityArr.add(20602);
        if (!RoleAuthorityManger.getInstance().isAuthorized(this, authorityArr)) {
            findViewById(R.id.remind_setting_container).setVisibility(View.GONE);
            findViewById(R.id.remind_setting_container_line).setVisibility(View.GONE);
        } else {
            isGroupGone1 = false;
        }
        //拍照类型管理
        authorityArr = new ArrayList<Integer>();
        // From here through the client-level check, every success clears isGroupGone2, which
        // decides whether group_container2 is hidden.
        authorityArr.add(50304);
        if (!RoleAuthorityManger.getInstance().isAuthorized(this, authorityArr)) {
            findViewById(R.id.capture_type_manager_container).setVisibility(View.GONE);
            findViewById(R.id.capture_type_manager_container_line).setVisibility(View.GONE);
        } else {
            isGroupGone2 = false;
        }
        //任务类型管理
        authorityArr = new ArrayList<Integer>();
        authorityArr.add(50207);
        if (!RoleAuthorityManger.getInstance().isAuthorized(this, authorityArr)) {
            findViewById(R.id.add_task_type).setVisibility(View.GONE);
            findViewById(R.id.add_task_type_line).setVisibility(View.GONE);
        } else {
            isGroupGone2 = false;
        }
        //假期类型管理
        authorityArr = new ArrayList<Integer>();
        authorityArr.add(30203);
        if (!RoleAuthorityManger.getInstance().isAuthorized(this, authorityArr)) {
            findViewById(R.id.add_vacation).setVisibility(View.GONE);
            findViewById(R.id.add_vacation_line).setVisibility(View.GONE);
        } else {
            isGroupGone2 = false;
        }
        // 客户类型管理
        authorityArr = new ArrayList<Integer>();
        authorityArr.add(10307);
        if (!RoleAuthorityManger.getInstance().isAuthorized(this, authorityArr)) {
            findViewById(R.id.add_clientType).setVisibility(View.GONE);
            findViewById(R.id.add_clientType_line).setVisibility(View.GONE);
        } else {
            isGroupGone2 = false;
        }
        // This check guards the purpose row, whose label may have been changed to the
        // route-management text in onCreate.
        authorityArr = new ArrayList<Integer>();
        authorityArr.add(10308);
        if (!RoleAuthorityManger.getInstance().isAuthorized(this, authorityArr)) {
            findViewById(R.id.add_purpose).setVisibility(View.GONE);
            findViewById(R.id.add_purpose_line).setVisibility(View.GONE);
        } else {
            isGroupGone2 = false;
        }

        // 客户区域管理
        authorityArr = new ArrayList<Integer>();
        authorityArr.add(10310);
        if (!RoleAuthorityManger.getInstance().isAuthorized(this, authorityArr)) {
            findViewById(R.id.client_region_manager).setVisibility(View.GONE);
            findViewById(R.id.client_region_manager_line).setVisibility(View.GONE);
        } else {
            isGroupGone2 = false;
        }
        // 客户级别管理
        authorityArr = new ArrayList<Integer>();
        // Only the client-level row itself is hidden here; no separate line view is touched for
        // it.
        authorityArr.add(10309);
        if (!RoleAuthorityManger.getInstance().isAuthorized(this, authorityArr)) {
            findViewById(R.id.client_level_manager).setVisibility(View.GONE);
        } else {
            isGroupGone2 = false;
        }
        //产品信息
        authorityArr = new ArrayList<Integer>();
        // From here on, every success clears isGroupGone3, which decides whether
        // pay_module_container is hidden.
        authorityArr.add(60101);
        authorityArr.add(60102);
        if (!RoleAuthorityManger.getInstance().isAuthorized(this, authorityArr)) {
            findViewById(R.id.add_product).setVisibility(View.GONE);
            findViewById(R.id.add_product_line).setVisibility(View.GONE);
        } else {
            isGroupGone3 = false;
        }
        //单位信息
        authorityArr = new ArrayList<Integer>();
        authorityArr.add(60201);
        if (!RoleAuthorityManger.getInstance().isAuthorized(this, authorityArr)) {
            findViewById(R.id.add_unit).setVisibility(View.GONE);
            findViewById(R.id.add_unit_line).setVisibility(View.GONE);
        } else {
            isGroupGone3 = false;
        }
        //供应商管理
        authorityArr = new ArrayList<Integer>();
        authorityArr.add(80200);
        if (!RoleAuthorityManger.getInstance().isAuthorized(this, authorityArr)) {
            // This can hide the supplier row even when the software-type step made it visible. For
            // example, with type 2 and no 80200 authority, the row ends up gone.
            supplierManager.setVisibility(View.GONE);
            findViewById(R.id.supplier_manager_line).setVisibility(View.GONE);
        } else {
            isGroupGone3 = false;
        }
        //仓库基础设置
        authorityArr = new ArrayList<Integer>();
        authorityArr.add(80100);
        if (!RoleAuthorityManger.getInstance().isAuthorized(this, authorityArr)) {
            // Like the supplier row, the authority result here wins over the earlier software-type
            // step, because it runs later in the same call.
            repertoryManager.setVisibility(View.GONE);
            findViewById(R.id.repertory_manager_line).setVisibility(View.GONE);
        } else {
            isGroupGone3 = false;
        }
        //收款账户管理
        authorityArr = new ArrayList<Integer>();
        authorityArr.add(80301);
        if (!RoleAuthorityManger.getInstance().isAuthorized(this, authorityArr)) {
            // Only the row itself is hidden for the collection-account check; no separate line
            // view is touched.
            accountManager.setVisibility(View.GONE);
        } else {
            isGroupGone3 = false;
        }

        // A group container is hidden only when none of its rows passed. For example, a user
        // holding only code 20101 clears isGroupGone1, so group_container1 stays while its other
        // rows are hidden.
        if (isGroupGone1)findViewById(R.id.group_container1).setVisibility(View.GONE);
        if (isGroupGone2)findViewById(R.id.group_container2).setVisibility(View.GONE);
        // The third group reuses pay_module_container. With type 2 it was made visible above, but
        // if none of the product, unit, supplier, warehouse or collection-account checks passed,
        // isGroupGone3 is still true and the container is hidden here.
        if (isGroupGone3)findViewById(R.id.pay_module_container).setVisibility(View.GONE);
    }
}
