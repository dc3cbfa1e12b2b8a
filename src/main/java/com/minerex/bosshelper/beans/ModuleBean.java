/*
 * Holds one app module's settings (record id, module id, name, display order, user id, hidden
 * flag, icon, pay flag and URL) and a catalogue of integer module type codes. All fields are plain
 * mutable values set through setters, and nothing is checked. compareTo lets a list of modules be
 * sorted by display order, with the module id deciding ties.
 */
package com.minerex.bosshelper.beans;

public class ModuleBean implements Comparable<ModuleBean> {
	
	/**
	 * The type codes are not contiguous: there is no code 5, and 11 to 13 are also absent. A new
	 * code only has to differ in value from every existing one, since the codes are compared as
	 * plain ints.
	 */
	public static final int TYPE_CHECK = 1;
	public static final int TYPE_CHECK_MANAGER = 2;
	public static final int TYPE_TASK = 3;
	public static final int TYPE_TASK_MANAGER = 4;
	public static final int TYPE_SALE_ORDER_MANAGER = 6;
	public static final int TYPE_CLIENT = 7;
	public static final int TYPE_CLIENT_MANAGER = 8;
	public static final int TYPE_DAILY = 9;
	public static final int TYPE_DAILY_MANAGER = 10;
	public static final int TYPE_GPS_MANAGER = 15;
	/**
	 * TYPE_CONTACT (14) is declared after TYPE_GPS_MANAGER (15), so the order of declaration does
	 * not follow the order of values.
	 */
	public static final int TYPE_CONTACT = 14;
	public static final int TYPE_CAPTURE = 16;
	public static final int TYPE_VISIT = 17;
	public static final int TYPE_VISIT_MANAGER = 18;
	public static final int TYPE_TRACK = 25;
	public static final int TYPE_GOODS = 31;
	public static final int TYPE_REPERTORY_GOODS = 32;
	public static final int TYPE_SUPER_VISIT = 33;
	public static final int TYPE_SALE_ORDER = 35;
	public static final int TYPE_SALE_REFUND_ORDER = 36;
	public static final int TYPE_SKU_REPORT = 37;
	public static final int TYPE_REPERTORY_REPORT = 38;
	public static final int TYPE_SALES_REPORT = 39;
	public static final int TYPE_RECEIPT = 40;//收款管理
	public static final int TYPE_CLIENT_REMAINDER = 41;//客户剩货
	public static final int TYPE_TRANSFER = 42;//调拨
	public static final int TYPE_ANALYSIS = 43;//终端分析
	public static final int TYPE_REPERTORY_CHECK = 44;//库存盘点
	public static final int TYPE_EXPENSE = 45;//费用申请
	public static final int TYPE_VEHICLE_SALE = 46;//车销
	public static final int TYPE_COMPOSITE_REPORT = 47;//综合报表
	public static final int TYPE_SEND_ORDER = 48;//发货与销售订单
	public static final int TYPE_CLIENT_SALE = 49;//客户销量分析
	public static final int TYPE_ANNOUNCEMENT = 51;//公告
	public static final int TYPE_CLIENT_CHANGE = 52;//客户变更/调整
	public static final int TYPE_TERMINAL_IMAGE_REPORT = 53;//终端形象检查
	public static final int TYPE_COMPETITOR_REPORT = 54;//竞品价格
	public static final int TYPE_TARGET_MANAGEMENT = 55;//目标管理
	public static final int TYPE_MILEAGE_REPORT = 56;//里程统计报表
	public static final int TYPE_PURCHASE_ORDER = 57;//采购订单
	/**
	 * From here on the codes sit in separate numeric bands (10001+, 20001+, 30001+ and 1000001+),
	 * kept well apart from the low codes above.
	 */
	public static final int TYPE_MAINTAIN_CHECK = 10001;
	public static final int TYPE_CUS_HX_ASSIST_SALE = 10003;//协助销售
	public static final int TYPE_CUS_HX_VISITATION = 10004;//包联回访
	public static final int TYPE_PEOPLE_NEARBY = 30001;//周边人员
	public static final int TYPE_WORK_SUMMARY = 30002;//工作汇报
	public static final int TYPE_COMPANY_LIST = 20001;//公司列表（子账号）
	public static final int TYPE_LOCATION_NOW_LIST = 20002;//实时定位查询时，子帐号列表
	public static final int TYPE_APP_REVIEW_MANAGER = 20003;//应用审批
	
	/**
	 * 车销自运接货申请
	 */
	public static final int TYPE_VEHICLE_TEMP_TAKE_GOODS_APPLY = 1000001;
	/**
	 * 车销路线拍照
	 */
	public static final int TYPE_VEHICLE_TEMP_CAR_PICTURE = 1000002;
	/**
	 * 车销剩余数量查询
	 */
	public static final int TYPE_VEHICLE_TEMP_CAR_REPERTORY_QUERY = 1000003;
	/**
	 * 临时车销库存盘点
	 */
	public static final int TYPE_VEHICLE_TEMP_CAR_REPERTORY_CHECK = 1000004;
	/**
	 * 临时车销出售
	 */
	public static final int TYPE_VEHICLE_TEMP_STORE_SALE = 1000005;
	/**
	 * 临时车销货申请
	 */
	public static final int TYPE_VEHICLE_TEMP_REPERTORY_APPLY = 1000006;
	/**
	 * 临时车销出货管理
	 */
	public static final int TYPE_VEHICLE_TEMP_CAR_MANAGE = 1000007;
	/**
	 * 临时车销车销退货/换货
	 */
	public static final int TYPE_VEHICLE_TEMP_RETURN_CHANGE_RESALE = 1000008;
	
	private int id;
	private int moduleId;
	private String moduleName;
	private int moduleOrder;
	private int userId;
	/**
	 * hidden and pay are stored as ints, not booleans, and this class gives no meaning to their
	 * values.
	 */
	private int hidden;
	private String icon;
	private int pay;
	private String url;
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getModuleId() {
		return moduleId;
	}
	public void setModuleId(int moduleId) {
		this.moduleId = moduleId;
	}
	public String getModuleName() {
		return moduleName;
	}
	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
	public int getModuleOrder() {
		return moduleOrder;
	}
	public void setModuleOrder(int moduleOrder) {
		this.moduleOrder = moduleOrder;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getHidden() {
		return hidden;
	}
	public void setHidden(int hidden) {
		this.hidden = hidden;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public int getPay() {
		return pay;
	}
	public void setPay(int pay) {
		this.pay = pay;
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	@Override
	public int compareTo(ModuleBean another) {
		if(another.moduleOrder > this.moduleOrder) {
			return -1;
		}
		if(another.moduleOrder < this.moduleOrder) {
			return 1;
		}
		// The tie-break is reversed. With equal orders, a.moduleId=5 and b.moduleId=3,
		// a.compareTo(b) sees 3 < 5 and returns -1, so the higher id comes first. Zero is returned
		// only when both order and id match, and sorted collections such as TreeSet then keep just
		// one of the pair.
		if(another.moduleId < this.moduleId) {
			return -1;
		}
		if(another.moduleId > this.moduleId) {
			return 1;
		}
		return 0;
	}
}
