/*
 * Shows one service's details, fetched by the id in the launching intent, above a paged list of
 * its comments, and offers ordering, chat and sharing. initView binds the header views and starts
 * both the detail request and the first comment request. A network detail response fills
 * serviceInfo and calls initHeadView, which builds the photo pager through initPage. Comments load
 * page by page: when the list stops scrolling at its end, the id of the last loaded comment
 * becomes the cursor for the next request. The share actions read serviceInfo, and the WeChat
 * share also uses the bitmap of the first photo once it has loaded.
 */
package com.ralrenex.lorvinex.angle;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralrenex.config.ServiceConfig;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.InfoService;
import com.ralrenex.entity.ServiceComment;
import com.ralrenex.entity.ServiceInfo;
import com.ralrenex.entity.XyImagePath;
import com.ralrenex.entity.conversation.ServiceShareMessageBody;
import com.ralrenex.entity.conversation.UserCardMessageBody;
import com.ralrenex.http.AngelHttpManage;
import com.ralrenex.http.httpinterface.OnHttpResponseListener;
import com.ralrenex.until.BitmapCondense;
import com.ralrenex.until.ChangeViewLight;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.FontManger;
import com.ralrenex.until.ShareUntil;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.YWIMCoreHelper;
import com.ralrenex.until.menu.GridShareMenu;
import com.ralrenex.until.menu.ShareTarget;
import com.ralrenex.lorvinex.IM.GlanceImageActivity;
import com.ralrenex.lorvinex.IM.ShareActivity;
import com.ralrenex.lorvinex.IM.p2pchat.P2pChatActivity;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;
import com.ralrenex.lorvinex.player.VideoViewActivity;
import com.ralrenex.lorvinex.qq.EditQQActivity;
import com.ralrenex.lorvinex.rental.RentalPagerAdapter;
import com.ralrenex.until.PriceUtil;

import java.util.ArrayList;
import java.util.List;

public class ServiceInfoActivity extends LorvinexBaseActivity {

    /**
     * Service id read from EXTRA_ID, or 0 when the intent carries none; both requests use it, and
     * it is copied into serviceInfo after loading.
     */
    int sid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_info;
    }

    @Override
    protected void initialize() {
        sid = getIntent().getIntExtra(EXTRA_ID, 0);
        pageViews = new ArrayList<>();
        // shareUntil serves the WeChat and Weibo share methods below; the listener passed in has
        // an empty body.
        shareUntil=new ShareUntil(this, new ShareUntil.ShareLister() {
            @Override
            public void Share(int shareber) {
            }
        });
    }

    LinearLayout bottomMenuLayout;
    ListView listView;
    ServiceInfoAdapter adapter;
    /**
     * Backing list for the comment adapter; only requestComment appends to it, and its last
     * element supplies the paging cursor.
     */
    List<ServiceComment.CommentInfo> lists = new ArrayList<>();
    /**
     * Added as a list header, so the service details scroll together with the comments and take
     * list position 0.
     */
    View headView;
    //    头布局内的控件
    ImageView userHead,sexImage;
    TextView userName,serviceName,servicePriceText,serviceWeigth,orderNumText,cutPriceText,contentText;
    TextView ageText,commentNum,serviceTypeText,serviceTripDesc;
    LinearLayout tipLayout,ageLayout;
    View idAuthFlag,btn_share;
    RatingBar serviceRatingBar;
    ViewGroup viewGroup;
    ViewPager rentalPager;
    ImageView chatImage;
    ServiceInfo serviceInfo;

    /**
     * Ties the ShareActivity result back to this screen in onActivityResult.
     */
    private static final int REQ_CODE_SHARE=369;

    @Override
    protected void initView() {
        bottomMenuLayout = (LinearLayout) id(R.id.bottomMenuLayout);
        listView = (ListView) id(R.id.listView);
        adapter = new ServiceInfoAdapter(this, lists);
        headView = getLayoutView(R.layout.service_info_head_layout);
        userHead= (ImageView) headView.findViewById(R.id.userHead);
        sexImage= (ImageView) headView.findViewById(R.id.sexImage);
        userName= (TextView) headView.findViewById(R.id.userName);
        ageText= (TextView) headView.findViewById(R.id.ageText);
        contentText= (TextView) headView.findViewById(R.id.contentText);
        serviceName= (TextView) headView.findViewById(R.id.serviceName);
        servicePriceText= (TextView) headView.findViewById(R.id.servicePriceText);
        serviceWeigth= (TextView) headView.findViewById(R.id.serviceWeigth);
        orderNumText= (TextView) headView.findViewById(R.id.orderNumText);
        cutPriceText= (TextView) headView.findViewById(R.id.cutPriceText);
        commentNum= (TextView) headView.findViewById(R.id.commentNum);
        serviceTypeText= (TextView) headView.findViewById(R.id.serviceTypeText);
        serviceTripDesc= (TextView) headView.findViewById(R.id.serviceTripDesc);
        tipLayout= (LinearLayout) headView.findViewById(R.id.tipLayout);
        idAuthFlag= headView.findViewById(R.id.idAuthFlag);
        chatImage= (ImageView) id(R.id.chatImage);
        serviceRatingBar= (RatingBar) headView.findViewById(R.id.serviceRatingBar);
        ageLayout= (LinearLayout) headView.findViewById(R.id.ageLayout);
        rentalPager = (ViewPager) headView. findViewById(R.id.anglePager);
        viewGroup= (ViewGroup) headView.findViewById(R.id.viewGroup);
        btn_share=id(R.id.btn_share);
        // The header is added before setAdapter, which older Android versions require for header
        // views.
        listView.addHeaderView(headView);

        FontManger.changeFonts((ViewGroup)headView,this);

        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 空闲状态
                        // getCount includes the header, so with 5 comments the count is 6 and the
                        // last position is 5. With no comments the count is 1, and stopping on the
                        // header alone also triggers a request.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                           if(lists.size()!=0){
                               // The last comment's id is the cursor for the next page; with an
                               // empty list commentid keeps its previous value, 0 at first.
                               commentid = lists.get(lists.size() - 1).getId();
                           }
                            // A request is made each time scrolling stops at the last position.
                            requestComment();
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        id(R.id.buyServiceBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ordering needs a logged-in user and loaded details; before the detail response
                // arrives the tap does nothing.
                if (UserHelper.isLogin(that) && serviceInfo != null) {
                    // The owner of the service gets a message instead of the order screen.
                    if (serviceInfo.getUid() == LorvinexConfig.getUserId()) {
                        showMsg("不能对自己下单");
                    } else {
                        ServiceConfig.toPlaceOrder(that,serviceInfo);
                    }
                }
            }
        });
        //  去聊天
        id(R.id.chatBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserHelper.isLogin(that)) {
                    if (serviceInfo == null) {
                        return;
                    }else {
                        Intent intent=new Intent(that, P2pChatActivity.class);
                        // Passes the service and its owner's uid to the chat screen, then finishes
                        // this one, so going back from chat does not return here.
                        intent.putExtra("SERVICE_INFO ", serviceInfo);
                        intent.putExtra("USER_ID", serviceInfo.getUid());
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareMenu();
            }
        });

        // Both requests start at once; the first comment page is fetched with commentid 0 and does
        // not wait for the details.
        requestInfo();
//        发起评论查询
        requestComment();
    }

    private void showShareMenu() {
        GridShareMenu menu=new GridShareMenu(this);
        // Six targets are offered, each handled by one case of the switch below.
        menu.addShareTarget(ShareTarget.weixin_friend,ShareTarget.weixin_friend_circle,ShareTarget.XY_qq,ShareTarget.XY_friend,ShareTarget.weibo,ShareTarget.copy_link);
        menu.setOnMenuItemClickListener(new GridShareMenu.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClickListener(ShareTarget target) {
                switch (target){
                    case weixin_friend:
                        shareToWeixinFriend();
                        break;
                    case weixin_friend_circle:
                        shareToWeixinCircle();
                        break;
                    case XY_qq:
                        // The two in-app targets need login; without it the return skips
                        // menu.dismiss, so the menu stays open.
                        if (UserHelper.isLogin(that)) {
                            shareXyQQ();
                        }else{
                            return;
                        }
                        break;
                    case XY_friend:
                        if (UserHelper.isLogin(that)){
                            shareToXYFriend();
                        }else{
                            return;
                        }
                        break;
                    case weibo:
                        shareToWeibo();
                        break;
                    case copy_link:
                        ClipboardManager clipboardManager=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                        // The copied link is SHARE_URL followed by the service id, so serviceInfo
                        // must already be loaded.
                        clipboardManager.setText(SHARE_URL+serviceInfo.getId());
                        showMsg("复制成功");
                        break;
                }
                menu.dismiss();
            }
        });
        menu.create();
        menu.show();
    }

    private void shareToXYFriend() {
        Intent intent=new Intent(this, ShareActivity.class);
        // The chosen chat target comes back to onActivityResult under REQ_CODE_SHARE.
        startActivityForResult(intent,REQ_CODE_SHARE);
    }
    /**
     * 分享到XY QQ
     */
    public void shareXyQQ(){
        Intent intent=new Intent(this,EditQQActivity.class);
        // Sends the loaded service together with the edit flag to EditQQActivity.
        intent.putExtra("editFlag", 6);
        intent.putExtra("serviceInfo",serviceInfo);
        startActivity(intent);
    }
//    分享到微信好友
    private void shareToWeixinFriend() {
        // shareBitmap is null until the first photo has loaded; the second argument is false here
        // and true for the friend circle.
        shareUntil.WXShare(shareBitmap,false,serviceInfo.getContent(),SHARE_URL+serviceInfo.getId(),serviceInfo.getTitle());
    }

    private void shareToWeixinCircle() {
        shareUntil.WXShare(shareBitmap,true,serviceInfo.getContent(),SHARE_URL+serviceInfo.getId(),serviceInfo.getTitle());
    }

    private void shareToWeibo() {
        // Weibo gets the first photo's URL with the same size suffix used for avatars instead of a
        // bitmap, so the service needs at least one photo.
        shareUntil.SinalShare(serviceInfo.getContent(),serviceInfo.getPhotoList().get(0).getBgImage()+"@200w_200h_1",SHARE_URL+serviceInfo.getId(),serviceInfo.getTitle());
    }

    /**
     * 绑定头布局内控件数据
     */
    public void initHeadView() {
        // A new adapter is built over pageViews on every call; initPage fills that list afterwards
        // and notifies the adapter.
        pageAdapter = new RentalPagerAdapter(pageViews);
        rentalPager.setAdapter(pageAdapter);

        rentalPager.setOnPageChangeListener(new GuidePageChangeListener());

        // Types 1, 2 and 3 map to home visit, online and mail; any other value leaves the text as
        // the layout set it.
        if (serviceInfo.getType() == 1) {
            serviceTypeText.setText("服务方式：上门");
        } else if (serviceInfo.getType() == 2) {
            serviceTypeText.setText("服务方式：线上");
        } else if (serviceInfo.getType() == 3) {
            serviceTypeText.setText("服务方式：邮寄");
        }
        // The tip row is hidden when the tip is null or empty.
        if (TextUtils.isEmpty(serviceInfo.getTip())) {
            tipLayout.setVisibility(View.GONE);
        } else {
            tipLayout.setVisibility(View.VISIBLE);
            serviceTripDesc.setText(serviceInfo.getTip());
        }

        // The same avatar goes to the bottom chat button and the header, with the header using
        // rounded-corner options.
        imageLoader.displayImage(serviceInfo.getAvatar() + "@200w_200h_1", chatImage, options);
        userName.setText(UserHelper.getFriendGemo(serviceInfo.getUid(), serviceInfo.getNickname()));
        imageLoader.displayImage(serviceInfo.getAvatar() + "@200w_200h_1", userHead, application.getNumRadiusOptions(5));
        // The age shown is derived from the birth year.
        ageText.setText("" + ComputingTime.getAge(serviceInfo.getBorn_year()));
        // Sex 1 selects the boy icon and background; any other value selects the girl ones.
        sexImage.setImageResource(serviceInfo.getSex() == 1 ? R.drawable.boy : R.drawable.girl);// 根据性别显示图标
        ageLayout.setBackgroundResource(serviceInfo.getSex() == 1 ? R.drawable.boy_age_bg : R.drawable.girl_age_bg);
        contentText.setText(serviceInfo.getContent());
        serviceName.setText(serviceInfo.getTitle());
        // The price is stored in fen and shown in yuan, for example 2500 is shown as 25 and 1999 as 19.99.
        servicePriceText.setText(PriceUtil.toYuan(serviceInfo.getPrice()));
        serviceWeigth.setText("元/" + serviceInfo.getUnit());
        orderNumText.setText("接单" + serviceInfo.getOrder_num() + "笔");

        if (serviceInfo.getDiscount() != 0 && serviceInfo.getDiscount() != 100) {
            cutPriceText.setVisibility(View.GONE);
        } else {
            cutPriceText.setVisibility(View.GONE);
        }

        // The score is stored times ten, so 45 gives a rating of 4.5.
        float point = serviceInfo.getPoint() / 10.00f;
        serviceRatingBar.setRating(point);
        // Zero shows the no-comments text; 12 shows 全部评论(12).
        if (serviceInfo.getComment_num() == 0) {
            commentNum.setText("暂无评论");
        } else {
            commentNum.setText("全部评论(" + serviceInfo.getComment_num() + ")");
        }

        // The owner does not see the bottom menu with the order and chat buttons.
        if (serviceInfo.getUid() == LorvinexConfig.getUserId()) {
            bottomMenuLayout.setVisibility(View.GONE);
        } else {
            bottomMenuLayout.setVisibility(View.VISIBLE);
        }
        idAuthFlag.setVisibility(View.VISIBLE);
        btn_share.setVisibility(View.VISIBLE);
        // Tapping the avatar opens the owner's profile by uid.
        userHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(that,OtherDataActivity.class);
                intent.putExtra("userId",serviceInfo.getUid());
                startActivity(intent);
            }
        });
        // Pages and dots are built last, after the pager adapter is in place.
        initPage();
    }


    /**
     * Cached responses are ignored entirely; only the network response dismisses progressDialog
     * and fills the screen.
     */
    public void requestInfo() {
        // 发起查询
        AngelHttpManage.getInstance().getServiceInfo(sid, new OnHttpResponseListener() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                InfoService object = (InfoService) response;
                if (!isCache) {

                    progressDialog.dismiss();
                    //接受到数据
                    // 判断s是否为1
                    if (object.getS() != 1) {
                        showMsg(object.getErr_str());
                    } else {
                        serviceInfo = object.getD();

                        // An empty payload shows a busy message and closes the screen.
                        if (serviceInfo == null) {
                            showMsg("服务器繁忙，请稍后重试");
                            finish();
                        }else{
                            // The id is set from sid because the share link and the chat message
                            // body read it through getId.
                            serviceInfo.setId(sid);
                            initHeadView();
                        }
                    }
                }
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onNetDisconnect() {

            }
        });
    }

    ImageView mGuideCurSelect;
    ImageView[] mGuideImageViews;
    RentalPagerAdapter pageAdapter;
    List<View> pageViews;
    /**
     * Index of the selected photo; initPage resets it and the page listener updates it.
     */
    int currentIndex = 0;


//    评论分页用的最后一条评论ID
    int commentid;

    /**
     * Cached and network successes both append to the list; error text is shown only for network
     * responses, and a null payload or data list is ignored.
     */
    public void requestComment() {
        AngelHttpManage.getInstance().getServiceComments( sid, commentid,new OnHttpResponseListener() {

            @Override
            public void onSucces(Object response, boolean isCache) {
                ServiceComment object = (ServiceComment) response;
                if (object.getS() != 1) {
                    if(!isCache){
                        showMsg(object.getErr_str());
                    }
                } else {

                    if (object.getD() != null && object.getD().getData() != null) {
                        // New comments go after the ones already loaded, so paging keeps the list
                        // in server order.
                        lists.addAll(object.getD().getData());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onNetDisconnect() {

            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the share request code is handled.
        switch (requestCode ){
            case REQ_CODE_SHARE:
                if (resultCode==ShareActivity.REUCLT_SUCCESS&&data!=null) {
                    // A missing type extra is treated as a one-to-one chat.
                    int type = data.getIntExtra("extraType", ShareActivity.P2P_TYPE);
                    if (type == ShareActivity.P2P_TYPE){
                        //单聊
                        String id = data.getStringExtra("RESULT_ID");
                        // A one-to-one target id arrives as a string; a group id arrives as a long
                        // that defaults to 0.
                        YWIMCoreHelper.sendP2pMessage(id,YWMessageChannel.createCustomMessage(makeServiceShareMessageBody()));
                    }else{
                        //群聊
                        long id = data.getLongExtra("RESULT_ID", 0);
                        YWIMCoreHelper.sendGroupMessage(id, YWMessageChannel.createCustomMessage(makeServiceShareMessageBody()));
                    }
                    // The confirmation is shown once the send call returns.
                    showMsg("已发送");
                }
                break;
        }
    }

    /**
     * Builds a two-layer message: the service fields are packed into a ServiceShareMessageBody,
     * whose summary and packed content are then wrapped as the real data of a UserCardMessageBody.
     * It reads the first photo, so the service needs at least one.
     */
    private UserCardMessageBody makeServiceShareMessageBody(){
        ServiceShareMessageBody serviceShareMessageBody=new ServiceShareMessageBody();
        serviceShareMessageBody.setTitle(serviceInfo.getTitle());
        serviceShareMessageBody.setPhoto(serviceInfo.getPhotoList().get(0).getBgImage());
        serviceShareMessageBody.setService_id(serviceInfo.getId());
        serviceShareMessageBody.setUnit(serviceInfo.getUnit());
        serviceShareMessageBody.setPrice(serviceInfo.getPrice());
        // pack is called only after every field above is set.
        serviceShareMessageBody.setContent(serviceShareMessageBody.pack());

        UserCardMessageBody result=new UserCardMessageBody();
        result.setSummary(serviceShareMessageBody.getSummary());
        result.setRealData(serviceShareMessageBody.getContent());
        // The outer body's content is packed last, after its summary and real data are set.
        result.setContent(result.pack());
        return result;
    }

    /**
     * 绑定服务图片信息
     */
    public void initPage() {
        // Pages, dots and index are cleared first, so a repeated call rebuilds rather than
        // appends.
        pageViews.clear(); // 清除数据
        viewGroup.removeAllViews(); // 清除guide
        currentIndex = 0; // 当前位置归0
        // 添加图片

        final List<XyImagePath> tempList = new ArrayList<XyImagePath>();
        // Both branches copy the photo list once in order; three photos give three pages.
        int pagesize = serviceInfo.getPhotoList().size();
        if (pagesize > 1) {
            for (int i = 0; i < 1; i++) {
                for (int j = 0; j < serviceInfo.getPhotoList().size(); j++) {
                    tempList.add(serviceInfo.getPhotoList().get(j));
                }
            }
        } else {
            tempList.addAll(serviceInfo.getPhotoList());
        }

        // 初始化图片
        for (int i = 0; i < tempList.size(); i++) {
            View view = getLayoutView(R.layout.qq_image_item);
            final ImageView imageView = (ImageView) view.findViewById(R.id.QQItemImage);
            ImageView typeIcon = (ImageView) view.findViewById(R.id.imageTypeIcon);
            // The tag holds the page index, so the load listener keeps only page 0's bitmap as
            // shareBitmap.
            imageView.setTag(i);
            imageLoader.displayImage(tempList.get(i).getBgImage(), imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    int index= (int) imageView.getTag();
                    if (index==0){
                        shareBitmap=loadedImage;
                    }
                }
            });
            ChangeViewLight.changeLight(imageView, -30);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The icon's tag holds the photo entry, which its click listener reads back.
            typeIcon.setTag(tempList.get(i));

            // Entries of type 3 show the media icon, and tapping it plays the video.
            if (tempList.get(i).getType() == 3) {
                typeIcon.setVisibility(View.VISIBLE);
                typeIcon.setImageResource(R.drawable.medio_icon);
            } else {
                typeIcon.setVisibility(View.GONE);
            }
            final XyImagePath xyPhotos = tempList.get(i);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an image opens the viewer with every photo URL and the tapped one as
                    // the default.
                    ArrayList<String> urlLists = new ArrayList<String>();
                    for (int i = 0; i < tempList.size(); i++) {
                        urlLists.add(tempList.get(i).getBgImage());
                    }
                    Intent intent = new Intent(that, GlanceImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("files", urlLists);
                    bundle.putString("defaulefile", xyPhotos.getBgImage());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            typeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XyImagePath rentalPic = (XyImagePath) v.getTag();
                    if (rentalPic != null) {
                        if (rentalPic.getType() == 3) {
                            Intent intent = new Intent(that, VideoViewActivity.class);
                            intent.putExtra("path", rentalPic.getPath());
                            startActivity(intent);
                        }
                    }
                }
            });
            pageViews.add(view);
        }

        // 设置Guide
        mGuideImageViews = new ImageView[serviceInfo.getPhotoList().size()];
        for (int i = 0; i < serviceInfo.getPhotoList().size(); i++) {
            mGuideCurSelect = new ImageView(that);
            LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams((int) BitmapCondense.DIPtoPX(that, 5),
                    (int) BitmapCondense.DIPtoPX(that, 5));
            rl.setMargins(0, 0, 20, 0);
            mGuideCurSelect.setLayoutParams(rl);

            mGuideCurSelect.setScaleType(ImageView.ScaleType.CENTER);

            mGuideImageViews[i] = mGuideCurSelect;
            if (i == 0) {
                mGuideImageViews[i].setBackgroundResource(R.drawable.guide_select_true);
            } else {
                mGuideImageViews[i].setBackgroundResource(R.drawable.guide_select_false);
            }

            viewGroup.addView(mGuideImageViews[i]);
        }

        // With one photo or none the dots are hidden.
        if (pagesize <= 1) {
            viewGroup.setVisibility(View.GONE);
        } else {
            viewGroup.setVisibility(View.VISIBLE);
        }
        pageAdapter.notifyDataSetChanged();
        // Returns to the first page, matching the first dot marked as selected above.
        rentalPager.setCurrentItem(0);
    }

    /**
     * Intent key carrying the service id.
     */
    public static final String EXTRA_ID = "extraId";
    /**
     * Bitmap of the first photo, kept for WeChat shares; null until that image loads.
     */
    private Bitmap shareBitmap;
    private ShareUntil shareUntil;
    /**
     * Base of the public share link; the service id is appended to it.
     */
    public static final String SHARE_URL = "http://html.share-host.example/index.php?c=server&a=service&sid=";

    /**
     * Keeps the dots in step with the photo pager.
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Taken modulo the photo count; with one page per photo this equals the position, so
            // position 2 of 3 gives 2.
            currentIndex = arg0 % serviceInfo.getPhotoList().size(); // 获得当前索引
            // 设置控制点状态改变
            for (int i = 0; i < mGuideImageViews.length; i++) {
                // Marks the current dot as selected and every other dot as unselected.
                mGuideImageViews[currentIndex].setBackgroundResource(R.drawable.guide_select_true);
                if (currentIndex != i) {
                    mGuideImageViews[i].setBackgroundResource(R.drawable.guide_select_false);
                }

            }
        }
    }

}
