/*
 * Shows a QR code for a user, a group or an invite inside a profile card, and lets the user save
 * or share the rendered card. onCreate reads the type and info extras and fills the card through
 * initUI. It then waits for a global layout pass and calls makeQRCode, which builds the code
 * content and encodes it with a logo on a background task. Saving and every share option take the
 * card container's drawing cache as the image. mPath keeps the saved file's path, so later saves
 * and in-app shares reuse that file instead of writing it again.
 */
package com.ralrenex.lorvinex.userData;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.GroupInfo;
import com.ralrenex.entity.UserInfo;
import com.ralrenex.file.RootFile;
import com.ralrenex.until.BitmapCondense;
import com.ralrenex.until.ComputingTime;
import com.ralrenex.until.ShareUntil;
import com.ralrenex.until.YWIMCoreHelper;
import com.ralrenex.until.menu.BottomShareMenu;
import com.ralrenex.lorvinex.IM.ShareActivity;
import com.ralrenex.lorvinex.IM.bean.ImageInfo;
import com.ralrenex.lorvinex.QRCode.MipcaCaptureActivity;
import com.ralrenex.lorvinex.QRCode.QRCode.encoding.EncodingHandler;
import com.ralrenex.lorvinex.R;
import com.ralrenex.lorvinex.LorvinexBaseActivity;
import com.ralrenex.lorvinex.qq.EditQQActivity;
import com.ralrenex.lorvinex.vip.VipConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class QRcodeActivity extends LorvinexBaseActivity {
    private static final String TAG = "QRcodeActivity";
    /**
     * Intent keys: EXTRA_TYPE holds one of the TYPE_ constants, and EXTRA_INFO holds a serialized
     * UserInfo for the user and invite types or a GroupInfo for the group type.
     */
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final String EXTRA_INFO = "EXTRA_INFO";
    /**
     * Any other type value leaves mType at 0, so onCreate fills no card and builds no QR code.
     */
    public static final int TYPE_USER = 1;
    public static final int TYPE_GROUP = 2;
    public static final int TYPE_INVITE_SERVER = 3;
    @Bind(R.id.tv_title)
    TextView mTitle;
    /**
     * Container whose drawing cache becomes the saved or shared picture, so the avatar, name and
     * QR code all appear in the image.
     */
    @Bind(R.id.group_recode)
    View mQRcodeCodeGroupView;
    @Bind(R.id.iv_qrcode)
    ImageView mQRcodeView;
    @Bind(R.id.iv_head)
    ImageView mHead;
    @Bind(R.id.tv_name)
    TextView mName;
    @Bind(R.id.tv_age)
    TextView mAge;
    @Bind(R.id.iv_sex)
    ImageView mSex;
    @Bind(R.id.tv_vip)
    TextView mVip;
    @Bind(R.id.iv_car_auth)
    ImageView mCarAuth;
    @Bind(R.id.iv_group_grade)
    ImageView mGroupGrade;
    @Bind(R.id.tv_group_member)
    TextView mGroupMember;
    @Bind(R.id.tv_recode_explain)
    TextView mExplain;
    @Bind(R.id.tv_lorvinex_id)
    TextView mXYid;

    /**
     * mType and mId are set only in onCreate, and both must be positive before the card is built;
     * mId feeds the QR content and the saved file name.
     */
    private int mType;
    private long mId;
    private UserInfo mUserInfo;
    private GroupInfo mGroupInfo;

    private static final String PIC_SUFFIX = "_qrcode.jpg";
    private static final String URL = "http://www.qrshare.example";
    /**
     * Target thumbnail width in pixels used by generateThumData.
     */
    private final int th_width = 100;

    /**
     * Absolute path of the saved card image, null until the first successful save;
     * onActivityResult sends this file to friends.
     */
    private String mPath;
    private static final int REQCODE_SELECT_SHARE = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode;
    }

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        // Needed so getDrawingCache in onClickMenu returns a bitmap of the rendered card.
        mQRcodeCodeGroupView.setDrawingCacheEnabled(true);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The default -1 matches no case, which keeps mType at 0 and skips the rest.
        int type = intent.getIntExtra(EXTRA_TYPE, -1);
        switch (type) {
            case TYPE_USER:
                mType = TYPE_USER;
                mUserInfo = (UserInfo) intent.getSerializableExtra(EXTRA_INFO);
                // EXTRA_INFO must carry a UserInfo for this type, because its id is read
                // immediately.
                mId = mUserInfo.getId();
                mTitle.setText("我的二维码");
                mExplain.setText(getString(R.string.qrdode_user_explain));
                // This call overwrites the text set just before, so the explanation ends up empty.
                mExplain.setText("");
                break;
            case TYPE_GROUP:
                mType = TYPE_GROUP;
                mGroupInfo = (GroupInfo) intent.getSerializableExtra(EXTRA_INFO);
                mId = mGroupInfo.getId();
                mTitle.setText("群组二维码");
                mExplain.setText(getString(R.string.qrdode_group_explain));
                mExplain.setText("");
                break;
            case TYPE_INVITE_SERVER:
                mType = TYPE_INVITE_SERVER;
                mUserInfo = (UserInfo) intent.getSerializableExtra(EXTRA_INFO);
                mId = mUserInfo.getId();
                mTitle.setText("邀请二维码");
                // Shows the same invite code that makeQRcodeContent appends to the invite URL.
                mExplain.setText("邀请码：" + LorvinexConfig.getInvatalCode());

                break;
        }

        if (mType > 0 && mId > 0) {
            initUI();
            ViewTreeObserver observer = mQRcodeView.getViewTreeObserver();
            // Generation waits for a layout pass, and the listener removes itself after the first
            // call.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    // Failures inside makeQRCode are only printed, and the listener is still
                    // removed afterwards.
                    try {
                        makeQRCode();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // removeOnGlobalLayoutListener exists only from API 16, so on older devices
                    // the listener stays and each later layout pass calls makeQRCode again.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mQRcodeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    // 初始化UI
    private void initUI() {
        // User and invite codes share the same personal profile layout.
        switch (mType) {
            case TYPE_USER:
            case TYPE_INVITE_SERVER:
                ((ViewGroup) mAge.getParent()).setVisibility(View.VISIBLE);
                mVip.setVisibility(View.VISIBLE);
                mCarAuth.setVisibility(View.VISIBLE);
                mGroupGrade.setVisibility(View.GONE);
                mGroupMember.setVisibility(View.GONE);

                ImageLoader.getInstance().displayImage(mUserInfo.getAvatar(), mHead, application.getNumRadiusOptions(10));
                mName.setText(mUserInfo.getNickname());
                // Prefixing "" turns the age into a String, so setText does not treat the int as a
                // resource id.
                mAge.setText("" + ComputingTime.getAge(mUserInfo.getBorn_year()));
                VipConfig.initVip(application, mVip, mName, 0);

                // Sex 1 uses the boy styling and 2 the girl styling; any other value keeps the
                // layout defaults.
                switch (mUserInfo.getSex()) {
                    case 1:
                        ((ViewGroup) mAge.getParent()).setBackgroundResource(R.drawable.boy_age_bg);
                        mSex.setImageResource(R.drawable.boy);
                        break;
                    case 2:
                        ((ViewGroup) mAge.getParent()).setBackgroundResource(R.drawable.girl_age_bg);
                        mSex.setImageResource(R.drawable.girl);
                        break;
                }
                // Both low bits of the flag must be set: a flag of 7 gives 7 & 3 = 3 and shows the
                // badge, while a flag of 1 gives 1 and hides it.
                if ((mUserInfo.getAuth_flag() & 0x03) == 3) {
                    mCarAuth.setVisibility(View.VISIBLE);
                } else {
                    mCarAuth.setVisibility(View.GONE);
                }
                mXYid.setText("相约号:" + mUserInfo.getId());
                break;
            case TYPE_GROUP:
                ((ViewGroup) mAge.getParent()).setVisibility(View.GONE);
                mVip.setVisibility(View.GONE);
                mCarAuth.setVisibility(View.GONE);
                mGroupGrade.setVisibility(View.VISIBLE);
                mGroupMember.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(mGroupInfo.getIcon(), mHead, application.getDisPlayOption());
                mName.setText(mGroupInfo.getName());
                VipConfig.GroupVip(application, mName, mGroupInfo.getLevel());
                // Level 2 shows the VIP badge and level 3 the SVIP badge; any other level hides
                // the badge.
                switch (mGroupInfo.getLevel()) {
                    case 2:
                        mGroupGrade.setImageResource(R.drawable.vip_group_icon);
                        break;
                    case 3:
                        mGroupGrade.setImageResource(R.drawable.svip_group_icon);
                        break;
                    default:
                        mGroupGrade.setVisibility(View.GONE);
                        break;
                }
                mGroupMember.setText(mGroupInfo.getInitJoinNum());
                mXYid.setText("群组号:" + mGroupInfo.getId());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the friend-picker request from the "相约好友" share item is handled here.
        switch (requestCode) {
            case REQCODE_SELECT_SHARE:
                // A null result, for example when the picker is left without choosing, counts as a
                // failed share.
                if (data == null) {
                    showMsg("分享失败");
                } else {
                    // The picker returns RESULT_ID as a String for single chats and as a long for
                    // groups. shareImageToFriend casts it back to the matching type.
                    int type = data.getIntExtra("extraType", -1);
                    switch (type) {
                        // 单聊
                        case ShareActivity.P2P_TYPE:
                            String uid = data.getStringExtra("RESULT_ID");
                            shareImageToFriend(mPath, type, uid);
                            break;
                        // 群聊
                        case ShareActivity.TRIBE_TYPE:
                            long groupId = data.getLongExtra("RESULT_ID", -1);
                            shareImageToFriend(mPath, type, groupId);
                            break;
                    }
                }
                break;
        }
    }


    // 分享图片到相约好友
    private void shareImageToFriend(final String path, final int type, final Object id) {
        // Background step: decode a thumbnail of the saved image and write it as a cached JPEG. It
        // builds the ImageInfo, then sends the IM message on the UI thread.
        new AsyncTask<Void, Void, ImageInfo>() {
            @Override
            protected ImageInfo doInBackground(Void... params) {
                // Returns the thumbnail width and height for a 200 limit. These become both the
                // decode size and the message's declared dimensions.
                int[] size = BitmapCondense.computThumSize(path, 200);
                Bitmap bitmap = BitmapCondense.getAdaptiveBitmap(path, size[0], size[1]);
                if (bitmap == null) return null;
                File preFile = createPreFile();
                if (preFile == null) return null;
                try {
                    OutputStream outStteam = new FileOutputStream(preFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStteam);
                    ImageInfo info = new ImageInfo();
                    info.setFilePath(path);
                    info.setPreFilePath(preFile.getAbsolutePath());
                    info.setWidth(size[0]);
                    info.setHeight(size[1]);
                    // The declared size is the length of the original saved file, not of the
                    // preview.
                    info.setSize((int) new File(path).length());
                    info.setMimeType("jpg");
                    return info;
                } catch (FileNotFoundException e) {

                }
                return null;
            }

            @Override
            protected void onPostExecute(ImageInfo imageInfo) {
                super.onPostExecute(imageInfo);
                if (imageInfo == null) {
                    showMsg("分享失败");
                } else {
                    YWMessage message = YWMessageChannel.createImageMessage(imageInfo.getFilePath(), imageInfo.getPreFilePath(),
                            imageInfo.getWidth(), imageInfo.getHeight(), imageInfo.getSize(), imageInfo.getMimeType(),
                            YWEnum.SendImageResolutionType.ORIGINAL_IMAGE);
                    // The id cast must match the type: a String for single chat and a boxed Long
                    // for a group, as delivered by onActivityResult.
                    if (type == ShareActivity.P2P_TYPE) {
                        String uid = (String) id;
                        YWIMCoreHelper.sendP2pMessage(uid, message);
                    } else if (type == ShareActivity.TRIBE_TYPE) {
                        long groupId = (Long) id;
                        YWIMCoreHelper.sendGroupMessage(groupId, message);
                    }
                    showMsg("分享成功");
                }
            }
        }.execute();
    }

    /**
     * Creates an empty cache file named by the MD5 of the current millisecond. It returns null if
     * that file already exists, if creation fails, or on an IOException.
     */
    private File createPreFile() {
        Md5FileNameGenerator generator = new Md5FileNameGenerator();
        File preFile = new File(RootFile.getCacheFiles() + "/" + generator.generate(System.currentTimeMillis() + ""));
        // Two calls in the same millisecond produce the same name, so the second call returns
        // null.
        if (!preFile.exists()) {
            File parent = preFile.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            try {
                preFile.createNewFile();
                if (!preFile.exists()) {
                    preFile = null;
                }
                return preFile;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // 生成二维码的内容
    private String makeQRcodeContent() {
        // For example, user id 42 gives URL followed by /qrcode.html?res=user&uid=42; groups use
        // res=group&gid= instead.
        if (mType == TYPE_USER) {
            return URL + "/qrcode.html?res=user&uid=" + mId;
        }
        if (mType == TYPE_GROUP) {
            return URL + "/qrcode.html?res=group&gid=" + mId;
        }
        if (mType == TYPE_INVITE_SERVER) {
            // The invite content is the configured invite URL with the invite code appended, not
            // the base URL.
            return LorvinexConfig.getDynamicConfig().getInvite().getUrl() + LorvinexConfig.getInvatalCode();
        }
        // A null return makes makeQRCode show its failure message without starting the task.
        return null;
    }

    private void makeQRCode() {
        String content = makeQRcodeContent();
        if (content == null) {
            showMsg("生成二维码失败");
            return;
        }
        // The QR size is the width from the layout params, so the layout must give a fixed pixel
        // width; MATCH_PARENT and WRAP_CONTENT are negative constants.
        final int qrcodeSize = mQRcodeView.getLayoutParams().width;
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected void onPreExecute() {
                // The progress dialog opens on the UI thread, and onPostExecute cancels it on both
                // success and failure.
                progressDialog.DialogCreate();
            }

            @Override
            protected Bitmap doInBackground(String... params) {
                Bitmap bitmap;
                try {
                    bitmap = EncodingHandler.createQRCode(params[0], qrcodeSize);
                    if (bitmap == null) return null;
                    Bitmap logo = getLogo();
                    // A missing logo fails the whole task even though a plain code was already
                    // encoded.
                    if (logo == null) return null;
                    Bitmap result = EncodingHandler.addLogoQRCode(bitmap, logo);
                    // If the logo overlay returns null, the plain code is shown instead.
                    if (result != null) {
                        return result;
                    }
                    return bitmap;
                } catch (WriterException e) {

                }
                return null;
            }


            @Override
            protected void onPostExecute(Bitmap result) {
                progressDialog.cancel();
                if (result == null) {
                    showMsg("生成二维码失败");
                } else {
                    mQRcodeView.setImageBitmap(result);
                }
            }
        }.execute(content);
    }

    private Bitmap getLogo() {
        // The cast requires the logo resource to be a bitmap drawable.
        BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.ic_qrcode_logo);
        return drawable.getBitmap();
    }


    // 二维码图片的保存路径
    private String makePicPath() {
        // For example, group id 42 gives <fav dir>/42_2_qrcode.jpg, so saving the same id and type
        // again overwrites that file.
        return RootFile.getFavFiles().getAbsolutePath() + "/" + mId + "_" + mType + PIC_SUFFIX;
    }


    /**
     * Writes the bitmap as a full-quality JPEG and asks the media scanner to index it so galleries
     * can see it. It returns the path, or null after any exception.
     */
    private String saveQRCode(Bitmap bitmap) {
        String path = makePicPath();
        try {
            FileOutputStream outStream = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + path)));
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            path = null;
        }
        return path;
    }

    private void scanQRCode() {
        Intent intent = new Intent();
        intent.setClass(QRcodeActivity.this, MipcaCaptureActivity.class);
        // If the scanner is already in the task, the activities above it are cleared and that
        // instance is reused.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void onClickBack(View view) {
        finish();
    }

    public void onClickMenu(View view) {
        // The menu has one message item, which saves the picture, and the default row of share
        // targets.
        BottomShareMenu menu = new BottomShareMenu(this);
        menu.create();
        menu.setCancleEnable(true);
        menu.setShareTitle("分享");
        menu.setMessages(new String[]{"保存图片"}, new BottomShareMenu.OnMessagesClickListener() {
            @Override
            public void onMessageClick(int position) {
                switch (position) {
                    case 0:
                        // Drawing cache of the whole card, not just the QR image.
                        Bitmap bitmap = mQRcodeCodeGroupView.getDrawingCache();
                        if (bitmap == null) {
                            showMsg("保存失败");
                        } else if (mPath != null) {
                            showMsg("图片已保存");
                        } else {
                            // The SD card is checked first because the favourites folder lives on
                            // external storage.
                            if (!RootFile.checkSdCardState()) {
                                showMsg("图片保存失败，SD卡不存在");
                            } else {
                                String path = saveQRCode(bitmap);
                                if (TextUtils.isEmpty(path)) {
                                    showMsg("保存失败");
                                } else {
                                    mPath = path;
                                    showMsg("图片保存成功：" + mPath);
                                }
                            }
                        }
                        break;
                }
            }
        });
        menu.setShareItems(BottomShareMenu.DEFAULT_ITEMS, new BottomShareMenu.OnShareItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Bitmap bitmap = mQRcodeCodeGroupView.getDrawingCache();
                if (bitmap == null) {
                    showMsg("分享失败");
                    return;
                }
                new ShareUntil(QRcodeActivity.this, new ShareUntil.ShareLister() {
                    @Override
                    public void Share(int Num) {

                    }
                });
                String path ;

                // Third-party platforms receive the card bitmap directly, with no saved file
                // needed.
                UMImage image = new UMImage(that, bitmap);

                // The switch matches the label at this position, so labels in DEFAULT_ITEMS must
                // equal these case strings exactly.
                switch (BottomShareMenu.DEFAULT_ITEMS[position]) {

                    case "微信好友":
                        new ShareAction(that)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(umShareListener)
                                .withMedia(image)
                                .share();
                        break;
                    case "微信朋友圈":
                        new ShareAction(that)
                                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(umShareListener)
                                .withMedia(image)
                                .share();
                        break;
                    case "QQ好友":
                        new ShareAction(that)
                                .setPlatform(SHARE_MEDIA.QQ)
                                .setCallback(umShareListener)
                                .withMedia(image)
                                .share();
                        break;
                    // The in-app circle needs a file path, so the card is saved first if needed; a
                    // failed save ends silently with no message.
                    case "相约圈圈":
                        if (mPath == null) {
                            path = saveQRCode(bitmap);
                            if (TextUtils.isEmpty(path))
                                break;
                            else
                                mPath = path;
                        }
                        shareToQQ(mPath);
                        break;
                    case "新浪微博":
                        new ShareAction(that)
                                .setPlatform(SHARE_MEDIA.SINA)
                                .setCallback(umShareListener)
                                .withMedia(image)
                                .withText("扫码下载")
                                .share();
                        break;
                    // Saves the card first if needed, then opens the friend picker; the actual
                    // send happens in onActivityResult.
                    case "相约好友":

                        if (mPath == null) {
                            path = saveQRCode(bitmap);
                            if (TextUtils.isEmpty(path))
                                break;
                            else
                                mPath = path;
                        }

                        Intent intent = new Intent(QRcodeActivity.this, ShareActivity.class);
                        startActivityForResult(intent, REQCODE_SELECT_SHARE);

                }
            }

        });
        menu.show();
    }


    /**
     * Only a successful share shows a message; errors and cancels are silent.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            that.showMsg("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    // 缩略图
    private byte[] generateThumData(Bitmap bm) {
        // Scales to 100 px wide and keeps the aspect ratio: a 400x600 bitmap gives a ratio of
        // about 0.667 and a height of 150. It returns the JPEG bytes, or null if compression
        // fails.
        int dstWidth = th_width;
        int dstHeight = (int) (th_width / (bm.getWidth() * 1.0f / bm.getHeight()));
        Bitmap th = Bitmap.createScaledBitmap(bm, dstWidth, dstHeight, true);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        if (th.compress(Bitmap.CompressFormat.JPEG, 100, outStream)) {
            return outStream.toByteArray();
        }
        return null;
    }

    private void shareToQQ(String photoPath) {
        // Opens the post editor with editFlag 1 and the saved card path as the image to share.
        Intent intent = new Intent(this, EditQQActivity.class);
        intent.putExtra("editFlag", 1);
        intent.putExtra("sharePath", photoPath);
        startActivity(intent);
    }


}
