/*
 * Lists the account's audit records that are already dealt with (status "reimbursed",
 * approve=true), grouped by their created value. onCreateView inflates the layout once and reuses
 * it. onResume and a pull-down call getAuditorList, which clears the old rows, requests the list
 * and, when the response passes, replaces data and posts message 1. The handler then runs
 * resetData to fill group and child, and initAdapter to bind and size the list. Load-more ends at
 * once with no paging.
 */
package com.solbelix.quhao.company;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.adapter.AdminAuditorAdapter;
import com.solbelix.quhao.interfaces.AuditChoiceCallback;
import com.solbelix.quhao.util.ToastUtil;
import com.solbelix.quhao.util.tool.ParseJson;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.view.ApplicationTools;
import com.solbelix.quhao.view.pulltoresresh.pullableview.PullToRefreshLayout;
import com.solbelix.quhao.view.pulltoresresh.pullableview.PullableListView;
import com.solbelix.quhao.vo.AuditVO;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * @Description: admin审核任务界面
 * 
 */
public class ReceiptItemCheckedFragment extends Fragment implements View.OnClickListener,PullToRefreshLayout.OnRefreshListener {
	private final static String TAG = ReceiptItemCheckedFragment.class.getName();
	private View contentView;
	private PullableListView plv_content;
	private AdminAuditorAdapter madapter;
	private ArrayList<AuditVO> data = new ArrayList<AuditVO>();
	private AuditChoiceCallback auditChoiceCallback;
	private PullToRefreshLayout pullToRefreshView;
	
	/**
	 * Distinct created values in first-seen order; child.get(i) holds the records whose created
	 * value equals group.get(i). The adapter is given these same list objects.
	 */
	private ArrayList<String> group;
	private ArrayList<ArrayList<AuditVO>> child;
	private String state = "reimbursed"; // audit 正在审批   reimbursed 已经审批

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	        // The view is kept when the fragment's view is recreated, and it is detached from its
	        // old parent first because a view that has a parent cannot be added to another.
	        if (contentView != null) {  
	        	ViewGroup vg = (ViewGroup)contentView.getParent();  
	            if (vg != null) vg.removeView(contentView);  
	        }else{  
	        	contentView = inflater.inflate(R.layout.qiye_receipt_item_passed_layout, container,false);  
			auditChoiceCallback = new AuditChoiceCallback() {
				@Override
				public void auditChoiceCallback(String state, int groupposition,int childposition) {

				}
			};
			findviewbyid();
			// Must run before initAdapter, which hands group and child to the adapter.
			initFormalData();
			initAdapter();
			
	        }  
		return contentView;
	}
	
	public void initFormalData(){
		group = new ArrayList<String>();
		child = new ArrayList<ArrayList<AuditVO>>();
	}

	public void initAdapter() {
		// With no rows the list is hidden and no adapter is built, so on first creation nothing is
		// bound until a load brings records.
		if (data.size() > 0) {
			plv_content.setVisibility(View.VISIBLE);
			if(madapter == null){
				madapter = new AdminAuditorAdapter(group,getActivity(),child, state, auditChoiceCallback);
				plv_content.setAdapter(madapter);
			}else{
				madapter.group = group;
				madapter.child = child;
			}
			madapter.notifyDataSetChanged();
			int totalHeight = 0;
			int len = madapter.getCount();
			for (int i = 0; i < len; i++) {
				View listItem = madapter.getView(i, plv_content.getChildAt(i),
						plv_content);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = plv_content.getLayoutParams();
			// The height is the rows' measured heights plus one divider between each pair: three
			// 100px rows with 2px dividers give 304px.
			params.height = totalHeight
					+ (plv_content.getDividerHeight() * (plv_content.getCount() - 1));
			plv_content.setLayoutParams(params);
		}else{
			plv_content.setVisibility(View.INVISIBLE);
		}
	}

	public void findviewbyid() {
		plv_content = (PullableListView) contentView.findViewById(R.id.dingdan_list_view);
		pullToRefreshView = ((PullToRefreshLayout) contentView
				.findViewById(R.id.main_pull_refresh_view));
		pullToRefreshView.setOnRefreshListener(this);
	}

	public void notifyUI() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * 已经审批的报销单
	 */
	public void getAuditorList(){
		// group and child are cleared together with data, because resetData appends to them, and
		// the adapter is told so at once. They exist only after onCreateView has run.
		if(this.data != null && this.data.size() > 0){
			this.data.clear();
			this.group.clear();
			this.child.clear();
			if (madapter != null) madapter.notifyDataSetChanged();
		}
		// The query carries the account, its flow level, approve=true and the status held in
		// state.
		String url = YunyanConstant.HTTP_URL +"business/approvalReportInfo?accountId="+
		BaseApplication.getInstance().accountInfo.getAccountId()+"&auditorFlowLevel="+BaseApplication.getInstance().accountInfo.getAuditorFlowLevel()
		+"&approve="+"true"+"&status="+state;
		VolleyRequestManager.getString(url, TAG,new StringRequestListener() {
			@Override
			public void requestSuccess(String response) {
				// The pull refresh is finished with code 0 whether or not the response passes; a
				// failed request finishes it with 3 instead.
				if(ApplicationTools.isVolleySuccess(response)){
					// data gets a new list from the parser; the rebuild goes through the handler's
					// message rather than running here.
					data = ParseJson.getConventaAudits(response);
					volleyHandlerResult.sendEmptyMessage(1);
				}
				pullToRefreshView.refreshFinish(0);
			}

			@Override
			public void requestError(VolleyError e) {
				pullToRefreshView.refreshFinish(3);
				ToastUtil.show("error volleyrequest");
			}
		});
	}
	

	private Handler volleyHandlerResult = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				resetData();
				initAdapter();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		getAuditorList();
	}
	
	/**
	 * Appends to group and child, so it relies on getAuditorList having cleared them. Example:
	 * created values a, b, a give group [a, b] and child [[first, third], [second]].
	 */
	public void resetData(){
		for(int i=0;i<data.size();i++){
			String created = data.get(i).getCreated();
			if(!group.contains(created)){
				group.add(created);
			}
		}
		for(int i=0;i<group.size();i++){
			ArrayList<AuditVO> aVos = new ArrayList<AuditVO>();
			for(AuditVO auditVO:data){
				if(group.get(i).equals(auditVO.getCreated())){
					aVos.add(auditVO);
				}
			}
			child.add(aVos);
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		getAuditorList();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// No paging: load-more is ended immediately.
		pullToRefreshView.loadmoreFinish(2);
	}
	
	
	/**
	 * Fades an image in over 500ms only the first time its URI finishes loading; the URI list is
	 * static and synchronized, so every instance in the process shares it.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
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
	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	// 显示图像配置
	private DisplayImageOptions options;
	

}
