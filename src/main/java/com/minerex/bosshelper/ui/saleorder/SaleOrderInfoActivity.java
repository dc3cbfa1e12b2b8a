/*
 * Shows one sale order's details and, when opened for approval, lets the user approve it, reject
 * it or mark its payment received. onCreate reads the order id and mode from the intent, wires the
 * navigation bar, binds the views, then shows a blocking dialog and starts the query thread. Each
 * worker thread sends one VagiHttpPost request and reports back to the UI thread in one of three
 * ways: the shared handler with MSG_GET_ORDER or MSG_APPROVE_ORDER, numeric error codes left to
 * BaseHandler, or toasts posted through runOnUiThread. The handler fills the views from the shared
 * saleOrderDoc field and patches it after a successful update, and finish reports RESULT_OK when
 * such an update happened.
 */
package com.minerex.bosshelper.ui.saleorder;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.SaleOrderDoc;
import com.minerex.bosshelper.beans.SaleOrderDocDetail;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.util.Utility;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.SaleOrderApprovePop;
import com.minerex.bosshelper.widget.UserDefineDialog;
import com.minerex.bosshelper.widget.actionsheet.ActionSheet;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SaleOrderInfoActivity extends BaseActivity {
    /**
     * What-codes this class handles in handleMessage; any other code sent to the handler only
     * reaches BaseHandler through super.handleMessage.
     */
    private final int MSG_GET_ORDER = 1;//查询订货单详细信息
    private final int MSG_APPROVE_ORDER = 2;//审批订货单
    private TextView clientNameTv;
    private ImageView approveStateImg;
    private TextView docCodeTv;
    private TextView datetimeTv;
    private TextView deliveryTimeTv;
    private TextView repertoryTv;
    private TextView goodsTypeAmountTv;
    private TextView totalPriceTv;
    private TextView discountPriceTv;
    private TextView finalPriceTv;
    private TextView approveTv;
    private ListView goodsListView;
    /**
     * Order id from the "SaleOrderId" extra, 0 when the extra is absent; it is handed to each
     * request thread, which sends it as sod.id.
     */
    private int saleOrderId;
    /**
     * Shared progress dialog; each new request replaces it with a fresh non-cancelable one, and
     * the worker threads and onDestroy dismiss whichever one is current.
     */
    private UserDefineDialog dialog;
    private SaleOrderApprovePop popWindow;
    /**
     * Set by the handler after a successful approve or receipt update, and only while saleOrderDoc
     * is loaded; finish turns it into RESULT_OK.
     */
    private boolean isUpdateApproveState = false;//审批是否成功
    /**
     * Set by the receipt thread before it posts MSG_APPROVE_ORDER so the handler picks the receipt
     * toast; nothing resets it, so it stays true for the rest of this activity.
     */
    private boolean isReceiptPayment = false;//本次更新是否为收款
    private ActionSheet actionSheet;
    /**
     * Order parsed by the query thread; null until that query succeeds, and both handler branches
     * skip all view updates while it is null.
     */
    private SaleOrderDoc saleOrderDoc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_order_info);

        // Mode extra: 0 opens the screen read-only, 1 opens it for approval; both extras default
        // to 0 when missing.
        saleOrderId = getIntent().getIntExtra("SaleOrderId", 0);
        int type = getIntent().getIntExtra("Type", 0);
        //0=查看，1=审批
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.getBtn_left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden finish below, so leaving by the back button still
                // reports a successful update to the caller.
                finish();
            }
        });
        // Any mode other than 0 or 1 leaves the right button visible but attaches no listener to
        // it here.
        if (type == 0) {
            navigationBar.getBtn_right().setVisibility(View.INVISIBLE);
        } else if (type == 1) {
            // Popup click handler: approve_btn sends state 1 and reject_btn sends state 2, each
            // behind a non-cancelable "submitting" dialog, then the popup is closed.
            View.OnClickListener itemsOnClick = new View.OnClickListener() {

                public void onClick(View v) {
                    if (v.getId() == R.id.approve_btn) {
                        dialog = UserDefineDialog.show(SaleOrderInfoActivity.this, "", "提交中...");
                        dialog.setCancelable(false);
                        new UpdateSaleOrderStateThread(saleOrderId, 1).start();
                        popWindow.dismiss();
                    } else if (v.getId() == R.id.reject_btn) {
                        dialog = UserDefineDialog.show(SaleOrderInfoActivity.this, "", "提交中...");
                        dialog.setCancelable(false);
                        new UpdateSaleOrderStateThread(saleOrderId, 2).start();
                        popWindow.dismiss();
                    }
                }

            };
            popWindow = new SaleOrderApprovePop(this, itemsOnClick);
            navigationBar.getBtn_right().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final List<String> listMenu = new ArrayList<String>();
                    listMenu.add("同意");
                    listMenu.add("驳回");
                    // The third option, payment received, is added only when the current user's
                    // company ID equals one of these three values, so index 2 can be chosen only
                    // by those users.
                    if ("1162".equals(GlobalConfig.USERBEAN_INFO.getCompanyID())
                            || "514".equals(GlobalConfig.USERBEAN_INFO.getCompanyID())
                            || "629".equals(GlobalConfig.USERBEAN_INFO.getCompanyID())) {
                        listMenu.add("货款已收");
                    }
                    actionSheet = new ActionSheet(SaleOrderInfoActivity.this);
                    actionSheet.setMessage(listMenu)
                            .setOnActionSheetClickListener(new ActionSheet.OnActionSheetClickListener<String>() {
                                @Override
                                public void onActionSheetClick(int index, View v, ViewGroup action, String data) {
                                    List<String> listDatas = new ArrayList<String>();
                                    // Menu index maps to the request: 0 approves with state 1, 1
                                    // rejects with state 2, and 2 records the payment; the sheet
                                    // is closed whichever item was tapped.
                                    if (index == 0) {
                                        dialog = UserDefineDialog.show(SaleOrderInfoActivity.this, "", "提交中...");
                                        dialog.setCancelable(false);
                                        new UpdateSaleOrderStateThread(saleOrderId, 1).start();
                                    }
                                    if (index == 1) {
                                        dialog = UserDefineDialog.show(SaleOrderInfoActivity.this, "", "提交中...");
                                        dialog.setCancelable(false);
                                        new UpdateSaleOrderStateThread(saleOrderId, 2).start();
                                    }
                                    if (index == 2) {
                                        dialog = UserDefineDialog.show(SaleOrderInfoActivity.this, "", "提交中...");
                                        dialog.setCancelable(false);
                                        new UpdateReceiptPaymentOfSaleOrderDoc(saleOrderId).start();
                                    }
                                    actionSheet.dimiss();
                                }

                                @Override
                                public void onCancle() {
                                }
                            }).show();
                }
            });
        }

        clientNameTv = (TextView) findViewById(R.id.client_name_tv);
        approveStateImg = (ImageView) findViewById(R.id.approve_state_img);
        docCodeTv = (TextView) findViewById(R.id.order_doc_code_tv);
        datetimeTv = (TextView) findViewById(R.id.summit_tv);
        deliveryTimeTv = (TextView) findViewById(R.id.delivery_tv);
        repertoryTv = (TextView) findViewById(R.id.repertory_tv);
        goodsTypeAmountTv = (TextView) findViewById(R.id.goods_amount_tv);
        totalPriceTv = (TextView) findViewById(R.id.total_price_tv);
        discountPriceTv = (TextView) findViewById(R.id.discount_price_tv);
        finalPriceTv = (TextView) findViewById(R.id.final_price_tv);
        approveTv = (TextView) findViewById(R.id.approve_tv);
        goodsListView = (ListView) findViewById(R.id.goods_listview);
        // The query is started only after every view field is bound, and the dialog is
        // non-cancelable; each outcome path in the query thread dismisses it.
        dialog = UserDefineDialog.show(this, "", "获取中...");
        dialog.setCancelable(false);
        new QuerySaleOrderDocDetailListThread(saleOrderId).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed is dismissed here so it does not
        // outlive its window.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void finish() {
        // The launching intent is returned as result data only after a successful update;
        // otherwise the result is left unset.
        if (isUpdateApproveState) {
            setResult(RESULT_OK, getIntent());
        }
        super.finish();
    }

    private BaseHandler handler = new BaseHandler(this) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // The base handler sees every message first, including the numeric error codes the
            // worker threads send, which this class does not handle itself.
            super.handleMessage(msg);
            if (msg.what == MSG_GET_ORDER) {
                if (saleOrderDoc != null) {
                    // State 1 shows the approved image, 2 the rejected image, and any other value
                    // the unapproved image; the update branch below repeats the same mapping.
                    if (saleOrderDoc.getApproveState() == 1) {
                        approveStateImg.setImageResource(R.drawable.sale_order_approved);
                    } else if (saleOrderDoc.getApproveState() == 2) {
                        approveStateImg.setImageResource(R.drawable.sale_order_rejected);
                    } else {
                        approveStateImg.setImageResource(R.drawable.sale_order_unapprove);
                    }
                    clientNameTv.setText(saleOrderDoc.getClientName());
                    docCodeTv.setText("订单编号：" + StringUtils.getDisplayStr(saleOrderDoc.getDocCode()));
                    // The long timestamps are cast to int before TimerTool formats them; the
                    // submit time is followed by the salesman's name.
                    datetimeTv.setText("提交时间：" + TimerTool.ConverTimeStamp4((int) saleOrderDoc.getDatetime()) + " " + saleOrderDoc.getSalesmanName());
                    deliveryTimeTv.setText("交货日期：" + TimerTool.ConverTimeStamp5((int) saleOrderDoc.getDeliveryTime()));
                    repertoryTv.setText("发货仓库：" + saleOrderDoc.getRepertoryName());
                    goodsTypeAmountTv.setText("共" + saleOrderDoc.getTypeAmount() + "种");
                    totalPriceTv.setText("合计金额：" + saleOrderDoc.getPayment() + "元");
                    discountPriceTv.setText("本单优惠：" + saleOrderDoc.getDiscountPrice() + "元");
                    // A null final price is shown as 0.00 instead of the text "null".
                    if (saleOrderDoc.getFinalPrice() == null) {
                        finalPriceTv.setText("本单应收：0.00元");
                    } else {
                        finalPriceTv.setText("本单应收：" + saleOrderDoc.getFinalPrice() + "元");
                    }
                    // State 0 hides the approver line; any other state shows the approver's name
                    // and the formatted approve time.
                    if (saleOrderDoc.getApproveState() == 0) {
                        approveTv.setVisibility(View.GONE);
                    } else {
                        approveTv.setVisibility(View.VISIBLE);
                        approveTv.setText("审批人：" + saleOrderDoc.getApproveUserName() + " " + TimerTool.ConverTimeStamp4((int) saleOrderDoc.getApproveTime()));
                    }
                    // Each detail row becomes a map whose four keys SimpleAdapter binds, in order,
                    // to the four text views of the item layout; for example, price 12.5 with unit
                    // 箱 and amount 3 shows "12.5 元 /箱" and "x 3 箱".
                    ArrayList list = new ArrayList();
                    for (int i = 0; i < saleOrderDoc.getSaleOrderDocDetails().size(); i++) {
                        SaleOrderDocDetail detail = saleOrderDoc.getSaleOrderDocDetails().get(i);
                        HashMap<String, String> information = new HashMap<String, String>();
                        information.put("goodsName", detail.getGoodsName() + " " + StringUtils.getDisplayStr(detail.getSpec()));
                        information.put("goodsPrice", detail.getPrice() + " 元 " + "/" + detail.getUnitName());
                        information.put("goodsTotalPrice", detail.getTotalPrice() + " 元");
                        information.put("goodsAmount", "x " + detail.getAmount() + " " + detail.getUnitName());
                        list.add(information);
                    }
                    SimpleAdapter adapter = new SimpleAdapter(SaleOrderInfoActivity.this, list, R.layout.sale_order_goods_list_item,
                            new String[]{"goodsName", "goodsPrice", "goodsTotalPrice", "goodsAmount"},
                            new int[]{R.id.goods_name_tv, R.id.goods_price_tv, R.id.goods_total_price_tv, R.id.goods_amount_tv});
                    goodsListView.setAdapter(adapter);
                    Utility.setListViewHeightBasedOnChildren(goodsListView);
                }
            } else if (msg.what == MSG_APPROVE_ORDER) {
                // The toast wording depends only on isReceiptPayment, not on which state arrived
                // in arg1.
                if (isReceiptPayment) {
                    CustomToast.makeText(SaleOrderInfoActivity.this, "收款成功", 1500).show();
                } else {
                    CustomToast.makeText(SaleOrderInfoActivity.this, "审批成功", 1500).show();
                }
                // The local copy is patched instead of queried again: the state comes from arg1,
                // the approve time is now, and the approver is the current user when one is
                // stored, then the same view rules as the query branch are applied.
                if (saleOrderDoc != null) {
                    isUpdateApproveState = true;
                    saleOrderDoc.setApproveState(msg.arg1);
                    saleOrderDoc.setApproveTime(TimerTool.GetCurrentTime());
                    if (GlobalConfig.USERBEAN_INFO != null) {
                        saleOrderDoc.setApproveUserName(GlobalConfig.USERBEAN_INFO.getName());
                    }
                    if (saleOrderDoc.getApproveState() == 0) {
                        approveTv.setVisibility(View.GONE);
                    } else {
                        approveTv.setVisibility(View.VISIBLE);
                        approveTv.setText("审批人：" + saleOrderDoc.getApproveUserName() + " " + TimerTool.ConverTimeStamp4((int) saleOrderDoc.getApproveTime()));
                    }

                    if (saleOrderDoc.getApproveState() == 1) {
                        approveStateImg.setImageResource(R.drawable.sale_order_approved);
                    } else if (saleOrderDoc.getApproveState() == 2) {
                        approveStateImg.setImageResource(R.drawable.sale_order_rejected);
                    } else {
                        approveStateImg.setImageResource(R.drawable.sale_order_unapprove);
                    }
                }
            }
        }
    };

    /**
     * Loads the order off the UI thread; the id is copied in at construction.
     */
    private class QuerySaleOrderDocDetailListThread extends Thread {
        private int saleOrderId;

        public QuerySaleOrderDocDetailListThread(int saleOrderId) {
            this.saleOrderId = saleOrderId;
        }

        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("sod.id", saleOrderId + ""));
            String msgTmp = VagiHttpPost.sendMessage("querySaleOrderDocDetailList", params, SaleOrderInfoActivity.this);
            // An empty response dismisses the dialog and sends code 2000002 to the handler instead
            // of parsing anything.
            if (msgTmp.isEmpty()) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                handler.sendEmptyMessage(2000002);
            } else {
                ActionResult result = new ActionResult(msgTmp, "");
                if (result.isActionSucess()) {
                    try {
                        // The order is read from the "sod" field of the response JSON and
                        // converted with Gson into a SaleOrderDoc.
                        String sod = result.getJsonObject().getString("sod");
                        Gson gson = new Gson();
                        Type type = new TypeToken<SaleOrderDoc>() {
                        }.getType();
                        // The field is assigned before the message is sent, so the handler reads
                        // the newly parsed order when MSG_GET_ORDER arrives.
                        saleOrderDoc = gson.fromJson(sod, type);
                        handler.sendEmptyMessage(MSG_GET_ORDER);
                        dialog.dismiss();
                    } catch (Exception e) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        e.printStackTrace();
                        handler.sendEmptyMessage(2000008);
                    }
                } else if (30 == result.getActionResult()) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CustomToast.makeText(SaleOrderInfoActivity.this, "记录不存在", 1500).show();
                        }
                    });
                } else {
                    // Any other failed result dismisses the dialog and sends code 2000007.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    handler.sendEmptyMessage(2000007);
                }
            }
        }
    }

    /**
     * Sends one approve-state change for the order; the callers in this class pass 1 for approve
     * and 2 for reject.
     */
    private class UpdateSaleOrderStateThread extends Thread {
        private int saleOrderId;
        private int approveState;

        public UpdateSaleOrderStateThread(int saleOrderId, int approveState) {
            this.saleOrderId = saleOrderId;
            this.approveState = approveState;
        }


        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("sod.id", saleOrderId + ""));
            params.add(new BasicNameValuePair("sod.approveState", approveState + ""));
            String msgTmp = VagiHttpPost.sendMessage("approveSaleOrderDoc", params, SaleOrderInfoActivity.this);
            if (msgTmp.isEmpty()) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                handler.sendEmptyMessage(2000002);
            } else {
                ActionResult result = new ActionResult(msgTmp, "");
                if (result.isActionSucess()) {
                    // The requested state travels in arg1, so the handler applies exactly what the
                    // server accepted to the local copy.
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_APPROVE_ORDER;
                    msg.arg1 = approveState;
                    handler.sendMessage(msg);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } else if (57 == result.getActionResult()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            CustomToast.makeText(SaleOrderInfoActivity.this, "审批失败，无法重复审批", 1500).show();
                        }
                    });
                } else {
                    // Empty responses go out as code 2000002 and other failures as code 2000007,
                    // the same as in the query thread.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    handler.sendEmptyMessage(2000007);
                }
            }
        }
    }

    /**
     * Records that the order's payment was received; on success it reuses the approval message
     * path.
     */
    private class UpdateReceiptPaymentOfSaleOrderDoc extends Thread {
        private int saleOrderId;

        public UpdateReceiptPaymentOfSaleOrderDoc(int saleOrderId) {
            this.saleOrderId = saleOrderId;
        }

        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("sod.id", saleOrderId + ""));
            String msgTmp = VagiHttpPost.sendMessage("receiptPaymentOfSaleOrderDoc", params, SaleOrderInfoActivity.this);
            if (msgTmp.isEmpty()) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                handler.sendEmptyMessage(2000002);
            } else {
                ActionResult result = new ActionResult(msgTmp, "");
                if (result.isActionSucess()) {
                    // Set before the message is sent so the handler's toast choice already sees
                    // it.
                    isReceiptPayment = true;
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_APPROVE_ORDER;
                    // A receipt marks the local copy as state 1, so the approved image and the
                    // approver line with the current user and time appear afterwards.
                    msg.arg1 = 1;//设置为已批准
                    msg.what = MSG_APPROVE_ORDER;
                    handler.sendMessage(msg);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } else if (57 == result.getActionResult()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            CustomToast.makeText(SaleOrderInfoActivity.this, "货款已收成功，无法重复收款", 1500).show();
                        }
                    });

                } else if (69 == result.getActionResult()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            CustomToast.makeText(SaleOrderInfoActivity.this, "未配置默认收款账户", 1500).show();
                        }
                    });

                } else if (70 == result.getActionResult()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            CustomToast.makeText(SaleOrderInfoActivity.this, "默认收款帐号已禁用", 1500).show();
                        }
                    });
                } else {
                    // Any other failed result dismisses the dialog and sends code 2000007.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    handler.sendEmptyMessage(2000007);
                }
            }
        }
    }
}
