/*
 * Marks the tapped category as selected in the tag grid and opens its explanation page. The page
 * is prefilled with the previous choice only if it was made for this same category.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 发约会：选中约会类别，再打开该类别的约会说明页（结果码1带回说明）。
 * 回到上次选过说明的类别时带上上次的选择。
 */
class DateItemClickListener implements AdapterView.OnItemClickListener {

	private final EditDateActivity activity;

	DateItemClickListener(EditDateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// category is 1-based: grid row 0 is category 1.
		activity.category = position + 1;
		activity.tagAdapter.setSelected(position);
		activity.tagAdapter.notifyDataSetChanged();

		// positionBackup holds the category whose explanation was last chosen. On a match, the
		// last preset position and remark are reused; otherwise position -1 and explainBackup are
		// sent.
		boolean sameCategory = activity.positionBackup == activity.category;
		Intent intent = new Intent(activity, DateExplainActivity.class);
		intent.putExtra("cate", activity.category);
		intent.putExtra("positionInt", sameCategory ? activity.lastPosition : -1);
		intent.putExtra("explainStr", sameCategory ? activity.remarkBackup : activity.explainBackup);
		// Request code 1 pairs with the result code 1 that ConfirmListener sets.
		activity.startActivityForResult(intent, 1);
	}
}
