package com.sdk.utils;

/**
 * 全局参数
 */
public class Parms {

	/**
	 * While true, float-window closes and reward-failure handling are put off.
	 */
	public static boolean launchPause;
}
