/*
 * Lets the user reorder downloaded emoticon packages by dragging. initialize loads the sortable
 * list from EmoticonFiles and wraps it in the adapter. Each drop moves an entry inside that same
 * list. Complete writes the new order through applySort and returns RESULT_OK, while cancel closes
 * without calling applySort.
 */
package com.ralrenex.lorvinex.emoticon;

import android.view.View;

import com.ralrenex.file.emo.DownedEmo;
import com.ralrenex.file.emo.EmoticonFiles;
import com.ralrenex.myview.dslv.DragSortListView;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;

import java.util.List;

public class MyEmoSortActivity extends LorvinexBaseActivity {
	
	private View zSortCancel;			// 排序取消按钮
	private View zSortComplete;			// 排序完成按钮
	private DragSortListView zDSortListView;
	
	private List<DownedEmo> zListData;
	private EmoSortListAdapter zAdapter;
	
	private EmoticonFiles zEmoFiles;
	
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			// The target index applies to the list after removal. For example, dropping from 0 to
			// 2 in [A,B,C] first gives [B,C], then inserts A to give [B,C,A].
			if (from != to) {
                DownedEmo item = zListData.remove(from);
                zListData.add(to, item);
                zAdapter.notifyDataSetChanged();
            }
		}
		
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_emoticons_sort;
	}

	@Override
	protected void initialize() {
		
		zEmoFiles = new EmoticonFiles(this);
		zListData = zEmoFiles.getEmoThumbSortAble();
		zAdapter = new EmoSortListAdapter(this, zListData);
		
	}

	@Override
	protected void initView() {
		zDSortListView = (DragSortListView) findViewById(R.id.dslv_my_emos);
		zDSortListView.setAdapter(zAdapter);
		zDSortListView.setDropListener(onDrop);
		
		zSortCancel = findViewById(R.id.tv_emo_sort_cancel);
		zSortCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		zSortComplete = findViewById(R.id.tv_emo_sort_comp);
		zSortComplete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				zEmoFiles.applySort(zListData);
				setResult(RESULT_OK);
				
				finish();
			}
		});
		
	}
}
