/*
 * Drives a home screen with three sections: a banner slider, a horizontal pinpaiguan list and a
 * paged merchant list. On first view each section is filled from ACache, or fetched with Volley
 * when nothing is cached. Each response is parsed through ParseJson and then posted as a message
 * code to myHomeTabVOHandler, which updates the views on the Handler's thread. A busy flag per
 * request stops a second request of the same kind from starting while one is running. The isClick
 * lock is released later by unlockHandler. Pull-to-refresh, load-more, the error layout and a
 * city-change broadcast each start new requests.
 */
package com.solbelix.quhao.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.activity.CitySelectActivity;
import com.solbelix.quhao.activity.PinpaiguanMoreActivity;
import com.solbelix.quhao.adapter.PinpaiguanHorizontalListAdapter;
import com.solbelix.quhao.adapter.ShangWuYanQingMerchantAdapter;
import com.solbelix.quhao.service.LocationService;
import com.solbelix.quhao.util.ACache;
import com.solbelix.quhao.util.ActivityUtil;
import com.solbelix.quhao.util.tool.ParseJson;
import com.solbelix.quhao.util.tool.StringUtils;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.view.infiniteindicator.InfiniteIndicatorLayout;
import com.solbelix.quhao.view.infiniteindicator.slideview.BaseSliderView;
import com.solbelix.quhao.view.infiniteindicator.slideview.DefaultSliderView;
import com.solbelix.quhao.view.listview.HorizontalListView;
import com.solbelix.quhao.view.pulltoresresh.pullableview.PullToRefreshLayout;
import com.solbelix.quhao.vo.HomeTabVO;
import com.solbelix.quhao.vo.HomeTopZhuantiVO;
import com.solbelix.quhao.vo.Merchant;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class YunYanHomeFragment extends Fragment implements View.OnClickListener,
		BaseSliderView.OnSliderClickListener, PullToRefreshLayout.OnRefreshListener
{
	/**
	 * Used as the Volley request tag for every request sent from this fragment.
	 */
	private static final String TAG = YunYanHomeFragment.class.getName();
	/**
	 * Message code that makes unlockHandler clear isClick, which re-enables onClick.
	 */
	private static final int UNLOCK_CLICK = 1000;
	private Button searchTextView;
	private Button btnQR;
	private TextView cityBtn;
	private TextView tv_city;
	private PullToRefreshLayout pullToRefreshLayout;

	/**
	 * Replaced by parsePingpaiMerchantRelVO and set to null on a city change. A null or empty list
	 * makes sendRequest fetch it again.
	 */
	private ArrayList<Merchant> pingpaiMerchantRelVOs = new ArrayList<Merchant>();// 品牌馆列表
	/**
	 * Read by onSliderClick through the index stored in each slide, so it must match the slides
	 * built in case 200.
	 */
	private ArrayList<HomeTopZhuantiVO> homeTopZhuantiVOs = new ArrayList<HomeTopZhuantiVO>();// 横向轮播图
	private ListView distanceView;
	public HorizontalListView pinpaiguanListView; // 品牌馆listview
	private InfiniteIndicatorLayout mBannerIndicator; // 横向轮播图
	private LinearLayout mBannerLayout;// 横向轮播图layout

	private LinearLayout errorLayout; // 请求数据错误的界面
	private Button btnshangwuyanqing; // 去商务研请的点击按钮
	private LinearLayout pinpaiguanLayout; // 品牌馆模块的布局layout

	private ImageView btnPinpaiguanMore; // 更多品牌馆

	private LinearLayout dataLayout;
	private View contentView;
	private ACache mCache; // 数据缓存处理
	private DisplayImageOptions options; // 图标图片

	private ShangWuYanQingMerchantAdapter merchantAdapter; // 商务研请合作商家适配器
	private PinpaiguanHorizontalListAdapter pinpaiguanAdapter; // 品牌馆的适配器
	/**
	 * One-based page number sent to indexOfBusiness. onLoadMore increments it before the request,
	 * and the load-more failure paths shown step it back down. For example, page 2 failing offline
	 * returns it to 1.
	 */
	private int page = 1;
	/**
	 * Busy flag for the merchant request. It is set before the Volley call and cleared in both
	 * callbacks and in the catch block.
	 */
	private boolean isRefreshing = false;
	private boolean isHomeTopZhuantiRefreshing = false; // 轮播图是否请求中
	private boolean isPingpaiMerchantRelVORefreshing = false; // 品牌馆是否请求中
	/**
	 * The same list is handed to merchantAdapter. parseHomeTabVO picks its branch by whether this
	 * list is empty.
	 */
	private List<Merchant> vos = new ArrayList<Merchant>(); // 商务研请合作商家模块数据
	private LinearLayout ll_merchent_null; // 商务研请合作商家为空的提示
	private View headerView;
	/**
	 * Set on the first accepted click. While it is true, onClick ignores every view until an
	 * UNLOCK_CLICK message arrives.
	 */
	private boolean isClick; // 是否点击
	/**
	 * Set by onRefresh and cleared by whichever path calls refreshFinish, so the header is
	 * finished once per pull.
	 */
	private boolean isHeadRefresh = false;
	/**
	 * Set by onLoadMore and cleared by whichever path calls loadmoreFinish.
	 */
	private boolean isFootLoadmore = false;

	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	public void onViewStateRestored(Bundle savedInstanceState)
	{
		super.onViewStateRestored(savedInstanceState);
	}

	public void onStart()
	{
		super.onStart();
	}

	public void onPause()
	{
		super.onPause();
		// Pairs with the TCAgent calls in onResume.
		TCAgent.onPause(getActivity());
		TCAgent.onPageEnd(getActivity(), "退出");
	}

	public void onStop()
	{
		super.onStop();
	}

	public void onDestroyView()
	{
		super.onDestroyView();
	}

	public void onDestroy()
	{
		super.onDestroy();
		// The receiver is registered only when contentView is first inflated, and the view is
		// reused after that. For this reason it is unregistered here, when the fragment is
		// destroyed, rather than in onDestroyView.
		getActivity().unregisterReceiver(cityChangeReceiver);
	}

	public void onDetach()
	{
		super.onDetach();
	}

	/**
	 * Reacts to a city change by updating the city label and reloading for the new city.
	 */
	private BroadcastReceiver cityChangeReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if ("android.intent.action.quhao.city_changed".equals(action))
			{
				cityBtn.setText(BaseApplication.getInstance().defaultCity.cityName);
				// Nulling both lists makes sendRequest fetch the banners and the pinpaiguan list
				// again. vos is not cleared, so the new page-1 merchant response takes the replace
				// branch in parseHomeTabVO and is written to the cache.
				page = 1;
				homeTopZhuantiVOs = null;
				pingpaiMerchantRelVOs = null;

				sendRequest();
			}
		}
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The view tree is kept in contentView. On later calls it is only detached from its old
		// parent and returned, so nothing is inflated, requested or registered again.
		if (contentView != null)
		{
			ViewGroup vg = (ViewGroup) contentView.getParent();
			if (vg != null)
				vg.removeView(contentView);
		}
		else
		{
			contentView = inflater.inflate(R.layout.home_fragment_four_layout, container, false);
			initView();
			findViewByID();
			// Sends a broadcast when the located city differs from the selected one.
			isCityConflict(); // 定位城市和当前城市是否冲突
			getActivity().registerReceiver(cityChangeReceiver,
					new IntentFilter("android.intent.action.quhao.city_changed"));
			// mCache must already be set by initView, because this reads it.
			getHistoryFromVache(); // 首先从本地缓存中获取数据展示出来
		}
		return contentView;
	}

	/**
	 * 首先从本地缓存中获取数据
	 */
	public void getHistoryFromVache()
	{
		// For each section, a cached string is shown without a network call, and only a missing
		// cache starts a request. Fresh data therefore arrives only through a pull, a city change
		// or an error-layout click.
		String hzhuantiresponse = mCache.getAsString("hometopzhuantis");
		if (StringUtils.isNotNull(hzhuantiresponse))
		{
			parseHomeTabZhuantiVO(hzhuantiresponse);
		}
		else
		{
			getHometopzhuantis(); // 轮播图
		}
		String pingpairesponse = mCache.getAsString("homepinpaiguans");
		if (StringUtils.isNotNull(pingpairesponse))
		{
			parsePingpaiMerchantRelVO(pingpairesponse);
		}
		else
		{
			getPinpaiguans(); // 品牌馆
		}

		// 从本地获取商务研请的数据
		String homeresponse = mCache.getAsString("hometablist");
		if (page == 1 && StringUtils.isNotNull(homeresponse))
		{
			// vos is still empty here, so parseHomeTabVO takes the first-fill branch, which does
			// not rewrite the cache.
			parseHomeTabVO(homeresponse);
		}
		else
		{
			getHomeTabVO(); // 商务研请合作商家数据
		}
	}

	public void initView()
	{
		// This must run before findViewByID and getHistoryFromVache, which read mCache and
		// options.
		mCache = ACache.get(getActivity());
		// Built once and shared with merchantAdapter. It gives no_logo for loading, empty and
		// failed images.
		if (options == null)
		{
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_logo)
					.showImageForEmptyUri(R.drawable.no_logo).showImageOnFail(R.drawable.no_logo)
					.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
	}

	public void findViewByID()
	{
		pullToRefreshLayout = (PullToRefreshLayout) contentView.findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);

		// Starts the banner list empty until the cache or the network fills it.
		homeTopZhuantiVOs = new ArrayList<HomeTopZhuantiVO>();
		searchTextView = (Button) contentView.findViewById(R.id.edit_search);
		searchTextView.setOnClickListener(this);

		btnQR = (Button) contentView.findViewById(R.id.btn_qr);
		btnQR.setOnClickListener(this);

		cityBtn = (TextView) contentView.findViewById(R.id.city);
		cityBtn.setText(BaseApplication.getInstance().defaultCity.cityName);
		cityBtn.setOnClickListener(this);

		distanceView = (ListView) contentView.findViewById(R.id.yunyan_home_lv_distance);

		mBannerIndicator = (InfiniteIndicatorLayout) contentView
				.findViewById(R.id.yunyan_indicator_banner);
		mBannerLayout = (LinearLayout) contentView.findViewById(R.id.home_banner_layout);
		btnshangwuyanqing = (Button) contentView.findViewById(R.id.btn_shangwuyanqing);
		btnshangwuyanqing.setOnClickListener(this);

		pinpaiguanLayout = (LinearLayout) contentView.findViewById(R.id.pinpaiguan_layout);
		btnPinpaiguanMore = (ImageView) contentView.findViewById(R.id.yunyan_home_tuijian_showmore);
		btnPinpaiguanMore.setOnClickListener(this);
		pinpaiguanListView = (HorizontalListView) contentView
				.findViewById(R.id.pinpaiguan_horizontal_listview);

		// Each adapter is created only once per fragment instance and bound to the list fields as
		// they are at this point.
		if (pinpaiguanAdapter == null)
		{
			pinpaiguanAdapter = new PinpaiguanHorizontalListAdapter(this, pingpaiMerchantRelVOs);
			pinpaiguanListView.setAdapter(pinpaiguanAdapter);
		}

		if (merchantAdapter == null)
		{
			merchantAdapter = new ShangWuYanQingMerchantAdapter(getActivity(), distanceView, vos,
					options, null);
			distanceView.setAdapter(merchantAdapter);
		}
		merchantAdapter.notifyDataSetChanged();

		errorLayout = (LinearLayout) contentView.findViewById(R.id.no_result_for_list);
		errorLayout.setOnClickListener(this);

		getActivity().registerReceiver(cityChangeReceiver,
				new IntentFilter("android.intent.action.quhao.city_changed"));
		dataLayout = (LinearLayout) contentView.findViewById(R.id.serverdata);
		// The data layout starts visible. The error layout is shown only through queryErrorHandler
		// message 300.
		dataLayout.setVisibility(View.VISIBLE);

		ll_merchent_null = (LinearLayout) contentView.findViewById(R.id.ll_merchent_null);

	}

	/**
	 * 发送所有首页的请求
	 */
	private void sendRequest()
	{
		// The merchant list is always requested again. The banners and pinpaiguan are requested
		// only when their list is null or empty.
		getHomeTabVO(); // 商务研请的列表数据
		if (homeTopZhuantiVOs == null || homeTopZhuantiVOs.isEmpty())
			getHometopzhuantis(); // 轮播图专题接口
		if (pingpaiMerchantRelVOs == null || pingpaiMerchantRelVOs.isEmpty())
			getPinpaiguans(); // 品牌馆
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	public void onResume()
	{
		super.onResume();
		TCAgent.onResume(this.getActivity());
		TCAgent.onPageStart(getActivity(), "云宴首页第一个Fragment");
	}

	@Override
	public void onClick(View v)
	{
		// A click is accepted only when isClick is false. Each branch schedules UNLOCK_CLICK 1000
		// ms later, so further clicks within about a second are dropped.
		if (!isClick)
		{
			isClick = true;
			switch (v.getId())
			{
			case R.id.city:
				TCAgent.onEvent(getActivity(), "切换城市");
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
				Intent citySelectIntent = new Intent();
				citySelectIntent.setClass(getActivity(), CitySelectActivity.class);
				startActivity(citySelectIntent);
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
				break;
			case R.id.yunyan_home_tuijian_showmore: // 查看更多品牌馆
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
				Intent intentPinpai = new Intent(getActivity(), PinpaiguanMoreActivity.class);
				startActivity(intentPinpai);
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
				break;
			case R.id.no_result_for_list:
				// Tapping the error layout hides it, shows the pull layout and reloads from page
				// 1.
				pullToRefreshLayout.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);
				page = 1;
				sendRequest(); // 点击网络错误之后的刷新数据操作
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
				break;
			default:
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
				break;
			}
		}
	}

	/**
	 * 查询商务研请合作商家的数据
	 */
	private void getHomeTabVO()
	{
		try
		{
			// Offline path: the cache is used only for page 1, and a load-more only ends its
			// footer and undoes its page increment.
			if (!ActivityUtil.isNetWorkAvailable(getActivity()))
			{
				Toast.makeText(getActivity(), R.string.network_error_info, Toast.LENGTH_SHORT)
						.show();
				String response = mCache.getAsString("hometablist");
				if (page == 1 && StringUtils.isNotNull(response))
				{
					// The cached list is parsed only when nothing is shown yet. Otherwise the
					// current list stays, and a pending pull is just ended.
					if (vos.size() <= 0)
					{
						if (isHeadRefresh)
						{
							pullToRefreshLayout.refreshFinish(3);
							isHeadRefresh = false;
						}
						parseHomeTabVO(response);
					}
					else
					{
						if (isHeadRefresh)
						{
							pullToRefreshLayout.refreshFinish(3);
							isHeadRefresh = false;
						}
					}
				}
				else
				{
					if (page > 1)
					{
						if (isFootLoadmore)
						{
							pullToRefreshLayout.loadmoreFinish(4);
							page--;
							isFootLoadmore = false;
						}
					}
					else
					{
						// Offline on page 1 with no cache shows the error layout.
						queryErrorHandler.sendEmptyMessage(300);
						if (isHeadRefresh)
						{
							pullToRefreshLayout.refreshFinish(3);
							isHeadRefresh = false;
						}
					}
				}
			}
			else
			{
				// When a merchant request is already running, no new one is sent, and only the
				// click lock is released through hometabRefreshingHandler.
				if (isRefreshing)
				{
					hometabRefreshingHandler.sendEmptyMessage(200);
					return;
				}
				isRefreshing = true;
				// For example, page 2 produces
				// "...indexOfBusiness?page=2&cityCode=<code>&userX=<longitude>&userY=<latitude>".
				// Without a fix, both coordinates are sent as 0.000000.
				String url = YunyanConstant.HTTP_URL + "HomeTabController/indexOfBusiness?page=" + page
						+ "&cityCode="
						+ BaseApplication.getInstance().getDefaultCity().cityCode;
				if (LocationService.location != null)
				{
					url = url + "&userX=" + LocationService.location.getLongitude() + "&userY="
							+ LocationService.location.getLatitude();
				}
				else
				{
					url = url + "&userX=0.000000" + "&userY=0.000000";
				}
				VolleyRequestManager.getString(url, TAG, new StringRequestListener()
				{

					@Override
					public void requestSuccess(String response)
					{
						// The busy flag is cleared before parsing, so a request started from
						// parseHomeTabVO's effects is not blocked.
						setSomeThingUnEnable();
						isRefreshing = false;
						parseHomeTabVO(response);
					}

					@Override
					public void requestError(VolleyError e)
					{
						isRefreshing = false;
						String response = mCache.getAsString("hometablist");
						// On page 1, the cache is used only when no merchants are shown yet.
						// Otherwise any pending pull or load-more is ended.
						if (page == 1)
						{
							if (vos.size() <= 0 && StringUtils.isNotNull(response))
							{
								parseHomeTabVO(response);
							}
							else
							{
								if (isHeadRefresh)
								{
									pullToRefreshLayout
											.refreshFinish(3);
									isHeadRefresh = false;
								}
								if (isFootLoadmore)
								{
									pullToRefreshLayout
											.loadmoreFinish(4);
									isFootLoadmore = false;
								}
							}

						}
						else if (page > 1)
						{
							// A failed load-more returns page to the last loaded page. Message
							// 1000 then redraws the current list and releases the click lock.
							if (isFootLoadmore)
							{
								pullToRefreshLayout.loadmoreFinish(4);
								isFootLoadmore = false;
								page--;
							}
							myHomeTabVOHandler.sendEmptyMessage(1000);
						}
						else
						{
							if (isHeadRefresh)
							{
								pullToRefreshLayout.refreshFinish(3);
								isHeadRefresh = false;
							}
							if (isFootLoadmore)
							{
								pullToRefreshLayout.loadmoreFinish(4);
								isFootLoadmore = false;
							}
						}
					}
				});
			}
		}
		catch (Exception e)
		{
			// Any exception while building or sending the request clears the busy flag, ends both
			// pull indicators, and falls back to the cache when page 1 shows nothing.
			isRefreshing = false;
			e.printStackTrace();
			if (isHeadRefresh)
			{
				pullToRefreshLayout.refreshFinish(3);
				isHeadRefresh = false;
			}
			if (isFootLoadmore)
			{
				pullToRefreshLayout.loadmoreFinish(4);
				isFootLoadmore = false;
			}
			String response = mCache.getAsString("hometablist");
			if (vos.size() <= 0 && page == 1 && StringUtils.isNotNull(response))
			{
				parseHomeTabVO(response);
			}
			else
			{
				myHomeTabVOHandler.sendEmptyMessage(1000);
			}
		}
	}

	/***
	 * 解析商务研请合作商家的数据接口
	 * 
	 * @param response
	 */
	private void parseHomeTabVO(String response)
	{
		// ParseJson's result is null-checked in every branch before merchantVOList is read.
		HomeTabVO vo = ParseJson.getHomeTabVO(response);
		// Focus is taken from both lists while they change and is given back by myHomeTabVOHandler
		// after message 1000.
		setSomeThingUnEnable();
		// An empty list means this is the first fill, from the cache or the network; if that fill
		// has no merchants, the error layout is shown in place of the data and a pull that asked
		// for it ends.
		if (vos.size() <= 0)
		{
			if (vo != null && vo.merchantVOList != null && vo.merchantVOList.size() > 0)
			{
				// 处理下拉刷新或者加载更多结果返回成功之后的操作
				checkRefreshFinished();
				vos.addAll(vo.merchantVOList);
			}
			else
			{
				queryErrorHandler.sendEmptyMessage(300);
				if (isHeadRefresh)
				{
					isHeadRefresh = false;
					pullToRefreshLayout.refreshFinish(1);
				}
				if (isFootLoadmore)
				{
					isFootLoadmore = false;
					pullToRefreshLayout.loadmoreFinish(2);
				}
			}
		}
		else
		{
			if (page == 1)
			{
				// Page 1 with merchants already shown, as after a pull, a city change or an error
				// retry. The whole list is replaced, and this is the only place the hometablist
				// cache is written.
				if (vo != null && vo.merchantVOList != null && vo.merchantVOList.size() > 0)
				{
					mCache.remove("hometablist");
					mCache.put("hometablist", response);

					vos.clear();
					vos.addAll(vo.merchantVOList);
					// 处理下拉刷新或者加载更多结果返回成功之后的操作
					checkRefreshFinished();
				}
				else
				{
					if (isHeadRefresh)
					{
						isHeadRefresh = false;
						pullToRefreshLayout.refreshFinish(1);
					}
				}
			}
			else
			{
				// A later page is appended to the shown list.
				if (vo != null && vo.merchantVOList != null && vo.merchantVOList.size() > 0)
				{
					vos.addAll(vo.merchantVOList);
					// 处理下拉刷新或者加载更多结果返回成功之后的操作
					checkRefreshFinished();
				}
				else
				{
					if (isFootLoadmore)
					{
						isFootLoadmore = false;
						pullToRefreshLayout.loadmoreFinish(2);
					}
				}
			}
		}
		// Posted on every branch so the list views and the click lock are updated whatever the
		// outcome.
		myHomeTabVOHandler.sendEmptyMessage(1000);
	}

	/***
	 * 查询首页轮播图专题
	 */
	private void getHometopzhuantis()
	{
		try
		{
			if (!ActivityUtil.isNetWorkAvailable(getActivity()))
			{
				Toast.makeText(getActivity(), R.string.network_error_info, Toast.LENGTH_SHORT)
						.show();
				String response = mCache.getAsString("hometopzhuantis");
				if (StringUtils.isNotNull(response))
				{
					parseHomeTabZhuantiVO(response);
				}
			}
			else
			{
				if (isHomeTopZhuantiRefreshing)
				{
					// A call made while a banner request is already running only releases the
					// click lock.
					unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
					return;
				}
				isHomeTopZhuantiRefreshing = true;
				// The banner endpoint takes no page or city parameter.
				String url = YunyanConstant.HTTP_URL + "zhuanti/homeTopZhuanti";
				VolleyRequestManager.getString(url, TAG, new StringRequestListener()
				{

					@Override
					public void requestSuccess(String response)
					{
						// The cache is replaced before parsing, so a response that parses to no
						// banners still overwrites the previous cached copy.
						setSomeThingUnEnable();
						isHomeTopZhuantiRefreshing = false;
						mCache.remove("hometopzhuantis");
						mCache.put("hometopzhuantis", response);
						parseHomeTabZhuantiVO(response);
					}

					@Override
					public void requestError(VolleyError e)
					{
						isHomeTopZhuantiRefreshing = false;
						// On failure the cached banners are reused. With no cache, message 201
						// hides the slider.
						String response = mCache.getAsString("hometopzhuantis");
						if (StringUtils.isNotNull(response))
						{
							parseHomeTabZhuantiVO(response);
						}
						else
						{
							myHomeTabVOHandler.sendEmptyMessage(201);
						}
					}
				});
			}
		}
		catch (Exception e)
		{
			isHomeTopZhuantiRefreshing = false;
			e.printStackTrace();
			String response = mCache.getAsString("hometopzhuantis");
			if (StringUtils.isNotNull(response))
			{
				parseHomeTabZhuantiVO(response);
			}
			else
			{
				myHomeTabVOHandler.sendEmptyMessage(201);
			}
		}
	}

	/***
	 * 解析首页轮播图专题接口
	 * 
	 * @param response
	 */
	private void parseHomeTabZhuantiVO(String response)
	{
		// The field is replaced, not filled in place. Slides built earlier keep indexes into
		// whatever list is stored here.
		homeTopZhuantiVOs = ParseJson.getHomeTopZhuantiVOs(response);
		if (homeTopZhuantiVOs != null && !homeTopZhuantiVOs.isEmpty())
		{
			myHomeTabVOHandler.sendEmptyMessage(200);
		}
		else
		{
			myHomeTabVOHandler.sendEmptyMessage(201);
		}
	}

	/**
	 * 请求品牌馆的数据
	 */
	private void getPinpaiguans()
	{
		try
		{
			if (!ActivityUtil.isNetWorkAvailable(getActivity()))
			{
				Toast.makeText(getActivity(), R.string.network_error_info, Toast.LENGTH_SHORT)
						.show();
				String response = mCache.getAsString("homepinpaiguans");
				if (StringUtils.isNotNull(response))
				{
					parsePingpaiMerchantRelVO(response);
				}
			}
			else
			{
				if (isPingpaiMerchantRelVORefreshing)
				{
					// A call made while a brand request is already running only releases the
					// click lock.
					unlockHandler.sendEmptyMessage(UNLOCK_CLICK);
					return;
				}
				isPingpaiMerchantRelVORefreshing = true;
				// Same pattern as the banner request, with the cache key homepinpaiguans and
				// failure code 301.
				String url = YunyanConstant.HTTP_URL + "merchantapp/getRecommendMerchant";
				VolleyRequestManager.getString(url, TAG, new StringRequestListener()
				{

					@Override
					public void requestSuccess(String response)
					{
						setSomeThingUnEnable();
						isPingpaiMerchantRelVORefreshing = false;
						// 请求到了数据，在这里处理数据，将数据和缓存进行存储
						// 删除之前的数据
						mCache.remove("homepinpaiguans");
						// 将数据导入到缓存中
						mCache.put("homepinpaiguans", response);
						parsePingpaiMerchantRelVO(response);
					}

					@Override
					public void requestError(VolleyError e)
					{
						isPingpaiMerchantRelVORefreshing = false;
						// 加载失败的情况，首先从缓存中取出数据，如果缓存能取出数据，将请求到的数据显示在界面
						String response = mCache.getAsString("homepinpaiguans");
						if (StringUtils.isNotNull(response))
						{
							parsePingpaiMerchantRelVO(response);
						}
						else
						{
							myHomeTabVOHandler.sendEmptyMessage(301);
						}
					}
				});
			}
		}
		catch (Exception e)
		{
			isPingpaiMerchantRelVORefreshing = false;
			e.printStackTrace();
			String response = mCache.getAsString("homepinpaiguans");
			if (StringUtils.isNotNull(response))
			{
				parsePingpaiMerchantRelVO(response);
			}
			else
			{
				myHomeTabVOHandler.sendEmptyMessage(301);
			}
		}
	}

	/***
	 * 解析品牌馆商家接口
	 * 
	 * @param response
	 */
	private void parsePingpaiMerchantRelVO(String response)
	{
		// A null or empty result posts 301, which hides the whole pinpaiguan section.
		pingpaiMerchantRelVOs = ParseJson.getMerchants(response);
		if (pingpaiMerchantRelVOs != null && !pingpaiMerchantRelVOs.isEmpty())
		{
			myHomeTabVOHandler.sendEmptyMessage(300);
		}
		else
		{
			myHomeTabVOHandler.sendEmptyMessage(301);
		}
	}

	/**
	 * It only handles UNLOCK_CLICK. Delayed sends to it set how long the click lock lasts.
	 */
	protected Handler unlockHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == UNLOCK_CLICK)
			{
				isClick = false;
			}
		}
	};

	/**
	 * Applies parsed data to the views by message code: 200/201 for banners, 300/301 for
	 * pinpaiguan, 1000 for merchants.
	 */
	private Handler myHomeTabVOHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 200:// 轮播图接口数据
				// The busy flag is cleared here as well, because cache-only paths reach this case
				// without going through a Volley callback.
				isHomeTopZhuantiRefreshing = false;
				if (homeTopZhuantiVOs != null && !homeTopZhuantiVOs.isEmpty())
				{
					mBannerIndicator.setVisibility(View.VISIBLE);
					// Auto-scroll is stopped and old slides are removed before rebuilding. Each
					// slide stores its index under "position", so three banners give 0, 1 and 2
					// for onSliderClick.
					mBannerIndicator.stopAutoScroll();
					mBannerIndicator.removeAllSliders();

					int position = 0;
					for (HomeTopZhuantiVO vo : homeTopZhuantiVOs)
					{
						DefaultSliderView sliderView = new DefaultSliderView(getActivity());
						sliderView.image(vo.image).setScaleType(BaseSliderView.ScaleType.Fit)
								.setOnSliderClickListener(YunYanHomeFragment.this);
						sliderView.getBundle().putInt("position", position);
						mBannerIndicator.addSlider(sliderView);
						position++;
					}
					mBannerIndicator.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
					mBannerIndicator.startAutoScroll();
				}
				else
				{
					mBannerIndicator.setVisibility(View.GONE);
				}
				break;
			case 201: // 轮播图请求数据失败,隐藏
				isHomeTopZhuantiRefreshing = false;
				mBannerIndicator.setVisibility(View.GONE);
				break;
			case 300:// 品牌馆的数据
				isPingpaiMerchantRelVORefreshing = false;
				if (pingpaiMerchantRelVOs != null && !pingpaiMerchantRelVOs.isEmpty())
				{
					pinpaiguanLayout.setVisibility(View.VISIBLE);
					if (pinpaiguanAdapter == null)
					{
						pinpaiguanAdapter = new PinpaiguanHorizontalListAdapter(
								YunYanHomeFragment.this, pingpaiMerchantRelVOs);
						pinpaiguanListView.setAdapter(pinpaiguanAdapter);
					}
					else
					{
						// parsePingpaiMerchantRelVO replaces the field with a new list, so its
						// contents are pushed into the existing adapter with clear and addAll.
						pinpaiguanAdapter.clear();
						pinpaiguanAdapter.addAll(pingpaiMerchantRelVOs);
					}
					pinpaiguanAdapter.notifyDataSetChanged();

					// The horizontal list's height is set to the first item's measured height.
					// measure(0, 0) passes UNSPECIFIED specs, so the item reports its natural
					// size. The non-empty check above gives an item at index 0.
					int totalHeight = 0;
					View listItem = pinpaiguanAdapter.getView(0, null, pinpaiguanListView);
					listItem.measure(0, 0); // 计算子项View 的宽高
					totalHeight += listItem.getMeasuredHeight(); // 以第一个子项的高度作为列表高度
					ViewGroup.LayoutParams params = pinpaiguanListView.getLayoutParams();
					params.height = totalHeight;
					pinpaiguanListView.setLayoutParams(params);
				}
				else
				{
					pinpaiguanLayout.setVisibility(View.GONE);
				}
				break;
			case 301:// 请求品牌馆数据失败--隐藏数据
				isPingpaiMerchantRelVORefreshing = false;
				pinpaiguanLayout.setVisibility(View.GONE);
				break;
			case 1000:// 商务研请的数据
				// Any merchant outcome shows the data layout and hides the error layout. An empty
				// vos shows only the empty-merchant hint.
				dataLayout.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);
				if (vos != null && vos.size() > 0)
				{
					distanceView.setVisibility(View.VISIBLE);
					ll_merchent_null.setVisibility(View.GONE);
					if (merchantAdapter == null)
					{
						merchantAdapter = new ShangWuYanQingMerchantAdapter(getActivity(),
								distanceView, vos, options, null);
						distanceView.setAdapter(merchantAdapter);
					}
					else
					{
						// Points the adapter at vos again before notifying it.
						merchantAdapter.vos = vos;
					}
					merchantAdapter.notifyDataSetChanged();
				}
				else
				{
					ll_merchent_null.setVisibility(View.VISIBLE);
					distanceView.setVisibility(View.GONE);
				}

				// The click lock is released almost at once once the merchant list is drawn.
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 10);
				break;
			}
			// Runs for every message code, undoing setSomeThingUnEnable from the response
			// callbacks and parseHomeTabVO.
			setSomeThingEnable(); // 在这里设置各个控件是不可以获取焦点的解除绑定
		}
	};

	protected Handler footerViewHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
		}
	};

	/**
	 * Toggles between the data layout (200) and the error layout (300), then releases the click
	 * lock after one second.
	 */
	private Handler queryErrorHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 200)
			{
				super.handleMessage(msg);
				dataLayout.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
			}
			else if (msg.what == 300)
			{
				dataLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
			}
		}
	};
	/**
	 * Only code 200 is handled. It releases the click lock with no delay when a merchant request
	 * is skipped as busy.
	 */
	private Handler hometabRefreshingHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 200)
			{
				super.handleMessage(msg);
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 0);
			}
		}
	};

	// 监听轮播图的点击事件
	@Override
	public void onSliderClick(BaseSliderView slider)
	{
		// The index was stored when the slide was built in myHomeTabVOHandler case 200.
		int position = slider.getBundle().getInt("position");
		HomeTopZhuantiVO vo = null;
		// The list may be replaced by a later response after the slides were built, or nulled by a
		// city change until the new one arrives, so it and the stored index are checked before use.
		if (homeTopZhuantiVOs != null && position <= homeTopZhuantiVOs.size() - 1)
			vo = homeTopZhuantiVOs.get(position);
		else
			return;
		BaseApplication.getInstance().getAccountInfo();
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
	{
		// A pull resets to page 1 and requests all three sections unconditionally, unlike
		// sendRequest. Only the merchant path ends the header indicator.
		page = 1;
		isHeadRefresh = true;
		getHomeTabVO();
		getHometopzhuantis(); // 轮播图
		getPinpaiguans(); // 品牌馆
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
	{
		// The page is incremented before the request, and the load-more failure paths shown
		// decrement it.
		page++;
		isFootLoadmore = true;
		getHomeTabVO();
	}

	/**
	 * 判断当前选择的城市和当前位置定位的城市是否有区别
	 */
	private void isCityConflict()
	{
		// Compares city codes only when the located city and its code are known. defaultCity and
		// its code are read without a null check.
		if (BaseApplication.getInstance().dingweiCityInfo != null
				&& BaseApplication.getInstance().dingweiCityInfo.cityCode != null)
		{
			if (!BaseApplication.getInstance().defaultCity.cityCode
					.equals(BaseApplication.getInstance().dingweiCityInfo.cityCode))
			{
				sendBroadcastCityConflict();
			}
		}
	}

	/**
	 * 发送广播
	 */
	private void sendBroadcastCityConflict()
	{
		// The broadcast carries the located city object as the "CityInfo" extra.
		getActivity().sendBroadcast(new Intent("android.intent.action.yunyan.city_location").putExtra("CityInfo",
				BaseApplication.getInstance().dingweiCityInfo));
	}

	/**
	 * Called when a response arrives. setSomeThingEnable, called from myHomeTabVOHandler, gives
	 * the focus back.
	 */
	private void setSomeThingUnEnable()
	{
		pinpaiguanListView.setFocusable(false);
		distanceView.setFocusable(false);
	}

	private void setSomeThingEnable()
	{
		pinpaiguanListView.setFocusable(true);
		distanceView.setFocusable(true);
	}

	/**
	 * Ends whichever pull is pending with code 0 and clears its flag, so no later path finishes it
	 * again.
	 */
	private void checkRefreshFinished()
	{
		if (isHeadRefresh)
		{
			pullToRefreshLayout.refreshFinish(0);
			isHeadRefresh = false;
		}
		if (isFootLoadmore)
		{
			pullToRefreshLayout.loadmoreFinish(0);
			isFootLoadmore = false;
		}
	}

	/**
	 * An image-loading listener that fades an image in over 500 ms the first time its URI finishes
	 * loading.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener
	{

		/**
		 * Static and synchronized, so every listener instance shares the record of shown URIs, and
		 * loads completing on different threads can safely update it.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			if (loadedImage != null)
			{
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay)
				{
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
