/*
 * Emoji-capable text view that turns web addresses in any text it is given into colored, clickable
 * spans. setText passes the text through AddHyperlink, which calls GetHttpStart for each prefix to
 * collect start-to-end ranges. HttpMapisConflict filters out ranges that overlap ones already
 * found. Clicking a span opens WebActivity with the address.
 */
package com.ralrenex.myview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralrenex.emojicon.EmojiconTextView;
import com.ralrenex.http.LorviNexUrl;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.web.WebActivity;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ImTextView extends EmojiconTextView {
	Context mContext;

	public ImTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		urlColor = context.getResources().getColor(R.color.url_color);
	}

	public ImTextView(Context context) {
		super(context);
		mContext = context;
		urlColor = context.getResources().getColor(R.color.url_color);
	}

	public ImTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		urlColor = context.getResources().getColor(R.color.url_color);
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		// The text is linkified before the base class stores it, so getText returns the spanned
		// copy.
		super.setText(AddHyperlink(text), type);
	}

	int urlColor;

	public void setUrlColor(int color) {
		this.urlColor = color;
	}

	@SuppressLint("UseSparseArrays")
	public Spannable AddHyperlink(CharSequence cs) {
		String[] HttpTitle = { "http://", "https://", "www." };
		Map<Integer, Integer> HttpCharAddr = new HashMap<Integer, Integer>();
		for (int i = 0; i < HttpTitle.length; i++) {
			GetHttpStart(cs, HttpTitle[i], HttpCharAddr);
		}
		String text = cs.toString();
		Spannable spannable = new SpannableString(cs);
		for (int key : HttpCharAddr.keySet()) {
			int Keyend = HttpCharAddr.get(key);
			// 已带协议头的链接直接使用，否则补上 http://
			if (text.startsWith(HttpTitle[0], key) || text.startsWith(HttpTitle[1], key))
				spannable.setSpan(new ImURLSpan(text.substring(key, Keyend), mContext), key, Keyend, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			else
				spannable.setSpan(
						new ImURLSpan(HttpTitle[0] + text.substring(key, Keyend), mContext), key, Keyend, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			spannable.setSpan(new ForegroundColorSpan(urlColor), key, Keyend,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// LinkMovementMethod is what lets taps reach the spans' onClick; it is set only when at
		// least one link was found.
		if (HttpCharAddr != null && HttpCharAddr.size() != 0)
			setMovementMethod(LinkMovementMethod.getInstance());
		return spannable;
	}

	/**
	 * 获取开始位置和结束位置
	 * 
	 * @param charspan
	 * @param s
	 * @param HttpCharAddr
	 */
	public void GetHttpStart(CharSequence charspan, String s,
			Map<Integer, Integer> HttpCharAddr) {

		int i = 0;
		String text = charspan.toString();
		// indexOf treats a fromIndex of -1 as 0, so the first search covers the whole text. Later
		// searches start one past the previous match.
		while ((i = text.indexOf(s, i == 0 ? -1 : i + 1)) != -1) {
			int j = i + s.length();
			// A link extends over printable ASCII (codes 33 to 126). A space, control character or
			// non-ASCII character ends it. A link that reaches the last character ends at the text
			// length.
			while (j < text.length()) {

				int c = text.charAt(j);
				if (c >= 33 && c <= 126 && j != text.length() - 1)
					j++;
				else {
					// A range that overlaps one already stored is dropped, so the first prefix to
					// claim an address keeps it.
					if (!HttpMapisConflict(HttpCharAddr, i, j - i) && j > 0)
						if (j == text.length() - 1 && c >= 33 && c <= 126)
							HttpCharAddr.put(i, j + 1);
						else
							HttpCharAddr.put(i, j);
					break;
				}
			}
			// Without this, a match at index 0 would make the next search start from -1 again and
			// find the same match forever. Bumping i to 1 moves the next search to index 2.
			i = i == 0 ? i + 1 : i;
		}
	}

	// 检验开始和结束位置和已经存在的开始和结束有没有重复
	public boolean HttpMapisConflict(Map<Integer, Integer> HttpCharAddr, int start, int length) {
		// Two ranges overlap unless the new one lies wholly before a stored start or starts after
		// a stored end. Touching endpoints count as a conflict, and the first overlap found
		// returns true.
		boolean conflict = false;
		for (int key : HttpCharAddr.keySet()) {
			int KeyCount = HttpCharAddr.get(key);
			if (!(start < key && start + length < key)
					&& !(start > KeyCount && start + length > KeyCount))
				return true;
		}
		return conflict;
	}

	class ImURLSpan extends URLSpan {
		Context context;

		public ImURLSpan(String url, Context con) {
			super(url);
			this.context = con;
		}

		/**
		 * Opens WebActivity with the span's URL, URL-encoded as the url query parameter of a fixed
		 * page address, using the context passed at construction.
		 */
		@Override
		public void onClick(View widget) {

			Map<String, Object> paramsMap = new HashMap<>();
			paramsMap.put("url", getURL());
			LorviNexUrl.getParamActionUrl(28, "link", "index", paramsMap);

			Intent intent = new Intent();
			intent.setClass(context, WebActivity.class);
			intent.putExtra("url", "http://html.app.example/?c=link&a=index&url="
					+ URLEncoder.encode(getURL()));
			context.startActivity(intent);
		}

	}
}
