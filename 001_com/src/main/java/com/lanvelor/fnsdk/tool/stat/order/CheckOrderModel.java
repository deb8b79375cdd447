/*
 * Holds a single private method, checkOrder.
 */
package com.lanvelor.fnsdk.tool.stat.order;

public class CheckOrderModel {
	
	private void checkOrder() {
		
		
	}
}
