/*
 * Abstract base for the app's activities that fixes the order of setup and teardown. onCreate
 * installs the crash handler, drops the title bar, sets the subclass layout, registers the
 * activity in the application's map, prepares the dialog and image loader, calls the subclass
 * hooks initialize and then initView, registers with EventBus and swaps fonts. onDestroy undoes
 * this by removing the map entry, stopping voice playback, unregistering the local receiver and
 * leaving EventBus. It also offers local-broadcast plumbing, a handler tied to the main thread,
 * navigation shortcuts and a forced login-out flow run on an IM disconnect event.
 */
package com.ralrenex.lorvinex;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrenex.config.LorvinexConfig;
import com.ralrenex.entity.event.IMDisconnectEventMessage;
import com.ralrenex.myview.LorviNexProgressDialog;
import com.ralrenex.until.CheckNetState;
import com.ralrenex.until.CrashHandler;
import com.ralrenex.until.DownloadVoice;
import com.ralrenex.until.FontManger;
import com.ralrenex.until.UserHelper;
import com.ralrenex.until.LorvinexTextDialog;
import com.ralrenex.lorvinex.otherData.OtherDataActivity;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 自定义BaseActivity
 */
public abstract class LorvinexBaseActivity extends FragmentActivity {
    public ImageLoader imageLoader;
    public DisplayImageOptions options;
    public LorviNexProgressDialog progressDialog;
    public static final String XU_BUNDLE = "xyBundle";
    public LorviNexApplication application;
    public XyBroadcast xyBroadcast;
    /**
     * Points at the concrete subclass instance, so inner classes and listeners can use it without
     * a qualified this.
     */
    public LorvinexBaseActivity that;
    /**
     * Created while the activity is constructed on the main thread, so the post helpers run their
     * work there.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler  
        crashHandler.init(getApplicationContext());
        // Window features must be requested before content is added, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        // A subclass that returns 0 gets no layout here and must build its content itself.
        if (layoutId != 0) {
            setContentView(getLayoutId());
        }
        that = this;
        application = (LorviNexApplication) getApplication();
        // Registering by simple class name lets finishMain and the application's exit reach this
        // activity; onDestroy removes the entry.
        application.addActivity(getClass().getSimpleName(), this);

        progressDialog = new LorviNexProgressDialog(this);
        imageLoader = ImageLoader.getInstance();
        // Each activity gets its own options from imageOption, not the application's shared
        // rounded options.
        options = application.imageOption();

        // The hooks run after the layout, fields and dialog are ready: initialize first, then
        // initView.
        initialize();
        initView();
        // Registered after the hooks. onEvent below gives EventBus the @Subscribe method it
        // requires, and onDestroy unregisters.
        EventBus.getDefault().register(this);

        // Font replacement walks the whole decor view once, after initView has built the views.
        View rootView = getWindow().getDecorView();
        if (rootView != null)
            FontManger.changeFonts((ViewGroup) getWindow().getDecorView(), this);
    }

    protected abstract void initialize();

    protected abstract void initView();

    protected abstract int getLayoutId();

    @Subscribe
    public void onEvent(IMDisconnectEventMessage IMDicMessage) {
        // Each live activity derived from this class receives the event, and this check lets only
        // the one whose simple class name matches the top task's activity react. If the lookup
        // throws, the exception is ignored and handling goes on.
        try{
            //获取程序最顶层Activity 名称
            android.app.ActivityManager am = (android.app.ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.RunningTaskInfo cinfo = am.getRunningTasks(1).get(0);
            ComponentName topActivity = null;
            topActivity = cinfo.topActivity;
            //实例化顶层activity
            Activity currentActivity = (Activity)Class.forName(topActivity.getClassName()).newInstance();
            if(!currentActivity.getClass().getSimpleName().equals(that.getClass().getSimpleName())){
                return;
            }
        } catch(Exception e){
        }

        // -3: 帐号在其他地方登录
        if (IMDicMessage.code == -3) {
            // Only code -3 is handled, and any other code does nothing. Other SDK sessions are
            // logged out before the dialog appears.
            UserHelper.loginOutOthersSDK();
            LorvinexTextDialog alertDialog = new LorvinexTextDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("您的帐号在其他的地方登录，请重新登录")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            finishMain();
                        }
                    }).create();
            // Pressing back takes the same path as the button, so the dialog cannot be dismissed
            // without logging out.
            alertDialog.setOnBackPressedListener(new LorvinexTextDialog.OnBackPressedListener() {
                @Override
                public void onBackPressed() {
                    finishMain();
                }
            });
            alertDialog.show();
        }
    }

    private void finishMain() {
        // The old MainActivity is finished and the stored password blanked before a fresh
        // MainActivity is started with loginOut set to 1. Then this activity finishes.
        if (application.getActivityMap().get(MainActivity.class.getSimpleName()) != null) {
            application.getActivityMap().get(MainActivity.class.getSimpleName()).finish();
        }
        //退出后清除密码
        LorvinexConfig.setStringByKey("loginPass", "");
        Intent intent = new Intent(LorvinexBaseActivity.this,
                MainActivity.class);
        intent.putExtra("loginOut", 1);
        startActivity(intent);
        finish();
    }

    /**
     * 初始化接收广播
     *
     * @param context
     * @param data
     */
    protected void onXyReceive(Context context, Intent data) {
    }

    /**
     * 注册本地广播事件
     *
     * @param filter
     */
    protected void registerXyBroadcast(String filter) {
        // There is one receiver per activity, created lazily. Each call adds another action filter
        // to it, and the single unregister in onDestroy removes all of them.
        if (xyBroadcast == null)
            xyBroadcast = new XyBroadcast();
        IntentFilter intent = new IntentFilter(filter);
        LocalBroadcastManager.getInstance(application)
                .registerReceiver(xyBroadcast, intent);
    }

    /**
     * 发出本地广播事件
     *
     * @param intent
     */
    public void sendXyBroadcast(Intent intent) {
        // Local broadcasts stay inside this app process, and every XyBroadcast registered for the
        // intent's action receives it.
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
    }

    /**
     * 相约广播接收者
     *
     */
    protected class XyBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            // Forwards to the overridable hook, so subclasses handle broadcasts without writing
            // their own receiver.
            onXyReceive(context, data);
        }
    }

    /**
     * 根据id
     *
     * @param id
     * @return
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T id(int id) {
        // The cast is unchecked, so a wrong type only fails with ClassCastException where the
        // result is assigned.
        return (T) findViewById(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the calls in onPause, so both analytics SDKs measure time spent in the
        // foreground.
        MobclickAgent.onResume(this);
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Removal goes by simple name, so if a newer instance of this class is registered, its
        // entry is the one removed.
        application.delActivity(getClass().getSimpleName());
        // Voice playback is stopped whenever any activity derived from this class is destroyed.
        DownloadVoice.getInstance().stop();
        if (xyBroadcast != null) {
            LocalBroadcastManager.getInstance(application).unregisterReceiver(
                    xyBroadcast);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 隐藏键盘
     */
    public void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing happens when the input method is inactive or no view has focus.
        if (imm.isActive()) {
            View view = getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * 获取布局
     *
     * @param layoutId
     * @return
     */
    public View getLayoutView(int layoutId) {
        // Inflated with no parent, so the root element's layout params are not applied until the
        // view is added to a container.
        return LayoutInflater.from(getApplicationContext()).inflate(layoutId, null);
    }

    public void debugInfo(Object message) {
        if (LorvinexConfig.isDebug()) {
            Log.i(getClass().getSimpleName(), String.valueOf(message));
        }
    }

    public void debugError(Object message) {
        if (LorvinexConfig.isDebug()) {
            Log.e(getClass().getSimpleName(), String.valueOf(message));
        }
    }

    public void debugVerbose(Object message) {
        if (LorvinexConfig.isDebug()) {
            Log.v(getClass().getSimpleName(), String.valueOf(message));
        }
    }

    public void showMsg(Object message) {
        LorvinexConfig.showMsg(message);
    }

    @Override
    public void finish() {
        // The keyboard is hidden before finishing so it does not stay over the next screen.
        hideInputMethod();
        super.finish();
    }

    public void goTargetActivity(Class<?> target) {
        Intent intent = new Intent(this, target);
        startActivity(intent);
    }

    public void goTargetActivity(Class<?> target, Bundle bdle) {
        Intent intent = new Intent(this, target);
        intent.putExtra("XU_BUNDLE", bdle);
        startActivity(intent);
    }

    public void goTargetAndFinish(Class<?> target) {
        goTargetActivity(target);
        finish();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    public void startActivityForResult(Class<?> target, int requestCode) {
        Intent intent = new Intent(this, target);
        startActivityForResult(intent, requestCode);
    }

    public void LorvinexStartActiviy(Intent intent) {
        // FLAG_ACTIVITY_NO_USER_ACTION stops onUserLeaveHint from being called on this activity
        // for this launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        super.startActivity(intent);
    }

    public void goOtherData(int userId) {
        Intent intent = new Intent(this, OtherDataActivity.class);
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    public void goBack(View view) {
        finish();
    }

    public boolean checkNetState() {
        boolean netstate = true;
        // Returns true when a network is available; otherwise it shows a message and returns
        // false.
        if (!CheckNetState.isNetworkAvailable(getApplicationContext())) {
            showMsg("当前网络无连接");
            netstate = false;
        }
        return netstate;
    }

    /**
     * 获取屏幕尺寸(像素)
     *
     * @return
     */
    public DisplayMetrics getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    @Override
    public Resources getResources() { // 禁止APP字体大小跟随系统字体大小调节
        Resources resources = super.getResources();
        // Runs on every getResources call. A default configuration has fontScale 1.0, so text
        // ignores the system font size setting.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * 在主线程执行runnable
     *
     * @param runnable
     */
    public void post(Runnable runnable) {
        // Work posted from a background thread still runs on the main thread, because mHandler
        // belongs to the main looper.
        mHandler.post(runnable);
    }

    /**
     * 延迟在主线程执行runnable
     *
     * @param runnable
     * @param delayed
     */
    public void postDelayed(Runnable runnable, long delayed) {
        // The delay is in milliseconds, counted from the moment of posting.
        mHandler.postDelayed(runnable, delayed);
    }

    /**
     * 从主线程队列中移除runnable
     *
     * @param runnable
     */
    public void removeCallback(Runnable runnable) {
        // Removes every pending post of this exact Runnable instance, whether plain or delayed.
        mHandler.removeCallbacks(runnable);
    }

    /**
     * 获取相约的app类
     *
     * @return
     */
    public LorviNexApplication getXyApplication() {
        return application;
    }

}
