/*
 * Parses a server JSON reply and keeps its integer result code: 0 means success, and -1 means the
 * text did not parse. The constants name the server codes by area. Several values repeat across
 * areas (36, and 7 to 11), so what a code means depends on which request produced it.
 */
package com.minerex.bosshelper.network;

import org.json.JSONObject;

/**
 * 处理网络返回的json对象
 * 
 * 
 */
public class ActionResult {

	/**
	 * Both AR_OK and RESULT_SUCCESS are 0, and isActionSucess compares against AR_OK.
	 */
	public static final int AR_OK 				= 0;
	/**
	 * The constructors assign this when parsing or key lookup throws.
	 */
	public static final int AR_E_JSONERROR		= -1; 	//没有ActionResult
	
	public static final int AR_E_PARAMERROR 	= 1; //参数错误

	public static final int AR_E_SYSEXCEPTION	= 2; //未知错误
	public static final int AR_E_NOAUTHORITY 	= 3; //无权限

	public static final int AR_E_USEREXIST 		= 11;//信息重复
	public static final int AR_E_USERPASSERRROR = 10;//账号密码输入有误
	public static final int AR_E_RECORDEXIST 	= 20;//您输入的序列号已经被注册，请输入新的序列号
	
	public static final int errNotAllowRootDeviceLogin = 89; //手机被root，不允许登陆
	public static final int errorTotalPointNotEnough = 77; //总积分不足
	
	public static final int RESULT_SUCCESS = 0;//处理成功
	public static final int RESULT_PARAM_ERROR = 1;//参数错误
	public static final int RESULT_SYSTEM_EXCEPTION = 2;//系统异常
	public static final int RESULT_NO_AUTHORITY = 3;//没有权限
	public static final int RESULT_RECORD_PASS = 41;//不是考核的时候
	
	
	/*****修改密码*****/
	public static final int RESULT_4 = 4;//微信openid不能为空
	public static final int RESULT_5 = 5;//session失效或者token不正确
	public static final int RESULT_6 = 6;//修改密码的时候原始密码不正确
	public static final int RESULT_7 = 7;//账号密码不对
	public static final int RESULT_8 = 8;//账号不存在
	public static final int RESULT_9 = 9;//企业不存在
	public static final int RESULT_34 = 34;//手机号错误
	
	/**
	 * This has the same value as RESULT_INFO_INCOMPLETE, so only the request made tells the two
	 * apart.
	 */
	public static final int AR_FIRST_LOGIN = 36;//首次登陆要修改密码
	
	
	/*****修改用户********/
	public static final int RESULT_INFO_INCOMPLETE = 36;//信息不完善
	public static final int RESULT_EMAIL_SEND_FAILED = 37;//邮件发送失败
	public static final int RESULT_MUST_RETAIL_ONE_SUPERMANAGER = 38;//必须要保留一个一级管理员
	public static final int RESULT_MSG_REACH_LITMIT = 39;//消息达到上限
	
	/*******保存设备token*******/
	public static final int RESULT_ACCOUNT_USER_PASSWORD_ERROR = 7;//申请帐号密码错误
	public static final int RESULT_ACCOUNT_USER_ACCOUNT_NOT_EXIT = 8;//申请账号不存在
	public static final int RESULT_ACCOUNT_COMPANY_TOKEN_NOT_EXIT = 9;//企业不存在
	public static final int RESULT_ACCOUNT_PASSWORD_ERROR = 10;//企业内申请帐号原密码错误
	
	public static final int RESULT_REG_FAILED_ACCOUNT_EXSIT = 11;//账号已存在
	public static final int RESULT_MODIFY_USER_FAILED = 12;//修改用户资料失败
	public static final int RESULT_NO_CITY_WEATHER = 13;//获取天气信息失败（没有对应的天气城市）
	public static final int RESULT_PARAM_OUT_OF_INDEX = 14;//参数下标越界
	public static final int RESULT_MODIFY_PASSWORD_FAILED = 15;//修改密码失败
	
	public static final int RESULT_DELETE_DATA_EXSIT_RELEVANCE = 19;//删除数据有关联数据
	public static final int RESULT_RECORD_EXSIT = 20;
	public static final int RESULT_TOKEN_NOT_MATCH = 33;//验证码不匹配
	public static final int RESULT_TOKEN_BIND_OTHER_DEVICE = 35;
	
	
	/***获取设备信息***/
	public static final int RESULT_RECORD_NOT_EXSIT = 30;//不存在改序列号
	
	/****考勤部分******/
	public static final int RESULT_GPS_INFO_ERROR = 42;//定位信息为空
	public static final int RESULT_EXCEED_USER_COUNT_LIMIT = 43;//审批管理员达到上限
	public static final int RESULT_NOT_NEED_REPEAT_PURCHASE = 44;//该产品不需要重复购买
	public static final int RESULT_TRIAL_PERIOD_EXPIRED = 45;//试用期已过
	public static final int RESULT_NOT_UPLOAD_GPS_OUT_OF_WORDDAY = 46;//移动端定位信息为空时，不能上传到服务器
	public static final int RESULT_NOT_IN_SIGN_IN_TIME = 170;//不能签到
	public static final int RESULT_NOT_IN_SIGN_OUT_TIME = 171;//不能签退
	public static final int RESULT_REQUEST_INDEX_EXCEEP_MAX = 47;//请求下标越界
	public static final int RESULT_NOT_IN_CHECK_PLACE = 40;//不在考勤区域内
	
	public static final int RESULT_USER_IS_INACTIVE = 48;
	public static final int RESULT_COMPANY_TOKEN_EXSIT = 49;
	public static final int RESULT_PHONE_REG_EXCEEP_THREE = 50;
	
	
	/*******后台定位********/
	public static final int RESULT_GET_LOCATION_NOW_FAILED = 51;//获取当前位置失败
	public static final int RESULT_CAN_NOT_LOCATION_NOW = 52;//当前时间为免打扰时间，或者休息时间
	
	/*******网格管理********/
	public static final int RESULT_COMPANY_RECORD_NOT_EXSIT = 53;//企业不存在

	/*******公告管理********/
	public static final int RESULT_DELETE_AMOUNT_REACH_LIMIT = 54;
	public static final int RESULT_CAN_NOT_DELETE_PUSHLISHED_ANNOUNCEMENTS = 55;
	
	private String m_jsonString;
	/**
	 * This is null after any parse failure, so callers should check isActionSucess before using
	 * it.
	 */
	private JSONObject jsonObject;
	
	/**
	 * It starts as AR_OK. The two-argument constructor leaves it at 0 when neither key is present,
	 * so a valid JSON object without a code counts as success.
	 */
	int m_ar = AR_OK;

	/**
	 * This requires the "ActionResult" key. A missing key or bad JSON sets -1 and a null object.
	 */
	public ActionResult(String jsonString) {
		m_jsonString = jsonString;
		try {
			jsonObject = new JSONObject(m_jsonString);
			m_ar = jsonObject.getInt("ActionResult");
		} catch (Exception e) {
			m_ar = AR_E_JSONERROR;
			jsonObject = null;
		}
	}

	/**
	 * The second argument is ignored and only selects this overload. The lowercase key wins if
	 * both are present, and the value is read as a string and parsed, so {"actionResult":"5"}
	 * gives 5. A non-numeric value makes Integer.parseInt throw, which gives -1.
	 */
	public ActionResult(String jsonString, String empty) {
		m_jsonString = jsonString;
		try {
			jsonObject = new JSONObject(m_jsonString);
			if(jsonObject.has("actionResult"))
				m_ar = Integer.parseInt(jsonObject.getString("actionResult"));
			else if (jsonObject.has("ActionResult")) {
				m_ar = Integer.parseInt(jsonObject.getString("ActionResult"));
			}

		} catch (Exception e) {
			m_ar = AR_E_JSONERROR;
			jsonObject = null;
		}
	}
	
	/**
	 * Returns null whenever construction failed to parse.
	 */
	public JSONObject getJsonObject() {
		return jsonObject;
	}
	
	/**
	 * Returns true also for parsed JSON that had no result key under the two-argument constructor.
	 */
	public boolean isActionSucess() {
		return m_ar == AR_OK;
	}
	
	public int getActionResult() {
		return m_ar;
	}
}
