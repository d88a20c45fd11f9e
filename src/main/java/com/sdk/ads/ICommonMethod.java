package com.sdk.ads;

/**
 * 渠道广告/支付接口: the game hands its implementations to AdManager.onCreate, which forwards
 * its post_show / exit / pay calls here.
 */
public interface ICommonMethod {

	/**
	 * Implementations get these calls forwarded from AdManager, not from the game directly.
	 */
	void post_show_video(int which_channel_to_show, long sec);

	void post_show_inter(int which_channel_to_show, long sec);

	void post_show_banner(int which_channel_to_show, long sec);

	void post_hide_banner_invisible(int which_channel_to_show, long sec);

	void on_app_exit();

	void do_pay(String pay);
}
