package com.dratator.smarttalk.imservice.entity;

/**
 * Holds one system notice plus the catalogue of type codes it can carry. Codes are grouped by
 * business area in blocks of hundreds. Within an area, a request code is usually followed by its
 * approval code one higher, for example 400 for an expense and 401 for its approval. Only the
 * number is stored in type, so a new code must not reuse an existing value.
 */
public class SystemMessage {
    /**
     * These are boxed Integers, so compare them with equals, not ==. Integer.valueOf shares
     * instances only from -128 to 127. Codes 0 to 5 and 100 to 121 will therefore match by
     * reference, but 200 and above are distinct objects, and == can be false for equal numbers.
     */
    public static final Integer IM_ANNOUNCEMENT = Integer.valueOf(0);
    public static final Integer IM_REG = Integer.valueOf(1);
    public static final Integer IM_SOFTWARECHANGE = Integer.valueOf(2);
    public static final Integer IM_AUTHORITY_CHANGE = Integer.valueOf(3);
    public static final Integer IM_Reminder_CompanySetChange = Integer.valueOf(4);
    public static final Integer IM_Reminder_Recharge = Integer.valueOf(5);
    /**
     * This is the only negative code, so it sits outside every business range.
     */
    public static final Integer IM_TEST = Integer.valueOf(-1);
    /**
     * Not every block follows the request/approve +1 pair. For example, 650 to 654 hold five
     * sale-order events and 660 to 669 hold five document pairs.
     */
    public static final Integer IM_Reminder_CheckReason = Integer.valueOf(100);
    public static final Integer IM_Reminder_CheckReasonApprove = Integer.valueOf(101);
    public static final Integer IM_Reminder_Trip = Integer.valueOf(110);
    public static final Integer IM_Reminder_TripApprove = Integer.valueOf(111);
    public static final Integer IM_Reminder_Vacation = Integer.valueOf(120);
    public static final Integer IM_Reminder_VacationApprove = Integer.valueOf(121);
    public static final Integer IM_Reminder_Overtime = Integer.valueOf(130);
    public static final Integer IM_Reminder_OvertimeApprove = Integer.valueOf(131);
    public static final Integer IM_Reminder_CheckConfigChange = Integer.valueOf(140);
    public static final Integer IM_Reminder_LocationConfigChange = Integer.valueOf(150);
    public static final Integer IM_Reminder_OrderRecord = Integer.valueOf(200);
    public static final Integer IM_Reminder_OrderRecordApprove = Integer.valueOf(201);
    public static final Integer IM_Reminder_Daily = Integer.valueOf(300);
    public static final Integer IM_Reminder_DailyApprove = Integer.valueOf(301);
    public static final Integer IM_Reminder_DailyRemark = Integer.valueOf(302);
    public static final Integer IM_Reminder_AddTask = Integer.valueOf(310);
    public static final Integer IM_Reminder_TaskAllocation = Integer.valueOf(311);
    public static final Integer IM_Reminder_TaskComplete = Integer.valueOf(312);
    public static final Integer IM_Reminder_NewTaskAllocation = Integer.valueOf(313);
    public static final Integer IM_Reminder_NewTaskComplete = Integer.valueOf(314);
    public static final Integer IM_Reminder_Expense = Integer.valueOf(400);
    public static final Integer IM_Reminder_ExpenseApprove = Integer.valueOf(401);
    public static final Integer IM_Reminder_SaleReport = Integer.valueOf(500);
    public static final Integer IM_Reminder_SaleReportApprove = Integer.valueOf(501);
    public static final Integer IM_Reminder_SkuReport = Integer.valueOf(510);
    public static final Integer IM_Reminder_SkuReportApprove = Integer.valueOf(511);
    public static final Integer IM_Reminder_RepertoryReport = Integer.valueOf(520);
    public static final Integer IM_Reminder_RepertoryReportApprove = Integer.valueOf(521);
    public static final Integer IM_Reminder_AddCapture = Integer.valueOf(530);
    public static final Integer IM_Reminder_AddCompositeReport = Integer.valueOf(540);
    public static final Integer IM_Reminder_CompositeReportApprove = Integer.valueOf(541);
    public static final Integer IM_Reminder_AddCompetitorGoodsReport = Integer.valueOf(550);
    public static final Integer IM_Reminder_CompetitorGoodsReportApprove = Integer.valueOf(551);
    public static final Integer IM_Reminder_AddTerminalImageReport = Integer.valueOf(560);
    public static final Integer IM_Reminder_TerminalImageReportApprove = Integer.valueOf(561);
    public static final Integer IM_Reminder_RepertoryCheck = Integer.valueOf(600);
    public static final Integer IM_Reminder_RepertoryCheckApprove = Integer.valueOf(601);
    public static final Integer IM_Reminder_TransferDoc = Integer.valueOf(610);
    public static final Integer IM_reminder_TransferDocApprove = Integer.valueOf(611);
    public static final Integer IM_Reminder_IncreaseDoc = Integer.valueOf(620);
    public static final Integer IM_Reminder_IncreaseDocApprove = Integer.valueOf(621);
    public static final Integer IM_Reminder_ReduceDoc = Integer.valueOf(630);
    public static final Integer IM_Reminder_ReduceDocApprove = Integer.valueOf(631);
    public static final Integer IM_Reminder_PurchaseDoc = Integer.valueOf(640);
    public static final Integer IM_Reminder_PurchaseDocApprove = Integer.valueOf(641);
    public static final Integer IM_Reminder_PurchaseRefundDoc = Integer.valueOf(642);
    public static final Integer IM_Reminder_PurchaseRefundDocApprove = Integer.valueOf(643);
    public static final Integer IM_Reminder_SaleOrder = Integer.valueOf(650);
    public static final Integer IM_Reminder_SaleOrderApprove = Integer.valueOf(651);
    public static final Integer IM_Reminder_SendOrder = Integer.valueOf(652);
    public static final Integer IM_Reminder_SaleOrderRefund = Integer.valueOf(653);
    public static final Integer IM_Reminder_SaleOrderRefundApprove = Integer.valueOf(654);
    public static final Integer IM_Reminder_ReceiptDoc = Integer.valueOf(660);
    public static final Integer IM_Reminder_ReceiptDocApprove = Integer.valueOf(661);
    public static final Integer IM_Reminder_PaymentDoc = Integer.valueOf(662);
    public static final Integer IM_Reminder_PaymentDocApprove = Integer.valueOf(663);
    public static final Integer IM_Reminder_OtherReceiptDoc = Integer.valueOf(664);
    public static final Integer IM_Reminder_OtherReceiptDocApprove = Integer.valueOf(665);
    public static final Integer IM_Reminder_OtherPaymentDoc = Integer.valueOf(666);
    public static final Integer IM_Reminder_OtherPaymentDocApprove = Integer.valueOf(667);
    public static final Integer IM_Reminder_AccountTransfer = Integer.valueOf(668);
    public static final Integer IM_Reminder_AccountTransferApprove = Integer.valueOf(669);
    public static final Integer IM_Reminder_AddVehicleTransfer = Integer.valueOf(670);
    public static final Integer IM_Reminder_VehicleTransferApprove = Integer.valueOf(671);
    public static final Integer IM_Reminder_AddVehicleBackTransfer = Integer.valueOf(672);
    public static final Integer IM_Reminder_VehicleBackTransferApprove = Integer.valueOf(673);
    public static final Integer IM_Reminder_AddEntruckingRecord = Integer.valueOf(674);
    public static final Integer IM_Reminder_AddVehicleSaleDoc = Integer.valueOf(675);
    public static final Integer IM_Reminder_AddVehicleRepertoryCheck = Integer.valueOf(676);
    public static final Integer IM_Reminder_VehicleRepertoryCheckApprove = Integer.valueOf(677);
    public static final Integer IM_Reminder_VehicleResaleDoc = Integer.valueOf(678);
    public static final Integer IM_Reminder_ClientVisit = Integer.valueOf(700);
    public static final Integer IM_Reminder_ClientVisitAllocation = Integer.valueOf(701);
    public static final Integer IM_Reminder_ClientVisitComplete = Integer.valueOf(702);
    public static final Integer IM_Reminder_AddVisitationRecord = Integer.valueOf(710);
    public static final Integer IM_Reminder_VisitationPlan = Integer.valueOf(711);
    public static final Integer IM_Reminder_VisitationComplete = Integer.valueOf(712);
    public static final Integer IM_Reminder_AddStoreSale = Integer.valueOf(713);
    public static final Integer IM_Reminder_StoreSaleComplete = Integer.valueOf(714);
    public static final Integer IM_Reminder_ApplyVisitPlan = Integer.valueOf(715);
    public static final Integer IM_Reminder_ApproveVisitPlan = Integer.valueOf(716);
    public static final Integer IM_Reminder_MissedVisitation = Integer.valueOf(717);
    public static final Integer IM_Reminder_AddNewClient = Integer.valueOf(800);
    public static final Integer IM_Reminder_ApproveNewClient = Integer.valueOf(801);
    public static final Integer IM_Reminder_AddModifyClient = Integer.valueOf(810);
    public static final Integer IM_Reminder_ApproveModifyClient = Integer.valueOf(811);
    public static final Integer IM_Reminder_ShareClient = Integer.valueOf(812);
    public static final Integer IM_Reminder_AddDeleteClient = Integer.valueOf(820);
    public static final Integer IM_Reminder_ApproveDeleteClient = Integer.valueOf(821);
    public static final Integer IM_Reminder_AddEnableClient = Integer.valueOf(830);
    public static final Integer IM_Reminder_ApproveEnableClient = Integer.valueOf(831);
    public static final Integer IM_Reminder_AddForbiddenClient = Integer.valueOf(832);
    public static final Integer IM_Reminder_ApproveForbiddenClient = Integer.valueOf(833);
    public static final Integer IM_Reminder_ApproveRECOVERClient = Integer.valueOf(834);
    public static final Integer IM_Reminder_ImportClient = Integer.valueOf(840);
    /**
     * The 900 block is the only one under the Workflow prefix rather than Reminder.
     */
    public static final Integer IM_Workflow_PressTask = Integer.valueOf(900);
    public static final Integer IM_Workflow_ApproveTask = Integer.valueOf(901);
    /**
     * This is a single code at 1000. The sale-target codes resume at 1200, with the user pair
     * before the department pair.
     */
    public static final Integer IM_Reminder_UserActiveRange = Integer.valueOf(1000);
    public static final Integer IM_Reminder_SaleTargetSettingUser = Integer.valueOf(1200);
    public static final Integer IM_Reminder_SaleTargetSettingUserApprove = Integer.valueOf(1201);
    public static final Integer IM_Reminder_SaleTargetSettingDep = Integer.valueOf(1202);
    public static final Integer IM_Reminder_SaleTargetSettingDepApprove = Integer.valueOf(1203);
    /**
     * All fields are boxed and start as null. An unset numeric field reads back as null, and
     * auto-unboxing it to int throws NullPointerException.
     */
    private String content;
    private Integer createTime;
    private Integer fromId;
    private String fromUserName;
    private Integer id;
    private Integer isRead;
    private Integer isRemove;
    private String param1;
    private String param2;
    private String param3;
    private String param4;
    private Integer toId;
    private String toUserName;
    /**
     * Expected to hold one of the codes above, but nothing in this class checks that it does.
     */
    private Integer type;
    private String url;

    public String getFromUserName() {
        return this.fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getToUserName() {
        return this.toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getFromId() {
        return this.fromId;
    }

    public void setFromId(Integer fromId) {
        this.fromId = fromId;
    }

    public Integer getToId() {
        return this.toId;
    }

    public void setToId(Integer toId) {
        this.toId = toId;
    }

    public Integer getType() {
        return this.type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        // Surrounding whitespace is trimmed on the way in. Null stays null rather than becoming an
        // empty string.
        this.content = content == null ? null : content.trim();
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        // Unlike content and param1 to param4, the url is stored exactly as given, with no
        // trimming.
        this.url = url;
    }

    public String getParam1() {
        return this.param1;
    }

    public void setParam1(String param1) {
        // param1 to param4 all store trimmed text, so values compared against them need trimming
        // too.
        this.param1 = param1 == null ? null : param1.trim();
    }

    public String getParam2() {
        return this.param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2 == null ? null : param2.trim();
    }

    public String getParam3() {
        return this.param3;
    }

    public void setParam3(String param3) {
        this.param3 = param3 == null ? null : param3.trim();
    }

    public String getParam4() {
        return this.param4;
    }

    public void setParam4(String param4) {
        this.param4 = param4 == null ? null : param4.trim();
    }

    public Integer getIsRemove() {
        return this.isRemove;
    }

    public void setIsRemove(Integer isRemove) {
        this.isRemove = isRemove;
    }

    public Integer getIsRead() {
        return this.isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    public Integer getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Integer createTime) {
        this.createTime = createTime;
    }
}
