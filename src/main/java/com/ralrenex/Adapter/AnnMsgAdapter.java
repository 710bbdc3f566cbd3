/*
 * Binds a list of Chat records whose parsed messages are system announcements (ChatSystemAnn) into
 * two row layouts: a plain text row, and a picture row with title, image and description.
 * getItemViewType picks the layout for each position from whether the announcement has an image,
 * title or link, and getItemView reuses recycled rows through view holders kept as the row's tag.
 * Text rows pass their message through buildSpannable, which replaces bracketed link markup with
 * its visible text and attaches CustomClickableSpann spans. Timestamps arrive in seconds and are
 * formatted by one shared SimpleDateFormat whose pattern formatTime resets on every call.
 */
package com.ralrenex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralrenex.entity.Chat;
import com.ralrenex.entity.ChatSystemAnn;
import com.ralrenex.entity.IChat;
import com.ralrenex.Adapter.BaseListAdapter;
import com.ralrenex.until.DateUtil;
import com.ralrenex.lorvinex.BaseActivity2;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.web.WebActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnnMsgAdapter extends BaseListAdapter {

	private static final String TAG = "AnnMsgAdapter";
	
	private static final String HTTP_PREFIX = "http://";
	private static final String CONTENT_PREFIX = "content://";

	private BaseActivity2 activity;
	/**
	 * Shared by every row and reconfigured by each formatTime call, so it always holds whichever
	 * pattern was applied last.
	 */
	private SimpleDateFormat dateFormat;
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied; getCount and every row read this list directly.
	 */
	private ArrayList<Chat> chats;
	private ImageLoader imageLoader;
	/**
	 * Built once in the constructor and passed to every displayImage call.
	 */
	private DisplayImageOptions displayOptions;

    /**
     * Must cover every value getItemViewType can return (0 and 1), because Android requires view
     * types in the range 0 to getViewTypeCount() - 1.
     */
    private final int VIEW_TYPE_COUNT = 2;
    private final int TYPE_TEXT = 0;
    private final int TYPE_PICTURE = 1;

	/**
	 * Caches the two child views of item_ann_text, so a recycled row needs no findViewById
	 * lookups.
	 */
	private class TextViewHolder {
		TextView time;
		TextView message;
	}

	/**
	 * Same caching for the four child views of item_ann_picture.
	 */
	private class PictureViewHolder {
		TextView time;
		TextView title;
		ImageView image;
		TextView content;
	}

	public AnnMsgAdapter(BaseActivity2 activity, ArrayList<Chat> chats) {
		this.activity = activity;
		dateFormat = new SimpleDateFormat();
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.chats = chats;
		
		imageLoader = ImageLoader.getInstance();
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		
		// The same background is used while loading, for an empty url and on failure, so the image
		// area is never left blank.
		builder.showImageOnLoading(R.drawable.image_loading_bg);
		builder.showImageForEmptyUri(R.drawable.image_loading_bg);
		builder.showImageOnFail(R.drawable.image_loading_bg);
		// The decoded image is scaled to the exact size of the target view and stretched if the
		// aspect ratios differ; EXIF orientation is honoured as well.
		builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
		builder.considerExifParams(true);
		displayOptions = builder.build();
	}
	
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Every entry must hold a ChatSystemAnn: any other message type throws ClassCastException
		// here, and a null parsed message throws at getImg.
		IChat chat = chats.get(position).getChatMsg();
		ChatSystemAnn chatAnnouncement = (ChatSystemAnn)chat;
		// Example: an announcement with only backstage text and empty img, title and link gets
		// TYPE_TEXT; a link alone, with no image or title, already selects TYPE_PICTURE.
		if (TextUtils.isEmpty(chatAnnouncement.getImg())
				&& TextUtils.isEmpty(chatAnnouncement.getTitle())
				&& TextUtils.isEmpty(chatAnnouncement.getLink())) {
			return TYPE_TEXT;
		} else {
			return TYPE_PICTURE;
		}
	}

	@Override
	public int getCount() {
		return chats.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		IChat chat = chats.get(position).getChatMsg();
		ChatSystemAnn chatAnnouncement = (ChatSystemAnn)chat;
		
		// The getTag casts below depend on convertView coming from a row of the same view type,
		// which is why getViewTypeCount and getItemViewType must agree.
		switch (getItemViewType(position)) {
		case TYPE_TEXT: {
			TextViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_ann_text, null);
				holder = new TextViewHolder();
				holder.time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.message = (TextView) convertView.findViewById(R.id.tv_msg);
				convertView.setTag(holder);
			} else {
				holder = (TextViewHolder) convertView.getTag();
			}
			// The multiplication is done in long because seconds times 1000 overflows int for any
			// value above about 2,147,483 seconds.
			holder.time.setText(formatTime(chatAnnouncement.getTime() * 1000L));
			SpannableString spannable = buildSpannable(chatAnnouncement.getBackstageMsg());
			// A null result means no link markup was found, so the raw backstage text is shown as
			// it is.
			if (spannable == null) {
				holder.message.setText(chatAnnouncement.getBackstageMsg());
			} else {
				holder.message.setText(spannable);
				// The link spans only get taps when this movement method is set; a recycled row
				// that later shows plain text keeps it.
				holder.message.setMovementMethod(LinkMovementMethod.getInstance());
			}
			break;
		}
		case TYPE_PICTURE: {
			PictureViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_ann_picture, null);
				holder = new PictureViewHolder();
				holder.time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.image = (ImageView) convertView.findViewById(R.id.iv_pic);
				holder.content = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			} else {
				holder = (PictureViewHolder) convertView.getTag();
			}
			holder.time.setText(formatTime(chatAnnouncement.getTime() * 1000L));
			holder.title.setText(chatAnnouncement.getTitle());
			// Loads asynchronously; an empty or null image url shows the placeholder background
			// set in the constructor.
			imageLoader.displayImage(chatAnnouncement.getImg(), holder.image, displayOptions);
			holder.content.setText(chatAnnouncement.getDescription());
			break;
		}
		}

		return convertView;
	}

	/**
	 * Takes milliseconds. A time on the same calendar day as now shows hours and minutes only,
	 * such as 09:05; any other day also gets a month-day prefix in MM-dd form.
	 */
	private String formatTime(long time) {
		if (DateUtil.isSameDay(System.currentTimeMillis(), time)) {
			dateFormat.applyLocalizedPattern("HH:mm");
		} else {
			dateFormat.applyLocalizedPattern("MM-dd HH:mm");
		}
		return dateFormat.format(new Date(time));
	}

	// Replaces [url="...":text="..."] markup with its text and returns the text with link spans, or null if none
	private SpannableString buildSpannable(String string) {
		// Parallel lists: entry i of integers holds the start and end of the i-th link text in the
		// rewritten string, and entry i of strings holds its url.
		ArrayList<int[]> integers = new ArrayList<int[]>();
		ArrayList<String> strings = new ArrayList<String>();

		// With no '[' start is -1 and the loop never runs; a null argument throws here, so callers
		// must pass a non-null text.
		int start = string.indexOf("[");
		int end = string.indexOf("]", start);

		while (start >= 0 && end > start) {
			// The slice includes both brackets, so the replace below removes the markup
			// completely.
			String str = string.substring(start, end + 1);
			// Trace: for `See [url="U":text="here"] now`, start is 4, group 1 is U and group 2 is
			// here; the string becomes "See here now" and the range [4, 8) is recorded for U.
			Pattern pattern = Pattern.compile("url=\"(.+)\":text=\"(.+)\"");
			Matcher matcher = pattern.matcher(str);
			if (matcher.find()) {
				String url = matcher.group(1);
				String text = matcher.group(2);
				// String.replace swaps every identical copy of this markup at once, but only the
				// first copy gets a range and a span.
				string = string.replace(str, text);
				integers.add(new int[] { start, start + text.length() });
				strings.add(url);
			} else {
				// The first bracket pair that is not link markup stops the scan, so any markup
				// after it stays as raw text.
				break;
			}
			// The search restarts from the start of the rewritten string, so the next match is the
			// first markup still left.
			start = string.indexOf("[");
			end = string.indexOf("]", start);
		}

		if (!integers.isEmpty()) {
			SpannableString spannable = new SpannableString(string);
			for (int i = 0; i < integers.size(); i++) {
				Log.d(TAG, "urls.get(i) : " + strings.get(i));
				// Exclusive on both ends, so text inserted right at a span's edge does not become
				// part of the link.
				spannable.setSpan(new CustomClickableSpann(strings.get(i)), integers.get(i)[0], integers.get(i)[1], SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			return spannable;
		} else {
			return null;
		}
	}

	/**
	 * A URLSpan whose click is handled by the app itself instead of the default url handling, and
	 * whose link styling is set explicitly.
	 */
	public static class CustomClickableSpann extends URLSpan {
		private String url;

		public CustomClickableSpann(String url) {
			super(url);
			this.url = url;
		}

		@Override
		public void onClick(View v) {
			Context context = v.getContext();
			if (url.startsWith(HTTP_PREFIX)) {
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("url", url);
				context.startActivity(intent);
			} else if (url.startsWith(CONTENT_PREFIX)) {
				String className = url.substring(CONTENT_PREFIX.length());
				Intent intent = new Intent();
				intent.setClassName(context, className);
				context.startActivity(intent);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Forces an underline and the paint's link colour.
			ds.setUnderlineText(true);
			ds.setColor(ds.linkColor);
		}
	}
	
	@Override
	public BaseActivity2 getActivity() {
		return activity;
	}
}
