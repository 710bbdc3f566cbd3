/*
 * Sets up the app process once at start. MultiDex is installed first, then onCreate brings up the
 * messaging, push, short-video, sharing, HTTP, config, location and user helpers, registers the
 * network, sleep and map-error receivers, picks an image cache folder based on external storage,
 * and builds a bitmap memory cache. Part of the setup ends later, in the Alibaba SDK callback: it
 * registers the push channel and the video recorder, and a successful push registration starts
 * auto-login. Activities record themselves in a name-keyed map so exit can finish them all, and a
 * static instance gives global access once onCreate has run.
 */
package com.ralrenex.lorvinex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.wxlib.util.SysUtil;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.SDKInitializer;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ralrenex.broadcast.NetStateBroadcast;
import com.ralrenex.broadcast.SleepBroadcast;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.file.RootFile;
import com.ralrenex.file.emo.EmoticonFiles;
import com.ralrenex.http.XyHttpManage;
import com.ralrenex.myview.emoji.EmojiView;
import com.ralrenex.until.AppPushHelper;
import com.ralrenex.until.InitIMHelper;
import com.ralrenex.until.LocationUtil;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.map.BaiduMapSDKReceiver;
import com.ralrenex.lorvinex.IM.IMNotificationManager;
import com.taobao.tae.sdk.callback.InitResultCallback;
import com.umeng.socialize.PlatformConfig;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class LorviNexApplication extends Application {
    private static final String TAG = "LorviNexApplication";

    // 菜单的ID
    int menuId = R.id.indexRadio;
    /**
     * Becomes true only when push channel registration succeeds in initCloudChannel, and stays
     * false if SDK init or registration fails.
     */
    public boolean isAliSuccess = false;
    public boolean isYTXSuccess = false;
    public boolean isBaiSuccess = false;
    private ImageLoaderConfiguration loaderConfig;
    private DisplayImageOptions option;
    private File pictureCacheDir;
    // 图片内存缓存
    public LruCache<String, Bitmap> map;

    /**
     * Keyed by simple class name, so a second instance of the same activity class replaces the
     * first entry, and removing by that name drops whichever instance is stored.
     */
    private HashMap<String, Activity> activityMap = new HashMap<String, Activity>();
    public EmojiView mEmojiView;
    public NetStateBroadcast netStateReceiver;
    public SleepBroadcast sleepBroadcast;
    // 百度地图管理器, made by the first map screen that needs it
    public BMapManager mapManager;
    /**
     * Assigned only after the service-process check in onCreate, so it is null before onCreate and
     * in that process.
     */
    private static LorviNexApplication mApplication;

    /**
     * MultiDex.install must run here, before onCreate, so classes in secondary dex files can be
     * loaded when the SDKs below start.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public void onCreate() {
        super.onCreate();
        SysUtil.setApplication(this);
        // The Application class is created in each process of the app, and in the messaging
        // service process all further setup is skipped.
        if (SysUtil.isTCMSServiceProcess(this)) {
            return;
        }
        mApplication = this;
        // 打开调试log
        AlibabaSDK.turnOnDebug();
        // 初始化云旺SDK
        InitIMHelper.initYWIMSDK(this);

        //初始化短视频
        initMediaSDK();

        // Umeng
        setUmengPlatformConfig();

        //aliYun push
        AppPushHelper.init(this);

        // 初始化未读消息通知/通知
        IMNotificationManager.init(this);
        IMNotificationManager.setNeedVibrator(true);
        IMNotificationManager.setNeedSound(true);

        // 初始化AsyncHttpClient
        XyHttpManage.setApplication(this);

        // 初始化相约配置
        LorvinexConfig.initConfig(this);

        // 百度定位
        LocationUtil.getLocationUtil().setApplication(this);

        // 新建一个用户帮助者
        UserHelper.init(this);
        
        // 激活用户帮助者
        UserHelper.getInstance();

        // 网络状态广播接受者
        netStateReceiver = new NetStateBroadcast(this);
        IntentFilter intentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netStateReceiver, intentFilter);

        // 休眠广播
        sleepBroadcast = new SleepBroadcast();
        IntentFilter sleepIntentFilter = new IntentFilter("com.ralrenex.until.SleepBroadcast.ACTION");
        registerReceiver(sleepBroadcast, sleepIntentFilter);

        // With external storage mounted, images go to the app's root cache folder with disk
        // caching on. Otherwise the internal cache folder is used and the display options turn
        // disk caching off.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // Runs before the loader is configured, so the .nomedia marker exists before any image
            // is written to the folder.
            hideCacheDir();
            pictureCacheDir = RootFile.getCacheFiles();
            loaderConfig = initImageLoaderConfig(pictureCacheDir, true);
            option = initDisplayImageOptions(true);
        } else {
            pictureCacheDir = getApplicationContext().getCacheDir();
            loaderConfig = initImageLoaderConfig(pictureCacheDir, false);
            option = initDisplayImageOptions(false);
        }
        // ImageLoader is a singleton and must be initialised here, before any activity asks it to
        // display images.
        ImageLoader.getInstance().init(loaderConfig);

        // 初始化百度地图
        SDKInitializer.initialize(this);

        // 百度网络错误监听广播
        BaiduMapSDKReceiver baiReceiver = new BaiduMapSDKReceiver();
        IntentFilter baiFilter = new IntentFilter();
        // Actions are matched as exact strings, so the receiver only gets broadcasts carrying
        // these literal action names.
        baiFilter.addAction("permission check error");
        baiFilter.addAction("permission check ok");
        baiFilter.addAction("network error");
        registerReceiver(baiReceiver, baiFilter);

        // 初始化内存缓存器
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory / 8;
        map = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Size is measured as the in-memory pixel size in bytes.
                return value.getRowBytes() * value.getHeight();
            }
        };

        // 关联系统表情
        if (LorvinexConfig.getUserId() != 0) {
            // A non-zero user id means a user is stored. The emoticon linking runs on a plain
            // background thread so onCreate does not wait on file work.
            new Thread() {
                public void run() {
                    new EmoticonFiles(LorviNexApplication.this).relSysEmoj();
                }
            }.start();
        }
    }


    //初始化短视频
    private void initMediaSDK() {
        // This Environment is the Alibaba SDK's own class, not the android.os.Environment imported
        // above, which is why the name is fully qualified.
        AlibabaSDK.setEnvironment(com.alibaba.sdk.android.Environment.ONLINE);
        // Init finishes asynchronously. On success the push channel and the video recorder are set
        // up; on failure only a debug log is written and neither is set up.
        AlibabaSDK.asyncInit(this, new InitResultCallback() {
            @Override
            public void onSuccess() {
                if (LorvinexConfig.isDebug()) {
                    Log.e(TAG, "-----initTaeSDK----onSuccess()-------");
                }
                // Handler() binds to the looper of the thread running this callback. The posted
                // task registers push before it configures the recorder.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    public void run() {
                        initCloudChannel(LorviNexApplication.this);
                        initQupaiSDK();
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                if (LorvinexConfig.isDebug()) {
                    Log.e(TAG, "-------onFailure----msg:" + msg + "  code:" + code);
                }
            }
        });
    }

    private  void initQupaiSDK() {
        // The service can only be fetched after the SDK init succeeds, which is why this runs only
        // from the success path.
        QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
        // Recording session settings: output length capped at 20, bitrate 1,000,000, no import of
        // existing media, and the editor page shown after recording.
        VideoSessionCreateInfo info = new VideoSessionCreateInfo.Builder()
                .setOutputDurationLimit(20)
                .setOutputVideoBitrate(1000000)
                .setHasImporter(false)
                .setHasEditorPage(true)
                .build();
        qupaiService.initRecord(info);
    }

    //初始化云推channel
    private void initCloudChannel(Context applicationContext) {
        CloudPushService pushService = AlibabaSDK.getService(CloudPushService.class);
        // When getService returns null, registration is skipped and isAliSuccess stays false.
        if(pushService != null){
            pushService.register(applicationContext, new CommonCallback() {
                @Override
                public void onSuccess() {
                    Log.d("application","init cloudchannel success");
                    isAliSuccess = true;
                    // Auto-login starts only after push registration succeeds, so after a failure
                    // no automatic login is attempted from here.
                    UserHelper.autoLogin();
                }
                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Log.d("application", "init cloudchannel failerr:" + errorCode + " - message:" + errorMessage);
                }
            });
        }else{
            Log.i("application","CloudPushService is null");
        }
    }

    /**
     * 隐藏图片路径
     */
    private void hideCacheDir() {
        // By Android convention a .nomedia file tells the media scanner to skip the folder, which
        // keeps cached images out of gallery listings.
        String path = RootFile.getCacheFiles().getAbsolutePath() + "/.nomedia";
        File file = new File(path);
        File dir = file.getParentFile();
        // Missing parent folders are created first. An IOException from createNewFile is
        // swallowed, so a failure only leaves the folder without the marker.
        if (!dir.exists()) {
            dir.mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
            }
        } else {
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * Get a {@link ImageLoaderConfiguration}
     *
     * @param file        - 图片缓存路径
     * @return
     */
    private ImageLoaderConfiguration initImageLoaderConfig(File file,
                                                           boolean isCacheOnDisk) {
        ImageLoaderConfiguration.Builder imageloaderConfigBuilder = new ImageLoaderConfiguration.Builder(
                getApplicationContext());
        // Priority NORM_PRIORITY - 2 = 3 keeps image decoding below UI work. LIFO loads the most
        // recently requested images first. The memory cache takes 10% of available app memory, and
        // disk files are named by the MD5 of the image URI.
        imageloaderConfigBuilder
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCacheSizePercentage(10)
                .diskCache(
                        new UnlimitedDiskCache(file, null,
                                new Md5FileNameGenerator()));
        if (!isCacheOnDisk) {
            // Only the internal-storage case sets a size value: 10 × 1024 × 1024 = 10,485,760
            // bytes.
            imageloaderConfigBuilder.diskCacheSize(10 * 1024 * 1024);
        }
        return imageloaderConfigBuilder.build();
    }

    /**
     * Default options for base activities. ARGB_8888 keeps full color and alpha per pixel.
     */
    public DisplayImageOptions imageOption() {
        // One placeholder covers loading, empty URI and failure. EXACTLY scales the decoded image
        // down to the target view size, and EXIF orientation is applied.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.image_loading_bg);
        builder.showImageOnFail(R.drawable.image_loading_bg);
        builder.showImageOnLoading(R.drawable.image_loading_bg);
        builder.cacheOnDisk(true);//设置缓存到磁盘
        builder.cacheInMemory(true);//设置缓存到内存
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.considerExifParams(true);//考虑exif参数
        return builder.build();
    }

    /**
     * 九宫格显示图片的参数
     *
     * @return
     */
    public DisplayImageOptions getRadiusGridOptions() {
        // Same settings as imageOption, but the displayer rounds corners with a radius of 15
        // pixels.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_loading_bg)
                .showImageForEmptyUri(R.drawable.image_loading_bg)
                .showImageOnFail(R.drawable.image_loading_bg).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(15))
                .considerExifParams(true).build();
    }

    public DisplayImageOptions getSmallRadiusOptions() {
        // Same as getRadiusGridOptions with a smaller corner radius of 5.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_loading_bg)
                .showImageForEmptyUri(R.drawable.image_loading_bg)
                .showImageOnFail(R.drawable.image_loading_bg).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(5))
                .considerExifParams(true).build();
    }

    public DisplayImageOptions getNumRadiusOptions(int radius) {
        // The caller supplies the corner radius, and a new options object is built on each call.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_loading_bg)
                .showImageForEmptyUri(R.drawable.image_loading_bg)
                .showImageOnFail(R.drawable.image_loading_bg).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(radius))
                .considerExifParams(true).build();
    }

    /**
     * 根据是否具有SD卡初始化{@link DisplayImageOptions}
     *
     * @param isCacheOnCisc
     * @return
     */
    private DisplayImageOptions initDisplayImageOptions(boolean isCacheOnCisc) {
        // Backs the shared option field with a corner radius of 25. Disk caching follows the
        // storage check in onCreate.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_loading_bg)
                .showImageForEmptyUri(R.drawable.image_loading_bg)
                .showImageOnFail(R.drawable.image_loading_bg).cacheInMemory(true)
                .cacheOnDisk(isCacheOnCisc).bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(25))
                .considerExifParams(true).build();
    }


    /**
     * 保存菜单ID
     *
     * @param menuId
     */
    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public int getMenuId() {
        return this.menuId;
    }


    /**
     * Returns null in the messaging service process, because onCreate returns there before the
     * loader config and options are built.
     */
    public ImageLoaderConfiguration getPictureLoaderConfiguration() {
        return loaderConfig;
    }

    public DisplayImageOptions getDisPlayOption() {
        return option;
    }

    /**
     * 把Activity放入Map
     *
     * @param className :Activity的类名
     * @param activity  :要放入的Activity对象
     */
    public void addActivity(String className, Activity activity) {
        Log.d(TAG, "添加 ： " + className);
        // put replaces any activity already stored under the same class name.
        activityMap.put(className, activity);
    }

    /**
     * 删除对应的Activity
     *
     * @param className :Activity的类名
     */
    public void delActivity(String className) {
        Log.d(TAG, "移除 ： " + className);
        activityMap.remove(className);
    }

    /**
     * 获取Activity对象map
     *
     * @return Activity对象map
     */
    public HashMap<String, Activity> getActivityMap() {
        return this.activityMap;
    }

    /**
     * 对Map进行遍历的执行finish操作
     */
    public void exit() {
        // Each registered activity is finished, and System.exit(0) in finally ends the process
        // even if a finish call throws partway through the loop.
        try {
            Set<String> keys = activityMap.keySet();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String activityName = iterator.next();
                activityMap.get(activityName).finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.exit(0);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only asks the VM to collect garbage; the bitmap LruCache is not trimmed here.
        System.gc();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public void setEmojiView(EmojiView emojiView) {
        // Only the first view is kept, and later calls are ignored while mEmojiView is non-null.
        if (mEmojiView == null) {
            mEmojiView = emojiView;
        }
    }

    public EmojiView getEmojiView() {
        return this.mEmojiView;
    }

    public static LorviNexApplication getInstanse() {
        return mApplication;
    }


    private void setUmengPlatformConfig() {
        // Passes the app id and key of each of the three sharing platforms, read from
        // LorvinexConfig, to the Umeng share SDK.
        PlatformConfig.setWeixin(LorvinexConfig.getWeixinAppId(), LorvinexConfig.getWeixinAppKey());
        PlatformConfig.setQQZone(LorvinexConfig.getQQAppId(), LorvinexConfig.getQQAppKey());
        PlatformConfig.setSinaWeibo(LorvinexConfig.getSinaAppKey(), LorvinexConfig.getSinaAppSecret());
    }

}
