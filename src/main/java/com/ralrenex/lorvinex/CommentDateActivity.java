/*
 * Lists the user's date comments ten per page with pull-to-refresh and load more, lets one comment
 * or all of them be deleted on the server, and opens the related date on tap. loadComments fetches
 * a page and showComments merges it in, using pageIndex to decide between replacing and appending
 * and refreshMode to stop the matching spinner. Deletions change the local list only after the
 * server reports success, and error codes are shown through showErrorMessage.
 */
package com.ralrenex.lorvinex;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.Adapter.CommentDateAdapter;
import com.ralrenex.entity.CommentDate;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.until.ActionSheet;
import com.lorvinex.api.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 约评详情
 */
public class CommentDateActivity extends BaseActivity2 implements AdapterView.OnItemClickListener, RefreshListView.RefreshListener {

	private static final String TAG = "CommentDateActivity";
	private RefreshListView commentList;//评论列表
	ImageView emptyView;
	CommentDateAdapter commentAdapter;//评论列表适配器
	/**
	 * 2 for refresh and 3 for load more; it stays 0 until either happens, so the first load stops
	 * no spinner.
	 */
	private int refreshMode;//刷新模式
	/**
	 * A page shorter than this means the last page has been reached.
	 */
	private final int PAGE_SIZE = 10;
	private int pageIndex;
	ArrayList<CommentDate.CommentDateInfo> comments = new ArrayList<CommentDate.CommentDateInfo>();
	ActionSheet commentHelper;
	TextView clearButton;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_comment_date;
	}

	@Override
	protected void initialize() {
		
	}

	@Override
	protected void initView() {
		commentList = (RefreshListView) findViewById(R.id.lv_comment_list);
		emptyView = (ImageView)findViewById(R.id.empty_view);
		clearButton = (TextView)findViewById(R.id.dateClearBtn);
		commentList.setEmptyView(emptyView);
		commentAdapter = new CommentDateAdapter(this, comments);
		commentList.setAdapter(commentAdapter);
		commentList.setonRefreshListener(this);
		commentList.setOnItemClickListener(this);
		commentList.setDividerHeight(1);
		commentAdapter.setCommentListener(new CommentDateAdapter.CommentListener() {
			
			@Override
			public void onCommentTap(CommentDate.CommentDateInfo comment) {
				deleteComment(1, comment);
			}
		});
		clearButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteComment(0, null);
			}
		});
	}
	
	public void deleteComment(final int type, final CommentDate.CommentDateInfo comment){
		progressDialog.showLoading().updateText("正在删除");
		// Type 0 clears all comments; type 1 deletes the chosen comment, whose id is sent.
		ApiClient.getInstance().deleteCommentDate(comment == null ? 0 : comment.getCommid(), 
				type, 
				new GsonHttpResponseHandler<ResponseMessage>(ResponseMessage.class) {

					@Override
					public void onSuccess(int rc, ResponseMessage response) {
						progressDialog.dismiss();
					    // The local list changes only when rc is 0, so a failed delete leaves
					    // every row in place.
					    if (rc == 0) {
					        switch (type) {
							case 0:
								comments.clear();
								break;
							case 1:
								// remove matches by equals, dropping the entry the adapter passed
								// in.
								comments.remove(comment);
								break;
							}
					        commentAdapter.notifyDataSetChanged();
						}else{
							showErrorMessage(rc);
						}
					}
				});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first page is requested as soon as the activity is created.
		pageIndex = 1;
		loadComments(pageIndex);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is reduced by one before indexing, so a tap at position 1 opens
		// comments[0].
		CommentDate.CommentDateInfo comment = comments.get(position - 1);
		Intent intent = new Intent(this, com.ralrenex.lorvinex.DateContentActivity.class);
		intent.putExtra("DATE_ID", comment.getId());
		intent.putExtra("IS_RECORD", 1);
        intent.putExtra("DATE_TYPE", 1);
        startActivity(intent);
        overridePendingTransition(R.anim.push_right_in, R.anim.anim_nochange); 
	}
	
	@Override
	public void onRefresh() {
		pageIndex = 1;
		loadComments(pageIndex);
		// The mode is set after the request starts; the callback reads it only when the response
		// arrives.
		refreshMode = 2;
	}

	@Override
	public void onLoadMore() {
		pageIndex++;
		loadComments(pageIndex);
		refreshMode = 3;
	}

	private void showComments(List<CommentDate.CommentDateInfo> comments){
		Log.d(TAG, "获取评论列表成功返回");
		if(refreshMode == 2){
			commentList.onRefreshComplete();
		}else if(refreshMode == 3){
			commentList.onLoadMoreComplete();
		}
		// The parameter shadows the field, so this.comments is the shown list and comments is the
		// page just received; page 1 replaces, later pages append.
		if(this.pageIndex == 1){
			this.comments.clear();
		}
		if(comments != null){
			Log.d(TAG, "list.size() : " + comments.size());
			this.comments.addAll(comments);
			commentAdapter.notifyDataSetChanged();
		}
		// For example, a second page of 4 entries or a null list shows the end footer.
		if(comments == null || comments.size() < PAGE_SIZE){
			commentList.setFooterText("已经没有数据啦");
		}
	}
	
	private void loadComments(int pageIndex){
		ApiClient.getInstance().getCommentDates(pageIndex, new GsonHttpResponseHandler<CommentDate>(CommentDate.class) {

				@Override
				public void onSuccess(int rc, CommentDate response) {
					if(rc == 0){
						showComments(response.getList());
					}else{
						if(refreshMode == 2){
							commentList.onRefreshComplete();
						}else if(refreshMode == 3){
							commentList.onLoadMoreComplete();
							// A failed load more moves pageIndex back so the next attempt asks for
							// the same page again.
							CommentDateActivity.this.pageIndex--;
						}
						showErrorMessage(rc);
					}
				}
		});
	}
	
	final void showErrorMessage(int rc){
		// Only -1, -2 and -3 show a message; any other error code passes without one.
		switch (rc) {
		case -1:
			showMsg("没有登录");
			break;
		case -2:
			showMsg("sesskey过期");
			break;
		case -3:
			showMsg("fields字段有误");
			break;
		}
	}
}
