/*
 * Declares int constants and no behaviour: the values run in ascending order, grouped into modules
 * at multiples of 10000, from 10000 to 190000, each split into blocks at multiples of 100 whose
 * items count up by one from the block head. Nothing in this class reads or compares the values.
 * Each field is a static final int set from a literal, so Java treats it as a compile-time
 * constant: it can be a switch case label, and its value is copied into each using class when that
 * class is compiled, so a changed value reaches callers only after they are recompiled.
 */
package com.minerex.bosshelper.beans;

public class EnumAuthorityId {
    //基础数据
    public static final int RoleAuthorityCode10000 = 10000;
    /**
     * First block of module 10000: in these values a block head is the module plus a multiple of
     * 100 (10000 + 1 × 100 = 10100), and its items follow one apart, here 10101 to 10104.
     */
    public static final int RoleAuthorityCode10100 = 10100;
    public static final int RoleAuthorityCode10101 = 10101;
    public static final int RoleAuthorityCode10102 = 10102;
    public static final int RoleAuthorityCode10103 = 10103;
    public static final int RoleAuthorityCode10104 = 10104;
    /**
     * Block 10200 holds the longest run in the class, items 10201 to 10230; for any of them code /
     * 100 * 100 in integer arithmetic gives the head, e.g. 10217 / 100 = 102, and 102 × 100 =
     * 10200.
     */
    public static final int RoleAuthorityCode10200 = 10200;	//供应商
    public static final int RoleAuthorityCode10201 = 10201;
    public static final int RoleAuthorityCode10202 = 10202;
    public static final int RoleAuthorityCode10203 = 10203;
    public static final int RoleAuthorityCode10204 = 10204;
    public static final int RoleAuthorityCode10205 = 10205;
    public static final int RoleAuthorityCode10206 = 10206;
    public static final int RoleAuthorityCode10207 = 10207;
    public static final int RoleAuthorityCode10208 = 10208;
    public static final int RoleAuthorityCode10209 = 10209;
    public static final int RoleAuthorityCode10210 = 10210;
    public static final int RoleAuthorityCode10211 = 10211;
    public static final int RoleAuthorityCode10212 = 10212;
    public static final int RoleAuthorityCode10213 = 10213;
    public static final int RoleAuthorityCode10214 = 10214;
    public static final int RoleAuthorityCode10215 = 10215;
    public static final int RoleAuthorityCode10216 = 10216;
    public static final int RoleAuthorityCode10217 = 10217;
    public static final int RoleAuthorityCode10218 = 10218;
    public static final int RoleAuthorityCode10219 = 10219;
    public static final int RoleAuthorityCode10220 = 10220;
    public static final int RoleAuthorityCode10221 = 10221;
    public static final int RoleAuthorityCode10222 = 10222;
    public static final int RoleAuthorityCode10223 = 10223;
    public static final int RoleAuthorityCode10224 = 10224;
    public static final int RoleAuthorityCode10225 = 10225;
    public static final int RoleAuthorityCode10226 = 10226;
    public static final int RoleAuthorityCode10227 = 10227;
    public static final int RoleAuthorityCode10228 = 10228;
    public static final int RoleAuthorityCode10229 = 10229;
    public static final int RoleAuthorityCode10230 = 10230;
    /**
     * Block 10300 runs 10301 to 10318, and the same kind of division finds the module as well:
     * 10318 / 10000 = 1, and 1 × 10000 = 10000, the module head declared above 10100.
     */
    public static final int RoleAuthorityCode10300 = 10300;	//商品
    public static final int RoleAuthorityCode10301 = 10301;
    public static final int RoleAuthorityCode10302 = 10302;
    public static final int RoleAuthorityCode10303 = 10303;
    public static final int RoleAuthorityCode10304 = 10304;
    public static final int RoleAuthorityCode10305 = 10305;
    public static final int RoleAuthorityCode10306 = 10306;
    public static final int RoleAuthorityCode10307 = 10307;
    public static final int RoleAuthorityCode10308 = 10308;
    public static final int RoleAuthorityCode10309 = 10309;
    public static final int RoleAuthorityCode10310 = 10310;
    public static final int RoleAuthorityCode10311 = 10311;
    public static final int RoleAuthorityCode10312 = 10312;
    public static final int RoleAuthorityCode10313 = 10313;
    public static final int RoleAuthorityCode10314 = 10314;
    public static final int RoleAuthorityCode10315 = 10315;
    public static final int RoleAuthorityCode10316 = 10316;
    public static final int RoleAuthorityCode10317 = 10317;
    public static final int RoleAuthorityCode10318 = 10318;
    //仓库管理
    public static final int RoleAuthorityCode20000 = 20000;
    /**
     * Opens module 20000; for an item such as 20402, 20402 / 10000 * 10000 = 20000 gives its
     * module and 20402 / 100 * 100 = 20400 gives its block head, so each code resolves to both by
     * integer division alone.
     */
    public static final int RoleAuthorityCode20100 = 20100;	//采购入库
    public static final int RoleAuthorityCode20101 = 20101;
    public static final int RoleAuthorityCode20102 = 20102;
    public static final int RoleAuthorityCode20103 = 20103;
    public static final int RoleAuthorityCode20104 = 20104;
    /**
     * Block 20200 carries only two items, 20201 and 20202; block sizes in this class range from no
     * items to thirty, so the number of codes in a block is not fixed.
     */
    public static final int RoleAuthorityCode20200 = 20200;	//退货出库
    public static final int RoleAuthorityCode20201 = 20201;
    public static final int RoleAuthorityCode20202 = 20202;
    public static final int RoleAuthorityCode20300 = 20300;	//退货入库
    public static final int RoleAuthorityCode20301 = 20301;
    public static final int RoleAuthorityCode20302 = 20302;
    public static final int RoleAuthorityCode20400 = 20400;	//销售出库
    public static final int RoleAuthorityCode20401 = 20401;
    public static final int RoleAuthorityCode20402 = 20402;
    /**
     * 20500 is a block head with no item codes after it, as are 20700, 20800, 21000 and 21100
     * below; for each of these the head value is the only code in its block.
     */
    public static final int RoleAuthorityCode20500 = 20500;	//包装
    public static final int RoleAuthorityCode20600 = 20600;	//库存报损
    public static final int RoleAuthorityCode20601 = 20601;
    public static final int RoleAuthorityCode20602 = 20602;
    public static final int RoleAuthorityCode20700 = 20700;	//库存报溢
    public static final int RoleAuthorityCode20800 = 20800;	//库位管理
    /**
     * Block 20900 has items 20901 and 20902, while the heads 20700 and 20800 just above it stand
     * alone.
     */
    public static final int RoleAuthorityCode20900 = 20900;	//库存调整
    public static final int RoleAuthorityCode20901 = 20901;
    public static final int RoleAuthorityCode20902 = 20902;
    /**
     * 21000 still belongs to module 20000 despite its leading 21: 21000 / 10000 = 2, and 2 × 10000
     * = 20000, while its block head is itself, since 21000 / 100 * 100 = 21000.
     */
    public static final int RoleAuthorityCode21000 = 21000;	//过户订单
    /**
     * 21100 is the last code below 30000 and, like 21000, a block inside module 20000, at hundred
     * step 11: 20000 + 11 × 100 = 21100.
     */
    public static final int RoleAuthorityCode21100 = 21100;	//组装拆卸
    //采购管理
    public static final int RoleAuthorityCode30000 = 30000;
    /**
     * Block 30100 runs 30101 to 30113. Splitting by hundreds alone cannot tell the module head
     * 30000 from a block head, since 30000 / 100 * 100 = 30000 too; only a zero remainder modulo
     * 10000 marks a module, e.g. 30000 % 10000 = 0 but 30100 % 10000 = 100.
     */
    public static final int RoleAuthorityCode30100 = 30100;	//采购订单
    public static final int RoleAuthorityCode30101 = 30101;
    public static final int RoleAuthorityCode30102 = 30102;
    public static final int RoleAuthorityCode30103 = 30103;
    public static final int RoleAuthorityCode30104 = 30104;
    public static final int RoleAuthorityCode30105 = 30105;
    public static final int RoleAuthorityCode30106 = 30106;
    public static final int RoleAuthorityCode30107 = 30107;
    public static final int RoleAuthorityCode30108 = 30108;
    public static final int RoleAuthorityCode30109 = 30109;
    public static final int RoleAuthorityCode30110 = 30110;
    public static final int RoleAuthorityCode30111 = 30111;
    public static final int RoleAuthorityCode30112 = 30112;
    public static final int RoleAuthorityCode30113 = 30113;
    /**
     * Block 30200 has items 30201 to 30203; 30300 below is a head alone, and 30400 again has
     * items, 30401 to 30404.
     */
    public static final int RoleAuthorityCode30200 = 30200;	//退货单
    public static final int RoleAuthorityCode30201 = 30201;
    public static final int RoleAuthorityCode30202 = 30202;
    public static final int RoleAuthorityCode30203 = 30203;
    public static final int RoleAuthorityCode30300 = 30300;	//采购付款
    /**
     * Items 30401 to 30404 are the last codes of module 30000, because 40000 starts the next
     * module.
     */
    public static final int RoleAuthorityCode30400 = 30400;	//采购红蓝字发票
    public static final int RoleAuthorityCode30401 = 30401;
    public static final int RoleAuthorityCode30402 = 30402;
    public static final int RoleAuthorityCode30403 = 30403;
    public static final int RoleAuthorityCode30404 = 30404;
    //销售系统
    public static final int RoleAuthorityCode40000 = 40000;
    /**
     * Module 40000 opens with block 40100, items 40101 to 40105; the next three heads, 40200,
     * 40300 and 40400, stand without items, so this module ends at 40400.
     */
    public static final int RoleAuthorityCode40100 = 40100;	//销售订单
    public static final int RoleAuthorityCode40101 = 40101;
    public static final int RoleAuthorityCode40102 = 40102;
    public static final int RoleAuthorityCode40103 = 40103;
    public static final int RoleAuthorityCode40104 = 40104;
    public static final int RoleAuthorityCode40105 = 40105;
    public static final int RoleAuthorityCode40200 = 40200;	//销售退货
    public static final int RoleAuthorityCode40300 = 40300;	//销售收款单
    public static final int RoleAuthorityCode40400 = 40400;	//销售红蓝字发票
    //售后管理
    public static final int RoleAuthorityCode50000 = 50000;
    /**
     * Module 50000 opens with block 50100, items 50101 to 50106; 50000 % 10000 = 0 marks the
     * module head above, and 50100 % 10000 = 100 marks this as block 1 of it.
     */
    public static final int RoleAuthorityCode50100 = 50100;	//保修受理
    public static final int RoleAuthorityCode50101 = 50101;
    public static final int RoleAuthorityCode50102 = 50102;
    public static final int RoleAuthorityCode50103 = 50103;
    public static final int RoleAuthorityCode50104 = 50104;
    public static final int RoleAuthorityCode50105 = 50105;
    public static final int RoleAuthorityCode50106 = 50106;
    /**
     * Block 50200 runs 50201 to 50208, the longest block in module 50000.
     */
    public static final int RoleAuthorityCode50200 = 50200;	//保修付款
    public static final int RoleAuthorityCode50201 = 50201;
    public static final int RoleAuthorityCode50202 = 50202;
    public static final int RoleAuthorityCode50203 = 50203;
    public static final int RoleAuthorityCode50204 = 50204;
    public static final int RoleAuthorityCode50205 = 50205;
    public static final int RoleAuthorityCode50206 = 50206;
    public static final int RoleAuthorityCode50207 = 50207;
    public static final int RoleAuthorityCode50208 = 50208;
    public static final int RoleAuthorityCode50300 = 50300;	//部位管理
    public static final int RoleAuthorityCode50301 = 50301;
    public static final int RoleAuthorityCode50302 = 50302;
    public static final int RoleAuthorityCode50303 = 50303;
    public static final int RoleAuthorityCode50304 = 50304;
    /**
     * Blocks 50400 and 50500 carry items, 50401 to 50404 and 50501 to 50502, while 50600 below
     * ends the module with a head alone.
     */
    public static final int RoleAuthorityCode50400 = 50400;	//错误代码
    public static final int RoleAuthorityCode50401 = 50401;
    public static final int RoleAuthorityCode50402 = 50402;
    public static final int RoleAuthorityCode50403 = 50403;
    public static final int RoleAuthorityCode50404 = 50404;
    public static final int RoleAuthorityCode50500 = 50500;	//故障类型
    public static final int RoleAuthorityCode50501 = 50501;
    public static final int RoleAuthorityCode50502 = 50502;
    public static final int RoleAuthorityCode50600 = 50600;	//故障代码
    //售后操作
    public static final int RoleAuthorityCode60000 = 60000;
    /**
     * Module 60000 opens with block 60100, items 60101 to 60104; after it the heads 60200 through
     * 60500 carry between one and four items each.
     */
    public static final int RoleAuthorityCode60100 = 60100;	//故障处理回坞访问
    public static final int RoleAuthorityCode60101 = 60101;
    public static final int RoleAuthorityCode60102 = 60102;
    public static final int RoleAuthorityCode60103 = 60103;
    public static final int RoleAuthorityCode60104 = 60104;
    public static final int RoleAuthorityCode60200 = 60200;	//故障处理回坞提交
    public static final int RoleAuthorityCode60201 = 60201;
    public static final int RoleAuthorityCode60202 = 60202;
    public static final int RoleAuthorityCode60203 = 60203;
    public static final int RoleAuthorityCode60300 = 60300;	//故障处理回坞领取
    public static final int RoleAuthorityCode60301 = 60301;
    public static final int RoleAuthorityCode60302 = 60302;
    public static final int RoleAuthorityCode60400 = 60400;	//物料申领
    public static final int RoleAuthorityCode60401 = 60401;
    public static final int RoleAuthorityCode60402 = 60402;
    public static final int RoleAuthorityCode60403 = 60403;
    public static final int RoleAuthorityCode60404 = 60404;
    public static final int RoleAuthorityCode60500 = 60500;	//配置单领料
    public static final int RoleAuthorityCode60501 = 60501;
    //采购计划
    public static final int RoleAuthorityCode70000 = 70000;
    /**
     * Module 70000 opens with block 70100, items 70101 to 70103; this head has the same trailing
     * comment as 60400 but a different value, so code keyed by value treats the two as separate
     * codes.
     */
    public static final int RoleAuthorityCode70100 = 70100;	//物料申领
    public static final int RoleAuthorityCode70101 = 70101;
    public static final int RoleAuthorityCode70102 = 70102;
    public static final int RoleAuthorityCode70103 = 70103;
    public static final int RoleAuthorityCode70200 = 70200;	//采购计划单
    public static final int RoleAuthorityCode70201 = 70201;
    public static final int RoleAuthorityCode70202 = 70202;
    /**
     * Block 70300 has three items, 70301 to 70303, and 70400 below has two.
     */
    public static final int RoleAuthorityCode70300 = 70300;	//紧急需求
    public static final int RoleAuthorityCode70301 = 70301;
    public static final int RoleAuthorityCode70302 = 70302;
    public static final int RoleAuthorityCode70303 = 70303;
    public static final int RoleAuthorityCode70400 = 70400;	//采购计划任务
    public static final int RoleAuthorityCode70401 = 70401;
    public static final int RoleAuthorityCode70402 = 70402;
    /**
     * 70500 is the only head without items in module 70000; 70600 and 70700 resume with two and
     * three items.
     */
    public static final int RoleAuthorityCode70500 = 70500;	//坞内库存
    public static final int RoleAuthorityCode70600 = 70600;	//过程详情
    public static final int RoleAuthorityCode70601 = 70601;
    public static final int RoleAuthorityCode70602 = 70602;
    public static final int RoleAuthorityCode70700 = 70700;	//程序详情
    public static final int RoleAuthorityCode70701 = 70701;
    public static final int RoleAuthorityCode70702 = 70702;
    public static final int RoleAuthorityCode70703 = 70703;
    //网络资产
    public static final int RoleAuthorityCode80000 = 80000;
    /**
     * Module 80000 has three blocks of the same shape, 80100, 80200 and 80300, each with items 01
     * to 04 added to its head, e.g. 80203 = 80200 + 3.
     */
    public static final int RoleAuthorityCode80100 = 80100;	//网路资产变现
    public static final int RoleAuthorityCode80101 = 80101;
    public static final int RoleAuthorityCode80102 = 80102;
    public static final int RoleAuthorityCode80103 = 80103;
    public static final int RoleAuthorityCode80104 = 80104;
    public static final int RoleAuthorityCode80200 = 80200;	//网路资产价格
    public static final int RoleAuthorityCode80201 = 80201;
    public static final int RoleAuthorityCode80202 = 80202;
    public static final int RoleAuthorityCode80203 = 80203;
    public static final int RoleAuthorityCode80204 = 80204;
    public static final int RoleAuthorityCode80300 = 80300;	//网路资产可用量
    public static final int RoleAuthorityCode80301 = 80301;
    public static final int RoleAuthorityCode80302 = 80302;
    public static final int RoleAuthorityCode80303 = 80303;
    public static final int RoleAuthorityCode80304 = 80304;
    //ETMS系统（输单员）
    public static final int RoleAuthorityCode90000 = 90000;
    /**
     * Module 90000 is the one module in which every item carries its own trailing comment; block
     * 90100 takes items 90101 to 90113.
     */
    public static final int RoleAuthorityCode90100 = 90100;	//基础数据
    public static final int RoleAuthorityCode90101 = 90101;	//基础资料-银行
    public static final int RoleAuthorityCode90102 = 90102;	//部位资料
    public static final int RoleAuthorityCode90103 = 90103;	//基础资料-客户
    public static final int RoleAuthorityCode90104 = 90104;	//基础资料-商品
    public static final int RoleAuthorityCode90105 = 90105;	//基础资料-供应商
    public static final int RoleAuthorityCode90106 = 90106;	//汽柴油机对应表
    public static final int RoleAuthorityCode90107 = 90107;	//基础资料-商品品牌规格型号
    public static final int RoleAuthorityCode90108 = 90108;	//基础资料-物流公司
    public static final int RoleAuthorityCode90109 = 90109;	//错误代码
    public static final int RoleAuthorityCode90110 = 90110;	//汽柴油机规格型号
    public static final int RoleAuthorityCode90111 = 90111;	//修改-商品型号
    public static final int RoleAuthorityCode90112 = 90112;	//汽柴油机品牌商品-发动机品牌
    public static final int RoleAuthorityCode90113 = 90113;	//汽柴油机品牌商品-发动机代码
    public static final int RoleAuthorityCode90200 = 90200;	//入库单
    public static final int RoleAuthorityCode90201 = 90201;	//入库单打印
    public static final int RoleAuthorityCode90202 = 90202;	//入库单制单
    public static final int RoleAuthorityCode90203 = 90203;	//入库单审核
    public static final int RoleAuthorityCode90204 = 90204;	//入库退货单
    public static final int RoleAuthorityCode90205 = 90205;	//入库退货单-打印页面
    public static final int RoleAuthorityCode90206 = 90206;	//入库退货单-打印
    /**
     * Block 90300 spans 90301 to 90314, and commented group starts inside it such as 90304 and
     * 90308 are not block heads by value: 90308 / 100 * 100 = 90300, so grouping by hundreds folds
     * all of them into 90300.
     */
    public static final int RoleAuthorityCode90300 = 90300;	//汽柴油机订单
    public static final int RoleAuthorityCode90301 = 90301;	//汽柴油机订单-签收
    public static final int RoleAuthorityCode90302 = 90302;	//汽柴油机订单-制作
    public static final int RoleAuthorityCode90303 = 90303;	//汽柴油机订单-审核
    public static final int RoleAuthorityCode90304 = 90304;	//服务站订单
    public static final int RoleAuthorityCode90305 = 90305;	//服务站订单-签收
    public static final int RoleAuthorityCode90306 = 90306;	//服务站订单-制作
    public static final int RoleAuthorityCode90307 = 90307;	//服务站订单-审核
    public static final int RoleAuthorityCode90308 = 90308;	//整机订单
    public static final int RoleAuthorityCode90309 = 90309;	//整机订单-签收
    public static final int RoleAuthorityCode90310 = 90310;	//整机订单-审核
    public static final int RoleAuthorityCode90311 = 90311;	//整机订单-入库
    public static final int RoleAuthorityCode90312 = 90312;	//整机订单-驳回
    public static final int RoleAuthorityCode90314 = 90314;	//整机订单-打印页面
    /**
     * Block 90400 is the largest in this module, items 90401 to 90423; 90423 - 90400 = 23, and
     * every item number in the class stays below 100, so no item spills into the next block's
     * hundred.
     */
    public static final int RoleAuthorityCode90400 = 90400;	//付款单
    public static final int RoleAuthorityCode90401 = 90401;	//付款单-订单
    public static final int RoleAuthorityCode90402 = 90402;	//付款单-价格查询
    public static final int RoleAuthorityCode90403 = 90403;	//付款单-签收
    public static final int RoleAuthorityCode90404 = 90404;	//付款单-制作
    public static final int RoleAuthorityCode90405 = 90405;	//付款单-审核
    public static final int RoleAuthorityCode90406 = 90406;	//付款单-打印页面
    public static final int RoleAuthorityCode90407 = 90407;	//汽柴油机付款
    public static final int RoleAuthorityCode90408 = 90408;	//汽柴油机付款-签收
    public static final int RoleAuthorityCode90409 = 90409;	//汽柴油机付款-打印
    public static final int RoleAuthorityCode90410 = 90410;	//整机付款
    public static final int RoleAuthorityCode90411 = 90411;	//整机付款-签收
    public static final int RoleAuthorityCode90412 = 90412;	//整机付款-打印
    public static final int RoleAuthorityCode90413 = 90413;	//发票类
    public static final int RoleAuthorityCode90414 = 90414;	//发票类-签收发票
    public static final int RoleAuthorityCode90415 = 90415;	//发票类-打印
    public static final int RoleAuthorityCode90416 = 90416;	//订单审核
    public static final int RoleAuthorityCode90417 = 90417;	//汽柴油机订单审核
    public static final int RoleAuthorityCode90418 = 90418;	//汽柴油机订单审核-签收
    public static final int RoleAuthorityCode90419 = 90419;	//汽柴油机订单审核-制作
    public static final int RoleAuthorityCode90420 = 90420;	//发票类-签收原件
    public static final int RoleAuthorityCode90421 = 90421;	//发票类-开发票
    public static final int RoleAuthorityCode90422 = 90422;	//发票类-开红字发票
    public static final int RoleAuthorityCode90423 = 90423;	//订单相关
    /**
     * Module 100000 starts the six-digit values, and the arithmetic still holds: 100403 / 10000 =
     * 10, times 10000 is 100000, and 100403 / 100 * 100 = 100400; the largest value, 190100, is
     * far under Integer.MAX_VALUE, 2147483647, so int holds them all.
     */
    public static final int RoleAuthorityCode100000 = 100000;
    /**
     * Blocks 100100 through 100900 follow with up to four items each; 100800 is the only one of
     * them with none.
     */
    public static final int RoleAuthorityCode100100 = 100100;
    public static final int RoleAuthorityCode100101 = 100101;
    public static final int RoleAuthorityCode100102 = 100102;
    public static final int RoleAuthorityCode100103 = 100103;
    public static final int RoleAuthorityCode100104 = 100104;
    public static final int RoleAuthorityCode100200 = 100200;
    public static final int RoleAuthorityCode100201 = 100201;
    public static final int RoleAuthorityCode100202 = 100202;
    public static final int RoleAuthorityCode100203 = 100203;
    public static final int RoleAuthorityCode100204 = 100204;
    public static final int RoleAuthorityCode100300 = 100300;
    public static final int RoleAuthorityCode100301 = 100301;
    public static final int RoleAuthorityCode100302 = 100302;
    public static final int RoleAuthorityCode100303 = 100303;
    public static final int RoleAuthorityCode100400 = 100400;
    public static final int RoleAuthorityCode100401 = 100401;
    public static final int RoleAuthorityCode100402 = 100402;
    public static final int RoleAuthorityCode100403 = 100403;
    public static final int RoleAuthorityCode100500 = 100500;
    public static final int RoleAuthorityCode100501 = 100501;
    public static final int RoleAuthorityCode100502 = 100502;
    public static final int RoleAuthorityCode100503 = 100503;
    public static final int RoleAuthorityCode100504 = 100504;
    public static final int RoleAuthorityCode100600 = 100600;
    public static final int RoleAuthorityCode100601 = 100601;
    public static final int RoleAuthorityCode100602 = 100602;
    public static final int RoleAuthorityCode100700 = 100700;
    public static final int RoleAuthorityCode100701 = 100701;
    public static final int RoleAuthorityCode100702 = 100702;
    public static final int RoleAuthorityCode100800 = 100800;
    public static final int RoleAuthorityCode100900 = 100900;
    public static final int RoleAuthorityCode100901 = 100901;
    public static final int RoleAuthorityCode100902 = 100902;
    public static final int RoleAuthorityCode100903 = 100903;
    /**
     * Module 110000 holds one block, 110100, with a single item, 110101.
     */
    public static final int RoleAuthorityCode110000 = 110000;
    public static final int RoleAuthorityCode110100 = 110100;
    public static final int RoleAuthorityCode110101 = 110101;
    /**
     * 130000 is a module head with no blocks after it, and 140000 below begins a new module, since
     * 140000 % 10000 = 0.
     */
    public static final int RoleAuthorityCode130000 = 130000;
    public static final int RoleAuthorityCode140000 = 140000;
    /**
     * Block 140100 runs 140101 to 140108, and block 140200 has the same shape with 140201 to
     * 140208.
     */
    public static final int RoleAuthorityCode140100 = 140100;
    public static final int RoleAuthorityCode140101 = 140101;
    public static final int RoleAuthorityCode140102 = 140102;
    public static final int RoleAuthorityCode140103 = 140103;
    public static final int RoleAuthorityCode140104 = 140104;
    public static final int RoleAuthorityCode140105 = 140105;
    public static final int RoleAuthorityCode140106 = 140106;
    public static final int RoleAuthorityCode140107 = 140107;
    public static final int RoleAuthorityCode140108 = 140108;
    public static final int RoleAuthorityCode140200 = 140200;
    public static final int RoleAuthorityCode140201 = 140201;
    public static final int RoleAuthorityCode140202 = 140202;
    public static final int RoleAuthorityCode140203 = 140203;
    public static final int RoleAuthorityCode140204 = 140204;
    public static final int RoleAuthorityCode140205 = 140205;
    public static final int RoleAuthorityCode140206 = 140206;
    public static final int RoleAuthorityCode140207 = 140207;
    public static final int RoleAuthorityCode140208 = 140208;
    /**
     * By integer division 140403 and 140503 fall in the 140400 and 140500 hundreds, e.g. 140503 /
     * 100 * 100 = 140500.
     */
    public static final int RoleAuthorityCode140403 = 140403;
    public static final int RoleAuthorityCode140503 = 140503;
    /**
     * 140600 is a block head with no items and the last code of module 140000.
     */
    public static final int RoleAuthorityCode140600 = 140600;
    /**
     * In module 170000 the next two constants hold the block heads 170100 and 170200, each with no
     * items after it.
     */
    public static final int RoleAuthorityCode170000 = 170000;
    public static final int RoleAuthorityCode170001 = 170100;
    public static final int RoleAuthorityCode170002 = 170200;
    /**
     * Modules 180000 and 190000 each hold a single block head, 180100 and 190100, and no items;
     * 190100 is the largest value in the class.
     */
    public static final int RoleAuthorityCode180000 = 180000;
    public static final int RoleAuthorityCode180100 = 180100;
    public static final int RoleAuthorityCode190000 = 190000;
    public static final int RoleAuthorityCode190100 = 190100;
}
