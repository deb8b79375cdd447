/*
 * Provides one shared manager for checking orders, created on the first getInstance call.
 */
package com.lanvelor.fnsdk.tool.stat.order;

import android.content.Context;

/**
 * 检查凡鸟订单
 */
public class CheckFnOrderManager {
	
	private static CheckFnOrderManager sInstance;
	public Context mContext;
	
	
	private CheckFnOrderManager() {
	}

	public static CheckFnOrderManager getInstance() {
		if (sInstance == null) {
			synchronized (CheckFnOrderManager.class) {
				// Checked again under the lock, so two threads that pass the first check together
				// create only one instance.
				if (sInstance == null) {
					sInstance = new CheckFnOrderManager();
				}
			}
		}
		return sInstance;
	}

	public void init(Context context) {
	}

	public void checkOrder() {
		
	}

}
