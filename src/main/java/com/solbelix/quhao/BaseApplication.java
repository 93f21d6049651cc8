/*
 * Application subclass that sets up process-wide services once in onCreate and then serves as a
 * shared holder for login state, the chosen city, caches and helpers. onCreate runs in a fixed
 * order: image loader, analytics, the static context, the Volley queue and the singleton, then
 * today's date, the external storage folder, the share logo, the stored account, and last the
 * prefs and raw config file. Activities reach the shared fields through getInstance, which throws
 * until onCreate has stored the instance. The login paths run tasks with a success runnable and a
 * failure runnable, and these update isLogined, accountInfo, SharedPreferences and the local
 * database.
 */
package com.solbelix.quhao;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qzone.QZone;

import com.amap.api.location.AMapLocation;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.solbelix.quhao.task.LoginTask;
import com.solbelix.quhao.task.ThirdPartLoginTask;
import com.solbelix.quhao.util.ActivityUtil;
import com.solbelix.quhao.util.db.DBHelper;
import com.solbelix.quhao.util.tool.AccountInfoUtil;
import com.solbelix.quhao.util.tool.FileUtil;
import com.solbelix.quhao.util.tool.GaussBlur;
import com.solbelix.quhao.util.tool.ParseJson;
import com.solbelix.quhao.util.tool.SharedprefUtil;
import com.solbelix.quhao.util.tool.StringUtils;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.vo.Category;
import com.solbelix.quhao.vo.CityInfo;
import com.solbelix.quhao.vo.CurrentTimeVO;
import com.solbelix.quhao.vo.DateTimeData;
import com.solbelix.quhao.vo.LoginInfo;
import com.solbelix.quhao.vo.RegionVO;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tendcloud.tenddata.TCAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 自定义Application
 */
public class BaseApplication extends Application
{
    /**
     * Log
     */
    private static final String TAG = BaseApplication.class.getName();

    /**
     * Read by showShare for latitude and longitude; nothing in this class assigns it, so it stays
     * null until set elsewhere.
     */
    public AMapLocation location;
    public List<Category> categorys;
    /**
     * Both are overwritten on every initBackground call: bitmap holds the source image and
     * bg_bitmap the blurred copy.
     */
    private Bitmap bitmap, bg_bitmap;
    private DateTimeData dateTimeData;
    /**
     * 别名设置回调
     */
    public static final TagAliasCallback mAliasCallback = new TagAliasCallback()
    {
        @Override
        public void gotResult(int code, String alias, Set<String> tags)
        {
            String logs;
            // Code 0 is logged at info level as success, 6002 (timeout or no network) at info
            // level, and any other code at error level with the code appended.
            switch (code)
            {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;
                case 6002:
                    Log.i(TAG, "Failed to set alias and tags due to timeout or No network");
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }
    };

    /**
     * Assigned in onCreate; until then getInstance throws IllegalStateException rather than
     * returning null.
     */
    private static BaseApplication instance;

    /**
     * Written only from the login callbacks and their exception handler; starts false and stays
     * false unless a login callback succeeds.
     */
    public boolean isLogined = false;
    /**
     * Filled from the database by initAccountInfo, replaced after a successful login, and loaded
     * lazily by getAccountInfo if still null.
     */
    public AccountInfo accountInfo = null;
    private RequestQueue mVolleyQueue;
    public String shareImagePath;
    public CityInfo defaultCity; // 切换到的城市，该信息默认为定位城市
    public CityInfo dingweiCityInfo; // 定位城市
    /**
     * Set by loginThirdPart before its task starts, then read by that task's success runnable to
     * store LOGIN_TYPE.
     */
    private String loginType;
    /**
     * Built by initDay as three unpadded strings for year, month and day.
     */
    public CurrentTimeVO currenttime;

    /**
     * A single LayoutParams object; getMywmParams returns this same reference, so any change one
     * caller makes is seen by every other caller.
     */
    private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

    public WindowManager.LayoutParams getMywmParams()
    {
        return wmParams;
    }

    public static BaseApplication getInstance()
    {
        if (null == instance)
        {
            throw new IllegalStateException("Not yet initialized");
        }
        return instance;
    }

    /**
     * Assigned in onCreate before the Volley queue and the singleton, so it is null until the
     * application has started.
     */
    public static Context mContext;

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Runs before instance is assigned, which is possible because initImageLoader is static
        // and takes the context explicitly.
        initImageLoader(getApplicationContext());// 初始化图片资源

        // 注册 TalkingData
        TCAgent.init(this, TD_APP_ID, TD_CHANNEL_ID);
        // 用户发生 crash 时，立刻上报。
        TCAgent.setReportUncaughtExceptions(true);
        mContext = this;
        mVolleyQueue = Volley.newRequestQueue(this);
        // Steps after this line can call getInstance; steps before it would throw.
        instance = this;
        initDay();
        initSDCardConfig();
        // Kept as the fallback image path that showShare uses when the caller passes no image.
        shareImagePath = FileUtil.saveLogo(this);
        FileUtil.saveLogo(this);
        initAccountInfo();
        // 初始化服务端配置信息
        try
        {
            // Any exception here is swallowed, so canLoadImg, defaultCity or the server URL may be
            // left unset; getDefaultCity rebuilds the city if it is still null.
            initServerConfig();
        } catch (Exception e)
        {

        }
    }


    public void initDay()
    {
        // Calendar months are zero-based, which is why the month below gets 1 added; e.g. a MONTH
        // value of 2 is stored as "3".
        Calendar ca = Calendar.getInstance();// 获取当前日期
        ca.setTime(new Date());// 设置时间为当前时间
        int year = ca.get(Calendar.YEAR);// 年份
        int month = ca.get(Calendar.MONTH) + 1;// 月份
        int day = ca.get(Calendar.DAY_OF_MONTH);// 日期
        currenttime = new CurrentTimeVO(String.valueOf(year), String.valueOf(month), String.valueOf(day));
    }

    /**
     * 测算天数
     */
    public int measureMonthsDays(int m_iYear,int m_month){
        // Expects a month from 1 to 12; any value other than 2, 4, 6, 9 or 11 (including 0 or 13)
        // falls through to 31.
        int days;
        //判断闰平年
        if(m_month==2){
            // Gregorian rule: a leap year is divisible by 4 but not by 100, or divisible by 400;
            // so 2000 gives 29, 1900 gives 28 and 2024 gives 29.
            if((m_iYear%4==0&&m_iYear%100!=0)||(m_iYear%400==0))
                days=29;
            else
                days=28;
        }else{
            if(m_month==4||m_month==6||m_month==9||m_month==11)
                days=30;
            else
                days=31;
        }
        return days;
    }
    /**
     * 初始化账户信息
     */
    private void initAccountInfo()
    {
        String accountId;
        try
        {
            // The default is null, so with no stored ID a null is passed to getByAccountId; if
            // reading the preference throws, the method returns and accountInfo stays as it was.
            accountId = SharedprefUtil.get(this, "ACCOUNT_ID", null);
        } catch (Exception e)
        {
            Log.i("ERROR", "");
            return;
        }

        try
        {
            DBHelper dbHelper = DBHelper.getInstance(this);
            // A failing database lookup is only logged, leaving accountInfo unchanged.
            accountInfo = dbHelper.getByAccountId(accountId);
        } catch (Exception e)
        {
            Log.i("ERROR", "");
        }
    }

    /**
     * 初始化ImageLoader图片缓存引擎
     */
    public static void initImageLoader(Context context)
    {
        // Three loader threads run at priority NORM_PRIORITY - 2 (5 - 2 = 3), newest request first
        // (LIFO), with a 5 MB LRU memory cache (5 * 1024 * 1024 = 5,242,880 bytes), a 50 MB disk
        // cache (52,428,800 bytes) and MD5-hashed file names.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).
                threadPriority(Thread.NORM_PRIORITY - 2). // 线程优先级
                        threadPoolSize(3).// 线程池内加载的数量
                        denyCacheImageMultipleSizesInMemory().
                        diskCacheFileNameGenerator(new Md5FileNameGenerator()).
                        tasksProcessingOrder(QueueProcessingType.LIFO).
                        memoryCache(new LruMemoryCache(5 * 1024 * 1024)).// 缓冲大小 5M
                        memoryCacheSize(5 * 1024 * 1024).// 内存缓存的最大值
                        diskCacheSize(50 * 1024 * 1024). // 50 Mb sd卡(本地)缓存的最大值
                        diskCacheFileNameGenerator(new Md5FileNameGenerator()).// 将保存的时候的URI名称用MD5
                        tasksProcessingOrder(QueueProcessingType.LIFO).// 设置图片下载和显示的工作队列排序
                        build();
        // ImageLoader must be initialised before any display call, which is why onCreate runs this
        // first.
        ImageLoader.getInstance().init(config);
    }

    /* 以下是云眼APP的一些初始化设置 */
    public boolean canLoadImg = false; // 是否加载图片
    /**
     * Field initialisers run while the object is constructed, so both IDs are set before onCreate
     * passes them to TCAgent.init.
     */
    private String TD_APP_ID = "";
    private String TD_CHANNEL_ID = "my_android";

    /**
     * 初始化渠道信息
     */

    private void initServerConfig()
    {
        InputStream streaming = null;
        BufferedReader reading = null;
        try
        {
            // The default is "true", so images are enabled unless a different value was stored;
            // anything other than exactly "true" leaves canLoadImg false.
            String isLoadImg = SharedprefUtil.get(getApplicationContext(), "com.withiter.settings.is.read.img",
                    "true");
            if ("true".equals(isLoadImg))
            {
                canLoadImg = true;
            }
            // The same keys and defaults are used in getDefaultCity, so both paths build an
            // identical city from the same stored values.
            String cityCode = SharedprefUtil.get(getApplicationContext(), "cityCode", "021");
            String cityName = SharedprefUtil.get(getApplicationContext(), "cityName", "");
            String cityPinyin = SharedprefUtil.get(getApplicationContext(), "cityPinyin", "shanghai");
            defaultCity = new CityInfo(cityCode, cityName, cityPinyin);
            streaming = this.getResources().openRawResource(R.raw.application);
            reading = new BufferedReader(new InputStreamReader(streaming));
            String row;
            while ((row = reading.readLine()) != null)
            {
                // Lines starting with '#' are skipped as comments; any other line is matched by
                // substring, not by exact key.
                if (!row.startsWith("#"))
                {
                    if (row.contains("app.server"))
                    {
                        // Takes the text between the first and second '=', e.g. "app.server=abc"
                        // gives "abc"; a matching line with no '=' throws
                        // ArrayIndexOutOfBoundsException, which is not caught here and reaches the
                        // catch in onCreate.
                        YunyanConstant.HTTP_URL = row.split("=")[1];
                    }
                    // The loop does not break, so if a key appears on several lines, the last one
                    // wins; getTuiguang instead stops at the first match.
                    if (row.contains("app.tuiguang"))
                    {
                        tuiguang = row.split("=")[1];
                    }
                }
            }
        } catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        } finally
        {
            // Only the raw stream is closed here; the reader wraps that stream.
            if (streaming != null)
            {
                try
                {
                    streaming.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取默认城市
     *
     * @return
     */
    public CityInfo getDefaultCity()
    {
        // Rebuilds the city from the same preferences and defaults when initServerConfig did not
        // get as far as setting it.
        if (null == defaultCity)
        {
            String cityCode = SharedprefUtil.get(getApplicationContext(), "cityCode", "021");
            String cityName = SharedprefUtil.get(getApplicationContext(), "cityName", "");
            String cityPinyin = SharedprefUtil.get(getApplicationContext(), "cityPinyin", "shanghai");
            defaultCity = new CityInfo(cityCode, cityName, cityPinyin);
        }
        return defaultCity;
    }

    /**
     * 初始化第三方账户服务
     */
    private void initAccountConfig()
    {
        // 初始化分享服务
        ShareSDK.initSDK(getApplicationContext());
        // With no network this method does nothing after initialising ShareSDK, so isLogined keeps
        // its current value.
        if (ActivityUtil.isNetWorkAvailable(this))
        {
            // IS_LOGIN is reset to "false" before any login attempt, whatever the outcome.
            SharedprefUtil.put(getApplicationContext(), "IS_LOGIN", "false");
            String phone = SharedprefUtil.get(getApplicationContext(), "PHONE", "");
            String isAutoLogin = SharedprefUtil.get(getApplicationContext(), "IS_AUTO_LOGIN", "");
            String password = SharedprefUtil.get(getApplicationContext(), "PASSWORD", "");
            String loginType = SharedprefUtil.get(getApplicationContext(), "LOGIN_TYPE", "");
            String isExitedLastTime = SharedprefUtil.get(getApplicationContext(), "IS_EXITED_LASTTIME", "false");
            // The third-party branches need the stored LOGIN_TYPE and IS_EXITED_LASTTIME "false";
            // with any other combination, such as QZone with "true", control falls through to the
            // phone branch.
            if (QZone.NAME.equals(loginType) && "false".equals(isExitedLastTime))
            {
                Platform plat = new QZone(getApplicationContext());
                // Login is attempted only while the platform's stored authorisation is still
                // valid; otherwise nothing happens and isLogined is not changed.
                if (plat.isAuthValid())
                {
                    String userId = plat.getDb().getUserId();
                    loginThirdPart(QZone.NAME, userId);
                }
            } else if (SinaWeibo.NAME.equals(loginType) && "false".equals(isExitedLastTime))
            {
                Platform plat = new SinaWeibo(getApplicationContext());
                if (plat.isAuthValid())
                {
                    String userId = plat.getDb().getUserId();
                    loginThirdPart(SinaWeibo.NAME, userId);
                }
            } else
            {
                // Phone auto-login needs IS_AUTO_LOGIN, phone and password to all fail
                // StringUtils.isNull, IS_AUTO_LOGIN not "false", and IS_EXITED_LASTTIME not
                // "true".
                if (!StringUtils.isNull(isAutoLogin)
                        && !"false".equals(isAutoLogin)
                        && !StringUtils.isNull(phone)
                        && !StringUtils.isNull(password)
                        && !"true".equals(isExitedLastTime))
                {
                    // A relative request path; phone and password are inserted into the query
                    // string exactly as stored.
                    String url = "businessLogin?phone=" + phone + "&password=" + password;
                    try
                    {
                        final LoginTask task = new LoginTask(0, this, url);
                        // execute takes two runnables: the first reads task.result and handles the
                        // login reply, the second clears the stored account for this phone.
                        task.execute(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                String result = task.result;
                                // A null or empty reply counts as a failed login.
                                if (StringUtils.isNull(result))
                                {
                                    isLogined = false;
                                } else
                                {
                                    LoginInfo loginInfo = ParseJson.getLoginInfo(result);
                                    // Only "fail" and "success" are handled; any other msg leaves
                                    // isLogined as it was.
                                    if ("fail".equals(loginInfo.msg))
                                    { // 登录失败
                                        isLogined = false;
                                    } else if ("success".equals(loginInfo.msg))
                                    { // 登录成功
                                        // The credentials are written back and LOGIN_TYPE becomes
                                        // "phone", so the next start takes the phone branch again.
                                        SharedprefUtil.put(getApplicationContext(), "ACCOUNT_ID", loginInfo.accountId);
                                        SharedprefUtil.put(getApplicationContext(), "PHONE", phone);
                                        SharedprefUtil.put(getApplicationContext(), "PASSWORD", password);
                                        SharedprefUtil.put(getApplicationContext(), "IS_AUTO_LOGIN", isAutoLogin);
                                        SharedprefUtil.put(getApplicationContext(), "LOGIN_TYPE", "phone");
                                        AccountInfo account = AccountInfoUtil.build(loginInfo);
                                        // 将用户数据存入本地数据库
                                        DBHelper dbHelper = DBHelper.getInstance(getApplicationContext());
                                        // The database row is updated before the in-memory
                                        // accountInfo and isLogined, so the stored copy is written
                                        // first.
                                        dbHelper.updateAccountInfoByAccountId(account);

                                        accountInfo = account;
                                        isLogined = true;

                                        Log.d(TAG, "Set alias in auto login.");
                                    }
                                }
                            }
                        }, new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Handler() binds to the Looper of the thread running this
                                // runnable and throws if that thread has none.
                                Handler handler = new Handler();
                                handler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        DBHelper dbHelper = DBHelper.getInstance(getApplicationContext());
                                        dbHelper.deleteAccountByPhone(phone);
                                        isLogined = false;
                                    }
                                });
                            }
                        });
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        // If building or starting the task throws, the app is marked logged out
                        // through the singleton.
                        getInstance().isLogined = false;
                    }
                }
            }
        }
    }

    private void loginThirdPart(String plat, String userId)
    {
        // Only QZone and SinaWeibo set a path and loginType; for any other platform the url keeps
        // its initial value and loginType is not updated.
        String url = "";
        if (QZone.NAME.equals(plat))
        {
            url = "qqlogin?qq=" + userId + "&mobileOS=ANDROID";
            loginType = QZone.NAME;
        } else if (SinaWeibo.NAME.equals(plat))
        {
            url = "sinalogin?sina=" + userId + "&mobileOS=ANDROID";
            loginType = SinaWeibo.NAME;
        }
        final ThirdPartLoginTask task = new ThirdPartLoginTask(0, getApplicationContext(), url);
        task.execute(new Runnable()
        {
            @Override
            public void run()
            {
                String result = task.result;
                // Unlike the phone path, the result is parsed without a null or empty check.
                LoginInfo loginInfo = ParseJson.getLoginInfo(result);

                // IS_AUTO_LOGIN "true" and IS_EXITED_LASTTIME "false" make initAccountConfig take
                // this third-party branch again on the next start, as long as authorisation stays
                // valid.
                SharedprefUtil.put(getApplicationContext(), "ACCOUNT_ID", loginInfo.accountId);
                SharedprefUtil.put(getApplicationContext(), "PHONE", loginInfo.phone);
                SharedprefUtil.put(getApplicationContext(), "LOGIN_TYPE", loginType);
                SharedprefUtil.put(getApplicationContext(), "IS_AUTO_LOGIN", "true");
                SharedprefUtil.put(getApplicationContext(), "IS_EXITED_LASTTIME", "false");

                // Here isLogined is set before the database write, the reverse of the phone path.
                BaseApplication.getInstance().isLogined = true;

                AccountInfo account = AccountInfoUtil.build(loginInfo);
                // 获取数据库帮助对象
                DBHelper dbHelper = DBHelper.getInstance(getApplicationContext());
                dbHelper.updateAccountInfoByAccountId(account);// 存储用户信息

                accountInfo = account;

                Log.d(TAG, "Set alias in login activity.");

                StringUtils.isNotNull(loginInfo.phone);
            }
        }, new Runnable()
        {
            @Override
            public void run()
            {
                Handler handler = new Handler();
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        DBHelper dbHelper = DBHelper.getInstance(getApplicationContext());
                        // Failure clears all stored account info, not only the row for this user
                        // as the phone path does.
                        dbHelper.clearAccountInfo();
                        isLogined = false;
                    }
                });
            }
        });

    }

    /**
     * If nothing is cached, the first row the database returns is used; with a null or empty list
     * the method returns null and tries the database again on the next call.
     */
    public AccountInfo getAccountInfo()
    {
        if (null == accountInfo)
        {
            DBHelper dbHelper = DBHelper.getInstance(getApplicationContext());
            List<AccountInfo> list = dbHelper.getAccountInfo();
            if (null != list && !list.isEmpty())
            {
                accountInfo = list.get(0);
            }
        }
        return accountInfo;
    }

    /**
     * 初始化卡信息，创建文件夹
     */
    public void initSDCardConfig()
    {
        // Does nothing unless external storage is mounted; then it creates the storage root
        // directory if it does not already exist.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            File sdcardDir = Environment.getExternalStorageDirectory();
            String path = sdcardDir.getPath() + "" + "";
            File path1 = new File(path);
            if (!path1.exists())
            {
                path1.mkdirs();
            }
        }
    }

    // 排队码
    private List<String> seatCodes;

    /**
     * The list is built on the first call with 26 entries; an index of 26 or more returns the
     * fallback value, and a negative index throws IndexOutOfBoundsException from ArrayList.get.
     */
    public String getSeatCode(int index)
    {
        if (null == seatCodes)
        {
            seatCodes = new ArrayList<String>();
            seatCodes.add("");
            seatCodes.add("");
            seatCodes.add("");
            seatCodes.add("");
            seatCodes.add("");
            seatCodes.add("");
            seatCodes.add("");
            seatCodes.add("");
            seatCodes.add("");
            seatCodes.add("");
            seatCodes.add("");
            seatCodes.add("");
            seatCodes.add("");
            seatCodes.add("");
            seatCodes.add("");
            seatCodes.add("");
            seatCodes.add("");
            seatCodes.add("");
            seatCodes.add("");
            seatCodes.add("");
            seatCodes.add("");
            seatCodes.add("");
            seatCodes.add("");
            seatCodes.add("");
            seatCodes.add("");
            seatCodes.add("");
        }
        if (index >= seatCodes.size())
        {
            return "";
        }
        return seatCodes.get(index);
    }

    // tuiguang
    private String tuiguang;

    /**
     * Returns the value cached by initServerConfig; otherwise it scans the raw config again,
     * stopping at the first matching line.
     */
    public String getTuiguang()
    {
        if (StringUtils.isNotNull(tuiguang))
        {
            return tuiguang;
        } else
        {
            InputStream streaming = null;
            BufferedReader reading = null;
            try
            {
                streaming = this.getResources().openRawResource(R.raw.application);
                reading = new BufferedReader(new InputStreamReader(streaming));
                String row;
                while ((row = reading.readLine()) != null)
                {
                    if (!row.startsWith("#"))
                    {
                        if (row.contains("app.tuiguang"))
                        {
                            // Same parsing as initServerConfig: the text between the first and
                            // second '=' on a line that contains the key.
                            tuiguang = row.split("=")[1];
                            break;
                        }
                    }
                }
            } catch (Resources.NotFoundException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            } finally
            {
                if (streaming != null)
                {
                    try
                    {
                        streaming.close();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            // Falls back to "ANDROID" and stores it in the field, so later calls return it without
            // reading the file.
            if (StringUtils.isNull(tuiguang))
            {
                tuiguang = "ANDROID";
            }
            return tuiguang;
        }
    }

    /**
     * Caches region lists by city code; it is created on first use in getRegionVOs.
     */
    private HashMap<String, ArrayList<RegionVO>> regionvosMap; // 商圈对象

    public ArrayList<RegionVO> getRegionVOs(String cityCode)
    {
        if (null == regionvosMap)
        {
            regionvosMap = new HashMap<String, ArrayList<RegionVO>>();
        }
        ArrayList<RegionVO> regionList = regionvosMap.get(cityCode);
        // A missing or empty list is rebuilt and stored again, so a city whose list comes back
        // empty is rebuilt on every call; a null cityCode works as a key because HashMap allows a
        // null key.
        if (null == regionList || regionList.isEmpty())
        {
            regionList = RegionVO.initRegionVOs(cityCode);
            regionvosMap.put(cityCode, regionList);
        }
        return regionList;
    }

    public RequestQueue getMyVolleyQueue()
    {
        // The queue is normally created in onCreate; this only recreates it if it is null.
        if (mVolleyQueue == null)
        {
            mVolleyQueue = Volley.newRequestQueue(this);
        }
        return mVolleyQueue;
    }

    @SuppressLint("NewApi")
    public void initBackground(LinearLayout ll_background)
    {
        // The cast assumes bg_login decodes to a BitmapDrawable; any other drawable type throws
        // ClassCastException.
        BitmapDrawable draw = (BitmapDrawable) getResources().getDrawable(R.drawable.bg_login);

        bitmap = draw.getBitmap();

        GaussBlur gs = GaussBlur.getInstance(this);

        // The image is blurred again on every call; earlier results in bitmap and bg_bitmap are
        // replaced, not reused.
        bg_bitmap = gs.blurBitmap(bitmap);

        Drawable da_bitmap = new BitmapDrawable(bg_bitmap);
        // View.setBackground needs API 16, which is what the NewApi suppression on this method
        // covers.
        ll_background.setBackground(da_bitmap);
    }

    /**
     * showShare:分享url.
     */
    public void showShare(Context context, boolean silent, String platform, String merchantId, String ImagePath)
    {
        // ShareSDK is initialised with the caller's context on each share, separately from
        // initAccountConfig.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();

        // title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
        oks.setAddress("");
        oks.setTitle("");

        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(YunyanConstant.HTTP_URL + "merchantapp/merchantShare?mid=" + merchantId);
        // text是分享文本，所有平台都需要这个字段
        oks.setText("");
        // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
        // 确保SDcard下面存在此张图片
        if (null != ImagePath && !ImagePath.equals(""))
        {
            if (StringUtils.isNotNull(ImagePath))
            {
                oks.setImagePath(ImagePath);
                oks.setFilePath(ImagePath);
            }
        } else
        {
            if (StringUtils.isNotNull(shareImagePath))
            {
                oks.setImagePath(shareImagePath);
                oks.setFilePath(shareImagePath);
            }
        }
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(YunyanConstant.HTTP_URL + "merchantapp/merchantShare?mid=" + merchantId);
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment(getString(R.string.share));
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(YunyanConstant.HTTP_URL + "merchantapp/merchantShare?mid=" + merchantId);

        // 设置地理位置纬度，仅在Foursquare使用
        AMapLocation location = BaseApplication.getInstance().location;
        if (null != location)
        {
            oks.setLatitude((float) location.getLatitude());
            // 设置地理位置经度，仅在foursquare使用
            oks.setLongitude((float) location.getLongitude());
        }
        // silent is passed through unchanged; a null platform leaves the share menu with no
        // default selection.
        oks.setSilent(silent);
        // 在某个自定义的按钮点击时，通过此方法指定弹出分享菜单时默认选中的平台
        if (null != platform)
        {
            oks.setPlatform(platform);
        }
        // 以对话框形式显示分享菜单
        oks.setDialogMode();
        // 隐藏短信分享
        oks.addHiddenPlatform(ShortMessage.NAME);
        // Shown in dialog mode with SMS sharing hidden, using the caller's context, not the
        // application context.
        oks.show(context);

    }
}
