/*
 * Shows a pageable list of nearby restaurants that can be filtered by cuisine category, sort order
 * and area, or searched by keyword. A network-only location request starts a chain. A fix, or a
 * failed fix through locationHandler, loads the category list. The category handler builds the
 * three drop-down panels in initExpandView and then fetches page one of merchants. Each filter
 * choice, pull refresh or pull-up goes back through getMerchants with the filter state held in
 * fujinKey/fujinValue, meishiKey/meishiValue, defaultSortBy and page, and network replies reach
 * the views through Handler objects. The isRefreshing flag lets only one category or merchant
 * request run at a time, and clicks are serialized by isClick, which only unlockHandler clears.
 */
package com.solbelix.quhao.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.adapter.ShangWuYanQingMerchantAdapter;
import com.solbelix.quhao.util.ACache;
import com.solbelix.quhao.util.ActivityUtil;
import com.solbelix.quhao.util.ToastUtil;
import com.solbelix.quhao.util.tool.ParseJson;
import com.solbelix.quhao.util.tool.StringUtils;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.view.WholeListView;
import com.solbelix.quhao.view.expandtab.ViewMiddle;
import com.solbelix.quhao.view.expandtab.ViewMiddleForQuyu;
import com.solbelix.quhao.view.expandtab.ViewRight;
import com.solbelix.quhao.view.pulltoresresh.pullableview.PullToRefreshLayout;
import com.solbelix.quhao.vo.Category;
import com.solbelix.quhao.vo.Merchant;
import com.solbelix.quhao.vo.PlateVO;
import com.solbelix.quhao.vo.RegionVO;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * One object serves as the AMap location listener, as the click listener for its own tabs and
 * buttons, and as the pull layout's refresh and load-more listener, so all three sources report
 * into the shared fields below.
 */
public class YunYanRestaurantFragment extends Fragment implements AMapLocationListener, View.OnClickListener,
        PullToRefreshLayout.OnRefreshListener {

    private static final String TAG = YunYanRestaurantFragment.class.getName();
    private LinearLayout merchantCreateLayout;
    private String cityCode;
    protected WholeListView merchantsListView; //展示商家列表的listview
    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();//动画监听器
    private int maxHeight = (int) (this.displayHeight * 0.3);
    private Button reLocateBtn;//重新定位按钮
    private View locationResultHeaderView;//展示定位结果的头部
    private RequestQueue mVolleyQueue;
    /**
     * Message code for unlockHandler; it is the only what value that clears isClick, while every
     * other handler here uses 200.
     */
    private final int UNLOCK_CLICK = 1000; //解锁事件
    /**
     * Page number sent to the server. 1 is the first page and getMerchants also treats 0 as a
     * first page. onLoadMore increments it, and a failed load-more steps it back.
     */
    private int page = 1;//带加载的页面
    /**
     * Set only by the pull refresh and load-more callbacks, so the reply handler knows it must
     * close the pull layout's indicator. Loads started in code leave it false and the indicator is
     * not touched.
     */
    private boolean isRefreshByself = false;//是否是用户手动执行的刷新
    /**
     * The list currently shown. It is replaced, not only cleared, on each new query and handed to
     * the adapter through merchantsUpdateHandler.
     */
    private List<Merchant> merchants;
    private ShangWuYanQingMerchantAdapter merchantAdapter; //商家的适配器
    /**
     * In-flight guard shared by the category request and the merchant request. While it is set, a
     * new call of either method only releases the click lock and sends nothing.
     */
    private boolean isRefreshing = false;
    private boolean isloading = false;//是否正在加载更多操作
    private boolean needToLoad = true; //是否需要加载更多，当搜索了以后，就不需要加载更多啦
    private ViewGroup group;
    private View footerView;
    private ACache mCache;
    /**
     * Root view inflated once and kept across onCreateView calls, so the filters, list and
     * location header survive the fragment's view being recreated.
     */
    private View contentView;

    private PopupWindow popupWindowCategory;
    private PopupWindow popupWindowQueue;
    private PopupWindow popupWindowRegion;
    /**
     * Each flag records whether its popup was opened by the toggle methods. Every piece of code
     * that dismisses the matching popup also clears its flag, so the next tap opens the popup
     * again.
     */
    private boolean ispopupWindowCategoryshow = false;
    private boolean ispopupWindowQueueshow = false;
    private boolean ispopupWindowRegionshow = false;

    private PullToRefreshLayout mPullToRefreshView;

    private LinearLayout categoryLayout, queueLayout, noResultLayout;

    private TextView categoryNameView;//当前分类

    private TextView queueNameView;//当前排序方式

    private AMapLocation location;//定位信息

    /**
     * Screen size in pixels, read in findViewByID. It is used as the popup size and, at 40% of the
     * height, as the panel height.
     */
    private int displayWidth;
    private int displayHeight;

    private TextView selectedRegionView;//区域
    private ViewMiddle viewMiddle;
    private ViewRight viewRight;
    private ViewMiddleForQuyu viewLeft;

    private LinearLayout selectRegionLayout;
    private Button btn_location;
    private TextView locationResultTitle;
    private Button btnSearch, img_search;
    private EditText edit_search;
    private Button btnChat;
    private boolean isClick; //防止重复点击

    /**
     * Panels built by initExpandView, keyed "0" for the category panel, "1" for sort and "2" for
     * area. The map stays empty until categories have loaded, and while it is empty the three
     * toggles open nothing.
     */
    private Map<String, View> mViewArray = new HashMap<String, View>();

    private List<Category> categoryList; //大类别,家常菜,湘菜
    /**
     * Index-aligned with categoryNames: entry 0 is the "-1" code for all categories, then one code
     * per loaded Category in list order.
     */
    private List<String> categoryTypes = new ArrayList<String>();//小分类的英文对应名字
    private List<String> categoryNames = new ArrayList<String>();//小分类的中文名字

    /**
     * Index-aligned with sortByItems, so a label's position gives the server value sent for it.
     */
    private List<String> sortByValues = new ArrayList<String>();// 排序方式的英文对应值
    private List<String> sortByItems = new ArrayList<String>();// 排序方式的中文名字
    private List<String> xindianxincai = new ArrayList<String>();//新店新菜
    private List<String> xindianxincaiValues = new ArrayList<String>();
    private List<String> fensituijian = new ArrayList<String>();//粉丝推荐
    private List<String> fensituijianValues = new ArrayList<String>();
    /**
     * Sort value sent to the server. An empty or "-1" value is replaced by "-enable" in
     * initExpandView, and getMerchants sends "-1" or null as an empty sort.
     */
    private String defaultSortBy = "";

    private ArrayList<RegionVO> regions = new ArrayList<RegionVO>(); //商圈分类
    /**
     * Filter state sent with each merchant request. fujinKey is "distance", "adcode" or
     * "commercial", with fujinValue holding the kilometers, the area code or the full area_plate
     * text. meishiKey is "catetype", "fensituijian" or "xindianxincai". Empty values mark a first
     * start, and onResume resets all four when it reloads.
     */
    private String fujinKey = "", fujinValue = "", meishiKey = "", meishiValue = "";//保存搜索的附近距离,行政区域,菜系信息
    
    public YunYanRestaurantFragment() {
        super();
    }

    /**
     * Later calls return the kept root after detaching it from its old parent, because a view can
     * have only one parent. Only the first call sets up views, the cache and the city code and
     * starts locating. Without network the error layout is shown at once, and startLocation writes
     * the reason into the header.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView != null) {
            ViewGroup vg = (ViewGroup) contentView.getParent();
            if (vg != null) {
                vg.removeView(contentView);
            }
            return contentView;
        }

        mCache = ACache.get(getActivity());
        group = container;
        mVolleyQueue = Volley.newRequestQueue(getActivity());
        // The city code is remembered so that onResume can tell when the user has switched to
        // another default city.
        cityCode = BaseApplication.getInstance().defaultCity.cityCode;
        contentView = inflater.inflate(R.layout.nearby_fragment_sec_layout, container, false);

        findViewByID();

        // Everything else waits on the location reply: onLocationChanged, or locationHandler on
        // failure, loads categories, and the category handler loads merchants.
        startLocation();

        if (!ActivityUtil.isNetWorkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.network_error_info, Toast.LENGTH_SHORT).show();
            queryErrorHandler.sendEmptyMessage(200);
        }
        return contentView;

    }

    /**
     * 初始化UI
     */
    public void findViewByID() {
        // Binds the views and listeners and sets the starting state: list hidden, loading bar
        // shown and server-data area hidden, until the first merchant reply shows them.
        merchantsListView = (WholeListView) contentView.findViewById(R.id.merchantsListView);
        // Pauses image loading while the list scrolls or flings, so rows do not start downloads
        // mid-scroll.
        merchantsListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        mPullToRefreshView = (PullToRefreshLayout) contentView.findViewById(R.id.refresh_view);
        mPullToRefreshView.setOnRefreshListener(this);
        noResultLayout = (LinearLayout) contentView.findViewById(R.id.no_result_layout);//无数据
        noResultLayout.setOnClickListener(this);
        categoryLayout = (LinearLayout) contentView.findViewById(R.id.category_layout); //美食分类
        queueLayout = (LinearLayout) contentView.findViewById(R.id.queue_layout); //排序（智能）
        categoryNameView = (TextView) contentView.findViewById(R.id.yunyan_canting_caitypes);
        queueNameView = (TextView) contentView.findViewById(R.id.yunyan_canting_auto);

        // The display size drives the popup dimensions and the 40% panel height in initExpandView;
        // for example, a screen 1920 pixels high gives panels 768 pixels high.
        WindowManager wm = getActivity().getWindowManager();
        displayWidth = wm.getDefaultDisplay().getWidth();
        displayHeight = wm.getDefaultDisplay().getHeight();

        selectedRegionView = (TextView) contentView.findViewById(R.id.yunyan_canting_distance);
        selectRegionLayout = (LinearLayout) contentView.findViewById(R.id.region_selected_layout); //区域
        categoryLayout.setOnClickListener(this);
        selectRegionLayout.setOnClickListener(this);
        queueLayout.setOnClickListener(this);

        merchantsListView = (WholeListView) contentView.findViewById(R.id.merchantsListView); //展示商家信息
        merchantsListView.setNextFocusDownId(R.id.merchantsListView);
        merchantsListView.setVisibility(View.GONE); //初始默认是不显示信息

        // The location header is inflated without a parent. Its title and relocate button are
        // driven by locateMsgHandler and reLocationBtnHandler.
        locationResultHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.location_result_layout, null);
        locationResultTitle = (TextView) locationResultHeaderView.findViewById(R.id.location_result_title);
        reLocateBtn = (Button) locationResultHeaderView.findViewById(R.id.re_location);
        reLocateBtn.setOnClickListener(this);
        // Loading bar on, data area off: the first merchant or error reply swaps these two.
        contentView.findViewById(R.id.loadingbar).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.serverdata).setVisibility(View.GONE);

        btnSearch = (Button) contentView.findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        btn_location = (Button) contentView.findViewById(R.id.btn_location);
        btn_location.setOnClickListener(this);
        edit_search = (EditText) contentView.findViewById(R.id.edit_search);

    }

    /**
     * The one active location manager. Each new request first goes through stopLocation, so an
     * older manager is unregistered and destroyed before this field is replaced.
     */
    private LocationManagerProxy mAMapLocationManager;
    /**
     * The looper of the relocation thread whose request is pending; stopLocation quits it, so the
     * thread ends once the fix arrives or the request is dropped.
     */
    private Looper locationLooper;

    /**
     * 开始定位
     */
    public void startLocation() {
        // Requests a network-only fix with this fragment as the listener. When the network is down
        // or the request throws, it shows the no-result layout, writes the reason into the
        // location header and re-enables the relocate button.
        try {
            if (ActivityUtil.isNetWorkAvailable(getActivity())) {
                // Drops any earlier manager and relocation looper before asking again, so two
                // requests do not report to this listener at once.
                stopLocation();
                mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
                // 纯网络定位
                mAMapLocationManager.setGpsEnable(false);
                // Provider "lbs" with a 100-meter minimum distance. onResume and the relocation
                // threads ask again with a 60-second interval in place of -1.
                mAMapLocationManager.requestLocationData("lbs", -1, 100.0f, this);
            } else {
                queryErrorHandler.sendEmptyMessage(200);
                locateMsgHandler.obtainMessage(200, "网络异常").sendToTarget();
                reLocationBtnHandler.obtainMessage(200, "true").sendToTarget();
            }
        } catch (Exception e) {
            queryErrorHandler.sendEmptyMessage(200);
            locateMsgHandler.obtainMessage(200, "定位异常").sendToTarget();
            reLocationBtnHandler.obtainMessage(200, "true").sendToTarget();
            e.printStackTrace();
        }
    }

    /**
     * stop location
     */
    private void stopLocation() {
        // Unregisters and destroys the manager, then quits the relocation thread's looper so its
        // Looper.loop() returns and the thread ends. It is called before each new request and
        // again once a fix arrives; with nothing registered it only clears the two fields.
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destory();
        }
        mAMapLocationManager = null;
        if (locationLooper != null) {
            locationLooper.quit();
        }
        locationLooper = null;
    }

    /**
     * 从服务端拉取大类别的信息
     */
    public void getCategoriesFromServerAndDisplay() {
        // Loads the city's cuisine categories and hands them to categorysUpdateHandler, which
        // builds the filter panels and starts the merchant load. A missing network or city shows
        // the error layout instead, and a busy isRefreshing only unlocks clicks. Every other
        // outcome posts to the handler, failures with an empty list that the handler turns into
        // the no-result layout.
        System.currentTimeMillis();
        try {
            if (!ActivityUtil.isNetWorkAvailable(getActivity())) {
                queryErrorHandler.sendEmptyMessage(200);
            } else {
                // Without a default city code the URL cannot be built, so the error layout is
                // shown and nothing is requested.
                if (BaseApplication.getInstance().defaultCity == null
                        || StringUtils.isNull(BaseApplication.getInstance().defaultCity.cityCode)) {
                    queryErrorHandler.sendEmptyMessage(200);
                    return;
                }
                // Another category or merchant request is in flight, so this one is dropped and
                // only the click lock is released.
                if (isRefreshing) {
                    unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
                } else {
                    isRefreshing = true;
                    String url = YunyanConstant.HTTP_URL + "allCategories?cityCode="
                            + BaseApplication.getInstance().defaultCity.cityCode;

                    VolleyRequestManager.getString(url, TAG, new StringRequestListener() {
                        @Override
                        public void requestSuccess(String response) {
                            // Cleared before posting because the handler calls getMerchants, which
                            // would skip its request while the flag is still set.
                            isRefreshing = false;// 置店家刷新完毕的标志
                            if (categoryList == null)
                                categoryList = new ArrayList<Category>();

                            categoryList.clear();
                            categoryList.addAll(ParseJson.getCategorys(response));
                            // The application gets the same list object, not a copy, so the
                            // clear() calls in this method also empty the application's cached
                            // categories.
                            BaseApplication.getInstance().categorys = categoryList;// 缓存数据
                            categorysUpdateHandler.obtainMessage(200, categoryList).sendToTarget();
                        }

                        @Override
                        public void requestError(VolleyError e) {
                            // A failed request leaves an empty list, which the handler turns into
                            // the no-result layout with tap-to-retry.
                            isRefreshing = false;// 置店家刷新完毕的标志
                            if (categoryList == null)
                                categoryList = new ArrayList<Category>();
                            categoryList.clear();
                            categorysUpdateHandler.obtainMessage(200, categoryList).sendToTarget();
                        }
                    });
                }

            }
        } catch (Exception e) {
            isRefreshing = false;// 置店家刷新完毕的标志
            if (categoryList == null)
                categoryList = new ArrayList<Category>();
            categoryList.clear();
            categorysUpdateHandler.obtainMessage(200, categoryList).sendToTarget();
        }
    }

    /**
     * Rebuilds the three drop-down panels from the loaded categories, the fixed sort options and
     * the city's areas, preselects whatever filter state is already held, and wires each panel's
     * selection to onRefresh(position, text). It runs on every successful category load, so it
     * replaces mViewArray and all label and value lists each time.
     */
    private void initExpandView() {
        mViewArray = new HashMap<String, View>();
        int maxHeight = (int) (displayHeight * 0.4);// 展开最大高度,屏幕高度*40%

        // 中间的
        final List<String> meishiList = new ArrayList<String>();
        // Maps each left-hand group of the category panel to its entries: 0 is the loaded
        // cuisines, 1 the single new-shops entry and 2 the single fan-picks entry. meishiList
        // holds the group titles in the same order.
        SparseArray<List<String>> meishiSparse = new SparseArray<List<String>>();
        categoryNames = new ArrayList<String>();
        categoryTypes = new ArrayList<String>();

        // Entry 0 is "all categories" with code "-1", which getMerchants sends as an empty cuisine
        // filter.
        categoryNames.add("全部分类");
        categoryTypes.add("-1");
        if (categoryList != null && !categoryList.isEmpty()) {
            for (int i = 0; i < categoryList.size(); i++) {
                categoryNames.add(categoryList.get(i).cateName);
                categoryTypes.add(categoryList.get(i).categoryType);
            }
        }

        meishiSparse.put(0, categoryNames);
        meishiList.add("菜系");

        xindianxincai = new ArrayList<String>();
        xindianxincai.add("新店新菜");
        xindianxincaiValues = new ArrayList<String>();
        xindianxincaiValues.add("xindianxincai");// 新店新菜的key
        meishiSparse.put(1, xindianxincai);
        meishiList.add("新店新菜");

        fensituijian = new ArrayList<String>();
        fensituijian.add("粉丝推荐");
        fensituijianValues = new ArrayList<String>();
        fensituijianValues.add("fensituijian");// 粉丝推荐的key
        meishiSparse.put(2, fensituijian);
        meishiList.add("粉丝推荐");

        // Group and entry indexes to preselect. For example, meishiValue "fensituijian" is found
        // in fensituijianValues and gives group 2, entry 0; a cuisine code found at position 4 of
        // categoryTypes gives group 0, entry 4. A value found in none of the lists leaves 0,0 and
        // the label as it was.
        int meishiIndex1 = 0, meishiIndex2 = 0;
        // No earlier choice: start on all categories.
        if (StringUtils.isNull(meishiKey)) {
            meishiKey = "catetype";
            meishiValue = "-1";
            categoryNameView.setText("全部分类");
        } else {
            if (categoryTypes.indexOf(meishiValue) >= 0) {// 普通的分类
                meishiIndex1 = 0;
                meishiIndex2 = categoryTypes.indexOf(meishiValue);
                categoryNameView.setText(categoryNames.get(meishiIndex2));
            }

            if (fensituijianValues.indexOf(meishiValue) >= 0) {// 粉丝推荐
                meishiIndex1 = 2;
                meishiIndex2 = 0;
                categoryNameView.setText(fensituijian.get(0));
            }

            if (xindianxincaiValues.indexOf(meishiValue) >= 0) {// 新店新菜
                meishiIndex1 = 1;
                meishiIndex2 = 0;
                categoryNameView.setText(xindianxincai.get(0));
            }
        }

        viewMiddle = new ViewMiddle(getActivity(), meishiList, meishiSparse, meishiIndex1, meishiIndex2);
        // 右边的
        sortByItems = new ArrayList<String>();
        sortByItems.add("离我最近");
        sortByItems.add("按评分排序");
        sortByItems.add("价格");
        sortByItems.add("智能排序");

        sortByValues = new ArrayList<String>();
        sortByValues.add("latest");
        sortByValues.add("-grade");// 从大到小
        sortByValues.add("-averageCost");// 从大到小
        sortByValues.add("-enable");// 从大到小
        // Smart sort is the default, so an empty or "-1" sort becomes "-enable" and its label is
        // shown.
        if (StringUtils.isNull(defaultSortBy) || "-1".equals(defaultSortBy)) {
            defaultSortBy = "-enable";
            queueNameView.setText("智能排序");
        }

        // The sort panel gets labels and values as two parallel lists plus the current value to
        // highlight.
        viewRight = new ViewRight(getActivity(), sortByItems, sortByValues, defaultSortBy);

        // Each panel sits in a full-width RelativeLayout of panel height, and a tap on that
        // layout's own background closes the open popup through onPressBack.
        RelativeLayout viewLeftLayout = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, maxHeight);
        viewLeftLayout.addView(viewMiddle, layout_params);
        if (viewLeftLayout.getParent() != null) {
            ViewGroup vg = (ViewGroup) viewLeftLayout.getParent();
            vg.removeView(viewLeftLayout);
        }

        viewLeftLayout.setBackgroundColor(getResources().getColor(R.color.popup_main_background));
        viewLeftLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onPressBack();
            }
        });
        mViewArray.put("0", viewLeftLayout);// 0

        RelativeLayout viewRightLayout = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams viewRightLP = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, maxHeight);
        viewRightLP.leftMargin = 0;
        viewRightLP.rightMargin = 0;
        viewRightLayout.addView(viewRight, viewRightLP);
        if (viewRightLayout.getParent() != null) {
            ViewGroup vg = (ViewGroup) viewRightLayout.getParent();
            vg.removeView(viewRightLayout);
        }
        viewRightLayout.setBackgroundColor(getResources().getColor(R.color.popup_main_background));
        viewRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPressBack();
            }
        });
        mViewArray.put("1", viewRightLayout);

        // 区域的,需要通过定位来解决
        regions = RegionVO.initRegionVOs(BaseApplication.getInstance().defaultCity.cityCode);
        // quyuplateCode of the plate the area panel opens on. It stays empty when an earlier
        // choice is being restored.
        String selectedMiddle = "";
        if (location != null) {
            // 1.添加附近
            RegionVO regionVO0 = new RegionVO();
            regionVO0.adCode = "distance";
            regionVO0.adName = "附近";
            regionVO0.plates = new ArrayList<PlateVO>();

            PlateVO pvo0 = new PlateVO();
            pvo0.plateCode = "0.5";
            pvo0.plateName = "500米";
            pvo0.quyuplateCode = "distance_0.5";
            regionVO0.plates.add(pvo0);

            PlateVO pvo1 = new PlateVO();
            pvo1.plateCode = "1";
            pvo1.plateName = "1000米";
            pvo1.quyuplateCode = "distance_1";
            regionVO0.plates.add(pvo1);

            PlateVO pvo2 = new PlateVO();
            pvo2.plateCode = "2";
            pvo2.plateName = "2000米";
            pvo2.quyuplateCode = "distance_2";

            regionVO0.plates.add(pvo2);

            PlateVO pvo3 = new PlateVO();
            pvo3.plateCode = "3";
            pvo3.plateName = "3000米";
            pvo3.quyuplateCode = "distance_3";

            regionVO0.plates.add(pvo3);

            PlateVO pvo4 = new PlateVO();
            pvo4.plateCode = "5";
            pvo4.plateName = "5000米";
            pvo4.quyuplateCode = "distance_5";

            regionVO0.plates.add(pvo4);

            PlateVO pvo5 = new PlateVO();
            pvo5.plateCode = "0";
            pvo5.plateName = "全城";
            pvo5.quyuplateCode = "distance_0";

            regionVO0.plates.add(pvo5);
            regions.add(0, regionVO0);

            // On a first start with a fix in the chosen city, plate index 3, the 3-kilometer
            // radius, is preselected and sent as fujinKey "distance" with fujinValue "3".
            if (StringUtils.isNull(fujinValue)) {// 第一次启动
                // 2.根据定位,找出当前市区和商圈
                if (location.getCityCode().equals(BaseApplication.getInstance().getDefaultCity().cityCode)) {// 当前城市和定位城市一致
                    // 就选择默认的附近为3km
                    fujinKey = "distance";
                    fujinValue = "3";
                    selectedRegionView.setText(regions.get(0).plates.get(3).plateName);
                    selectedMiddle = regions.get(0).plates.get(3).quyuplateCode;
                } else {
                    // 定位城市和当前城市不一致,就选择全部.
                    fujinKey = "adcode";
                    // The fix is in another city, so index 1, the city's first own area after the
                    // distance region, is searched by its adCode.
                    fujinValue = regions.get(1).adCode;
                    selectedRegionView.setText(regions.get(1).plates.get(0).plateName);
                    selectedMiddle = regions.get(1).plates.get(0).quyuplateCode;
                }
            } else {
                // 搜索过.就按照搜索的来显示
                int lengthRe = regions.size();
                for (int i = 0; i < lengthRe; i++) {
                    RegionVO r = regions.get(i);
                    if (fujinValue.contains(r.adCode)) {// 找到区域adCode
                        int shangquanL = regions.get(i).plates.size();
                        for (int j = 0; j < shangquanL; j++) {
                            if (fujinValue.equalsIgnoreCase(regions.get(i).plates.get(j).quyuplateCode)) {// 找商圈quyuplateCode
                                selectedRegionView.setText(regions.get(i).plates.get(j).plateName);
                                break;
                            }

                        }
                    }

                }
            }

        } else {
            // Without a fix there is no distance region, so index 0 is the city's first area,
            // searched by its adCode.
            if (StringUtils.isNull(fujinValue)) {// 第一次启动
                // 如果没有定位信息,就默认选中第一个区域
                fujinKey = "adcode";
                fujinValue = regions.get(0).adCode;
                selectedRegionView.setText(regions.get(0).plates.get(0).plateName);
                selectedMiddle = regions.get(0).plates.get(0).quyuplateCode;
            } else {
                // 搜索过.就按照搜索的来显示
                int lengthRe = regions.size();
                for (int i = 0; i < lengthRe; i++) {
                    RegionVO r = regions.get(i);
                    if (fujinValue.contains(r.adCode)) {// 找到区域adCode
                        int shangquanL = regions.get(i).plates.size();
                        for (int j = 0; j < shangquanL; j++) {
                            if (fujinValue.equalsIgnoreCase(regions.get(i).plates.get(j).quyuplateCode)) {// 找商圈quyuplateCode
                                selectedRegionView.setText(regions.get(i).plates.get(j).plateName);
                                break;
                            }

                        }
                    }

                }
            }
        }

        // Area panel picks come back as adCode_plateCode text and are parsed in onRefresh under
        // position 2.
        viewLeft = new ViewMiddleForQuyu(getActivity(), regions, selectedMiddle);// selectedMiddle定位到哪个区域
        viewLeft.setOnSelectListener(new ViewMiddleForQuyu.OnSelectListener() {

            @Override
            public void getValue(String showText) {
                onRefresh(2, showText);
            }
        });

        RelativeLayout viewMiddleLayout = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams viewMiddleParams = new RelativeLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT, maxHeight);
        viewMiddleLayout.addView(viewLeft, viewMiddleParams);
        if (viewMiddleLayout.getParent() != null) {
            ViewGroup vg = (ViewGroup) viewMiddleLayout.getParent();
            vg.removeView(viewMiddleLayout);
        }
        viewMiddleLayout.setBackgroundColor(getResources().getColor(R.color.popup_main_background));
        viewMiddleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPressBack();
            }
        });
        mViewArray.put("2", viewMiddleLayout);

        // Category picks come back as the shown label, and sort picks as a value plus a label;
        // only the label is passed on, and onRefresh maps it back by index.
        viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {

            @Override
            public void getValue(String showText) {
                onRefresh(0, showText);
            }
        });

        viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {

            @Override
            public void getValue(String distance, String showText) {
                onRefresh(1, showText);
            }
        });

    }

    /**
     * Applies one panel choice to the filter state and reloads from page 1. Position 0 is
     * category, 1 is sort and 2 is area. The text is the shown label, except from the area panel,
     * which passes adCode_plateCode.
     */
    private void onRefresh(int position, String showText) {
        if (position == 0) {
            categoryNameView.setText(showText);// 显示分类信息
            // The label is looked up in each list in turn and a later list's match overrides an
            // earlier one. Its position gives the value: the label at index 3 of categoryNames
            // yields categoryTypes.get(3).
            if (categoryNames.indexOf(showText) >= 0) {// 普通的分类
                meishiKey = "catetype";
                meishiValue = categoryTypes.get(categoryNames.indexOf(showText));
            }

            if (fensituijian.indexOf(showText) >= 0) {// 粉丝推荐
                meishiKey = "fensituijian";
                meishiValue = fensituijianValues.get(fensituijian.indexOf(showText));
            }

            if (xindianxincai.indexOf(showText) >= 0) {// 新店新菜
                meishiKey = "xindianxincai";
                meishiValue = xindianxincaiValues.get(xindianxincai.indexOf(showText));
            }

            if (popupWindowCategory != null && popupWindowCategory.isShowing()) {
                popupWindowCategory.dismiss();
                ispopupWindowCategoryshow = false;
            }

        } else if (1 == position) {// 队列
            queueNameView.setText(showText);// 显示排队方式
            if (popupWindowQueue != null && popupWindowQueue.isShowing()) {
                popupWindowQueue.dismiss();
                ispopupWindowQueueshow = false;
            }
            // Same index in both lists: "按评分排序" at index 1 gives "-grade".
            defaultSortBy = sortByValues.get(sortByItems.indexOf(showText));// 排序方式
        } else if (2 == position) {// 区域

            // Example: "distance_3" splits into region "distance" and plate "3", shows the
            // 3000-meter label and sets fujinKey "distance" with fujinValue "3". "X_0000" searches
            // the whole area X by adCode, and any other matching pair is a business district sent
            // as the full text under "commercial". Text without an underscore changes nothing.
            String[] strs = null;
            if (StringUtils.isNotNull(showText)) {
                strs = showText.split("_");
            }
            if (strs != null && strs.length > 1) {
                RegionVO r = null;
                int length = regions.size();
                for (int i = 0; i < length; i++) {
                    r = regions.get(i);
                    if (strs[0].equalsIgnoreCase(r.adCode)) {
                        int psize = regions.get(i).plates.size();
                        for (int j = 0; j < psize; j++) {
                            if (strs[1].equalsIgnoreCase(regions.get(i).plates.get(j).plateCode)) {
                                selectedRegionView.setText(regions.get(i).plates.get(j).plateName);

                                if (strs[0].equalsIgnoreCase("distance")) {
                                    fujinKey = "distance";
                                    fujinValue = strs[1];
                                } else if ("0000".equals(strs[1])) {// 0000代表是全部商圈,用adcode搜索
                                    fujinKey = "adcode";
                                    fujinValue = strs[0] + "";
                                } else {// 正常的商圈
                                    fujinKey = "commercial";
                                    fujinValue = showText;
                                }
                                break;
                            }
                        }
                    }

                }
            }

            if (popupWindowRegion != null && popupWindowRegion.isShowing()) {
                popupWindowRegion.dismiss();
                ispopupWindowRegionshow = false;
            }

        }

        // 刷新数据
        page = 1;
        needToLoad = true;
        merchants = new ArrayList<Merchant>();
        getMerchants();

    }

    /**
     * Stops locating while the fragment is hidden and ends the analytics page started in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopLocation();
        TCAgent.onPageEnd(getActivity(), "\ufffd\ufffd\ufffd\ufffd\ufffd\u033c\ufffd");
    }

    /**
     * Releases the location manager when the view is torn down; contentView itself is kept for the
     * next onCreateView.
     */
    @Override
    public void onDestroyView() {
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destory();
        }
        mAMapLocationManager = null;
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Closes any open drop-down so no popup stays on screen for a stopped fragment, and resets its
     * flag so the next tap opens it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        // 分类
        if (popupWindowCategory != null && popupWindowCategory.isShowing()) {
            popupWindowCategory.dismiss();
            ispopupWindowCategoryshow = false;
        }

        // 队列
        if (popupWindowQueue != null && popupWindowQueue.isShowing()) {
            popupWindowQueue.dismiss();
            ispopupWindowQueueshow = false;
        }

        // 区域
        if (popupWindowRegion != null && popupWindowRegion.isShowing()) {
            popupWindowRegion.dismiss();
            ispopupWindowRegionshow = false;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Final release of the manager and of any relocation looper.
     */
    @Override
    public void onDestroy() {
        stopLocation();
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        // 该方法已经不再使用,本类已经改成AMapLocationListener
    }

    /**
     * Left empty along with the other provider callbacks; only AMap fixes are acted on.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Handles every fix or failure from the requests above, with error code 0 counting as success.
     * The fix is kept here and in the application, where searchMerchants reads it; then locating
     * stops, categories load and the header shows the address description. A failure stops
     * locating and hands over to locationHandler, which acts only when no earlier fix is held.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null && location.getAMapException().getErrorCode() == 0) {
            this.location = location;
            BaseApplication.getInstance().location = location;
            // Re-read so that onResume compares against the city the list was loaded for.
            cityCode = BaseApplication.getInstance().defaultCity.cityCode;
            stopLocation();

            //进行首次加载
            getCategoriesFromServerAndDisplay();
            // 定位成功,显示当前位置
            String locationStr = location.getExtras().getString("desc");
            locateMsgHandler.obtainMessage(200, locationStr).sendToTarget();
            reLocationBtnHandler.obtainMessage(200, "true").sendToTarget();
        } else {
            stopLocation();
            locationHandler.sendEmptyMessage(200);
            // 定位失败
            locateMsgHandler.obtainMessage(200, "定位失败").sendToTarget();
            reLocationBtnHandler.obtainMessage(200, "true").sendToTarget();
        }
    }

    /**
     * 去获取店家的信息
     */
    private void getMerchants() {
        // Requests the current page with the current filters and posts the resulting list to
        // merchantsUpdateHandler. For page 0 or 1 the reply replaces the list, and for later pages
        // it is appended. When a pull gesture started the request, its indicator is closed with 0
        // for data, 2 for an empty page and 3 for a failure.
        try {
            // Removes any footer view before a load.
            footerViewHandler.sendEmptyMessage(200);
            if (!ActivityUtil.isNetWorkAvailable(getActivity())) {
                merchants = new ArrayList<Merchant>();
                ToastUtil.show("网络未开启，麻烦开启网络先");
                queryErrorHandler.sendEmptyMessage(200);
            } else {
                // Another category or merchant request is in flight, so this call is dropped and
                // only the click lock is released.
                if (isRefreshing) {
                    unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
                } else {
                    isRefreshing = true;
                    String sortBy = defaultSortBy;
                    if (sortBy == null || "-1".equals(sortBy)) {
                        sortBy = "";
                    }
                    // 菜系的过滤条件，全部分类、新店新菜、粉丝推荐时传空
                    String meishiValueTmp = meishiValue;
                    if (StringUtils.isNull(meishiValue) || "-1".equals(meishiValue)
                            || "xindianxincai".equals(meishiValue) || "fensituijian".equals(meishiValue)) {
                        meishiValueTmp = "";
                    }

                    // Example for page 2 sorted by grade within 3 km of all cuisines: page=2,
                    // sortBy=-grade, fujinKey=distance, fujinValue=3, meishiKey=catetype and an
                    // empty meishiValue.
                    String url = YunyanConstant.HTTP_URL + "newGetNearMerchantsForYunYan?page=" + page
                            + "&cityCode=" + BaseApplication.getInstance().defaultCity.cityCode + "&sortBy=" + sortBy
                            + "&fujinKey=" + fujinKey + "&fujinValue=" + fujinValue + "&meishiKey=" + meishiKey
                            + "&meishiValue=" + meishiValueTmp;

                    if (location != null) {// 有定位城市信息,则添加
                        // userX is the longitude and userY the latitude.
                        url += "&userX=" + location.getLongitude() + "&userY=" + location.getLatitude();
                    } else {// 没有定位信息,经纬度传0
                        url += "&userX=0&userY=0";
                    }

                    Log.e("xyzxyz", "NearbyFragmentSec url : " + url);

                    VolleyRequestManager.getString(url, TAG, new StringRequestListener() {
                        @Override
                        public void requestSuccess(String response) {
                            // On page 1 an empty reply clears the list. On a later page the list
                            // is kept and the load-more indicator closes with 2, the same code
                            // onLoadMore uses when it loads nothing.
                            if (StringUtils.isNull(response) || "[]".equals(response)) {
                                mCache.getAsString("");
                                if (page == 0 || page == 1) {
                                    merchants.clear();
                                    isRefreshing = false;// 置店家刷新完毕的标志
                                    if (isRefreshByself) {
                                        mPullToRefreshView.refreshFinish(0);
                                        isRefreshByself = false;
                                    }
                                } else {
                                    isRefreshing = false;// 置店家刷新完毕的标志
                                    if (isRefreshByself) {
                                        mPullToRefreshView.loadmoreFinish(2);
                                        isRefreshByself = false;
                                    }

                                }
                            } else {
                                isRefreshing = false;// 置店家刷新完毕的标志
                                // A non-empty reply that parses to no merchants clears the list on
                                // the first page, leaves it unchanged on later pages and closes no
                                // indicator.
                                List<Merchant> mers = ParseJson.getMerchants(response);
                                if (page == 0 || page == 1) {
                                    merchants.clear();
                                }

                                if (mers != null && mers.size() > 0) {
                                    if (page > 1) {
                                        merchants.addAll(mers);
                                        if (isRefreshByself) {
                                            mPullToRefreshView.loadmoreFinish(0);
                                            isRefreshByself = false;
                                        }

                                    } else {
                                        if (isRefreshByself) {
                                            mPullToRefreshView.refreshFinish(0);
                                            isRefreshByself = false;
                                        }
                                        // The first page takes the parsed list object itself.
                                        merchants = mers;
                                    }
                                }
                            }
                            // Posted in every success case, empty ones included, so the view
                            // refreshes and the click lock is released.
                            merchantsUpdateHandler.obtainMessage(200, merchants).sendToTarget();
                        }

                        @Override
                        public void requestError(VolleyError e) {

                            isRefreshing = false;// 置店家刷新完毕的标志
                            if (merchants == null)
                                merchants = new ArrayList<Merchant>();
                            // page > 1 means the request was a load-more, so the load-more
                            // indicator is the one closed and the page goes back, so the next
                            // load-more asks for it again. Code 3 is used for failures.
                            if (isRefreshByself && page > 1) {
                                mPullToRefreshView.loadmoreFinish(3);
                                page--;
                            } else if (isRefreshByself) {
                                mPullToRefreshView.refreshFinish(3);
                            }
                            isRefreshByself = false;
                            merchantsUpdateHandler.obtainMessage(200, merchants).sendToTarget();
                        }
                    });
                }
            }

        } catch (Exception e) {
            // A thrown exception clears the in-flight flag, closes any pull indicator with 3 and
            // shows the current list again.
            isRefreshing = false;// 置店家刷新完毕的标志
            if (merchants == null) {
                merchants = new ArrayList<Merchant>();
            }
            if (isRefreshByself && page > 1) {
                mPullToRefreshView.loadmoreFinish(3);
            } else if (isRefreshByself) {
                mPullToRefreshView.refreshFinish(3);
            }
            merchantsUpdateHandler.obtainMessage(200, merchants).sendToTarget();
        }
    }

    /**
     * Starts the analytics page, then keeps the current list unless the default city has changed
     * since the list was loaded or no merchants are held. For example, if cityCode is A and the
     * default city is now B, it reloads; with the same city and a non-empty list, it returns.
     * Reloading clears all filters and starts a new location request, so the chain through
     * categories and merchants runs again as on first start.
     */
    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(), "餐厅");
        if (!(StringUtils.isNotNull(cityCode) && !cityCode.equals(BaseApplication.getInstance().defaultCity.cityCode))
                && merchants != null && !merchants.isEmpty())
            return;
        try {
            if (ActivityUtil.isNetWorkAvailable(getActivity())) {
                stopLocation();
                cityCode = BaseApplication.getInstance().defaultCity.cityCode;
                // Filters are cleared first so that initExpandView picks its defaults again for
                // the new city.
                fujinKey = "";
                fujinValue = "";
                meishiKey = "";
                meishiValue = "";
                mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
                mAMapLocationManager.setGpsEnable(false);
                mAMapLocationManager.requestLocationData("lbs", 60 * 1000, 100, this);

            } else {
                queryErrorHandler.sendEmptyMessage(200);
                locateMsgHandler.obtainMessage(200, "网络异常").sendToTarget();
                reLocationBtnHandler.obtainMessage(200, "true").sendToTarget();
            }
        } catch (Exception e) {
            queryErrorHandler.sendEmptyMessage(200);
            locateMsgHandler.obtainMessage(200, "定位失败").sendToTarget();
            reLocationBtnHandler.obtainMessage(200, "true").sendToTarget();
            e.printStackTrace();
        }
    }

    /**
     * Ignores clicks while isClick is set. Each branch arranges its own unlock: the tabs and
     * search at once after their work, the relocation branches before starting their thread, and
     * unknown views after one second.
     */
    @Override
    public void onClick(View v) {
        if (isClick) {
            return;
        } else {
            isClick = true;// 加锁
            switch (v.getId()) {
            case R.id.category_layout: {// 大分类
                hideOrShowMiddleView();
                unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 0);
                break;
            }
            case R.id.region_selected_layout: {// 区域
                hideOrShowLeftView();
                unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 0);
                break;
            }
            case R.id.queue_layout: {
                hideOrShowRightView();
                unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 0);
                break;
            }
            case R.id.re_location:
            case R.id.btn_location: {// 重新定位
                unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
                Thread requestLocation = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The location request is made from this worker thread, so the thread gets
                        // its own Looper. Looper.loop() in finally does not return until that
                        // looper is quit: by stopLocation once the request ends, or at once when
                        // no request was made. UI updates
                        // go through the fragment's handlers, which were created with the
                        // fragment, so their messages run on that thread, not this one.
                        Looper.prepare();
                        try {
                            if (ActivityUtil.isNetWorkAvailable(getActivity())) {
                                stopLocation();
                                mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
                                locationLooper = Looper.myLooper();
                                mAMapLocationManager.setGpsEnable(false);
                                mAMapLocationManager.requestLocationData("lbs", 60 * 1000,
                                        100, YunYanRestaurantFragment.this);
                                locateMsgHandler.obtainMessage(200, "请稍等...").sendToTarget();
                                reLocationBtnHandler.obtainMessage(200, "false").sendToTarget();
                            } else {
                                locateMsgHandler.obtainMessage(200, "网络未开启...").sendToTarget();
                                reLocationBtnHandler.obtainMessage(200, "true").sendToTarget();
                            }
                        } catch (Exception e) {
                            locateMsgHandler.obtainMessage(200, "定位失败，请手动定位").sendToTarget();
                            reLocationBtnHandler.obtainMessage(200, "true").sendToTarget();
                        } finally {
                            if (locationLooper != Looper.myLooper())
                                Looper.myLooper().quit();
                            Looper.loop();
                        }
                    }
                });
                requestLocation.start();

                break;
            }
            case R.id.no_result_layout: {// 没有结果
                unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
                // The screen goes back to the loading state before relocating, so a retry looks
                // like the first start.
                contentView.findViewById(R.id.loadingbar).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.serverdata).setVisibility(View.GONE);
                mPullToRefreshView.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.GONE);
                // Same relocation thread as the relocate buttons, started from the no-result
                // layout.
                Thread
                        requestLocationAgain = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                try {
                                    if (ActivityUtil.isNetWorkAvailable(getActivity())) {
                                        stopLocation();
                                        mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
                                        locationLooper = Looper.myLooper();
                                        mAMapLocationManager.setGpsEnable(false);
                                        mAMapLocationManager.requestLocationData(
                                                "lbs", 60 * 1000, 100,
                                                YunYanRestaurantFragment.this);
                                        locateMsgHandler.obtainMessage(200, "请稍等...").sendToTarget();
                                        reLocationBtnHandler.obtainMessage(200, "false").sendToTarget();
                                    } else {
                                        locateMsgHandler.obtainMessage(200, "网络未开启...").sendToTarget();
                                        reLocationBtnHandler.obtainMessage(200, "true").sendToTarget();
                                    }
                                } catch (Exception e) {
                                    locateMsgHandler.obtainMessage(200, "定位失败，请手动定位").sendToTarget();
                                    reLocationBtnHandler.obtainMessage(200, "true").sendToTarget();
                                } finally {
                                    if (locationLooper != Looper.myLooper())
                                        Looper.myLooper().quit();
                                    Looper.loop();
                                }
                            }
                        });
                requestLocationAgain.start();
                break;
            }
            case R.id.btn_search: {// 搜索
                searchMerchants();
                // Released at once; on some outcomes searchMerchants also schedules its own
                // one-second unlock.
                unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 0);
                break;
            }
            default:
                unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
                break;
            }
        }

    }

    /**
     * Toggles the area panel. If it is flagged as shown, it closes; otherwise the other two popups
     * close and this one drops below its tab. The popup is created once at screen size and gets
     * its content view again each time, because initExpandView builds new panels on each category
     * load.
     */
    public void hideOrShowLeftView() {// 区域

        if (ispopupWindowRegionshow) {
            if (popupWindowRegion != null && popupWindowRegion.isShowing()) {
                popupWindowRegion.dismiss();
                ispopupWindowRegionshow = false;
            }
            unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 0);
        } else {
            if (mViewArray != null && !mViewArray.isEmpty()) {
                if (popupWindowCategory != null && popupWindowCategory.isShowing()) {
                    popupWindowCategory.dismiss();
                    ispopupWindowCategoryshow = false;
                }

                // 按下2时
                if (popupWindowQueue != null && popupWindowQueue.isShowing()) {
                    popupWindowQueue.dismiss();
                    ispopupWindowQueueshow = false;
                }

                View regionView = mViewArray.get("2");
                if (popupWindowRegion == null) {
                    popupWindowRegion = new PopupWindow(regionView, displayWidth, displayHeight);
                    popupWindowRegion.setAnimationStyle(R.style.PopupWindowAnimation);
                    popupWindowRegion.setFocusable(false);
                    popupWindowRegion.setOutsideTouchable(true);
                } else {
                    // 设置popupWindow的View
                    popupWindowRegion.setContentView(regionView);
                }
                if (!popupWindowRegion.isShowing()) {
                    // 设置好参数之后再show
                    ispopupWindowRegionshow = true;
                    // Anchored under the area tab, so the panel opens directly below the filter
                    // bar.
                    popupWindowRegion.showAsDropDown(selectRegionLayout);
                } else {
                    popupWindowRegion.dismiss();
                    ispopupWindowRegionshow = false;
                }
            } else {
                // 视图还未初始化,直接解锁
                unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 0);
            }
        }
    }

    /**
     * Same toggle as hideOrShowLeftView, for the category panel: key "0", anchored under
     * categoryLayout.
     */
    public void hideOrShowMiddleView() {// 选分类

        if (ispopupWindowCategoryshow) {
            if (popupWindowCategory != null && popupWindowCategory.isShowing()) {
                popupWindowCategory.dismiss();
                ispopupWindowCategoryshow = false;
            }
            unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 0);
        } else {
            if (mViewArray != null && !mViewArray.isEmpty()) {
                // 按下1时
                if (popupWindowQueue != null && popupWindowQueue.isShowing()) {
                    ispopupWindowQueueshow = false;
                    popupWindowQueue.dismiss();
                }
                // 按下2时
                if (popupWindowRegion != null && popupWindowRegion.isShowing()) {
                    popupWindowRegion.dismiss();
                    ispopupWindowRegionshow = false;
                }
                View view = mViewArray.get("0");// 调用布局

                if (popupWindowCategory == null) {
                    popupWindowCategory = new PopupWindow(view, displayWidth, displayHeight);
                    popupWindowCategory.setAnimationStyle(R.style.PopupWindowAnimation);
                    popupWindowCategory.setFocusable(false);
                    popupWindowCategory.setOutsideTouchable(true);

                } else {
                    // 设置popupWindow的View
                    popupWindowCategory.setContentView(view);
                }

                if (!popupWindowCategory.isShowing()) {
                    // 设置好参数之后再show
                    popupWindowCategory.showAsDropDown(categoryLayout);
                    ispopupWindowCategoryshow = true;
                } else {
                    popupWindowCategory.dismiss();
                    ispopupWindowCategoryshow = false;
                }
            } else {
                // 视图还未初始化,直接解锁
                unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 0);
            }
        }
    }

    /**
     * Same toggle as hideOrShowLeftView, for the sort panel: key "1", anchored under queueLayout.
     */
    public void hideOrShowRightView() {// 选排序方式(智能排序)
        if (ispopupWindowQueueshow) {
            if (popupWindowQueue != null && popupWindowQueue.isShowing()) {
                popupWindowQueue.dismiss();
                ispopupWindowQueueshow = false;
            }
            unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 0);
        } else {
            if (mViewArray != null && !mViewArray.isEmpty()) {
                // 按下0时
                if (popupWindowCategory != null && popupWindowCategory.isShowing()) {
                    popupWindowCategory.dismiss();
                    ispopupWindowCategoryshow = false;
                }

                // 按下2时
                if (popupWindowRegion != null && popupWindowRegion.isShowing()) {
                    popupWindowRegion.dismiss();
                    ispopupWindowRegionshow = false;
                }

                View queueView = mViewArray.get("1");
                if (popupWindowQueue == null) {
                    popupWindowQueue = new PopupWindow(queueView, displayWidth, displayHeight);
                    popupWindowQueue.setAnimationStyle(R.style.PopupWindowAnimation);
                    popupWindowQueue.setFocusable(false);
                    popupWindowQueue.setOutsideTouchable(true);
                } else {
                    // 设置popupWindow的View
                    popupWindowQueue.setContentView(queueView);
                }
                if (!popupWindowQueue.isShowing()) {
                    // 设置好参数之后再show
                    ispopupWindowQueueshow = true;
                    popupWindowQueue.showAsDropDown(queueLayout);
                } else {
                    popupWindowQueue.dismiss();
                    ispopupWindowQueueshow = false;
                }
            } else {
                // 视图还未初始化,直接解锁
                unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 0);
            }
        }
    }

    /**
     * 点击返回按钮是关闭分类
     */
    public boolean onPressBack() {
        // Closes the first open popup found, checking category, then sort, then area, and returns
        // true. It returns false when none was open. Each panel's background tap also calls it.
        if (popupWindowCategory != null && popupWindowCategory.isShowing()) {
            popupWindowCategory.dismiss();
            ispopupWindowCategoryshow = false;
            return true;
        }
        if (popupWindowQueue != null && popupWindowQueue.isShowing()) {
            popupWindowQueue.dismiss();
            ispopupWindowQueueshow = false;
            return true;
        }
        if (popupWindowRegion != null && popupWindowRegion.isShowing()) {
            popupWindowRegion.dismiss();
            ispopupWindowRegionshow = false;
            return true;
        }
        return false;
    }

    /**
     * Keyword search that replaces the list with one page of results and turns off load-more.
     * Unlike getMerchants, it neither checks nor sets isRefreshing and sends none of the filters.
     */
    private void searchMerchants() {
        page = 1;
        // Without an attached activity, nothing is sent.
        if (getActivity() == null) {
            isRefreshing = false;
        } else if (!ActivityUtil.isNetWorkAvailable(getActivity())) {
            isRefreshing = false;
            Toast.makeText(getActivity(), R.string.network_error_info, Toast.LENGTH_SHORT).show();
            unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
        } else {
            String searchContent = edit_search.getText().toString().trim();
            // An empty box shows a prompt and sends nothing.
            if (searchContent.equals("") || searchContent == null) {
                ToastUtil.show("请输入所有内容");
                return;
            }
            // Sent as typed: VolleyRequestManager.encodeURL encodes query values.
            String url = YunyanConstant.HTTP_URL + "search?keyword=" + searchContent + "&cityCode="
                    + BaseApplication.getInstance().defaultCity.cityCode + "&page=" + page;
            // Reads the fix that onLocationChanged stores in the application.
            AMapLocation location = BaseApplication.getInstance().location;
            if (location != null) {
                url += "&userX=" + location.getLongitude() + "&userY=" + location.getLatitude();
            } else {// 没有定位信息,经纬度传0
                url += "&userX=0&userY=0";
            }

            VolleyRequestManager.getString(url, TAG, new StringRequestListener() {
                @Override
                public void requestSuccess(String response) {
                    // The literal text "null" is also treated as no results. needToLoad is turned
                    // off after any search, whose results are one page, and is turned on again by a
                    // pull refresh or a new filter list.
                    if (StringUtils.isNull(response) || "null".equals(response) || "[]".equals(response)) {
                        merchants = new ArrayList<Merchant>();
                        needToLoad = false;
                        merchantsUpdateHandler.obtainMessage(200, merchants).sendToTarget();
                        unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
                        return;
                    }
                    if (merchants == null)
                        merchants = new ArrayList<Merchant>();
                    needToLoad = false;
                    List<Merchant> temps = ParseJson.getMerchants(response);
                    // Parsed results replace the list object; a reply that parses to nothing
                    // leaves an empty list.
                    if (temps != null && temps.size() > 0) {
                        merchants.clear();
                        merchants = temps;
                    } else {
                        merchants.clear();
                    }
                    merchantsUpdateHandler.obtainMessage(200, merchants).sendToTarget();
                }

                @Override
                public void requestError(VolleyError e) {
                    // On failure the current list is shown again unchanged and clicks unlock after
                    // one second.
                    if (merchants == null)
                        merchants = new ArrayList<Merchant>();
                    merchantsUpdateHandler.obtainMessage(200, merchants).sendToTarget();
                    unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
                }
            });
        }
    }

    /**
     * 更新大类别的信息
     */
    private Handler categorysUpdateHandler = new Handler() {
        // Runs after every category reply. An empty list shows the no-result layout, where a tap
        // relocates; otherwise the panels are built and the first merchant page is requested.
        // Either way the click lock is released one second later.
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 200) {
                super.handleMessage(msg);
                if (categoryList == null || categoryList.isEmpty()) {
                    mPullToRefreshView.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.loadingbar).setVisibility(View.GONE);
                    contentView.findViewById(R.id.serverdata).setVisibility(View.VISIBLE);
                } else {
                    // Must come before getMerchants, because it fills in the default fujinKey,
                    // fujinValue, meishiKey and defaultSortBy that the request sends.
                    initExpandView();// 填充界面
                    page = 1;
                    needToLoad = true;
                    contentView.findViewById(R.id.loadingbar).setVisibility(View.VISIBLE);
                    contentView.findViewById(R.id.serverdata).setVisibility(View.GONE);
                    merchants = new ArrayList<Merchant>();
                    getMerchants();

                }
                unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);

            }
        };
    };

    /**
     * 出错时的Handler
     */
    private Handler queryErrorHandler = new Handler() {
        // Shows the no-result layout in place of the list and hides the loading bar; tapping that
        // layout starts a new location request.
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 200) {
                super.handleMessage(msg);
                // After an error, further paging is off until a pull refresh or a new filter list
                // turns it back on.
                needToLoad = false;
                contentView.findViewById(R.id.loadingbar).setVisibility(View.GONE);
                contentView.findViewById(R.id.serverdata).setVisibility(View.VISIBLE);
                mPullToRefreshView.setVisibility(View.GONE);
                noResultLayout.setVisibility(View.VISIBLE);
                unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
            }
        };
    };

    /**
     * Shows whatever list it is given. It reapplies the list's layout, makes the list and pull
     * layout visible, then picks between the list and the no-result layout by whether the list is
     * empty.
     */
    protected Handler merchantsUpdateHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 200) {
                super.handleMessage(msg);
                // The cast needs the list's layout params to be FrameLayout params; setting the
                // same params back requests a new layout pass.
                FrameLayout.LayoutParams merchantsParams = (FrameLayout.LayoutParams) merchantsListView
                        .getLayoutParams();
                merchantsListView.setLayoutParams(merchantsParams);
                merchantsListView.invalidate();
                merchantsListView.setVisibility(View.VISIBLE);
                mPullToRefreshView.setVisibility(View.VISIBLE);
                // The adapter is built once. Later messages only swap its vos list. An empty list
                // shows the no-result layout in place of the list.
                if (merchantAdapter == null) {
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.no_logo).showImageForEmptyUri(R.drawable.no_logo)
                            .showImageOnFail(R.drawable.no_logo).cacheInMemory(true).cacheOnDisk(true)
                            .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
                    merchantAdapter = new ShangWuYanQingMerchantAdapter(getActivity(), merchantsListView, merchants,
                            options, null);
                    merchantsListView.setAdapter(merchantAdapter);
                } else {
                    merchantAdapter.vos = merchants;
                }
                if (merchants == null || merchants.isEmpty()) {
                    mPullToRefreshView.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.VISIBLE);
                } else {
                    mPullToRefreshView.setVisibility(View.VISIBLE);
                    noResultLayout.setVisibility(View.GONE);
                }
                // Notified after vos is replaced, so the rows redraw from the new list.
                merchantAdapter.notifyDataSetChanged();
                contentView.findViewById(R.id.loadingbar).setVisibility(View.GONE);
                contentView.findViewById(R.id.serverdata).setVisibility(View.VISIBLE);
                // A finished merchant load releases the click lock here, one second later.
                unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
            }
        }
    };

    /**
     * Pull-down: scrolls to the top, restarts from page 1 with load-more on, and marks the request
     * as user-started so its reply closes the refresh indicator.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        page = 1;
        needToLoad = true;
        merchantsListView.setSelectionFromTop(0, 0);
        merchants = new ArrayList<Merchant>();
        isRefreshByself = true;
        getMerchants();
    }

    /**
     * Pull-up: asks for the next page. For example, page 1 becomes 2; if that request fails,
     * requestError steps it back to 1 so the next pull-up asks for page 2 again.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Search results are one page: a pull up over them loads nothing.
        if (!needToLoad) {
            pullToRefreshLayout.loadmoreFinish(2);
            return;
        }
        page = page + 1;
        isRefreshByself = true;
        getMerchants();// 加载更多数据
    }

    /******* 加载更多的处理Handler **********/
    protected Handler footerViewHandler = new Handler() {
        // Removes footerView from the list when one is set; getMerchants posts here at the start
        // of each load.
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 200) {
                if (footerView != null) {
                    merchantsListView.removeFooterView(footerView);
                }
            }
        }
    };

    /**
     * 处理定位失败的结果
     */
    private Handler locationHandler = new Handler() {
        // Fallback after a failed fix. If no earlier fix is held, categories still load, so the
        // list appears without the distance region and with 0,0 coordinates. If an earlier fix is
        // held, it is kept and nothing reloads.
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (location == null) {// 定位失败，直接从服务器拉取分类数据
                getCategoriesFromServerAndDisplay();
                locationResultTitle.setText("定位失败");
                reLocationBtnHandler.obtainMessage(200, "true").sendToTarget();// 可以重新定位啦
                stopLocation();
            }
        }
    };

    /**
     * 防止用户多次点击留下一定的时间
     */
    protected Handler unlockHandler = new Handler() {
        // Clears isClick. With a 0 delay the unlock still runs as a separate message after the
        // current work; the one-second delays keep taps ignored for that long.
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == UNLOCK_CLICK) {
                isClick = false;// 操作解锁
            }
        }
    };

    /**
     * 定位Handler
     */
    protected Handler reLocationBtnHandler = new Handler() {
        // Enables the relocate button for "true" and disables it for any other text, such as the
        // "false" sent while a request is pending.
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 200) {
                String result = (String) msg.obj;
                if ("true".equals(result)) {
                    reLocateBtn.setEnabled(true);
                } else {
                    reLocateBtn.setEnabled(false);
                }
            }

        };
    };
    /**
     * 定位Handler
     */
    protected Handler locateMsgHandler = new Handler() {
        // Writes the given status or address into the location header title, once that view
        // exists.
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 200) {
                String result = (String) msg.obj;
                if (locationResultTitle != null) {
                    locationResultTitle.setText(result);
                }

            }

        };
    };

    /**
     * 商家信息图像加载动画控制器
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        /**
         * Fades an image in over 500 ms the first time its URI loads; later loads of the same URI
         * show without animation. The list is static, so all instances share it for the life of
         * the process, and Collections.synchronizedList makes each call on it synchronized.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed load passes no bitmap and is not recorded, so its URI still animates when
            // it later loads.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
