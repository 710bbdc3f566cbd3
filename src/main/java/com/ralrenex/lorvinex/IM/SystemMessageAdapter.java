/*
 * Turns a list of system messages into list rows, picking one of four layouts from each message's
 * numeric type: text with optional inline links, a picture card, a wallet notice or a coupon card.
 * getLorvinexView gets the row kind from getItemViewType, inflates that layout or reuses a
 * recycled one whose ButterKnife holder sits in the view tag, then calls the matching init method
 * to fill it. All rows share the message list, one SimpleDateFormat used by getTime and one image
 * option set built in the constructor. Tapping a link span opens a web page or a named activity.
 */
package com.ralrenex.lorvinex.IM;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralrenex.Adapter.LorviNexAdapter;
import com.ralrenex.config.BonusConfig;
import com.ralrenex.entity.conversation.SystemMessage.SystemMessageContent;
import com.ralrenex.entity.conversation.SystemMessage.SystemMessageInfo;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.web.WebActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemMessageAdapter extends LorviNexAdapter {

	private DisplayImageOptions mOption;

	private List<SystemMessageInfo> mSysMsgs;

	private ImageLoader mLoader;

	private SimpleDateFormat dateFormat;

	private LayoutInflater inflater;

	private LorvinexBaseActivity mActivity;

	private static final String URI_CONTENT = "content://";

	private static final String TAG = "AnnMsgAdapter";

	private static final String URI_HTTP = "http://";

	private static final String URI_HTTPS = "https://";

	private final int TYPE_TEXT = 0, TYPE_PICTURE = 1, TYPE_WALLET = 2,
			TYPE_CONPONS = 3, TYPE_QQ_PHOTO = 4, ITEM_COUNT = 5;

	@Override
	public int getViewTypeCount() {
		return ITEM_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Message types 1 to 5 map to view types 0 to 4; any other type keeps -1, which equals
		// AdapterView.ITEM_VIEW_TYPE_IGNORE, so the list does not recycle those rows and
		// getLorvinexView falls through to its default branch.
		int type = -1;
		SystemMessageInfo txt = getItem(position);
		switch (txt.getType()) {
		case 1:
			type = TYPE_TEXT;
			break;
		case 2:
			type = TYPE_PICTURE;
			break;
		case 3:
			type = TYPE_WALLET;
			break;
		case 4:
			type = TYPE_CONPONS;
			break;
		case 5:
			type = TYPE_QQ_PHOTO;
			break;
		}
		return type;
	}

	public SystemMessageAdapter(LorvinexBaseActivity activity,
			List<SystemMessageInfo> sysMsg) {
		super();
		mActivity = activity;
		// One formatter serves every row; getTime reapplies a pattern on each call, so no earlier
		// call's pattern carries over.
		dateFormat = new SimpleDateFormat();
		inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mSysMsgs = sysMsg;
		mLoader = ImageLoader.getInstance();
		// Shared by every picture row: images cache in memory and on disk, one placeholder covers
		// loading, failure and empty URIs, and bitmaps are stretched to the view's exact size.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.showImageForEmptyUri(R.drawable.image_loading_bg);
		builder.showImageOnFail(R.drawable.image_loading_bg);
		builder.showImageOnLoading(R.drawable.image_loading_bg);
		builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		builder.considerExifParams(true);
		mOption = builder.build();
	}

	@Override
	public int getCount() {
		return mSysMsgs == null ? 0 : mSysMsgs.size();
	}

	@Override
	public SystemMessageInfo getItem(int position) {
		return mSysMsgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getLorvinexView(int position, View convertView, ViewGroup parent) {
		SystemMessageInfo infos = getItem(position);
		int type = getItemViewType(position);
		PictureViewHolder holder;
		// The recycler only hands back a convertView created for the same view type, so the tag
		// cast to that branch's holder matches what was stored.
		switch (type) {
		case TYPE_TEXT:
			TextViewHolder textViewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_sys_text, null);
				textViewHolder = new TextViewHolder(convertView);
				convertView.setTag(textViewHolder);
			} else {
				textViewHolder = (TextViewHolder) convertView.getTag();
			}
			initTextView(textViewHolder, infos);
			break;
		case TYPE_PICTURE:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_sys_picture, null);
				holder = new PictureViewHolder(convertView);
				convertView.setTag(holder);
			} else
				holder = (PictureViewHolder) convertView.getTag();
			initPictureView(holder, infos);
			break;
		// QQ photo messages have no layout of their own and render through the wallet layout and
		// initWalletView.
		case TYPE_QQ_PHOTO:
		case TYPE_WALLET:
			WalletViewHolder walletHolder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_sys_wallet_layout, null);
				walletHolder = new WalletViewHolder(convertView);
				convertView.setTag(walletHolder);
			} else {
				walletHolder = (WalletViewHolder) convertView.getTag();
			}
			initWalletView(walletHolder, infos);
			break;
		case TYPE_CONPONS:
			ConponsViewHolder conponsViewHolder;
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.item_sys_conpons, null);
				conponsViewHolder = new ConponsViewHolder(convertView);
				convertView.setTag(conponsViewHolder);
			} else {
				conponsViewHolder = (ConponsViewHolder) convertView.getTag();
			}
			initConponsView(conponsViewHolder, infos);
			break;

		// Unknown message types get an empty Space; because their view type is ignored by the
		// recycler, convertView is normally null here and a new Space is made.
		default:
			if (convertView == null)
				convertView = new Space(parent.getContext());
			break;
		}
		return convertView;
	}

	static class TextViewHolder {

		@Bind(R.id.tv_msg)
		TextView content;

		@Bind(R.id.tv_time)
		TextView time;

		public TextViewHolder(View v) {
			ButterKnife.bind(this, v);
		}
	}

	static class PictureViewHolder {

		@Bind(R.id.tv_time)
		TextView time;

		@Bind(R.id.tv_title)
		TextView title;

		@Bind(R.id.tv_content)
		TextView content;

		@Bind(R.id.iv_pic)
		ImageView picture;

		public PictureViewHolder(View v) {
			ButterKnife.bind(this, v);
		}
	}

	static class WalletViewHolder {

		@Bind(R.id.tv_time)
		TextView time;

		@Bind(R.id.walletTitle)
		TextView title;

		@Bind(R.id.money)
		TextView money;

		@Bind(R.id.trantype)
		TextView trantype;

		@Bind(R.id.tranTime)
		TextView tranTime;

		@Bind(R.id.tranInfo)
		TextView tranInfo;

		@Bind(R.id.extra)
		TextView extra;

		@Bind(R.id.pointView)
		View pointView;

		public WalletViewHolder(View v) {
			ButterKnife.bind(this, v);
		}
	}

	static class ConponsViewHolder {
		@Bind(R.id.tv_time)
		TextView time;

		@Bind(R.id.tv_conpons_title)
		TextView conponsTitle;

		@Bind(R.id.tv_money)
		TextView money;

		@Bind(R.id.tv_name)
		TextView name;

		@Bind(R.id.tv_num)
		TextView num;

		@Bind(R.id.tv_limit_time)
		TextView limitTime;

		@Bind(R.id.tv_limit_use)
		TextView limitUse;

		public ConponsViewHolder(View v) {
			ButterKnife.bind(this, v);
		};
	}

	private void initTextView(TextViewHolder holder, SystemMessageInfo infos) {
		// Message times are in seconds; multiplying by the long 1000 gives milliseconds as a long,
		// which getTime and Date expect.
		holder.time.setText(getTime(infos.getTime() * 1000l));
		// A non-null result means at least one link marker was replaced; only then is a
		// LinkMovementMethod installed so taps reach the spans, otherwise the raw text is shown.
		SpannableString content = hasFormatString(infos.getContent().getText());
		if (content == null) {
			holder.content.setText(infos.getContent().getText());
		} else {
			holder.content.setText(content);
			holder.content.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	private void initPictureView(PictureViewHolder holder,
			SystemMessageInfo infos) {
		holder.time.setText(getTime(infos.getTime() * 1000l));
		holder.title.setText(infos.getContent().getTitle());
		mLoader.displayImage(infos.getContent().getImg(), holder.picture,
				mOption);
		holder.content.setText(infos.getContent().getDescription());
	}

	private void initWalletView(WalletViewHolder holder, SystemMessageInfo infos) {
		holder.time.setText(getTime(infos.getTime() * 1000l));
		holder.pointView.setVisibility(View.GONE);
		holder.extra.setVisibility(View.VISIBLE);
		holder.title.setText("钱包通知");
		holder.money.setText("交易金额："
				+ BonusConfig.formatMoney(infos.getContent().getMoney()) + "元");

		if (infos.getContent().getTrantype() == 1) {
			holder.trantype.setText("交易方式：收入");
		} else if (infos.getContent().getTrantype() == 2) {
			holder.trantype.setText("交易方式：支出");
		}
		holder.tranInfo.setText("处理原因：" + infos.getContent().getTraninfo());
		holder.extra.setText("其他说明："
				+ (TextUtils.isEmpty(infos.getContent().getExtra()) ? "无"
						: infos.getContent().getExtra()));
		holder.tranTime.setText("处理时间："
				+ ComputingTime.getInitTime("yyyy/MM/dd HH:mm",
						infos.getTime()));
	}

	private void initConponsView(ConponsViewHolder holder,
			SystemMessageInfo infos) {
		holder.time.setText(getTime(infos.getTime() * 1000l));
		SystemMessageContent content = infos.getContent();
		holder.conponsTitle.setText(mActivity.getString(
				R.string.sys_conpons_title, content.getNum()));
		holder.money.setText(formatConponsMoney(content.getMoney()));
		holder.name.setText(content.getName());
		holder.num.setText("（" + content.getNum() + "）");
		holder.limitTime
				.setText("·有效期至"
						+ formatConponsTime(content.getExpire() * 1000l));
		holder.limitUse.setText("·满"
				+ formatConponsMoney(content.getLimit_money()) + "元即可使用");
	}

	private String formatConponsTime(long time) {
		// A new formatter per call leaves the shared dateFormat's pattern untouched.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(new Date(time));
	}

	/**
	 * Whole amounts print without decimals, so 500 gives "5". Others go through a float, so 150
	 * gives "1.5" and 1234 gives "12.34"; a float string with more than two decimal digits is cut,
	 * not rounded, after the second digit.
	 */
	private String formatConponsMoney(int fen) {
		String money;
		if (fen % 100 == 0) {
			money = String.valueOf(fen / 100);
		} else {
			float value = fen / 100f;
			money = String.valueOf(value);
			int index = money.indexOf(".");
			int len = money.substring(index + 1).length();
			if (len > 2) {
				money = money.substring(0, index + 3);
			}
		}
		return money;
	}

	/**
	 * The day check compares against the current clock, so the same message can switch from the
	 * short to the long form on a redraw after midnight.
	 */
	private String getTime(long time) {
		if (ComputingTime.isSameDay(System.currentTimeMillis(), time))
			dateFormat.applyLocalizedPattern("HH:mm");
		else
			dateFormat.applyLocalizedPattern("MM-dd HH:mm");
		return dateFormat.format(new Date(time));
	}

	/**
	 * Replaces [url="...":text="..."] markers with their text and returns the
	 * result with link spans, or null when no marker was found.
	 */
	private SpannableString hasFormatString(String content) {
		String subString = "";
		String regex = "url=\"(.+)\":text=\"(.+)\"";
		Matcher matcher;
		Pattern pattern;
		ArrayList<String> urls = new ArrayList<String>();
		ArrayList<int[]> arrs = new ArrayList<int[]>();
		// Each pass takes the first '[' and the first ']' in the current text; once a marker is
		// replaced by its text, the next pass finds the following one. The loop ends at the first
		// bracket pair that is missing, reversed or not a url/text marker, leaving any later
		// markers as written.
		while (true) {
			int startIndext = content.indexOf("[");
			int endIndext = content.indexOf("]");
			if (startIndext < 0 || endIndext < startIndext
					|| ((endIndext + 1) > content.length()))
				break;
			subString = content.substring(startIndext, (endIndext + 1));
			pattern = Pattern.compile(regex);
			matcher = pattern.matcher(subString);
			if (matcher.find()) {
				String url = matcher.group(1);
				String text = matcher.group(2);
				content = content.replace(subString, text);
				int[] span = new int[2];
				span[0] = startIndext;
				span[1] = text.length() + startIndext;
				arrs.add(span);
				urls.add(url);
			} else {
				break;
			}
		}
		if (!arrs.isEmpty()) {
			SpannableString spannable = new SpannableString(content);
			for (int i = 0; i < arrs.size(); i++) {
				Log.d(TAG, "urls.get(i) : " + urls.get(i));
				spannable.setSpan(new CustomClickableSpann(urls.get(i)),
						arrs.get(i)[0], arrs.get(i)[1],
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			}
			return spannable;
		}
		// Null tells initTextView to show the original string without link handling.
		return null;
	}

	@Override
	public LorvinexBaseActivity getContext() {
		return mActivity;
	}

	/**
	 * Extends URLSpan for its link styling and click dispatch; onClick is overridden, so URLSpan's
	 * own ACTION_VIEW launch never runs.
	 */
	public static class CustomClickableSpann extends URLSpan {

		private String url;

		public CustomClickableSpann(String url) {
			super(url);
			this.url = url;
		}

		@Override
		public void onClick(View widget) {
			Context context = widget.getContext();
			// http and https links open in WebActivity with the address under the extra key "url".
			if (this.url.startsWith(URI_HTTP) || this.url.startsWith(URI_HTTPS)) {
				Intent i = new Intent(context, WebActivity.class);
				i.putExtra("url", url);
				context.startActivity(i);
			} else if (this.url.startsWith(URI_CONTENT)) {
				String content = url.substring(URI_CONTENT.length());
				Intent i = new Intent();
				i.setClassName(context, content);
				context.startActivity(i);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Links are underlined and drawn in the paint's linkColor.
			ds.setUnderlineText(true);
			ds.setColor(ds.linkColor);
		}

	}

}
