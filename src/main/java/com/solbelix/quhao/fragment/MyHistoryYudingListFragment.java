/*
 * Shows the signed-in account's reservation history in a pull-to-refresh list, loads it page by
 * page from the server, and lets the user select and delete records or open one in detail.
 * onResume and the pull gestures call onHeaderRefresh or onFooterRefresh, which set page and the
 * flags and then call initData. Its Volley callbacks fill the shared vos list and post message 200
 * to vosUpdateHandler, which rebinds the adapter and finishes the refresh view. The adapter's
 * isShowDelete string switches item taps and the delete button between browse mode and edit mode.
 * isClick blocks repeated button clicks until unlockHandler clears it after a delay.
 */
package com.solbelix.quhao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.activity.MyYudingDetailActivity;
import com.solbelix.quhao.adapter.HistoryYudingAdapter;
import com.solbelix.quhao.adapter.ViewHolderHistoryYuding;
import com.solbelix.quhao.listener.OnListShareItemListener;
import com.solbelix.quhao.util.ActivityUtil;
import com.solbelix.quhao.util.tool.FileUtil;
import com.solbelix.quhao.util.tool.ParseJson;
import com.solbelix.quhao.util.tool.StringUtils;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.view.refresh.PullToRefreshView;
import com.solbelix.quhao.view.refresh.PullToRefreshView.OnFooterRefreshListener;
import com.solbelix.quhao.view.refresh.PullToRefreshView.OnHeaderRefreshListener;
import com.solbelix.quhao.vo.YudingVO;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyHistoryYudingListFragment extends Fragment implements OnClickListener,
		OnHeaderRefreshListener, OnFooterRefreshListener, OnListShareItemListener {
	private static final String TAG = MyHistoryYudingListFragment.class.getName();
	private PullToRefreshView mPullToRefreshView;
	private LinearLayout deleteLayout;
	private ViewGroup group;
	private ListView yudingListView;
	private Button deleteBtn;
	private Button selectAllBtn;
	private Button deselectAllBtn;
	private Button cancelBtn;
	private List<YudingVO> vos;
	private HistoryYudingAdapter adapter;
	/**
	 * Set to false once the server returns no records or the request fails; vosUpdateHandler then
	 * turns off footer loading.
	 */
	private boolean needToLoad = true;
	/**
	 * One-based page number sent as the page query parameter; header refresh resets it to 1 and
	 * footer refresh increments it before loading.
	 */
	private int page = 1;
	private View footerView;
	private View contentView;
	/**
	 * Set when onClick accepts a click, and cleared only when an UNLOCK_CLICK message arrives.
	 */
	private boolean isClick;
	private static final int UNLOCK_CLICK = 1000;
	private String shareImgPath;
	/**
	 * Tells the next response callback to start a new list rather than append to the old one.
	 */
	private boolean isHeadRefreshing = false;
	private int clickNum;
	/**
	 * Set by shareItem so that the onResume after sharing skips the reload and edit reset one
	 * time.
	 */
	private boolean sharing = false;
	
	/**
	 * Clears isClick when a delayed UNLOCK_CLICK message arrives, which re-enables button clicks.
	 */
	protected Handler unlockHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == UNLOCK_CLICK){
				isClick = false;
			}
		};
	};
	
	/**
	 * Removes the no-result footer. initData posts here before each load, so the footer is gone
	 * before the next result decides whether to add one.
	 */
	protected Handler footerViewHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 200:
					if(footerView != null){
						yudingListView.removeFooterView(footerView);
					}
					break;	
			}
		};
	};
	
	/**
	 * Runs on the main thread after each load. An empty list adds the no-result footer and hides
	 * the delete button; a non-empty list shows the button. In both cases the adapter is rebound
	 * and the loading views and refresh indicators are reset.
	 */
	private Handler vosUpdateHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 200:
					super.handleMessage(msg);
					if (vos != null && !vos.isEmpty()) {
						deleteBtn.setVisibility(View.VISIBLE);
					} else {
						footerView = LayoutInflater.from(getActivity()).inflate(
								R.layout.footer_view_no_result_layout, null);
						yudingListView.addFooterView(footerView);
						deleteBtn.setVisibility(View.GONE);
					}
					if (adapter == null) {
						adapter = new HistoryYudingAdapter(getActivity(), yudingListView, vos, shareImgPath,MyHistoryYudingListFragment.this);
						yudingListView.setAdapter(adapter);
					} else {
						// The adapter keeps its own reference to the list, so it is pointed at vos
						// again because a header refresh may have replaced vos with a new
						// ArrayList.
						adapter.vos = vos;
					}
					adapter.notifyDataSetChanged();
					contentView.findViewById(R.id.loadingbar).setVisibility(View.GONE);
					contentView.findViewById(R.id.serverdata).setVisibility(View.VISIBLE);
					mPullToRefreshView.onHeaderRefreshComplete();
					mPullToRefreshView.onFooterRefreshComplete();
					if (!needToLoad) {
						mPullToRefreshView.setEnableFooterView(false);
					} else {
						mPullToRefreshView.setEnableFooterView(true);
					}
					// Unlocks clicks one second after the list is redrawn.
					unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
					break;
			}
		};
	};
	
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
	
	@Override
	public void onResume() {
		// Every return to this screen reloads page 1 and leaves edit mode, except the first resume
		// after a share.
		if (!sharing) {
			contentView.findViewById(R.id.loadingbar).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.serverdata).setVisibility(View.GONE);
			// 每次返回时取消编辑状态
			deleteBtn.setText("删除");
			deleteLayout.setVisibility(View.GONE);
			if (adapter != null) {
				adapter.isShowDelete = "false";
			}
			onHeaderRefresh(mPullToRefreshView);
		}else{
			sharing = false;
		}
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(!ActivityUtil.isNetWorkAvailable(getActivity())){
			Toast.makeText(getActivity(), R.string.network_error_info, Toast.LENGTH_SHORT).show();
		}
		// When the view already exists, it is detached from its old parent and reused, because a
		// view can only have one parent.
		if(contentView != null){
			ViewGroup vg = (ViewGroup)contentView.getParent();
			if (vg != null) vg.removeView(contentView);
			return contentView;
		}
		// The saved logo path is passed to the adapter and to each share call.
		shareImgPath = FileUtil.saveLogo(getActivity());
		group = container;
		page = 1;
		needToLoad = true;
		contentView = inflater.inflate(R.layout.my_yuding_history_list_layout, container,
				false);
		vos = new ArrayList<YudingVO>();
		yudingListView = (ListView) contentView.findViewById(R.id.yuding_list_view);
		if (vos == null || vos.isEmpty()) {
			footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_view_no_result_layout, null);
			yudingListView.addFooterView(footerView);
		} 
		if (adapter == null) {
			adapter = new HistoryYudingAdapter(getActivity(), yudingListView, vos, shareImgPath, this);
			yudingListView.setAdapter(adapter);
		}
		// On older Android versions a footer could only be added after setAdapter if one was added
		// before it, because that makes the list wrap its adapter. Removing the footer right away
		// keeps the wrapping without showing the footer.
		yudingListView.removeFooterView(footerView);
		yudingListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (adapter != null) {
					// The bounds check ignores taps on the footer, whose position equals
					// vos.size().
					if (vos != null && vos.size() > position) {
						// In edit mode a tap toggles the row's checkbox and copies its state into
						// isChecked as the string "true" or "false".
						if ("true".equals(adapter.isShowDelete)) {
							ViewHolderHistoryYuding holder = (ViewHolderHistoryYuding) view.getTag();
							holder.cb.toggle();
							if (holder.cb.isChecked()) {
								vos.get(position).isChecked = "true";
							} else {
								vos.get(position).isChecked = "false";
							}
						} else {
							// In browse mode the record is passed to the detail screen with
							// from=history, and type=business is added when yanqingtype is
							// business.
							Intent intent = new Intent(getActivity(),
									MyYudingDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("yuding", vos.get(position));
							intent.putExtras(bundle);
							intent.putExtra("from", "history");
							if("business".equals(vos.get(position).yanqingtype)){
								intent.putExtra("type", "business");
							}
							startActivity(intent);
						}
					}
				}
			}
		});
		
		mPullToRefreshView = (PullToRefreshView) contentView
				.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		deleteBtn = (Button) contentView.findViewById(R.id.btn_delete);
		deleteBtn.setOnClickListener(this);
		deleteBtn.setVisibility(View.GONE);
		selectAllBtn = (Button) contentView.findViewById(R.id.bt_selectall);
		selectAllBtn.setOnClickListener(this);
		deselectAllBtn = (Button) contentView.findViewById(R.id.bt_deselectall);
		deselectAllBtn.setOnClickListener(this);
		cancelBtn = (Button) contentView.findViewById(R.id.bt_cancel);
		cancelBtn.setOnClickListener(this);
		deleteLayout = (LinearLayout) contentView
				.findViewById(R.id.deleteMenuLayout);
		deleteLayout.setVisibility(View.GONE);
		deleteLayout.setVisibility(View.GONE);
		
		// The loading bar stays hidden here; onResume shows it again before it starts a load.
		contentView.findViewById(R.id.loadingbar).setVisibility(View.GONE);
		contentView.findViewById(R.id.serverdata).setVisibility(View.VISIBLE);
		return contentView;
	}
	
	private void initData() {
		footerViewHandler.sendEmptyMessage(200);
		if(!ActivityUtil.isNetWorkAvailable(getActivity())){
			isHeadRefreshing = false;
			Toast.makeText(getActivity(), R.string.network_error_info, Toast.LENGTH_SHORT).show();
			unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
		}else{
			String accountId = BaseApplication.getInstance().getAccountInfo().getAccountId();
			// For example, after one footer refresh the request asks for page=2 of this account's
			// history.
			String url = YunyanConstant.HTTP_URL+ "yuding/myHistory?aid="+accountId + "&page=" + page;
			VolleyRequestManager.getString(url, getActivity(), TAG, "加载中", true, false,
					new StringRequestListener() {
						
						@Override
						public void requestSuccess(String response) {
							// A header refresh replaces the list, so page 1 is not appended after
							// records from earlier pages.
							if(isHeadRefreshing){
								vos = new ArrayList<YudingVO>();
								isHeadRefreshing = false;
							}
							// An empty body, the text null, or [] all count as no more records, and
							// loading more stops.
							if (StringUtils.isNull(response) || "null".equals(response)
									|| "[]".equals(response)) {
								needToLoad = false;
								vosUpdateHandler.obtainMessage(200, vos).sendToTarget();
								unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
								return;
							} else {
								if (vos == null) {
									vos = new ArrayList<YudingVO>();
								}
								// Parsed records are appended; a footer refresh for page 3 adds
								// them after pages 1 and 2.
								vos.addAll(ParseJson.getYudingVOs(response));
								vosUpdateHandler.obtainMessage(200, vos).sendToTarget();
							}
						}
						
						@Override
						public void requestError(VolleyError e) {
							if(isHeadRefreshing){
								vos = new ArrayList<YudingVO>();
								isHeadRefreshing = false;
							}
							// Any failure shows an empty list and stops further page loading.
							needToLoad = false;
							vos = new ArrayList<YudingVO>();
							vosUpdateHandler.obtainMessage(200, vos).sendToTarget();
							unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 1000);
						}
					});
		}
		
	}

	@Override
	public void onClick(View view) {
		// Clicks are ignored while isClick is set; each handled case schedules an unlock after 10
		// ms.
		if (!isClick) {
			isClick = true;
			switch (view.getId()) {
			
			// Only in edit mode: marks every record as checked.
			case R.id.bt_selectall:
				if (adapter != null && "true".equals(adapter.isShowDelete)) {
					deleteLayout.setVisibility(View.VISIBLE);
					// 点击全选时所有记录都被选中
					if (vos == null) {
						vos = new ArrayList<YudingVO>();
					}
					if (!vos.isEmpty()) {
						for (int i = 0; i < vos.size(); i++) {
							vos.get(i).isChecked = "true";
						}
						adapter.vos = vos;
						adapter.notifyDataSetChanged();
					}
				}
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 10);
				break;
			// Only in edit mode: inverts each record's mark, so checked records become unchecked
			// and unchecked ones become checked.
			case R.id.bt_deselectall:
				if (adapter != null && "true".equals(adapter.isShowDelete)) {
					// 点击反选时所有被选中的记录都被取消不选，怎样未选中的都被选中
					deleteLayout.setVisibility(View.VISIBLE);
					if (vos == null) {
						vos = new ArrayList<YudingVO>();
					}
					if (!vos.isEmpty()) {
						for (int i = 0; i < vos.size(); i++) {
							if ("true".equals(vos.get(i).isChecked)) {
								vos.get(i).isChecked = "false";
							} else {
								vos.get(i).isChecked = "true";
							}
						}
						adapter.vos = vos;
						adapter.notifyDataSetChanged();
					}
				}
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 10);
				break;
			// Leaves edit mode and clears every mark.
			case R.id.bt_cancel:
				if (adapter != null && "true".equals(adapter.isShowDelete)) {
					deleteBtn.setText(R.string.delete);
					deleteLayout.setVisibility(View.GONE);
					if (vos == null) {
						vos = new ArrayList<YudingVO>();
					}
					adapter.isShowDelete = "false";
					if (!vos.isEmpty()) {
						for (int i = 0; i < vos.size(); i++) {
							vos.get(i).isChecked = "false";
						}
						adapter.vos = vos;
						adapter.notifyDataSetChanged();
					}
				}
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 10);
				break;
			// In edit mode the button confirms the delete. Edit mode ends before the request is
			// sent, and the ids of checked records are joined with a trailing comma; ids 5 and 9
			// give "5,9,".
			case R.id.btn_delete:
				if (adapter != null && "true".equals(adapter.isShowDelete)) {
					deleteBtn.setText("删除");
					deleteLayout.setVisibility(View.GONE);
					adapter.isShowDelete = "false";
					String ridStr = "";
					if (vos != null && !vos.isEmpty()) {
						for (int i = 0; i < vos.size(); i++) {
							if ("true".equals(vos.get(i).isChecked)) {
								ridStr += vos.get(i).id + ",";
							}
						}
					}
					// With nothing checked, a toast is shown and no request is sent.
					if(StringUtils.isNull(ridStr)){
						Toast.makeText(getActivity(), "没有内容！", Toast.LENGTH_SHORT).show();
						unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 10);
						break;
					}
					Map<String,String> params = new HashMap<String,String>();
					params.put("ids", ridStr);
					String url = YunyanConstant.HTTP_URL + "yuding/delHistory";
					VolleyRequestManager.postString(url, getActivity(), TAG, params, "处理中", true, false, new StringRequestListener() {
						
						@Override
						public void requestSuccess(String response) {
							// On success the checked records are removed from the local list
							// instead of reloading it, and the marks on the rest are cleared.
							Iterator<YudingVO> it = vos.iterator();
							while (it.hasNext()) {
								YudingVO vo = it.next();
								if("true".equals(vo.isChecked)){
									it.remove();
								}
							}
							if(!vos.isEmpty())
								for (int i = 0; i < vos.size(); i++) {
									vos.get(i).isChecked = "false";
								}
							adapter.vos = vos;
							adapter.notifyDataSetChanged();
							unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 10);
							Toast.makeText(getActivity(), R.string.delete_success, Toast.LENGTH_SHORT).show();
						}
						
						@Override
						public void requestError(VolleyError e) {
							// On failure every record is kept and only the marks are cleared.
							if(!vos.isEmpty())
								for (int i = 0; i < vos.size(); i++) {
									vos.get(i).isChecked = "false";
								}
							adapter.vos = vos;
							adapter.notifyDataSetChanged();
							Toast.makeText(getActivity(), R.string.delete_failed, Toast.LENGTH_SHORT).show();
							unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 10);
						}
					});
				} else {
					// Outside edit mode the first tap enters it, shows the select menu, and
					// changes the button text to confirm.
					if (adapter != null && "false".equals(adapter.isShowDelete)) {
						deleteBtn.setText(R.string.confirm_delete);
						deleteLayout.setVisibility(View.VISIBLE);
						adapter.isShowDelete = "true";
						adapter.notifyDataSetChanged();
						unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 10);
					}
				}
				break;
			default:
				unlockHandler.sendEmptyMessageDelayed(UNLOCK_CLICK, 10);
				break;
			}
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Starts again from page 1 with loading enabled and tells the response callback to start a
		// new list.
		page = 1;
		needToLoad = true;
		isHeadRefreshing = true;
		initData();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Requests the next page, and its results are appended to vos.
		page++;
		initData();
	}

	@Override
	public void shareItem(int position) {
		// Called by the adapter's share control; sharing makes the next onResume keep the list,
		// and the record's mid and the logo path are passed to the share dialog.
		sharing = true;
		BaseApplication.getInstance().showShare(getActivity(), false, null, vos.get(position).mid, shareImgPath);
	}
}
