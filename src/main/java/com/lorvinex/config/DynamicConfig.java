/*
 * A plain data holder for one configuration set: the location update interval, photo and chat
 * length limits, avatar size, service accounts, the URL set, the pay, VIP pay and recommendation
 * lists, group data and the Android block from AndroidCfg. Each accessor passes its field through
 * unchanged except getService_account, which reduces the stored list to a single entry. Reading a
 * field that was never set gives null for object fields and 0 for int fields.
 */
package com.lorvinex.config;

import java.util.List;

public class DynamicConfig {

	/* 更新用户位置的间隔 */
	int update_user_location_interval;
	/* 用户最大的图片数量 */
	int user_max_photo_nums;
	/* 头像尺寸 */
	AvatarSize avatar_size;
	/* 服务号 */
	List<ServiceAccount> service_account;
	/* 聊天界面最大聊天长度 */
	int chat_msg_max_len;
	/* 定义常用的几个网址 */
	FunctionUrls function_urls;
	/* 支付选项 */
	List<PayOptions> pay_options;
	/* 推荐 */
	List<XyRecommFace> recomm_faces;
	/* vip支付选项 */
	List<VipPayOptions> vip_pay_options;
	/* 群组信息 */
	Group group;
	/* android配置 */
	AndroidCfg android_cfg;

	public AndroidCfg getAndroid_cfg() {
		return android_cfg;
	}

	public void setAndroid_cfg(AndroidCfg android_cfg) {
		this.android_cfg = android_cfg;
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public List<VipPayOptions> getVip_pay_options() {
		return vip_pay_options;
	}

	public void setVip_pay_options(List<VipPayOptions> vip_pay_options) {
		this.vip_pay_options = vip_pay_options;
	}

	public List<XyRecommFace> getRecomm_faces() {
		return recomm_faces;
	}

	public void setRecomm_faces(List<XyRecommFace> recomm_faces) {
		this.recomm_faces = recomm_faces;
	}

	public List<PayOptions> getPay_options() {
		return pay_options;
	}

	public void setPay_options(List<PayOptions> pay_options) {
		this.pay_options = pay_options;
	}

	public int getUpdate_user_location_interval() {
		return update_user_location_interval;
	}

	public void setUpdate_user_location_interval(int update_user_location_interval) {
		this.update_user_location_interval = update_user_location_interval;
	}

	public AvatarSize getAvatar_size() {
		return avatar_size;
	}

	public void setAvatar_size(AvatarSize avatar_size) {
		this.avatar_size = avatar_size;
	}

	/**
	 * Returns the first stored account. When the list is null or empty it returns a new default
	 * ServiceAccount, so callers always get a non-null object, but they cannot read back the rest
	 * of the list.
	 */
	public ServiceAccount getService_account() {
		if (service_account != null && service_account.size() > 0) {
			return service_account.get(0);
		} else { // 默认 给一个没用的值
			return new ServiceAccount();
		}
	}

	/**
	 * Stores the whole list, although the getter only exposes its first element.
	 */
	public void setService_account(List<ServiceAccount> service_account) {
		this.service_account = service_account;
	}

	public int getChat_msg_max_len() {
		return chat_msg_max_len;
	}

	public void setChat_msg_max_len(int chat_msg_max_len) {
		this.chat_msg_max_len = chat_msg_max_len;
	}

	public FunctionUrls getFunction_urls() {
		return function_urls;
	}

	public void setFunction_urls(FunctionUrls function_urls) {
		this.function_urls = function_urls;
	}

	public int getUser_max_photo_nums() {
		return user_max_photo_nums;
	}

	public void setUser_max_photo_nums(int user_max_photo_nums) {
		this.user_max_photo_nums = user_max_photo_nums;
	}

	@Override
	public String toString() {
		// Prints the full service_account list rather than the single entry the getter returns,
		// and each nested object appears through its own toString.
		return "DynamicConfig [update_user_location_interval=" + update_user_location_interval + ", user_max_photo_nums="
				+ user_max_photo_nums + ", avatar_size=" + avatar_size + ", service_account=" + service_account
				+ ", chat_msg_max_len=" + chat_msg_max_len + ", function_urls=" + function_urls + ", pay_options="
				+ pay_options + ", recomm_faces=" + recomm_faces + ", vip_pay_options=" + vip_pay_options + ", group="
				+ group + ", android_cfg=" + android_cfg + "]";
	}
}
