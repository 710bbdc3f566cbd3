/*
 * Maps date activity type codes to icons and titles, maps target codes to labels, and writes pay
 * type and status text into the TextViews it is given. The three type lookups share one rule: a
 * type outside 1 to 8 falls back to type 1, so an unknown type gets the first entry instead of an
 * exception.
 */
package com.lorvinex.config;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralrenex.lorvinex.R;

public class DateConfig {

	/**
	 * The three type arrays are parallel, with eight entries each, and are indexed by type minus
	 * one, so a new type has to be added to all three in the same order.
	 */
	private static int[] dateIcons = new int[] { R.drawable.date_eat_icon, R.drawable.date_move_icon,
			R.drawable.date_sing_icon, R.drawable.date_cofe_icon, R.drawable.date_play_icon, R.drawable.date_sport_icon,
			R.drawable.date_street_icon, R.drawable.date_health_icon };

	private static String[] targetArry = new String[] { "男女不限","限男生","限女生"};
	private static String[] dateTitles = new String[] { "约人吃饭", "约人看电影", "约人唱歌", "约人喝咖啡", "约人出去玩", "约人去运动", "约人去逛街",
										"约人去养生"};

	private static String[] chateDateTitles = new String[] { "吃饭", "看电影", "唱歌", "喝咖啡", "去玩", "运动","逛街","养生"};

	/** 根据约会类型获取图标 */
	public static int getDateIcon(int type) {

		if (type <= 0 || type > dateIcons.length) {
			type = 1;
		}
		return dateIcons[type - 1];
	}

	/** 获取约会的台头 */
	public static String getDateTitle(int type) {
		// The bound uses dateIcons.length, which equals dateTitles.length (eight), so the index
		// stays valid; for example, type 9 becomes 1 and returns the first title.
		if (type <= 0 || type > dateIcons.length) {
			type = 1;
		}
		return dateTitles[type - 1];
	}

	/** 获取聊天约会的标题(注意,最后多了一个'-') */
	public static String getChatDateTitle(int type) {
		if (type <= 0 || type > chateDateTitles.length) {
			type = 1;
		}
		return chateDateTitles[type - 1] + "-";
	}
	/**
	 * 设置约会的付款方式文字
	 * @param tvPayType type = 1 为我买单，2为“求请客”,3为 AA，其他为空
	 */
	public static void initType(TextView tvPayType, int type, Context context) {
		switch (type) {
		case 1:
			tvPayType.setText("我买单");
			break;
		case 2:
			tvPayType.setText("求请客");
			break;
		case 3:
			tvPayType.setText("AA");
			break;
		default:
			tvPayType.setText("");
			break;
		}
	}

	
	/**
	 * 根据约会的status设置状态文字
	 * @param status 约会信息的状态,-1为已取消，0为过期,1为正常状态
	 * @param tvStutas 设置status的TextView
	 */
	public static void initStatus(int status, TextView tvStutas) {
		
		switch (status) {
		case 0: // 过期
			tvStutas.setText("已过期");
			tvStutas.setVisibility(View.VISIBLE);
			break;
		case 1: // 正常状态
			// The normal state hides the view rather than clearing its text, and an unknown status
			// leaves the view exactly as it was.
			tvStutas.setVisibility(View.GONE);
			break;
		case -1: // 取消
			tvStutas.setText("已取消");
			tvStutas.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取约会对象的标签
	 * @param target 约会的对象，0为男女不限，1为限男生，2为限女生
	 */
	public static String getTarget(int target) {
		// Targets are indexed from zero, unlike the date types, and a target past the last entry,
		// such as 3, gives an empty string.
		return  target > targetArry.length -1 ? "" : targetArry[target];
	}
}
