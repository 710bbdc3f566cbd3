/*
 * Shows the user's paged list of comment notifications in a pull-to-refresh list. The loaded
 * items, the paging cursor and the scroll state live in static fields, so they outlive the
 * fragment instance. Refresh and load-more set flag and id, then call reuqestEmit. Its response
 * handler appends each page to the shared list and keeps a synthetic praise row, with commid -1,
 * at the top. If more than 180 seconds pass between onPause and the next initialize or onResume,
 * the cached list and cursor are dropped. Deletion of one item by swipe, or of all items through a
 * menu, goes through deleteComment.
 */
package com.ralrenex.lorvinex.qq;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenex.Adapter.SelectAdapter;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.BaseEntity;
import com.ralrenex.entity.UserQQComment;
import com.ralrenex.entity.UserQQComment.UserQQCommentInfo;
import com.ralrenex.http.QQHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.myview.RefreshListView;
import com.ralrenex.myview.SlideView;
import com.ralrenex.until.ScreenMenu;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.qq.CommentQQFragmentAdapter.OnCommentDeleteListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CommentQQFragment extends QQBaseFragment {

    RefreshListView commentQQListView;
    TextView clearComment;
    // 无评论图片
    ImageView commentQQEmpty;
    // 评论首页信息
    public  static List<UserQQCommentInfo> lists = new ArrayList<UserQQCommentInfo>();
    // 评论数量显示
    TextView commentQQCount;
    // 列表位置
    public static Parcelable listState;
    //时间戳
    public static int time;
    //Id
    public static int id = 0;
    //离开时间
    public static int endTime;
    /**
     * Set to 1 for a refresh and 2 for a load-more; the response handlers use it to pick which
     * list indicator to end and whether to drop old items. The initial 0 ends neither indicator.
     */
    int flag = 0;
    
    CommentQQFragmentAdapter adapter;
    //是否已初始化
    boolean isInit = false;
    
    ScreenMenu menu;

	@Override
    public int getLayoutId() {
    	return R.layout.fragment_qqcomment;
    }

    @Override
    protected void initialize() {
        EventBus.getDefault().register(this);
        commentQQCount = (TextView) getActivity().findViewById(R.id.commentQQCount);
        time = (int) (System.currentTimeMillis()/1000);
        // Example: left at endTime 1000 and back at time 1200 gives 200 > 180, so the cursor and
        // list reset. On a first start endTime is 0, so the difference is the full epoch-seconds
        // value and the list always resets.
        if (time-endTime>180) {
            id = 0;
            lists.clear();
        }
    }


    @Override
    public void onResume() {
        time = (int) (System.currentTimeMillis()/1000);
        if (time-endTime>180) {
            id = 0;
            flag = 0;
            lists.clear();
            // Unlike initialize, this also starts a reload, because the views and adapter already
            // exist by onResume.
            commentQQListView.autoRefresh();
        }
        super.onResume();
    }
    
    /**
     * Resets all cached state. With endTime set to 0, the next initialize or onResume sees a gap
     * far over 180 seconds and reloads.
     */
    public static void clear(){
        id = 0;
        lists.clear();
        listState = null;
        time = 0;
        endTime = 0;
        System.out.println("CommentQQFragment clear succ");
    }
    
    
    @Override
    public void onPause() {
        // Stores the leave time in epoch seconds for the staleness check. It also saves the scroll
        // position so initView can restore it when the cached list is reused.
        endTime = (int) (System.currentTimeMillis()/1000);
        // 保存当前ListView
        listState = commentQQListView.onSaveInstanceState();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void reuqestEmit() {
        QQHttpManage.getInstance().requestUserQQComment(id, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object o, boolean isCache) {
                // An id of 0 means the first page, so earlier contents are dropped before
                // appending; flag 1 clears again and ends the refresh indicator.
                if (id == 0) {
                    lists.clear();
                }
                if (flag == 1) {
                    commentQQListView.onRefreshComplete();
                    lists.clear();
                }
                else if (flag == 2) {
                    commentQQListView.onLeadMoreComplete();
                }
                UserQQComment userQQComment = (UserQQComment)o;
                int status = userQQComment.getS();
                // Any status other than 1 shows the server's error text and adds nothing; the
                // adapter is still notified because the clearing above may already have changed
                // the list.
                if(status != 1){
                    adapter.notifyDataSetChanged();
                    baseActivity.showMsg(userQQComment.getErr_str());
                    return;
                }
                // A non-empty page is appended and re-enables the clear button. A missing or empty
                // page means the end was reached, so the footer text changes, and the empty image
                // appears only if nothing at all is loaded.
                if (userQQComment.getD() != null && userQQComment.getD().getData() != null && userQQComment.getD().getData().size() != 0) {
                    commentQQListView.setFooterText("加载更多");
                    commentQQEmpty.setVisibility(View.GONE);
                    lists.addAll(userQQComment.getD().getData());
                    adapter.notifyDataSetChanged();
                    clearComment.setEnabled(lists.size() == 0 ? false : true);
                    // Called after appending so the praise row goes back to index 0, above the new
                    // items.
                    updateQQPriaseNum();
                    if (id == 0) {
                        commentQQListView.setSelectionFromTop(0, 1);
                	}
				}else{
					commentQQListView.setFooterText("没有更多数据");
					adapter.notifyDataSetChanged();
					if(lists.size()==0){
					    clearComment.setEnabled(false);
						commentQQEmpty.setVisibility(View.VISIBLE);
					}
					updateQQPriaseNum();
				}
			}

			// Disconnects and errors only end the active indicator and leave the list as it was;
			// only onError shows a message.
			@Override
			public void onNetDisconnect() {
				if (flag == 1) {
					commentQQListView.onRefreshComplete();
				} else if (flag == 2) {
					commentQQListView.onLeadMoreComplete();
				}
			}

			@Override
			public void onError(String error) {
				if (flag == 1) {
					commentQQListView.onRefreshComplete();
				} else if (flag == 2) {
					commentQQListView.onLeadMoreComplete();
				}
				baseActivity.showMsg(error);
			}}
		);
	}
        
    /**
     * EventBus delivers string events: "qq_praise" re-reads the stored praise count, and
     * "qq_comment" runs the same refresh as a double tap.
     */
    @Subscribe
    public void onEvent(String event) {
        if("qq_praise".equals(event)){
            updateQQPriaseNum();
        }
        if("qq_comment".equals(event)){
            onDoubleClick();
        }
    }

    /**
     * Reads the per-user praise count; when nonzero it builds a commid -1 row, capped at 99, so
     * 150 shows as 99. An existing -1 row at index 0 is replaced, so repeated calls never stack
     * duplicates. When the count is zero, only the badge is hidden.
     */
    private void updateQQPriaseNum() {
        int num = LorvinexConfig.getIntByKey("qqPriaseNum" + LorvinexConfig.getUserId());
        if (num != 0) {
            if(num>99) num=99;
            UserQQCommentInfo priase = new UserQQCommentInfo();
            priase.setId(LorvinexConfig.getIntByKey("lastQQPraiseID" + LorvinexConfig.getUserId()));
            priase.setCommid(-1);
            priase.setDescription("有"+num+"人赞了您的圈圈");
            if (lists.size()>0 && lists.get(0).getCommid() == -1) {
                lists.remove(0);
            }
            lists.add(0,priase);
            adapter.notifyDataSetChanged();
        }
        else  {
            commentQQCount.setVisibility(View.GONE);
        }
    }
    
    
    /**
     * Refreshes from the first page once initView has run; exceptions are caught and printed.
     */
    public void referData(){
        try {
            if(isInit){
                id = 0;
                flag = 1;
                reuqestEmit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
	@Override
	protected void initView() {

		// 初始化
		commentQQListView = (RefreshListView) fragmentView.findViewById(R.id.commentQQListView);
		commentQQEmpty = (ImageView) fragmentView.findViewById(R.id.commentQQEmpty);
		clearComment = (TextView) getActivity().findViewById(R.id.clearComment);
		
		// The adapter reads this same static list, so every change to lists must be followed by
		// notifyDataSetChanged.
		adapter = new CommentQQFragmentAdapter(baseActivity, lists);
		commentQQListView.setAdapter(adapter);
		
		// Scroll state is restored only when the cached list survived; a fresh list has nothing to
		// restore.
		if(lists.size()!=0){
			commentQQEmpty.setVisibility(View.GONE);
			if(listState!=null){
                commentQQListView.onRestoreInstanceState(listState);
			}
		}
		commentQQListView.setonRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh also zeroes the stored comment and reward counters and redraws the
				// badge from the praise count, capped at 99.
				id = 0;
				flag = 1;
				reuqestEmit();
				LorvinexConfig.setIntByKey("commentQQCount" + LorvinexConfig.getUserId(), 0);
				LorvinexConfig.setIntByKey("qqRewardNum" + LorvinexConfig.getUserId(), 0);
				int num = LorvinexConfig.getIntByKey("qqPriaseNum" + LorvinexConfig.getUserId());
                if (num == 0) {
                    commentQQCount.setVisibility(View.GONE);
                }
                else {
                    if(num>99) num=99;
                    commentQQCount.setText(""+num);
                }
			}


            @Override
            public void onLeadMore() {
                // With an empty list, id keeps its previous value.
                flag = 2;
                if (lists.size()>0) {
                    id = lists.get(lists.size()-1).getMsgid();
                }
                reuqestEmit();
            }
		});
        commentQQListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                try {
                    // List-view positions are one more than the index in lists here, hence
                    // position-1.
                    int QQId = lists.get(position - 1).getId();
                    Intent intent = new Intent(baseActivity, QQContentActivity.class);
                    intent.putExtra("qqid", QQId);
                    // Tapping the praise row removes it and zeroes the stored count. If its id
                    // from lastQQPraiseID is 0, there is no post to open, so the method returns.
                    if (lists.get(position-1).getCommid() == -1) {
                        lists.remove(position-1);
                        LorvinexConfig.setIntByKey("qqPriaseNum" + LorvinexConfig.getUserId(), 0);
                        commentQQCount.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                        if (QQId == 0) {
                            return;
                        }
                    }
                    baseActivity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        clearComment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Built once and reused; its only entry, position 0, clears everything by calling
                // deleteComment with id 0.
                if (menu==null) {
                    SelectAdapter adapter = new SelectAdapter(baseActivity, new String[] {"清空所有"},true);
                    menu = new ScreenMenu(baseActivity).setAdapter(adapter).setOnItemClickListener(new OnItemClickListener(){

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                            if (position==0 && lists.size()>0) {
                                deleteComment(0,null);
                            }
                        }
                        
                    });
                    menu.create();
                }
                menu.show();
            }
        });
        
        adapter.setOnCommentDeleteListener(new OnCommentDeleteListener() {
			
			@Override
			public void onDelete(int position, View slideView) {
				// The adapter's position indexes lists directly, with no offset.
				deleteComment(lists.get(position).getMsgid(), lists.get(position));
				((SlideView)slideView).setClose();
			}
		});
        isInit = true;
	}
	
	/**
	 * An id of 0 deletes all comments, and on success the whole local list is cleared; any other
	 * id removes only target. Every callback dismisses the progress dialog.
	 */
	public void deleteComment(final int id,final UserQQCommentInfo target){
		baseActivity.progressDialog.DialogCreate().setMessage("正在删除");
		QQHttpManage.getInstance().deleteUserComment(id, new OnHttpResponseListener() {
		
    			@Override
    			public void onSucces(Object object, boolean isCache) {
    				baseActivity.progressDialog.dismiss();
    				BaseEntity http = (BaseEntity)object;
    				if(http.getS()!=1){
    					baseActivity.showMsg(http.getErr_str());
    				}else{
    					if(id==0)
    					    lists.clear();
    					else
    					    lists.remove(target);
    					adapter.notifyDataSetChanged();
    					if(lists.size()==0){
    						commentQQEmpty.setVisibility(View.VISIBLE);
    						clearComment.setEnabled(false);
    					}
    				}
    			}
    			
    			@Override
    			public void onNetDisconnect() {
    				baseActivity.progressDialog.dismiss();
    			}
    			
    			@Override
    			public void onError(String error) {
    				baseActivity.progressDialog.dismiss();
    			}});
	}

	@Override
	public int getTitle() {
		return R.string.qq_comment;
	}

    /**
     * The null check covers an event arriving before initView has created the list view.
     */
    @Override
    public void onDoubleClick() {
        if (commentQQListView != null) {
            commentQQListView.autoRefresh();
        }
    }
}
