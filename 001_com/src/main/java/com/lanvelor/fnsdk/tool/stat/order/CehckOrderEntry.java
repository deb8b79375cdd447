package com.lanvelor.fnsdk.tool.stat.order;

/**
 * Fields are package-private, so only code in this package can set them.
 */
public class CehckOrderEntry {
//实体
	String fnOrder;// 凡鸟订单号
	String syOrder;// 厂商订单
}
