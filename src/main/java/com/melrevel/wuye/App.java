/*
 * Application singleton that sets up process-wide services at startup and then serves as the
 * shared access point for login state, the upload task queue, preferences and image loading.
 * onCreate stores the instance first so App.get() works in the setup calls that follow. It then
 * restores the saved user, configures the image loader, starts push only once the policy flag is
 * set, and registers a connectivity receiver that drains the static XG_UploadTask map oldest-first
 * whenever the network returns. The logged-in user is held in memory and mirrored as JSON in
 * preferences under KEY_LOGINED_USER, so setUser and initUser/loadUser must stay in step.
 */
package com.melrevel.wuye;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melrevel.wuye.data.DataListener;
import com.melrevel.wuye.data.DataManager;
import com.melrevel.wuye.data.DataResult;
import com.melrevel.wuye.data.OrganizationEntity;
import com.melrevel.wuye.data.TO_User;
import com.melrevel.wuye.data.TO_X_Node;
import com.melrevel.wuye.map.MapManager;
import com.melrevel.wuye.ui.UIUtil;
import com.melrevel.wuye.utils.InitALiYunPush;
import com.melrevel.wuye.utils.LOG;
import com.melrevel.wuye.utils.Logger;
import com.melrevel.wuye.utils.NetUtil;
import com.melrevel.wuye.utils.PreferenceUtil;
import com.melrevel.wuye.utils.ZDevBeanUtils;
import com.melrevel.wuye.xungeng.YingYanTraceManager;
import com.silinkeji.wuguan.R;

import java.io.File;
import java.util.HashMap;

import org.xutils.x;

public class App extends Application {

    private static final String TAG = "aliyunApp";

    private static App app;

    public static String token;

    private DataManager dataManager;

    protected PreferenceUtil preferenceUtil;

    public Activity activity;

    private Handler handler;

    private ImageManager imageManager;

    //手机信号是否切换到其他网络 0：默认, 1：允许，2：不允许
    public int isUnWifi = 0;

    private TO_User user;

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        // Must run before any helper that calls App.get(), such as initUser and the upload and
        // toast code, or they would see a null instance.
        app = this;
        imageManager = new ImageManager();
        UIUtil.init(this);
        // Restores the login from preferences so isLogined() is already correct on a cold start.
        initUser();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);
        builder.threadPriority(Thread.NORM_PRIORITY - 2);
        builder.denyCacheImageMultipleSizesInMemory();
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 30 * 1024 * 1024 gives 31,457,280 bytes of disk cache. LIFO means the image requested
        // most recently (for example, the row just scrolled into view) is loaded first.
        builder.diskCacheSize(30 * 1024 * 1024);
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);
        ImageLoader.getInstance().init(builder.build());
        // Push is initialised here only after the user has confirmed the policy; before that the
        // stored flag defaults to false and no push channel is opened.
        if (true == PreferenceUtil.get().getBoolean("policyConfirmed", false)) {
            InitALiYunPush.initCloudChannel(this);
        }
        // The map is static and shared by put/get/removeX_UploadTask and startNextTask, so it must
        // exist before any of them lock on it.
        if (XG_UploadTask.x_map == null) {
            XG_UploadTask.x_map = new HashMap<String, XG_UploadTask>();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(myNetReceiver, intentFilter);
        //xUtils3 的初始化
        x.Ext.init(this);
        YingYanTraceManager.initYingYanManager(this);
    }

    public static final boolean LOCATION_REPORT_ENABLED = false;

    BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A connectivity broadcast arrives on both loss and regain of the network: loss only
            // shows a toast, while regain resumes pending uploads.
            if (NetUtil.isNetworkConnected() == false) {
                App.get().toast("网络已断开连接！");
            } else {
                startNextTask();
            }
        }
    };

    /**
     * Called after login to bind the push device to the user guid; it expects user and user.user
     * to be set already.
     */
    public void init() {
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        if(pushService != null
                && user.user.userGuid != null) {
            Log.e("AliyunApp","---登录成功之后绑定并上传DeviceID--");
            InitALiYunPush.bindAccountToDeviceId(pushService,
                    user.user.userGuid);
        }
    }

    String[] tagArr = null;

    private static void holdFC() {
        if (!Constant.isTest) return;
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread lhThread, Throwable ex) {
                LOG.log("fc", LOG.getStackTrace(ex));
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    /**
     * Starts at most one task per call: the one with the smallest create_time, so the oldest
     * pending upload goes first. For example, with tasks created at 100, 50 and 70, the one at 50
     * is chosen.
     */
    public void startNextTask() {
        if (XG_UploadTask.x_map == null || NetUtil.isNetworkConnected() == false) {
            return;
        }
        XG_UploadTask uploadTask = null;
        // Locks the same map object as put/get/remove, so the scan never overlaps a modification
        // from those methods.
        synchronized (XG_UploadTask.x_map) {
            for (String key : XG_UploadTask.x_map.keySet()) {
                XG_UploadTask uTask = XG_UploadTask.x_map.get(key);
                if (uploadTask == null || uTask.create_time < uploadTask.create_time) {
                    uploadTask = uTask;
                }
            }
        }
        if (uploadTask != null) {
            // start() is called outside the lock so the task's own work does not hold the shared
            // map.
            uploadTask.start();
        }
    }

    public void putX_UploadTask(TO_X_Node node, XG_UploadTask task) {
        synchronized (XG_UploadTask.x_map) {
            // Keyed by node id, so putting a second task for the same node replaces the first.
            XG_UploadTask.x_map.put(node.node_id, task);
        }
    }

    public XG_UploadTask getX_UploadTask(String node_id) {
        synchronized (XG_UploadTask.x_map) {
            return XG_UploadTask.x_map.get(node_id);
        }
    }

    public void removeX_UploadTask(String node_id) {
        synchronized (XG_UploadTask.x_map) {
            XG_UploadTask.x_map.remove(node_id);
        }
    }

    /**
     * The stored activity is the context used by toast() and by the upload dialogs; while it is
     * null, toasts are dropped and no dialog is shown.
     */
    public void putActivity(Activity activity) {
        this.activity = activity;
    }

    public static ImageManager getImageManager() {
        return get().imageManager;
    }

    /**
     * Parse failures are only logged, leaving user null (logged out). A separately saved avatar
     * keyed by uid overrides the avatar in the JSON.
     */
    private void initUser() {
        String json = PreferenceUtil.get().getString("KEY_LOGINED_USER", null);
        if (!TextUtils.isEmpty(json)) {
            try {
                user = ZDevBeanUtils.json2Bean(json,TO_User.class);
                user.avatar = PreferenceUtil.get().getString("KEY_USER_AVATAR" + user.uid, user.avatar);
            } catch (Exception e) {
                Logger.e(TAG, e);
            }
        }
    }

    public TO_User getUser_2() {
        return user;
    }

    /**
     * Unlike initUser, this ignores the separately saved avatar. If the stored string is empty,
     * the current in-memory user is returned unchanged.
     */
    public TO_User loadUser() {
        String json =  PreferenceUtil.get().getString("KEY_LOGINED_USER", "");
        if (true != json.isEmpty()){
            user = ZDevBeanUtils.json2Bean(json,TO_User.class);
        }
        return user;
    }

    public boolean isScheduler() {

         // Either scheduler role counts; a null role or any other role gives false.
         if (user != null && user.userRole != null
            && ("scheduler_manager".equals(user.userRole) || "scheduler".equals(user.userRole))) {
           return true;
        }
         return false;
     }

    public boolean isRepair(){

        if (user != null && user.userRole != null && "repairer".equals(user.userRole)){
            return true;
        }
        return false;
    }


    public boolean hasRepairPermission(){
       TO_User to_user =  App.get().getUser_2();
        if (to_user != null) {
            // Permission is granted only when getType("repairv2") returns a value above 0.
            if (to_user.permission != null && to_user.permission.getType("repairv2") > 0){
                return true;
            }
        }
        return false;
    }

    public String getOrganizationGuid() {
        // Returns "" rather than null when there is no user or no first organization, so callers
        // can concatenate it directly.
        if (user != null) {
            OrganizationEntity.OrganizationRole organization = user.firstOrganization();
            if (organization != null) {
                return organization.getOrganizationGuid();
            }
        }
        return "";
    }

    public String getUserName() {
        // Falls back to null, whereas getAvatar falls back to "".
        if (user != null && user.user != null) {
            return user.user.nickName;
        }
        return null;
    }

    public String getUserGuid() {
        if (user != null && user.user != null) {
            return user.user.userGuid;
        }
        return null;
    }

    public String getAvatar() {
        if (user != null && user.user != null) {
            return user.user.avatar;
        }
        return "";
    }

    public String getToken() {
        // Read from preferences on each call rather than from the static token field.
        return PreferenceUtil.get().getString("wuguanLoginToken", null);
    }

    public boolean isLogined() {
        // Based only on the in-memory user, which setUser and initUser keep in line with
        // preferences.
        return getUser_2() != null;
    }

    public void setUser(TO_User user) {
        // Persisting here means a null user also clears the saved login, so the next cold start
        // comes up logged out.
        this.user = user;
        if (user != null) {
            PreferenceUtil.get().setString("KEY_LOGINED_USER", ZDevBeanUtils.bean2Json(user));
        } else {
            PreferenceUtil.get().remove("KEY_LOGINED_USER");
        }
    }

    private double longitude = 0, latitude = 0;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLoginUserInfo(final TO_User.User userInfo) {
        // Requires an existing user object; only its inner user info is replaced, and the whole
        // object is then saved again.
        TO_User user_ = getUser_2();
        user_.setUser(userInfo);
        setUser(user_);
    }

    public void onLoginOut(){
        // The token is read before the user is cleared and sent with the logout request; the
        // server's reply is only logged either way.
        String token = App.get().getToken();
        setUser(null);
        MapManager.onDestroy();
        DataManager.get().requestNewPost(Constant.logOutUrl, null, token, null, new DataListener() {
            @Override
            public void onCompleted(DataResult result) {
                LOG.test("登出成功");
            }

            @Override
            public void onFail(DataResult result) {
                LOG.test("登出失败");
            }
        });
    }

    public static App get() {
        return app;
    }

    /**
     * 获取数据管理器
     *
     */
    public static DataManager getDataManager() {
        // Created lazily on first use and then reused for the life of the process.
        if (app.dataManager == null) app.dataManager = new DataManager();
        return app.dataManager;
    }

    /**
     * 获取配置信息类
     *
     */
    public static PreferenceUtil getPreferenceUtil() {
        if (get().preferenceUtil == null)
            get().preferenceUtil = new PreferenceUtil(get(), getPreferenceName());
        return get().preferenceUtil;
    }

    protected static String getPreferenceName() {
        return "silin_wuye_preference";
    }

    /**
     * 获取全局handler
     *
     */
    public static Handler getHandler() {
        if (get().handler == null) {
            get().handler = new Handler(Looper.getMainLooper());
        }
        return get().handler;
    }

    /**
     * 验证手机号的合法性
     *
     * @param mobile
     * @return
     */
    public static boolean validateMobileNO(String mobile) {
        if (TextUtils.isEmpty(mobile))
            return false;
        // Accepts exactly 11 digits starting with 1. For example, "13800000000" passes, while a
        // 10-digit number or one starting with 2 fails.
        return mobile.matches("[1]\\d{10}");
    }

    public static DisplayImageOptions getOptions(final int defaultId) {
        int imgId = defaultId;
        // 0 means "no placeholder given" and selects the default loading drawable, which is shown
        // for both empty URIs and failed loads.
        if (imgId == 0) {
            imgId = R.drawable.loadingpic;
        }
        return new DisplayImageOptions.Builder()
                .showImageForEmptyUri(imgId)
                .showImageOnFail(imgId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static void loadImage(String imageUri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(imageUri, imageView, getOptions(0));
    }

    public static void loadImage(String imageUri, ImageView imageView, ImageLoadingListener imageLoadingListener) {
        ImageLoader.getInstance().displayImage(imageUri, imageView, getOptions(0), imageLoadingListener);
    }

    public static Bitmap loadImageNew(String url) {
        // Synchronous, so it blocks the calling thread until the image is decoded.
        return ImageLoader.getInstance().loadImageSync(url, getOptions(0));
    }

    /**
     * 是否存在sdcard
     */

    public static boolean ExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    /**
     * 获取外部缓存目录，当sdcard不存在或出现异常时返回内部缓存目录
     */
    public static String getImageCacheDir() {
        String cache = null;
        // Prefers the external cache when the card is mounted and the directory is available;
        // otherwise, or on any exception, it falls back to the internal cache directory.
        if (ExistSDCard()) {
            try {
                File cacheDir = App.get().getExternalCacheDir();
                if (null != cacheDir) {
                    cache = cacheDir.getAbsolutePath();
                }
            } catch (Exception e) {
                Logger.e(TAG, e);
            }
        }
        if (null == cache) cache = App.get().getCacheDir()
                .getAbsolutePath();
        return cache;
    }

    public static String getImageTemp() {
        return getImageCacheDir() + "temp";
    }

    public void toast(final String s) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The check runs when the posted runnable executes rather than when toast() is
                // called, so the message is dropped if no activity is registered at that time.
                if(activity == null) return;
                Toast.makeText(activity,s,Toast.LENGTH_SHORT).show();
            }
        });
    }
}
