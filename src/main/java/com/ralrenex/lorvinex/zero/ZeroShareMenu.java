/*
 * Wraps a GridShareMenu that has the single target XY_friend. A click opens ShareActivity for a
 * result, and makeMessage later turns the current ShareEnty into an IM custom message.
 * setShareEnty must be called before makeMessage, which reads zShareEnty without a check.
 */
package com.ralrenex.lorvinex.zero;

import android.content.Intent;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.ralrenex.entity.conversation.UserCardMessageBody;
import com.ralrenex.entity.conversation.ZeroShareMessageBody;
import com.ralrenex.until.PriceUtil;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.menu.GridShareMenu;
import com.ralrenex.until.menu.ShareTarget;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.IM.ShareActivity;

/**
 * 0元团分享菜单：分享给相约好友。好友选好后由页面在onActivityResult里用makeMessage发送。
 * The menu itself is built on first show, so it may be created in a field initializer.
 */
public class ZeroShareMenu implements GridShareMenu.OnMenuItemClickListener {

	private LorvinexBaseActivity zActivity;
	private GridShareMenu zMenu;
	private ShareEnty zShareEnty;

	public ZeroShareMenu(LorvinexBaseActivity activity) {
		zActivity = activity;
	}

	public void setShareEnty(ShareEnty shareEnty) {
		zShareEnty = shareEnty;
	}

	/**
	 * Created on the first call and reused afterwards, with this object as its click listener.
	 */
	public void show() {
		if (zMenu == null) {
			zMenu = new GridShareMenu(zActivity);
			zMenu.setOnMenuItemClickListener(this);
			zMenu.addShareTarget(ShareTarget.XY_friend);
		}
		zMenu.show();
	}

	@Override
	public void onMenuItemClickListener(ShareTarget shareTarget) {
		// Opens ShareActivity only for XY_friend, with a share entity set and a logged-in user.
		// The entity's request code comes back in the page's onActivityResult.
		if (shareTarget == ShareTarget.XY_friend && zShareEnty != null
				&& UserHelper.isLogin(zActivity)) {
			Intent intent = new Intent(zActivity, ShareActivity.class);
			zActivity.startActivityForResult(intent, zShareEnty.getRequestCode());
		}
		// Dismissed whatever was clicked, including when nothing was started.
		zMenu.dismiss();
	}

	/**
	 * 由最后一次设置的分享内容生成聊天消息
	 */
	public YWMessage makeMessage() {
		ZeroShareMessageBody body = new ZeroShareMessageBody();
		body.setGid(zShareEnty.getGrouponId());
		body.setGsid(zShareEnty.getGsid());
		body.setTitle(zShareEnty.getTitle());
		body.setImage(zShareEnty.getPic());
		String des;
		// Types 1 and 3 use fixed texts. Any other value, 2 included, shows the group size and the
		// price from PriceUtil.convertToY; for example, succ_num 3 gives "3人成团，拼团价" followed by
		// the converted price.
		switch (zShareEnty.getType()) {
		case 1:
			des = "我已拼团成功，快来看看吧";
			break;
		case 3:
			des = "我正在拼团，快来和我一起拼吧";
			break;
		default:
			des = zShareEnty.getSucc_num() + "人成团，拼团价"
					+ PriceUtil.convertToY(zShareEnty.getPrice());
			break;
		}
		body.setDes(des);
		// The share body is packed into its own content, which becomes the real data of a
		// UserCardMessageBody; that body's pack in turn fills the content sent.
		body.setContent(body.pack());

		UserCardMessageBody result = new UserCardMessageBody();
		result.setSummary(body.getSummary());
		result.setRealData(body.getContent());
		result.setContent(result.pack());
		// The message is only built here; sending it is left to the caller.
		return YWMessageChannel.createCustomMessage(result);
	}

	/**
	 * 分享内容；type：1拼团成功炫耀，2发起拼团，3团员邀请
	 */
	public static class ShareEnty {
		private int grouponId;
		private int gsid;
		private String pic;
		private String title;
		private int succ_num;
		private int price;
		private int type;
		/**
		 * Passed to startActivityForResult when the friend list is opened from this menu.
		 */
		private int requestCode;

		public int getGrouponId() {
			return grouponId;
		}

		public void setGrouponId(int grouponId) {
			this.grouponId = grouponId;
		}

		public int getGsid() {
			return gsid;
		}

		public void setGsid(int gsid) {
			this.gsid = gsid;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getSucc_num() {
			return succ_num;
		}

		public void setSucc_num(int succ_num) {
			this.succ_num = succ_num;
		}

		public int getPrice() {
			return price;
		}

		public void setPrice(int price) {
			this.price = price;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getRequestCode() {
			return requestCode;
		}

		public void setRequestCode(int requestCode) {
			this.requestCode = requestCode;
		}
	}
}
