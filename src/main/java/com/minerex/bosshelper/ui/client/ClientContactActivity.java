/*
 * Shows a form for one client contact in one of three modes, picked by the "OperateType" intent
 * extra: entering a new contact, editing one passed in as the serializable "ClientContact" extra,
 * or viewing one read-only. In the two editable modes the right navigation button checks that name
 * and mobile are filled in, copies every form field into a ClientContact and finishes with
 * RESULT_OK. Birthday picking and delete confirmation are handed to other activities started for
 * result. onActivityResult writes the picked date into the shared birthday field, or marks the
 * result for removal. The launching intent is reused as the result intent, so the caller gets back
 * its own extras plus whatever this screen adds.
 */
package com.minerex.bosshelper.ui.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.ClientContact;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.base.CustomAlertActivity;
import com.minerex.bosshelper.ui.base.SelectTimeDialogActivity;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;

/**
 * Callers put one of the three public OPERATE_TYPE values in "OperateType". Any other value,
 * including the default 0, leaves an editable but blank form with no right-button or birthday
 * handler, so only the left button does anything.
 */
public class ClientContactActivity extends BaseActivity{
	
	//操作类型：获取联系人信息
	public static final int OPERATE_TYPE_GET_CONTACT=1;
	//操作类型：重新获取联系人信息
	public static final int OPERATE_TYPE_REGET_CONTACT=2;
	//操作类型：查看人员信息
	public static final int OPERATE_TYPE_VIEW_CONTACT=3;
	/**
	 * Sex codes stored in ClientContact: a checked sex toggle maps to WOMEN (1) and an unchecked
	 * one to MAN (0).
	 */
	private final int MAN=0;
	private final int WOMEN=1;
	
	/**
	 * Request codes let onActivityResult tell the birthday picker's reply apart from the delete
	 * confirmation's, so the two must stay distinct.
	 */
	private final int REQ_SELECT_BIRTHDAY=1;
	
	private final int REQ_REMOVE_CONTACT=2;
	
	private Button leftBtn,rightBtn,removeContactTv;
	private EditText nameEt;
	private EditText mobileEt;
	private EditText telEt;
	private ToggleButton sexToggle;
	private TextView sexTv,birthdayTv,mainStateTv;
	private EditText departmentEt;
	private EditText dutyEt;
	private EditText emailEt;
	private EditText wechatEt,qqEt;
	private EditText faxEt;
	private ToggleButton mainStateToggle;
	private EditText remarkEt;
	/**
	 * Holds the launching intent; both save and remove put their extras on it and hand it back
	 * through setResult.
	 */
	private Intent intent;

	/**
	 * Birthday as an Integer timestamp from TimerTool; null means none chosen. It comes from the
	 * incoming contact or from the picker and is copied unchanged into the saved contact, so a
	 * birthday nobody picks is saved as null.
	 */
	private Integer birthday=null;
	private Integer mainStateInt=0;
	
	/**
	 * Set only in the re-edit mode, where the save handler changes this same object and returns
	 * it. The view mode reads into its own local variable, so this field stays null there.
	 */
	private ClientContact clientContact;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_contact);
		
		NavigationBar barNavigationBar=(NavigationBar)findViewById(R.id.navigation_bar);
		leftBtn=barNavigationBar.getBtn_left();
        rightBtn=barNavigationBar.getBtn_right();
        
        // Optional caption for the left button; when it is empty the layout's own text is kept.
        String leftBtnStrString=getIntent().getStringExtra("LeftText");
        if(!StringUtils.isStrEmpty(leftBtnStrString)){
        	leftBtn.setText(leftBtnStrString);
        }
        leftBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Finishing without setResult gives the caller RESULT_CANCELED, so backing out
				// never returns a contact.
				finish();
			}
		});
        nameEt=(EditText)findViewById(R.id.name_et);
        mobileEt=(EditText)findViewById(R.id.mobile_et);
        telEt=(EditText)findViewById(R.id.tel_et);
        sexToggle=(ToggleButton)findViewById(R.id.sex_toggle);
        sexTv=(TextView)findViewById(R.id.sex_tv);
        
        departmentEt=(EditText)findViewById(R.id.department_et);
        dutyEt=(EditText)findViewById(R.id.duty_et);
        emailEt=(EditText)findViewById(R.id.email_et);
        wechatEt=(EditText)findViewById(R.id.wechat_et);
        qqEt=(EditText)findViewById(R.id.qq_et);
        faxEt=(EditText)findViewById(R.id.fax_et);
        birthdayTv=(TextView)findViewById(R.id.birthday_tv);
        mainStateToggle=(ToggleButton)findViewById(R.id.main_state_toggle);
        mainStateTv=(TextView)findViewById(R.id.main_state_tv);
        remarkEt=(EditText)findViewById(R.id.remark_et);
        removeContactTv=(Button)findViewById(R.id.remove_contact_btn);
        
        intent=getIntent();
        // A missing extra reads as 0, which matches none of the modes below.
        int opearteType=intent.getIntExtra("OperateType", 0);
        if(opearteType==OPERATE_TYPE_GET_CONTACT){
        	rightBtn.setText("确定");
        	// A contact that does not exist yet cannot be removed, so the remove button is hidden.
        	removeContactTv.setVisibility(View.GONE);
        	// Keeps the text label next to each toggle in step with its checked state. In this
        	// mode the labels start with whatever text the layout sets.
        	sexToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton arg0,
						boolean arg1) {
					if(arg1){
						sexTv.setText("女");
					}
					else{
						sexTv.setText("男");
					}
				}
			});
        	mainStateToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if(arg1){
						mainStateTv.setText("是");
					}
					else{
						mainStateTv.setText("否");
					}
				}
			});
        	birthdayTv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The picker's answer arrives in onActivityResult under REQ_SELECT_BIRTHDAY;
					// it is not read here.
					Intent intent=new Intent();
					intent.setClass(ClientContactActivity.this, SelectTimeDialogActivity.class);
					intent.putExtra("OnlyDate", true);
					startActivityForResult(intent, REQ_SELECT_BIRTHDAY);
				}
			});
        	rightBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String name=nameEt.getText().toString();
					String mobile=mobileEt.getText().toString();
					String tel=telEt.getText().toString();
					boolean sexBoolean=sexToggle.isChecked();
					String department=departmentEt.getText().toString();
					String duty=dutyEt.getText().toString();
					String email=emailEt.getText().toString();
					String wxhin=wechatEt.getText().toString();
					String qq=qqEt.getText().toString();
					String fax=faxEt.getText().toString();
					boolean mainStateBoolean=mainStateToggle.isChecked();
					String remark=remarkEt.getText().toString();
					// Name and mobile are the only required fields. A failed check shows a 1.5
					// second toast and returns, keeping the screen open with the input as typed.
					if(StringUtils.isStrEmpty(name)){
						CustomToast.makeText(ClientContactActivity.this, "请输入联系人名称", 1500).show();
						return;
					}
					if(StringUtils.isStrEmpty(mobile)){
						CustomToast.makeText(ClientContactActivity.this, "请输入手机号码", 1500).show();
						return;
					}
					
					// A fresh object is built, so only the fields set below reach the caller;
					// optional fields left empty are saved as empty strings.
					ClientContact clientContact=new ClientContact();
					clientContact.setName(name);
					clientContact.setMobile(mobile);
					if(sexBoolean){
						clientContact.setSex(WOMEN);
					}
					else{
						clientContact.setSex(MAN);
					}
					clientContact.setTel(tel);
					clientContact.setDepartment(department);
					clientContact.setDuty(duty);
					clientContact.setEmail(email);
					clientContact.setWechat(wxhin);
					clientContact.setQq(qq);
					clientContact.setFax(fax);
					clientContact.setRemark(remark);
					clientContact.setBirthday(birthday);
					if(mainStateBoolean){
						clientContact.setMainState(1);
					}
					else{
						clientContact.setMainState(0);
					}
					// The contact rides back on the launching intent, so the caller also sees its
					// original extras, such as "OperateType".
					intent.putExtra("ClientContact", clientContact);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
        }
        else if(opearteType==OPERATE_TYPE_REGET_CONTACT){
        	// If the extra is missing, nothing below runs: the form stays blank and neither the
        	// right button nor the birthday label gets a handler.
        	clientContact=(ClientContact)intent.getSerializableExtra("ClientContact");
        	if(clientContact!=null){
        		nameEt.setText(clientContact.getName());
        		mobileEt.setText(clientContact.getMobile());
        		telEt.setText(clientContact.getTel());
        		// Any sex value other than MAN, null included, is shown as female
        		// here.
        		if(clientContact.getSex()!=null&&clientContact.getSex()==MAN){
        			sexTv.setText("男");
        			sexToggle.setChecked(false);
        		}
        		else{
        			sexTv.setText("女");
        			sexToggle.setChecked(true);
        		}
        		departmentEt.setText(clientContact.getDepartment());
        		dutyEt.setText(clientContact.getDuty());
        		emailEt.setText(clientContact.getEmail());
        		wechatEt.setText(clientContact.getWechat());
        		qqEt.setText(clientContact.getQq());
        		faxEt.setText(clientContact.getFax());
        		// The incoming birthday seeds the field, so saving without picking a new date
        		// keeps the old value.
        		birthday=clientContact.getBirthday();
        		if(birthday!=null){
        			// Without a birthday the label keeps its layout text.
        			birthdayTv.setText(TimerTool.ConverTimeStamp5(birthday));
        		}
        		// 1 means yes; any other value shows "否" and unchecks the toggle.
        		if(clientContact.getMainState()==1){
        			mainStateTv.setText("是");
        			mainStateToggle.setChecked(true);
        		}
        		else{
        			mainStateTv.setText("否");
        			mainStateToggle.setChecked(false);
        		}
        		remarkEt.setText(clientContact.getRemark());
        		rightBtn.setText("确定");
        		// Only an existing contact can be removed, so this is the only mode that shows the
        		// button.
        		removeContactTv.setVisibility(View.VISIBLE);
               	
               	// The toggles were set above, before these listeners exist, so that first
               	// setChecked does not fire them. The labels were written by hand beside each call
               	// for that reason.
               	sexToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                   	
       				@Override
       				public void onCheckedChanged(CompoundButton arg0,
       						boolean arg1) {
       					if(arg1){
       						sexTv.setText("女");
       					}
       					else{
       						sexTv.setText("男");
       					}
       				}
       			});
               	mainStateToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
    				
    				@Override
    				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
    					if(arg1){
    						mainStateTv.setText("是");
    					}
    					else{
    						mainStateTv.setText("否");
    					}
    				}
    			});
               	birthdayTv.setOnClickListener(new OnClickListener() {
    				
    				@Override
    				public void onClick(View arg0) {
    					Intent intent=new Intent();
    					intent.setClass(ClientContactActivity.this, SelectTimeDialogActivity.class);
    					intent.putExtra("OnlyDate", true);
    					startActivityForResult(intent, REQ_SELECT_BIRTHDAY);
    				}
    			});
               	
               	// Writes the form back into the incoming object rather than a new one, so any
               	// field the form does not touch keeps its incoming value.
               	rightBtn.setOnClickListener(new OnClickListener() {
    				
    				@Override
    				public void onClick(View arg0) {
    					String name=nameEt.getText().toString();
						String mobile=mobileEt.getText().toString();
						String tel=telEt.getText().toString();
						boolean sexBoolean=sexToggle.isChecked();
						String department=departmentEt.getText().toString();
						String duty=dutyEt.getText().toString();
						String email=emailEt.getText().toString();
						String wxhin=wechatEt.getText().toString();
						String qq=qqEt.getText().toString();
						String fax=faxEt.getText().toString();
					    boolean mainStateBoolean=mainStateToggle.isChecked();
						String remark=remarkEt.getText().toString();
						
						if(StringUtils.isStrEmpty(name)){
    						CustomToast.makeText(ClientContactActivity.this, "请输入联系人名称", 1500).show();
    						return;
    					}
						if(StringUtils.isStrEmpty(mobile)){
    						CustomToast.makeText(ClientContactActivity.this, "请输入手机号码", 1500).show();
    						return;
    					}
						
						// Validation has already passed here; a failed check returns before this
						// object is changed at all.
						clientContact.setName(name);
						clientContact.setMobile(mobile);
						if(sexBoolean){
							clientContact.setSex(WOMEN);
						}
						else{
							clientContact.setSex(MAN);
						}
						clientContact.setTel(tel);
						clientContact.setDepartment(department);
						clientContact.setDuty(duty);
						clientContact.setEmail(email);
						clientContact.setWechat(wxhin);
						clientContact.setQq(qq);
						clientContact.setFax(fax);
						clientContact.setRemark(remark);
						clientContact.setBirthday(birthday);
						if(mainStateBoolean){
							clientContact.setMainState(1);
						}
						else{
							clientContact.setMainState(0);
						}
						intent.putExtra("ClientContact", clientContact);
						setResult(RESULT_OK, intent);
						finish();
    				}
    			});
               	// Removal is confirmed through a yes/no dialog. Only its RESULT_OK reply, handled
               	// under REQ_REMOVE_CONTACT, ends the screen.
               	removeContactTv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent=new Intent(ClientContactActivity.this, CustomAlertActivity.class);
						intent.putExtra("title", "消息");
						intent.putExtra("message", "是否确定删除？");
						intent.putExtra("positive", "是");
						intent.putExtra("negative", "否");
						startActivityForResult(intent, REQ_REMOVE_CONTACT);
					}
				});
        	}
        }else if(opearteType==OPERATE_TYPE_VIEW_CONTACT){
        	// This local hides the field of the same name, which therefore stays null in view
        	// mode.
        	ClientContact clientContact=(ClientContact)intent.getSerializableExtra("ClientContact");
        	
        	if(clientContact!=null){
        		nameEt.setText(clientContact.getName());
        		mobileEt.setText(clientContact.getMobile());
        		// An empty or null value is shown as a single space rather than left blank; the
        		// same rule is applied to each optional field below.
        		if(!"".equals(clientContact.getTel())&&clientContact.getTel()!=null){
        			telEt.setText(clientContact.getTel());
        		}else {
        			telEt.setText(" ");
        		}
        		// Null or MAN shows male here, unlike the re-edit branch, which shows a
        		// null sex as female.
        		if(clientContact.getSex()!=null&&clientContact.getSex()!=MAN){
        			sexTv.setText("女");
        			sexToggle.setChecked(true);
        		}
        		else{
        			sexTv.setText("男");
        			sexToggle.setChecked(false);
        		}
        		//设置为不可见
        		sexToggle.setVisibility(View.GONE);
        		
        		// Department, duty, email, WeChat, QQ, fax and remark each repeat the
        		// empty-or-null check; name and mobile are shown as they come.
        		if(!"".equals(clientContact.getDepartment())&&clientContact.getDepartment()!=null){
        			departmentEt.setText(clientContact.getDepartment());
        		}else{
        			departmentEt.setText(" ");
        		}
        		
        		if(!"".equals(clientContact.getDuty())&&clientContact.getDuty()!=null){
        			dutyEt.setText(clientContact.getDuty());
        		}else{
        			dutyEt.setText(" ");
        		}
        		
        		if(!"".equals(clientContact.getEmail())&&clientContact.getEmail()!=null){
        			emailEt.setText(clientContact.getEmail());
        		}else{
        			emailEt.setText(" ");
        		}
        		
        		if(!"".equals(clientContact.getWechat())&&clientContact.getWechat()!=null){
        			wechatEt.setText(clientContact.getWechat());
        		}else{
        			wechatEt.setText(" ");
        		}
        		
        		if(!"".equals(clientContact.getQq())&&clientContact.getQq()!=null){
        			qqEt.setText(clientContact.getQq());
        		}else{
        			qqEt.setText(" ");
        		}
        		
        		if(!"".equals(clientContact.getFax())&&clientContact.getFax()!=null){
        			faxEt.setText(clientContact.getFax());
        		}else{
        			faxEt.setText(" ");
        		}
        		
        		// Unlike re-edit mode, a missing birthday is also replaced by a single space.
        		birthday=clientContact.getBirthday();
        		if(birthday!=null){
        			birthdayTv.setText(TimerTool.ConverTimeStamp5(birthday));
        		}
        		else{
        			birthdayTv.setText(" ");
        		}
        		// Same rule as re-edit mode: only 1 counts as yes.
        		if(clientContact.getMainState()==1){
        			mainStateTv.setText("是");
        			mainStateToggle.setChecked(true);
        		}
        		else{
        			mainStateTv.setText("否");
        			mainStateToggle.setChecked(false);
        		}
        		//设置为不可见
        		mainStateToggle.setVisibility(View.GONE);
        		
        		if(!"".equals(clientContact.getRemark())&&clientContact.getRemark()!=null){
        			remarkEt.setText(clientContact.getRemark());
        		}else{
        			remarkEt.setText(" ");
        		}
        		// Disabling every input, together with the hidden toggles and right button below,
        		// makes the screen read-only. The birthday label is disabled too, and no picker
        		// handler is attached in this mode.
        		nameEt.setEnabled(false);
                mobileEt.setEnabled(false);
                telEt.setEnabled(false);
                sexToggle.setEnabled(false);
                departmentEt.setEnabled(false);
                dutyEt.setEnabled(false);
                emailEt.setEnabled(false);
                wechatEt.setEnabled(false);
                qqEt.setEnabled(false);
                faxEt.setEnabled(false);
                birthdayTv.setEnabled(false);
                remarkEt.setEnabled(false);
                mainStateToggle.setEnabled(false);
                
               	// These listeners only relabel. The toggles are already hidden and disabled, so
               	// the user has no way to fire them.
               	sexToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                   	
       				@Override
       				public void onCheckedChanged(CompoundButton arg0,
       						boolean arg1) {
       					if(arg1){
       						sexTv.setText("女");
       					}
       					else{
       						sexTv.setText("男");
       					}
       				}
       			});
               	mainStateToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
    				
    				@Override
    				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
    					if(arg1){
    						mainStateTv.setText("是");
    					}
    					else{
    						mainStateTv.setText("否");
    					}
    				}
    			});
               	
               	// INVISIBLE rather than GONE keeps the button's space in the navigation bar while
               	// it cannot be pressed.
               	rightBtn.setVisibility(View.INVISIBLE);
        		removeContactTv.setVisibility(View.GONE);
        	}
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker or dialog gives a result other than RESULT_OK, which leaves every
		// field and the screen unchanged.
		if(requestCode==REQ_SELECT_BIRTHDAY){
			if(resultCode==RESULT_OK){
				// The same "time" string is parsed into the birthday timestamp and shown as-is, so
				// the label always shows the picker's own text.
				String time=data.getStringExtra("time");
				birthday=TimerTool.GetTimeStampFromString3(time);
				birthdayTv.setText(time);
			}
		}else if(requestCode==REQ_REMOVE_CONTACT){
			if(resultCode==RESULT_OK){
				// Removal returns the launching intent with "Remove" set to true. The
				// "ClientContact" extra it arrived with is still on it, so the caller can tell
				// which contact to delete.
				intent.putExtra("Remove", true);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	
}
