/*
 * Builds the work home screen as five icon grids (office, visit, report, sales and vehicle) from
 * the module list and custom form list saved in preferences. initGridview decodes those lists,
 * keeps only the modules the current role is authorized for, routes each surviving module id into
 * one group's cell-map list, and pads each non-empty list to a multiple of four. Each
 * ModuleSimpleAdapter reads its list directly and loads icons from a memory cache, a local icons
 * folder, or a background download that ends by posting refreshGridView back through handler. A
 * single click listener on all five grids opens a native screen, a web module, or a web page URL.
 * On every resume a background thread fetches today's work summary into todayBean, which the
 * portrait click shows.
 */
package com.minerex.bosshelper.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.FormDef;
import com.minerex.bosshelper.beans.ModuleBean;
import com.minerex.bosshelper.beans.UserDataTodayBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.NetPic;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.CrossWalkWebActivity;
import com.minerex.bosshelper.ui.ShortcutSettingActivity;
import com.minerex.bosshelper.ui.ShowUserTodayDataActivity;
import com.minerex.bosshelper.ui.WebViewActivity;
import com.minerex.bosshelper.ui.attendance.CheckManagerActivity;
import com.minerex.bosshelper.ui.attendance.NewCheckOnActivity;
import com.minerex.bosshelper.ui.contact.ContactActivity;
import com.minerex.bosshelper.ui.location.LocationNowActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.BitmapCacheUtils;
import com.minerex.bosshelper.util.BitmapUtils;
import com.minerex.bosshelper.util.FileLog;
import com.minerex.bosshelper.util.FileUtils;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.RoleAuthorityManger;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.widget.CustomToast;

import java.io.File;
import java.lang.reflect.Type;
import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页fragment
 */
public class WorkFragment extends BaseFragment {

    // 模块分组列表
    private ArrayList<HashMap<String, Object>> officeGroupData;
    /**
     * Like officeGroupData, this and the next three lists hold one HashMap per grid cell, keyed
     * itemIcon, itemTitle, moduleId, iconUrl and, for some cells, url or formDefId/formDefTitle.
     * initGridview clears and refills these same instances in place rather than replacing them,
     * because each adapter was built over the list object itself and reads it on every redraw.
     */
    private ArrayList<HashMap<String, Object>> visitGroupData;
    private ArrayList<HashMap<String, Object>> reportGroupData;
    private ArrayList<HashMap<String, Object>> salesGroupData;
    private ArrayList<HashMap<String, Object>> vehicleGroupData;

    // ui对象
    private ModuleSimpleAdapter officeGroupAdapter;
    /**
     * One adapter per grid, each created in onCreateView over the matching data list;
     * refreshGridView calls notifyDataSetChanged on all five after the lists change.
     */
    private ModuleSimpleAdapter visitGroupAdapter;
    private ModuleSimpleAdapter reportGroupAdapter;
    private ModuleSimpleAdapter salesGroupAdapter;
    private ModuleSimpleAdapter vehicleGroupAdapter;

    /**
     * All five grids get the same item click listener in initGridview, so click handling and the
     * click debounce are shared across groups.
     */
    private GridView officeGroup;
    private GridView visitGroup;
    private GridView reportGroup;
    private GridView salesGroup;
    private GridView vehicleGroup;

    /**
     * Each group container wraps one grid and its heading and is set GONE by refreshGridView when
     * that group has no cells. addShortcutContainer is shown only when there are no modules and no
     * custom forms at all.
     */
    private LinearLayout gridContainer;
    private LinearLayout officeGroupContainer;
    private LinearLayout visitGroupContainer;
    private LinearLayout reportGroupContainer;
    private LinearLayout managerContainer;
    private LinearLayout salesGroupContainer;
    private LinearLayout vehicleGroupContainer;
    private LinearLayout addShortcutContainer;

    /**
     * Width in pixels from the default display, used in getView to make each grid cell a square a
     * quarter of the screen wide.
     */
    private int screenWidth; // 屏幕宽度
    private int screenHeight;// 屏幕高度

    private int containerHeight;
    private int containerWidth;

    /**
     * Filled by QueryUserDataTodayThread on a background thread and stays null until a query
     * succeeds; the portrait click passes it to ShowUserTodayDataActivity or shows a toast while
     * it is still null.
     */
    private UserDataTodayBean todayBean;

    /**
     * Beans accepted into each group are appended here in the same order their cell maps are added
     * to the matching data list.
     */
    private ArrayList<ModuleBean> officeModuleList;
    private ArrayList<ModuleBean> visitModuleList;
    private ArrayList<ModuleBean> reportModuleList;
    private ArrayList<ModuleBean> salesModuleList;
    private ArrayList<ModuleBean> vehicleModuleList;

    /**
     * Decoded from the customFormMenuList preference in initGridview; its size counts toward the
     * total that decides whether the add-shortcut prompt appears.
     */
    private List<FormDef> customFormMenuList;

    /**
     * Created in onCreateView; GetIconThread posts refreshGridView through it so the adapters are
     * notified from the thread that created the handler, not from the download thread.
     */
    private BaseHandler handler;

    private int[] itemIcons;
    /**
     * Every module read from preferences whose hidden flag is 0, sorted, before any group or
     * permission filtering; it is reused across calls by clearing rather than reallocating.
     */
    private ArrayList<ModuleBean> showModuleBeans = null;

    private boolean isMesured = false;

    /**
     * Timestamp of the last accepted grid click in milliseconds; clicks within 1500 ms of it are
     * ignored in every grid.
     */
    private long lastItemClickTime = 0l;

    /**
     * Module ids that open a native screen; any other non-zero module id opens a web screen
     * carrying the id as the ModuleId extra.
     */
    private HashMap<Integer, Class> moduleMap = new HashMap<Integer, Class>();

    //广播接收 更新模块
    private BroadcastReceiver moduleUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds every grid when the module-update broadcast registered in onCreateView
            // arrives; initGridview returns early if the fragment is no longer attached to an
            // activity.
            initGridview();
        }
    };

    /**
     * customFormMenuList starts as null, so refreshGridView counts it as zero until initGridview
     * has read the preference.
     */
    public WorkFragment() {
        customFormMenuList = null;
        // Only ids 1, 2, 14 and 25 map to native activities; for example id 14 opens
        // ContactActivity, while id 15 falls through to the web path.
        moduleMap.put(1, NewCheckOnActivity.class);
        moduleMap.put(2, CheckManagerActivity.class);
        moduleMap.put(14, ContactActivity.class);
        moduleMap.put(25, LocationNowActivity.class);
    }

    private void initHandler() {
        // Wraps the base message handling in a catch that prints and swallows any exception, so a
        // failing message does not propagate out of the handler.
        handler = new BaseHandler(getActivity()) {

            @Override
            public void handleMessage(Message msg) {
                try {
                    super.handleMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup order matters here: the data lists and adapters must exist before initGridview
        // clears and fills them, and initHandler must run before any icon download can post back
        // through handler.
        LogUtils.log("WorkFragment onCreateView");
        View layout = inflater.inflate(R.layout.fragment_work, container, false);

        // 用户头像点击事件
        ImageView portraitIcon = (ImageView) layout.findViewById(R.id.user_portrait_img);
        portraitIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // todayBean is filled asynchronously after each resume, so a click made before the
                // query completes, or after it fails, takes the toast branch instead.
                if (todayBean != null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ShowUserTodayDataActivity.class);
                    intent.putExtra("TodayDataBean", todayBean);
                    startActivity(intent);
                } else {
                    CustomToast.makeText(getActivity(), "未获取到今日工作完成情况", 1500).show();
                }
            }
        });

        // 获取屏幕宽高
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Only the width is used later, to size the grid cells; the height is stored alongside it.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        gridContainer = (LinearLayout) layout.findViewById(R.id.grid_container);
        addShortcutContainer = (LinearLayout) layout.findViewById(R.id.add_shortcut_container);

        String[] from = {"itemIcon", "itemTitle", "moduleId"};
        int[] to = {R.id.home_icon, R.id.home_text, R.id.home_text};

        // 办公 列表
        officeGroupContainer = (LinearLayout) layout.findViewById(R.id.office_group_container);
        officeGroup = (GridView) layout.findViewById(R.id.office_group);
        // Each group repeats the same setup: find container and grid, create an empty data list,
        // wrap it in a ModuleSimpleAdapter with the shared home_grid_item layout, and create the
        // list of accepted beans.
        officeGroupData = new ArrayList<HashMap<String, Object>>();
        officeGroupAdapter = new ModuleSimpleAdapter(getActivity(), officeGroupData, R.layout.home_grid_item, from, to);
        officeGroup.setAdapter(officeGroupAdapter);
        officeModuleList = new ArrayList<ModuleBean>();


        // 走访 列表
        visitGroupContainer = (LinearLayout) layout.findViewById(R.id.visit_group_container);
        visitGroup = (GridView) layout.findViewById(R.id.visit_group);
        visitGroupData = new ArrayList<HashMap<String, Object>>();
        visitGroupAdapter = new ModuleSimpleAdapter(getActivity(), visitGroupData, R.layout.home_grid_item, from, to);
        visitGroup.setAdapter(visitGroupAdapter);
        visitModuleList = new ArrayList<ModuleBean>();

        // 报告 列表
        reportGroupContainer = (LinearLayout) layout.findViewById(R.id.report_group_container);
        reportGroup = (GridView) layout.findViewById(R.id.report_group);
        reportGroupData = new ArrayList<HashMap<String, Object>>();
        reportGroupAdapter = new ModuleSimpleAdapter(getActivity(), reportGroupData, R.layout.home_grid_item, from, to);
        reportGroup.setAdapter(reportGroupAdapter);
        reportModuleList = new ArrayList<ModuleBean>();

        // 销售 列表
        salesGroupContainer = (LinearLayout) layout.findViewById(R.id.sales_group_container);
        salesGroup = (GridView) layout.findViewById(R.id.sales_group);
        salesGroupData = new ArrayList<HashMap<String, Object>>();
        salesGroupAdapter = new ModuleSimpleAdapter(getActivity(), salesGroupData, R.layout.home_grid_item, from, to);
        salesGroup.setAdapter(salesGroupAdapter);
        salesModuleList = new ArrayList<ModuleBean>();

        // 车销 列表
        vehicleGroupContainer = (LinearLayout) layout.findViewById(R.id.vehicle_group_container);
        vehicleGroup = (GridView) layout.findViewById(R.id.vehicle_group);
        vehicleGroupData = new ArrayList<HashMap<String, Object>>();
        vehicleGroupAdapter = new ModuleSimpleAdapter(getActivity(), vehicleGroupData, R.layout.home_grid_item, from, to);
        vehicleGroup.setAdapter(vehicleGroupAdapter);
        vehicleModuleList = new ArrayList<ModuleBean>();

        // 管理入口，打开快捷方式设置
        managerContainer = (LinearLayout) layout.findViewById(R.id.manager_group_container);
        // The manager entry always opens ShortcutSettingActivity with the same LeftText extra as
        // the other launches from this screen.
        managerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ShortcutSettingActivity.class);
                intent.putExtra("LeftText", "工作");
                startActivity(intent);
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.minerex.moduleupdate");
        // Registered with the activity here and unregistered in onDestroyView, so each view
        // creation must be matched by exactly one destroy to keep the register and unregister
        // calls paired.
        getActivity().registerReceiver(moduleUpdateReceiver, intentFilter);

        // initGridview runs synchronously here, so the grids are populated from preferences before
        // the view is returned.
        initHandler();
        initGridview();
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.log("WorkFragment onResume");
        LogUtils.log("onResume QueryUserDataTodayThread");
        // A new query thread is started on every resume, so each return to this screen refreshes
        // todayBean; the thread does not update any view itself.
        QueryUserDataTodayThread thread = new QueryUserDataTodayThread();
        thread.start();
        // Re-notifies adapters and recomputes container visibility; it does not re-read
        // preferences, which only initGridview and the update broadcast do.
        refreshGridView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(moduleUpdateReceiver);
    }

    /**
     * Makes the views match the current data lists: notifies each adapter, shows a group container
     * only when its list has at least one cell, then decides whether the empty-state prompt is
     * shown.
     */
    private void refreshGridView() {
        if (officeGroupAdapter != null) {
            officeGroupAdapter.notifyDataSetChanged();
        }
        // Padding cells count toward size, but padding is only added to lists that already have a
        // real cell, so a list is non-empty exactly when it had at least one real entry.
        if (officeGroupData != null && officeGroupData.size() > 0) {
            officeGroupContainer.setVisibility(View.VISIBLE);
        } else {
            officeGroupContainer.setVisibility(View.GONE);
        }
        if (visitGroupAdapter != null) {
            visitGroupAdapter.notifyDataSetChanged();
        }
        if (visitGroupData != null && visitGroupData.size() > 0) {
            visitGroupContainer.setVisibility(View.VISIBLE);
        } else {
            visitGroupContainer.setVisibility(View.GONE);
        }
        if (reportGroupAdapter != null) {
            reportGroupAdapter.notifyDataSetChanged();
        }
        if (reportGroupData != null && reportGroupData.size() > 0) {
            reportGroupContainer.setVisibility(View.VISIBLE);
        } else {
            reportGroupContainer.setVisibility(View.GONE);
        }
        if (salesGroupAdapter != null) {
            salesGroupAdapter.notifyDataSetChanged();
        }
        if (salesGroupData != null && salesGroupData.size() > 0) {
            salesGroupContainer.setVisibility(View.VISIBLE);
        } else {
            salesGroupContainer.setVisibility(View.GONE);
        }
        if (vehicleGroupAdapter != null) {
            vehicleGroupAdapter.notifyDataSetChanged();
        }
        if (vehicleGroupData != null && vehicleGroupData.size() > 0) {
            vehicleGroupContainer.setVisibility(View.VISIBLE);
        } else {
            vehicleGroupContainer.setVisibility(View.GONE);
        }

        // totalSize adds every non-hidden module in showModuleBeans to every custom form. For
        // example, 3 non-hidden modules that all failed their permission checks still give 3, so
        // the prompt stays hidden even though every grid is empty.
        int totalSize = 0;
        totalSize = showModuleBeans != null ? totalSize + showModuleBeans.size() : totalSize;
        totalSize = customFormMenuList != null ? totalSize + customFormMenuList.size() : totalSize;
        if (totalSize == 0) {
            addShortcutContainer.setVisibility(View.VISIBLE);
            // The click listener is set again on each refresh with the same target, so repeated
            // calls only replace an identical listener.
            addShortcutContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ShortcutSettingActivity.class);
                    intent.putExtra("LeftText", "工作");
                    startActivity(intent);
                }
            });
        } else {
            addShortcutContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 读取Pref列表
     */
    private void initGridview() {
        // The receiver or a later call can reach this after the fragment has detached; without an
        // activity the preference and permission lookups below cannot run.
        if (getActivity() == null) {
            return;
        }
        LogUtils.log("WorkFragment initGridview start");
        // Clearing in place, not reallocating, keeps each adapter bound to its list; padding and
        // vehicle cells from the previous build are removed along with the module cells.
        officeGroupData.clear();
        visitGroupData.clear();
        reportGroupData.clear();
        salesGroupData.clear();
        vehicleGroupData.clear();
        if (showModuleBeans != null) {
            showModuleBeans.clear();
        } else {
            showModuleBeans = new ArrayList<ModuleBean>();
        }
        // 获取用户模块列表
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<ModuleBean>>() {
        }.getType();
        TrayPreferencesUtil prefUtil = TrayPreferencesUtil.getInstance(getActivity());
        // A missing Modules preference leaves moduleBeans null, so no module cells are built,
        // though custom forms below can still fill the office grid.
        String modulesStr = prefUtil.getString("Modules", null);
        // Defaults to 0 when unset; only module 33 consults it, and it is hidden when the value is
        // 5.
        Integer softwareType = prefUtil.getInt("SoftwareType", 0);
        ArrayList<ModuleBean> moduleBeans = null;
        if (modulesStr != null) {
            moduleBeans = gson.fromJson(modulesStr, type);
        }
        if (moduleBeans != null) {
            for (int i = 0; i < moduleBeans.size(); i++) {
                ModuleBean bean = moduleBeans.get(i);
                // Only beans whose hidden value is exactly 0 reach showModuleBeans; any other
                // value drops the module before grouping.
                if (bean.getHidden() == 0) {
                    showModuleBeans.add(bean);
                }
            }
        }
        // The order comes from ModuleBean's own compareTo and becomes the left-to-right,
        // top-to-bottom order of cells in every group.
        Collections.sort(showModuleBeans);
        for (ModuleBean bean : showModuleBeans) {
            int moduleId = bean.getModuleId();
            HashMap<String, Object> item = new HashMap<String, Object>();
            String iconName = bean.getIcon();
            if (!StringUtils.isStrEmpty(iconName)) {
                // Only the last path segment is kept as the local file name: a value ending in
                // "/icons/visit.png" gives "visit.png", while one ending in a separator gives an
                // empty name and falls back to an empty itemIcon.
                iconName = iconName.substring(iconName.lastIndexOf(File.separator) + 1);
                if (!StringUtils.isStrEmpty(iconName)) {
                    item.put("itemIcon", iconName);
                    File iconfile = new File(FileUtils.getAppDirFile(getContext()), "icons");
                    if (!iconfile.exists()) {
                        iconfile.mkdirs();
                    }
                    File iconpic = new File(iconfile, iconName);
                    iconpic.exists();
                } else {
                    item.put("itemIcon", "");
                }
            } else {
                item.put("itemIcon", "");
            }
            // itemIcon holds the bare file name used for the cache and local file, while iconUrl
            // keeps the full original value that GetIconThread downloads from.
            item.put("itemTitle", bean.getModuleName());
            item.put("moduleId", bean.getModuleId());
            item.put("iconUrl", bean.getIcon());
            // Office group membership. A continue inside any check skips the whole rest of this
            // bean's iteration, which is safe only because the five id sets below share no id, so
            // a rejected bean cannot belong to a later group.
            if (1 == moduleId || 2 == moduleId || 15 == moduleId || 25 == moduleId || 3 == moduleId || 4 == moduleId
                    || 9 == moduleId || 10 == moduleId || 14 == moduleId || 45 == moduleId || 20001 == moduleId
                    || 16 == moduleId || 51 == moduleId || 20002 == moduleId || 20003 == moduleId || 56 == moduleId
                    || 30002 == moduleId || 30001 == moduleId) {
                String companyID = GlobalConfig.USERBEAN_INFO.getCompanyID();

                // Module 20001 is kept only when the signed-in user's company ID string equals
                // "1039"; any other value drops it before permission checks.
                if (20001 == moduleId && !"1039".equals(companyID)) {
                    continue;
                }
                // Modules 20002 and 20003 are kept only for the three company ID strings listed;
                // every other company drops them.
                if ((20002 == moduleId || 20003 == moduleId) && !"1039".equals(companyID) && !"629".equals(companyID) && !"514".equals(companyID)) {
                    continue;
                }
                // Each per-module block builds a fresh list of permission codes and drops the
                // module when RoleAuthorityManger.isAuthorized returns false for that list;
                // modules in the set with no block, such as 1 or 20001, pass without a permission
                // check.
                if (2 == moduleId) {
                    List<Integer> flagList = new ArrayList<Integer>();
                    flagList.add(30101);//考勤组列表
                    flagList.add(30103);//工作时段列表
                    flagList.add(30104);//班次列表
                    flagList.add(30106);//弹性班次列表
                    flagList.add(30108);//排班表列表
                    flagList.add(30110);//考勤记录审核
                    flagList.add(30112);//设置异常处理审批人
                    flagList.add(30113);//考勤审核任务管理
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flagList)) {
                        continue;
                    }
                }
                if (3 == moduleId) {
                    List<Integer> flagList = new ArrayList<Integer>();
                    flagList.add(50202);//进销存单据处理
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flagList)) {
                        continue;
                    }
                }

                if (4 == moduleId) {
                    List<Integer> flagList = new ArrayList<Integer>();
                    flagList.add(50201);//进销存设置
                    flagList.add(50202);//进销存单据处理
                    flagList.add(50203);//进销存库存查看
                    flagList.add(50204);//进销存分析
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flagList)) {
                        continue;
                    }
                }
                if (9 == moduleId || 10 == moduleId) {
                    List<Integer> flagList = new ArrayList<Integer>();
                    flagList.add(50101);//提交问题点
                    flagList.add(50102);//相关我的点
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flagList)) {
                        continue;
                    }
                }
                if (15 == moduleId) {
                    List<Integer> flagList = new ArrayList<Integer>();
                    flagList.add(40200);//审批历史
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flagList)) {
                        continue;
                    }
                }
                if (25 == moduleId) {
                    List<Integer> flagList = new ArrayList<Integer>();
                    flagList.add(40100);//当前位置
                    flagList.add(40300);//查询历史轨迹
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flagList)) {
                        continue;
                    }
                }
                if (14 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(50600);//通讯录
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                        continue;
                    }
                }
                if (16 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(50301);//订单列表
                    flags.add(50302);//欠款记录
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                        continue;
                    }
                }
                if (45 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(50401);//财务
                    flags.add(50402);//收款
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                        continue;
                    }
                }
                if (51 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(50500);//库存查询
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                        continue;
                    }
                }
                if (56 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(170100);//审批中心
                    flags.add(170200);//申请发起
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                        continue;
                    }
                }
                if (30002 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(190100);//客户设备管理
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                        continue;
                    }
                }
                if (30001 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(180100);//助理团队管理
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                        continue;
                    }
                }
                // Reached only by office modules that passed every check above for their id; the
                // cell is appended in sorted order.
                officeModuleList.add(bean);
                officeGroupData.add(item);
            }

            // Visit group: ids 7, 8, 17, 18 and 52, each gated by its own permission list in the
            // same way as the office group.
            if (7 == moduleId || 8 == moduleId || 17 == moduleId || 18 == moduleId || 52 == moduleId) {
                if (7 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(10302);//计划本
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                        continue;
                    }
                }
                if (8 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(10301);//我今天的计划列表
                    flags.add(10302);//我的计划本
                    flags.add(10304);//计划列表
                    flags.add(10305);//计划表
                    flags.add(10306);//计划本列表
                    flags.add(10307);//逐日计划执行情况
                    flags.add(10308);//参与的计划任务
                    flags.add(10309);//计划执行情况单人表
                    flags.add(10310);//计划任务汇总
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                        continue;
                    }
                }
                if (17 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(10103);//访店拜访记录
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                        continue;
                    }
                }
                if (18 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(10101);//上报预计拜访
                    flags.add(10102);//拜访记录
                    flags.add(10103);//访店记录（拜访记录+客户拜访）
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                        continue;
                    }
                }
                if (52 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(10303);//两天计划
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                        continue;
                    }
                }
                // Only visit modules that passed their check get here.
                visitModuleList.add(bean);
                visitGroupData.add(item);
            }

            // Report group: ids 37, 38, 39, 47, 33, 49, 53 and 54, each with its own permission
            // list.
            if (37 == moduleId || 38 == moduleId || 39 == moduleId || 47 == moduleId || 33 == moduleId || 49 == moduleId
                    || 53 == moduleId || 54 == moduleId) {
                if (37 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(70101);//我提交的意见
                    flags.add(70102);//相关我的意见
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                        continue;
                    }
                }
                if (38 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(70200);//意见统计
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                        continue;
                    }
                }
                if (39 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(70301);//日报(我写的)
                    flags.add(70302);//日报(我负责的)
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                        continue;
                    }
                }
                if (47 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(70500);//日报统计
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                        continue;
                    }
                }
                if (33 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(10204);//我的坐标
                    flags.add(10205);//他的坐标
                    flags.add(10208);//我的坐标轨迹
                    flags.add(10210);//最新位置
                    flags.add(10211);//历史轨迹
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                        continue;
                    }
                    // Module 33 needs both a passing permission check and a SoftwareType other
                    // than 5; with SoftwareType 5 it is dropped even when authorized.
                    if (softwareType == 5) {
                        continue;
                    }
                }
                if (49 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(70400);//日志
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                        continue;
                    }
                }
                if (53 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(70701);//待处理积压统计
                    flags.add(70702);//工作量统计
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                        continue;
                    }
                }
                if (54 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(70600);//工作完成率
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                        continue;
                    }
                }
                // Only report modules that passed their checks get here.
                reportModuleList.add(bean);
                reportGroupData.add(item);
            }

            // Sales group: ids 44, 42, 35, 36, 48, 43, 31, 32, 41, 40, 55 and 57.
            if (44 == moduleId || 42 == moduleId || 35 == moduleId || 36 == moduleId || 48 == moduleId || 43 == moduleId
                    || 31 == moduleId || 32 == moduleId || 41 == moduleId || 40 == moduleId || 55 == moduleId
                    || 57 == moduleId) {
                if (44 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(90102);//订单列表
                    flags.add(90103);//加盟商销量统计
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                        continue;
                    }
                }
                if (42 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(90105);//客户管理
                    flags.add(90106);//客户拜访
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                        continue;
                    }
                }
                if (35 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(90301);//竞品管理
                    flags.add(90302);//竞品报表
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                        continue;
                    }
                }
                if (36 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(90309);//价格体系列表
                    flags.add(90310);
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                        continue;
                    }
                }
                if (48 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(90306);//地推资料列表
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                        continue;
                    }
                }
                if (43 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(90314);//售后服务单
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                        continue;
                    }
                }
                if (31 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(60101);//固定巡防
                    flags.add(60102);//非固定巡防
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                        continue;
                    }
                }
                if (32 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(90101);//维修工单
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                        continue;
                    }
                }
                if (41 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(90423);//工商图片管理
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                        continue;
                    }
                }
                if (40 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(90402);//合同列表
                    flags.add(90403);//已处理列表
                    // Module 40 is the only module here checked with isAllAuthorized instead of
                    // isAuthorized.
                    if (!RoleAuthorityManger.getInstance().isAllAuthorized(getActivity(), flags)) {
                        continue;
                    }
                }
                if (55 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(140403);//巡检列表
                    flags.add(140503);//巡检类列表
                    flags.add(140600);//巡检点地图
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                        continue;
                    }
                }
                if (57 == moduleId) {
                    //权限校验
                    List<Integer> flags = new ArrayList<Integer>();
                    flags.add(90201);//单据处理
                    flags.add(90202);//单据查看
                    if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                        continue;
                    }
                }
                // Only sales modules that passed their checks get here.
                salesModuleList.add(bean);
                salesGroupData.add(item);
            }

            // 车销模块拆分为多个网页入口
            if (46 == moduleId) {
                float density = prefUtil.getFloat("density", 1.0f);
                String iconSuffix;
                // Picks an icon size suffix from the stored density, defaulting to 1.0 when unset:
                // 3.0 gives "_v6_xxh.png", 2.0 is not above 2 and gives "_v6_xh.png", and 1.5 is
                // not above 1.5 and gives "_v6_h.png".
                if (density > 2.0f) {
                    iconSuffix = "_v6_xxh.png";
                } else if (density > 1.5) {
                    iconSuffix = "_v6_xh.png";
                } else {
                    iconSuffix = "_v6_h.png";
                }
                // Vehicle icons are downloaded from the server's image/icon path; iconUrl is that
                // base plus the same file name stored in itemIcon, so the cached and saved file
                // share the name.
                String iconUrlBase = VagiHttpPost.HttpUrlBase + "/image/icon/";
                List<Integer> flags;

                flags = new ArrayList<Integer>();
                flags.add(100301);
                flags.add(100302);
                if (RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                    HashMap<String, Object> vehicleItem = new HashMap<String, Object>();
                    vehicleItem.put("itemTitle", "提货申请");
                    vehicleItem.put("itemIcon", "vehicle_take_goods_apply" + iconSuffix);
                    vehicleItem.put("iconUrl", iconUrlBase + "vehicle_take_goods_apply" + iconSuffix);
                    // moduleId 0 together with a url sends the click handler down its URL branch,
                    // which opens the page instead of a module.
                    vehicleItem.put("moduleId", 0);
                    vehicleItem.put("url", "/SuperVisit/VehicleSalePickGoods.html");
                    vehicleGroupData.add(vehicleItem);
                }

                flags = new ArrayList<Integer>();
                flags.add(100601);
                flags.add(100602);
                if (RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                    HashMap<String, Object> vehicleItem = new HashMap<String, Object>();
                    vehicleItem.put("itemTitle", "装车拍照");
                    vehicleItem.put("itemIcon", "vehicle_car_picture" + iconSuffix);
                    vehicleItem.put("iconUrl", iconUrlBase + "vehicle_car_picture" + iconSuffix);
                    vehicleItem.put("moduleId", 0);
                    vehicleItem.put("url", "/SuperVisit/VehicleSaleCarLoading.html");
                    vehicleGroupData.add(vehicleItem);
                }

                flags = new ArrayList<Integer>();
                flags.add(100504);
                if (RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                    HashMap<String, Object> vehicleItem = new HashMap<String, Object>();
                    vehicleItem.put("itemTitle", "车载库存查询");
                    vehicleItem.put("itemIcon", "vehicle_repertory_query" + iconSuffix);
                    vehicleItem.put("iconUrl", iconUrlBase + "vehicle_repertory_query" + iconSuffix);
                    vehicleItem.put("moduleId", 0);
                    vehicleItem.put("url", "/SuperVisit/VehicleSaleCarInventoryQuery.html");
                    vehicleGroupData.add(vehicleItem);
                }

                flags = new ArrayList<Integer>();
                flags.add(100501);
                flags.add(100502);
                if (RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                    HashMap<String, Object> vehicleItem = new HashMap<String, Object>();
                    vehicleItem.put("itemTitle", "车载库存盘点");
                    vehicleItem.put("itemIcon", "vehicle_repertory_check" + iconSuffix);
                    vehicleItem.put("iconUrl", iconUrlBase + "vehicle_repertory_check" + iconSuffix);
                    vehicleItem.put("moduleId", 0);
                    vehicleItem.put("url", "/SuperVisit/VehicleSaleCarInventory.html");
                    vehicleGroupData.add(vehicleItem);
                }

                flags = new ArrayList<Integer>();
                flags.add(100201);
                flags.add(100202);
                if (RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                    HashMap<String, Object> vehicleItem = new HashMap<String, Object>();
                    vehicleItem.put("itemTitle", "车销单");
                    vehicleItem.put("itemIcon", "vehicle_sale_order" + iconSuffix);
                    vehicleItem.put("iconUrl", iconUrlBase + "vehicle_sale_order" + iconSuffix);
                    vehicleItem.put("moduleId", 0);
                    vehicleItem.put("url", "/SuperVisit/VehicleSaleCarSaleList.html");
                    vehicleGroupData.add(vehicleItem);
                }

                flags = new ArrayList<Integer>();
                flags.add(100901);
                flags.add(100902);
                if (RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                    HashMap<String, Object> vehicleItem = new HashMap<String, Object>();
                    vehicleItem.put("itemTitle", "到店销售");
                    vehicleItem.put("itemIcon", "vehicle_store_sale" + iconSuffix);
                    vehicleItem.put("iconUrl", iconUrlBase + "vehicle_store_sale" + iconSuffix);
                    vehicleItem.put("moduleId", 0);
                    vehicleItem.put("url", "/SuperVisit/VehicleSaleStoreSales.html");
                    vehicleGroupData.add(vehicleItem);
                }

                flags = new ArrayList<Integer>();
                flags.add(100401);
                flags.add(100402);
                if (RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                    HashMap<String, Object> vehicleItem = new HashMap<String, Object>();
                    vehicleItem.put("itemTitle", "回库申请");
                    vehicleItem.put("itemIcon", "vehicle_back_repertory_apply" + iconSuffix);
                    vehicleItem.put("iconUrl", iconUrlBase + "vehicle_back_repertory_apply" + iconSuffix);
                    vehicleItem.put("moduleId", 0);
                    vehicleItem.put("url", "/SuperVisit/VehicleSaleReturnApplication.html");
                    vehicleGroupData.add(vehicleItem);
                }

                flags = new ArrayList<Integer>();
                flags.add(100101);
                flags.add(100102);
                if (RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                    HashMap<String, Object> vehicleItem = new HashMap<String, Object>();
                    vehicleItem.put("itemTitle", "车辆管理");
                    vehicleItem.put("itemIcon", "vehicle_car_manage" + iconSuffix);
                    vehicleItem.put("iconUrl", iconUrlBase + "vehicle_car_manage" + iconSuffix);
                    vehicleItem.put("moduleId", 0);
                    vehicleItem.put("url", "/SuperVisit/VehicleSaleCarManagement.html");
                    vehicleGroupData.add(vehicleItem);
                }

                flags = new ArrayList<Integer>();
                flags.add(100701);
                flags.add(100702);
                if (RoleAuthorityManger.getInstance().isAuthorized(getActivity(), flags)) {
                    HashMap<String, Object> vehicleItem = new HashMap<String, Object>();
                    vehicleItem.put("itemTitle", "退换货再售");
                    vehicleItem.put("itemIcon", "vehicle_return_change_resale" + iconSuffix);
                    vehicleItem.put("iconUrl", iconUrlBase + "vehicle_return_change_resale" + iconSuffix);
                    vehicleItem.put("moduleId", 0);
                    vehicleItem.put("url", "/SuperVisit/VehicleSaleReturnAndExchange.html");
                    vehicleGroupData.add(vehicleItem);
                }
            }
        }

        // Custom forms are read even when no modules exist; an empty or missing preference leaves
        // customFormMenuList at its previous value.
        String prefStr = prefUtil.getString("customFormMenuList", null);
        if (!StringUtils.isStrEmpty(prefStr)) {
            type = new TypeToken<ArrayList<FormDef>>() {
            }.getType();
            customFormMenuList = (List<FormDef>) gson.fromJson(prefStr, type);
            if (customFormMenuList != null) {
                for (FormDef item : customFormMenuList) {
                    HashMap<String, Object> formDefItem = new HashMap<String, Object>();
                    formDefItem.put("itemTitle", item.getTitle());
                    // A drawable resource id stored as an Integer makes getView take its resource
                    // branch instead of looking for an icon file.
                    formDefItem.put("itemIcon", R.drawable.maintain_check);
                    // Custom forms get moduleId -1 and custom reports -2; a FormDef of any other
                    // type gets no moduleId, so a click reads 0 and, having no url, does nothing.
                    if (item.getFormType() == FormDef.SUPER_FORM_TYPE_CUSTOM_FORM) {
                        formDefItem.put("moduleId", -1);
                    } else if (item.getFormType() == FormDef.SUPER_FORM_TYPE_CUSTOM_REPORT) {
                        formDefItem.put("moduleId", -2);
                    }
                    formDefItem.put("formDefId", item.getId());
                    formDefItem.put("formDefTitle", item.getTitle());
                    // Form cells are appended after the office module cells and before padding, so
                    // they share the office grid and its row filling.
                    officeGroupData.add(formDefItem);
                }
            }
        }

        // 补齐空白项，使每行满四个
        if (officeGroupData.size() > 0 && (officeGroupData.size() % 4) != 0) {
            int officeAddCount = ((officeGroupData.size() / 4) + 1) * 4
                    - officeGroupData.size();
            for (int i = 0; i < officeAddCount; i++) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                // A null itemIcon makes getView draw a transparent icon on a white background, and
                // moduleId 0 with no url makes a click do nothing.
                item.put("itemIcon", null);
                item.put("itemTitle", null);
                item.put("moduleId", 0);
                item.put("iconUrl", null);
                officeGroupData.add(item);
            }
        }

        // Same padding rule for the visit grid; for example 5 cells become 8.
        if (visitGroupData.size() > 0 && (visitGroupData.size() % 4) != 0) {
            int visitAddCount = ((visitGroupData.size() / 4) + 1) * 4
                    - visitGroupData.size();
            for (int i = 0; i < visitAddCount; i++) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("itemIcon", null);
                item.put("itemTitle", null);
                item.put("moduleId", 0);
                item.put("iconUrl", null);
                visitGroupData.add(item);
            }
        }

        // Same padding rule for the report grid.
        if (reportGroupData.size() > 0 && (reportGroupData.size() % 4) != 0) {
            int reportAddCount = ((reportGroupData.size() / 4) + 1) * 4
                    - reportGroupData.size();
            for (int i = 0; i < reportAddCount; i++) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("itemIcon", null);
                item.put("itemTitle", null);
                item.put("moduleId", 0);
                item.put("iconUrl", null);
                reportGroupData.add(item);
            }
        }

        // Same padding rule for the sales grid.
        if (salesGroupData.size() > 0 && (salesGroupData.size() % 4) != 0) {
            int salesAddCount = ((salesGroupData.size() / 4) + 1) * 4
                    - salesGroupData.size();
            for (int i = 0; i < salesAddCount; i++) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("itemIcon", null);
                item.put("itemTitle", null);
                item.put("moduleId", 0);
                item.put("iconUrl", null);
                salesGroupData.add(item);
            }
        }

        // Same padding rule for the vehicle grid; for example 9 vehicle entries get 3 blanks to
        // make 12.
        if (vehicleGroupData.size() > 0 && (vehicleGroupData.size() % 4) != 0) {
            int vehicleAddCount = ((vehicleGroupData.size() / 4) + 1) * 4
                    - vehicleGroupData.size();
            for (int i = 0; i < vehicleAddCount; i++) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("itemIcon", null);
                item.put("itemTitle", null);
                item.put("moduleId", 0);
                item.put("iconUrl", null);
                vehicleGroupData.add(item);
            }
        }

        // One listener decides by the clicked cell's moduleId: a mapped id opens its native
        // screen, any other non-zero id opens a web module, and 0 opens the cell's url if it has
        // one.
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Debounce across all grids: a click at 1000 ms after the last accepted one
                // returns here, one at 1600 ms is accepted and resets the timestamp.
                if (System.currentTimeMillis() - lastItemClickTime < 1500) {
                    return;
                }
                lastItemClickTime = System.currentTimeMillis();
                Intent intent = new Intent();
                HashMap<String, Object> item = (HashMap<String, Object>) parent.getAdapter().getItem(position);
                // Cells without a moduleId entry are treated as 0, the same as padding and vehicle
                // cells.
                int moduleId = item.get("moduleId") != null ? (Integer) item.get("moduleId") : 0;
                if (moduleId != 0) {
                    // The native path passes only the LeftText extra; nothing identifies the cell
                    // beyond the target class.
                    if (moduleMap.containsKey(moduleId)) {
                        intent.putExtra("LeftText", "工作");
                        intent.setClass(getActivity(), moduleMap.get(moduleId));
                        startActivity(intent);
                    } else {
                        Intent intent2 = new Intent();
                        intent2.putExtra("ModuleId", moduleId);
                        // Custom form and report cells also carry their definition id and title;
                        // string concatenation turns the stored id into text for the extra.
                        if (moduleId == -1 || moduleId == -2) {
                            intent2.putExtra("formDefId", item.get("formDefId") + "");
                            intent2.putExtra("formDefTitle", item.get("formDefTitle") + "");
                        }
                        // The web screen is chosen by whether the XWalkInitCompleted flag has been
                        // set, falling back to WebViewActivity while it is false or unset.
                        boolean xwalkflag = TrayPreferencesUtil.getInstance(getActivity()).getBoolean(
                                "XWalkInitCompleted", false);
                        if (xwalkflag) {
                            intent2.setClass(getActivity(), CrossWalkWebActivity.class);
                        } else {
                            intent2.setClass(getActivity(), WebViewActivity.class);
                        }
                        startActivity(intent2);
                    }
                } else {
                    // Vehicle cells land here with their relative page path; padding cells have no
                    // url, so the empty check makes them inert.
                    String visitUrl = (String) item.get("url");
                    if (!StringUtils.isStrEmpty(visitUrl)) {
                        Intent intent2 = new Intent();
                        intent2.putExtra("Url", visitUrl);
                        intent2.putExtra("ConfigInfoStr", "{\"backStr\": \"工作\"}");
                        boolean xwalkflag = TrayPreferencesUtil.getInstance(getActivity()).getBoolean(
                                "XWalkInitCompleted", false);
                        if (xwalkflag) {
                            intent2.setClass(getActivity(), CrossWalkWebActivity.class);
                        } else {
                            intent2.setClass(getActivity(), WebViewActivity.class);
                        }
                        startActivity(intent2);
                    }

                }
            }
        };
        // The listener is rebuilt and reassigned on every initGridview call, replacing the
        // previous one on each grid.
        officeGroup.setOnItemClickListener(onItemClickListener);
        visitGroup.setOnItemClickListener(onItemClickListener);
        reportGroup.setOnItemClickListener(onItemClickListener);
        salesGroup.setOnItemClickListener(onItemClickListener);
        vehicleGroup.setOnItemClickListener(onItemClickListener);

        // Applies the rebuilt lists to the adapters and updates container visibility and the
        // empty-state prompt.
        refreshGridView();
        LogUtils.log("WorkFragment initGridview end");
    }

    /**
     * 自定义SimpleAdapter
     */
    private class ModuleSimpleAdapter extends SimpleAdapter {

        public ModuleSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
                                   int[] to) {
            super(context, data, resource, from, to);
        }

        /**
         * Draws one cell by its icon type: a String is a cached or locally stored icon file, an
         * Integer is a drawable resource, and anything else marks a padding cell.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated without a parent; the layout params set at the end supply the cell size
                // instead.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.home_grid_item, null);
                ViewHolder holder = new ViewHolder();
                holder.iconImg = (ImageView) convertView.findViewById(R.id.home_icon);
                holder.iconTv = (TextView) convertView.findViewById(R.id.home_text);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();

            // Recycled views may come from a padding cell whose background was set to white, so
            // the selectable background is restored on every call before the type check.
            convertView.findViewById(R.id.module_select_container).setBackgroundResource(R.drawable.grid_item_selected);

            HashMap<String, Object> item = (HashMap<String, Object>) getItem(position);
            if (item != null) {
                String title = (String) item.get("itemTitle");
                holder.iconTv.setText(title);
                Object itemIcon = item.get("itemIcon");
                if (itemIcon instanceof String) {
                    String imgName = (String) item.get("itemIcon");
                    if (!StringUtils.isStrEmpty(imgName)) {
                        File iconfile = new File(FileUtils.getAppDirFile(getContext()), "icons");
                        File img = new File(iconfile, imgName);
                        String path = img.getAbsolutePath();
                        try {
                            // The memory cache is keyed by the bare file name, so cells with the
                            // same icon name share one bitmap.
                            Bitmap bitmap = BitmapCacheUtils.getInstance()
                                    .getBitmapFromMemCache(imgName);
                            if (bitmap != null) {
                                holder.iconImg.setImageBitmap(bitmap);
                            } else {
                                // When the file is absent a download starts, yet decoding is still
                                // attempted at once; it yields null and shows default_icon until
                                // the download's refresh redraws the cell from the cache.
                                if (!img.exists()) {
                                    LogUtils.log("icon file not exit GetIconThread");
                                    GetIconThread getIconThread = new GetIconThread(getActivity(),
                                            (String) item.get("iconUrl"), imgName);
                                    getIconThread.start();
                                }
                                bitmap = BitmapFactory.decodeFile(img.getAbsolutePath());
                                if (bitmap != null) {
                                    BitmapCacheUtils.getInstance().addBitmapToMemoryCache(imgName, bitmap);
                                    holder.iconImg.setImageBitmap(bitmap);
                                } else {
                                    holder.iconImg.setImageResource(R.drawable.default_icon);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                        }
                    }

                } else if (itemIcon instanceof Integer) {
                    int id = (Integer) itemIcon;
                    holder.iconImg.setImageResource(id);
                } else {
                    // Padding cells get a transparent icon and white background so they read as
                    // empty space in the grid.
                    holder.iconImg.setImageResource(R.drawable.module_transparent);
                    convertView.findViewById(R.id.module_select_container).setBackgroundColor(getResources().getColor(R.color.white));
                }
            }

            // Every cell is a square of (screenWidth - 3) / 4 pixels: for a 1080-pixel-wide screen
            // that is 1077 / 4 = 269.
            convertView.setLayoutParams(new AbsListView.LayoutParams((screenWidth - 3) / 4, (screenWidth - 3) / 4));

            return convertView;
        }

        class ViewHolder {
            public ImageView iconImg;
            public TextView iconTv;
        }
    }

    /**
     * 获取图标icon
     */
    private class GetIconThread extends Thread {

        /**
         * The full icon URL to fetch, the bare file name used both as the cache key and the saved
         * file name, and the context used to locate the app's icons folder.
         */
        private String url;
        private String saveName;
        private Context context;

        public GetIconThread(Context con, String iconUrl, String saveName) {
            context = con;
            url = iconUrl;
            this.saveName = saveName;
        }

        @Override
        public void run() {
            // Runs off the main thread; a null bitmap from the download ends the thread with
            // nothing cached, saved or refreshed.
            Bitmap bitmap = NetPic.returnBitMap(url);
            if (bitmap != null) {
                // The bitmap is cached before saving, so even if the save fails a later redraw can
                // use it, but only a successful save triggers the refresh below.
                BitmapCacheUtils.getInstance().addBitmapToMemoryCache(saveName, bitmap);
                File iconfile = new File(FileUtils.getAppDirFile(context), "icons");
                if (!iconfile.exists()) {
                    iconfile.mkdirs();
                }
                // Saves into the same icons folder and name that getView checks, so later builds
                // find the file instead of downloading again.
                boolean saveFlag = BitmapUtils.saveIcon(bitmap,
                        new File(iconfile, saveName).getAbsolutePath());
                LogUtils.log("GetIconThread", "saveFlag:" + saveFlag);
                if (saveFlag) {
                    // refreshGridView touches views and adapters, so it is posted through handler
                    // rather than called from this thread.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            refreshGridView();
                        }
                    });
                }
            }
        }

    }

    /**
     * Fetches today's work summary for the portrait click; it only sets todayBean and never
     * updates a view.
     */
    private class QueryUserDataTodayThread extends Thread {
        @Override
        public void run() {
            ArrayList<NameValuePair> parameters = new ArrayList<NameValuePair>();
            // Sends the queryUserDataToday action with an empty parameter list through the
            // retrying post helper.
            String responseStr = VagiHttpPost.sendMessageWithRetry("queryUserDataToday", parameters);
            // The raw response is written to the file log before any parsing, including empty or
            // failed responses.
            FileLog.writeLog(getActivity(), "queryUserDataToday : " + responseStr);
            if (!StringUtils.isStrEmpty(responseStr)) {
                ActionResult result = new ActionResult(responseStr, "");
                if (result.isActionSucess()) {
                    // 创建Gson
                    Gson gson = new Gson();
                    try {
                        JSONObject resultJson = result.getJsonObject();
                        // getString throws JSONException when taskReport is absent; it is caught
                        // below and todayBean keeps its previous value.
                        String taskReprot = resultJson.getString("taskReport");
                        if (!StringUtils.isStrEmpty(taskReprot)) {
                            Type type = new TypeToken<UserDataTodayBean>() {
                            }.getType();
                            // The taskReport text is itself JSON and is decoded by Gson into the
                            // bean the portrait click sends to ShowUserTodayDataActivity.
                            todayBean = gson.fromJson(taskReprot, type);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
