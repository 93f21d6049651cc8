/*
 * Shows one tab of expense reports, filtered by the status string given at construction, and lets
 * the user act on them. A load starts a background thread that sends a Volley request for the
 * current page; the reply fills data, and message 1 on the handler regroups data by created date
 * into the parallel group and child lists the AuditorAdapter shows, then refreshes the header
 * totals. Item taps come back through AuditCallback, which records the tapped group and child
 * positions that the later submit, undo and confirm calls read. Submitting needs an approver: the
 * approver list is fetched, message 2 opens a picker dialog, and its confirm button sends message
 * 3 or 4 to submit one report or all of them. Each successful action reloads page 1.
 */
package com.solbelix.quhao.company;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.adapter.AddDepartmentMemerberAdapter;
import com.solbelix.quhao.adapter.AuditorAdapter;
import com.solbelix.quhao.adapter.NormalPersondetailAdapter;
import com.solbelix.quhao.util.LogUtil;
import com.solbelix.quhao.util.ToastUtil;
import com.solbelix.quhao.util.tool.DensityUtil;
import com.solbelix.quhao.util.tool.ParseJson;
import com.solbelix.quhao.util.tool.StringUtils;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.view.ApplicationTools;
import com.solbelix.quhao.view.pulltoresresh.pullableview.PullToRefreshLayout;
import com.solbelix.quhao.view.pulltoresresh.pullableview.PullableListView;
import com.solbelix.quhao.vo.AuditVO;
import com.solbelix.quhao.vo.ErrorVO;
import com.solbelix.quhao.vo.LoginInfo;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 报销明细列表，按状态（未提交、待审批、待确认、全部）显示
 *
 */
public class NormalPersonDetailFragment extends Fragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    /**
     * Used as the Volley tag of every request sent from this fragment.
     */
    private static final String TAG = NormalPersonDetailFragment.class.getName();
    private View contentView;
    /**
     * Sent as the status query parameter of the list request; the code branches on "uncommitted",
     * "audit", "affirm" and "all".
     */
    private String status;
    private PullToRefreshLayout ptrl_list;
    private PullableListView plv_content;
    private LinearLayout ll_headLayout;
    private Button btn_all;
    private TextView tv_one, tv_two, tv_money, tv_status;
    private NormalPersondetailAdapter mAdapter = null;
    private float total = 0;
    /**
     * One-based page of the next list request: refresh, reloads after actions and the broadcast
     * set it to 1, and load more adds 1.
     */
    private int page = 1;
    /**
     * Number of reports in data, set as a side effect of measureAllMoney and shown in the header.
     */
    private int totalcount = 0;
    /**
     * Every report loaded so far, across pages, in reply order; group and child are rebuilt from
     * it and never edited on their own.
     */
    private ArrayList<AuditVO> data = new ArrayList<AuditVO>();
    protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private DisplayImageOptions options;

    /**
     * Approvers from the last getApprover reply; login_position indexes into it when a submit is
     * sent.
     */
    private ArrayList<LoginInfo> list = new ArrayList<LoginInfo>();
    private AddDepartmentMemerberAdapter myadapter;
    private AlertDialog approverDialog;
    private AuditorAdapter madapter;
    private int login_position = 0;
    /**
     * Set by the item callback; submitAuditVO, undoneExpenseReport and submitOne read the report
     * at child.get(group_position).get(child_position), so the positions refer to the lists as
     * they were when the item was tapped.
     */
    private int group_position = 0;
    private int child_position = 0;
    private LinearLayout ll_head_money;
    /**
     * Chooses between message 4 (submit all) and message 3 (submit the tapped report) when the
     * approver dialog is confirmed.
     */
    private boolean isAll = false;
    private AuditCallback auditCallback;
    /**
     * group holds each distinct created value once and child.get(i) holds the reports whose
     * created equals group.get(i), so both lists always have the same size after resetData.
     */
    private ArrayList<String> group = new ArrayList<String>();
    private ArrayList<ArrayList<AuditVO>> child = new ArrayList<ArrayList<AuditVO>>();
    private RefreshDataBroadCastReceiver mReceiver;
    /**
     * Set while a list request is in flight; getAuditList skips new requests until the reply or
     * error clears it.
     */
    private boolean isrefreshing = false;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * every list and dialog update sent as a message runs there. Message codes: 1 rebuilds and
     * redraws the list, 2 opens the approver picker, 3 and 4 submit.
     */
    private Handler volleyHandlerResult = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    resetData();
                    initAdapter();
                    break;
                case 2:
                    showList();
                    break;
                case 3://单个提交审核人
                    submitAuditVO();
                    break;
                case 4://全部提交
                    submitAllAuditVO();
                    break;
            }
        }
    };

    /** For the system, which recreates the fragment with the arguments the other constructor set. */
    public NormalPersonDetailFragment() {
    }

    /**
     * The status is also put in the arguments because onCreate reads it from there, which keeps it
     * when the system recreates the fragment through the empty constructor.
     */
    public NormalPersonDetailFragment(String status) {
        this.status = status;
        Bundle args = new Bundle();
        args.putString("status", status);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.i("XXX", "Fragment onCreate");
        super.onCreate(savedInstanceState);
        // Arguments must hold "status" before the fragment is created; without arguments
        // getArguments() returns null here.
        status = getArguments().getString("status");
        // Only the uncommitted tab listens for the refresh broadcast; onDestroy unregisters under
        // the same check so registration and removal stay paired.
        if ("uncommitted".equals(status)) {
            mReceiver = new RefreshDataBroadCastReceiver();
            getActivity().registerReceiver(mReceiver, new IntentFilter("action.yunyan.reflesh"));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i("XXX", "Fragment onCreateView");
        // A view can have only one parent, so a view kept from an earlier onCreateView must leave
        // its old container before it is returned again.
        if (contentView != null) {
            //复用已创建的view，先从原父布局中移除
            ViewGroup vg = (ViewGroup) contentView.getParent();
            if (vg != null) {
                vg.removeView(contentView);
            }
        } else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView = inflater.inflate(R.layout.qiye_receipt_item_checked_layout, container, false);
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.no_logo) //设置图片在加载时的显示
                    .showImageForEmptyUri(R.drawable.no_logo) //设置图片log地址为空或是错误时候显示
                    .showImageOnFail(R.drawable.no_logo) //设置图片加载/解码过程错误的时候
                    .cacheInMemory(true) //设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true) //设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true) //是否考虑JPEG图像EXIF参数(旋转,翻转)
                    .build();
            // Must run before the next lines, which use ptrl_list and plv_content.
            findviewbyid();

            group = new ArrayList<String>();
            child = new ArrayList<ArrayList<AuditVO>>();
            ptrl_list.setOnRefreshListener(this);
            auditCallback = new AuditCallback() {
                @Override
                public void commitListerner(String statu, int groupPosition, int position) {
                    group_position = groupPosition;
                    child_position = position;
                    // The action depends on the tapped report's own status, not on the fragment's
                    // status, and the statu argument is not read. For example, tapping the second
                    // report under the first date stores positions 0 and 1; an "audit" report is
                    // then withdrawn.
                    if ("uncommitted".equals(child.get(group_position).get(child_position).getStatus())) {//未提交
                        isAll = false;
                        showAuditorFlowLevel();
                    } else if ("audit".equals(child.get(group_position).get(child_position).getStatus())) {//待审批
                        undoneExpenseReport();
                    } else if ("affirm".equals(child.get(group_position).get(child_position).getStatus())) {//确认领款
                        submitOne();
                    }
                }
            };
            // The adapter holds these group and child lists; initAdapter hands it the current
            // lists again before each redraw.
            madapter = new AuditorAdapter(group, getActivity(), child, animateFirstListener, auditCallback, status, options);
            plv_content.setAdapter(madapter);
            plv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                }
            });
        }
        return contentView;
    }

    @Override
    public void onResume() {
        LogUtil.i("XXX", "Fragment onResume");
        super.onResume();
        // Together with setUserVisibleHint this loads page 1 only when the tab is both resumed and
        // visible, whichever happens last.
        if (getUserVisibleHint()) {
            page = 1;
            threadRequest();
        }
    }

    /** The list loads whenever its tab comes to show. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            page = 1;
            threadRequest();
        }
    }

    @Override
    public void onDestroyView() {
        LogUtil.i("XXX", "Fragment onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogUtil.i("XXX", "Fragment onDestroy");
        super.onDestroy();
        if ("uncommitted".equals(status)) {
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_auditor_all:
                if ("uncommitted".equals(status)) {//未提交
                    // isAll makes the dialog's confirm button send message 4 (submit all) instead
                    // of 3. It is cleared again when the dialog is dismissed, and by a single
                    // submit, since no dialog shows when the approvers fail to load.
                    isAll = true;
                    showAuditorFlowLevel();
                } else if ("affirm".equals(status)) {//确认领取
                    // Confirming needs no approver, so no dialog is shown; every loaded report is
                    // confirmed at once.
                    submitAll();
                }
                break;

        }
    }


    public void affirmGetMoney() {
        String affirm_url = YunyanConstant.HTTP_URL;
    }

    /**
     * Creates the adapter only if it is missing, then points it at the rebuilt group and child
     * lists, updates the header from data and redraws.
     */
    public void initAdapter() {
        if (madapter == null) {
            madapter = new AuditorAdapter(group, getActivity(), child, animateFirstListener, auditCallback, status, options);
            plv_content.setAdapter(madapter);
        }
        madapter.group = group;
        madapter.child = child;
        showHeadView();
        madapter.notifyDataSetChanged();

    }

    /**
     * Fades an image in over 500 ms the first time its URI is displayed; later displays of the
     * same URI show without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so the record of shown URIs is shared by every fragment instance; the
         * synchronized wrapper guards it against calls from more than one thread.
         */
        final static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed or empty load gives no bitmap and is not recorded, so a later successful
            // load of that URI still fades in.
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

    /**
     * Shows data through NormalPersondetailAdapter instead of the grouped adapter and then fixes
     * the list height to its content.
     */
    public void showAuditList() {
        if (mAdapter == null) {
            mAdapter = new NormalPersondetailAdapter(data, getActivity(), options, animateFirstListener, auditCallback, status);
            plv_content.setAdapter(mAdapter);
        } else {
            mAdapter.data = data;
        }
        showHeadView();
        mAdapter.notifyDataSetChanged();
        //手动设置高度
        int totalHeightone = 0;
        // Each row is built and measured with unspecified size; the summed heights plus 10dp,
        // converted to pixels, become the list's fixed height so every row is laid out at once.
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View listItem = mAdapter.getView(i, null, plv_content);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeightone += listItem.getMeasuredHeight();// 统计所有子项的总高度
        }

        ViewGroup.LayoutParams paramsone = plv_content.getLayoutParams();
        paramsone.height = totalHeightone + DensityUtil.dip2px(getActivity(), 10);
        plv_content.setLayoutParams(paramsone);
    }

    /**
     * Does nothing when data is empty; resetData hides the header in that case.
     */
    public void showHeadView() {
        if (data != null && data.size() > 0) {
            // For example, two reports of 12.5 and 7.5 give money 20.0 and totalcount 2, shown as
            // "￥20.0(2张票据)".
            float money = measureAllMoney();
            if ("uncommitted".equals(status)) {//未提交
                ll_headLayout.setVisibility(View.VISIBLE);
                btn_all.setText("全部提交");
                tv_status.setText("未提交");
                tv_money.setText("￥" + money + "(" + totalcount + "张票据)");
            } else if ("audit".equals(status)) {//待审批
                ll_headLayout.setVisibility(View.VISIBLE);
                btn_all.setVisibility(View.GONE);
                tv_status.setText("待审批");
                tv_money.setText("￥ " + money + "(" + totalcount + "张票据)");
            } else if ("affirm".equals(status)) {//确认领款
                ll_headLayout.setVisibility(View.VISIBLE);
                btn_all.setText("全部确认");
                tv_status.setText("待确认");
                tv_money.setText("￥" + money + "(" + totalcount + "张票据)");
            } else if ("all".equals(status)) {//全部
                ll_headLayout.setVisibility(View.VISIBLE);
                // The "all" tab shows the header but neither the total nor the bulk button.
                ll_head_money.setVisibility(View.GONE);
                btn_all.setVisibility(View.GONE);
            }
        }
    }

    public void showAuditorFlowLevel() {
        // Fetches the company's approvers; a non-empty list sends message 2 so the picker opens
        // through the handler.
        String auditor_url = YunyanConstant.HTTP_URL + "business/getApprover?companyId=" + BaseApplication.getInstance().accountInfo.getCompany();
        VolleyRequestManager.getString(auditor_url, TAG, new StringRequestListener() {
            @Override
            public void requestSuccess(String result) {

                // A null, empty or "false" reply leaves the list unchanged and opens no dialog.
                if (!StringUtils.isNull(result) && !"".equals(result) && !"false".equals(result)) {
                    list = ParseJson.getConventAccounts(result);
                    if (list != null && list.size() > 0) {
                        volleyHandlerResult.sendEmptyMessage(2);
                    } else {
                        ToastUtil.show("公司暂未设置审批人");
                    }

                }

            }

            @Override
            public void requestError(VolleyError volleyError) {
                Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void submitAuditVO() {
        // Submits only the tapped report to the approver at login_position, with that approver's
        // flow level sent as a string.
        String submit_url = YunyanConstant.HTTP_URL + "business/commitExpenseReport";
        Map<String, String> params = new HashMap<String, String>();
        params.put("idList", child.get(group_position).get(child_position).getId());
        params.put("companyId", BaseApplication.getInstance().accountInfo.getCompany());
        params.put("accountId", list.get(login_position).accountId);
        params.put("auditorFlowLevel", list.get(login_position).getAuditorFlowLevel() + "");

        VolleyRequestManager.postString(submit_url, TAG, params, new StringRequestListener() {
            @Override
            public void requestSuccess(String result) {
                if (!StringUtils.isNull(result) && !"".equals(result) && !"false".equals(result)) {
                    Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                    page = 1;
                    threadRequest();
                } else {
                    Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();
                    // On a rejected submit, message 1 rebuilds the list from the data already
                    // held, without a new request.
                    volleyHandlerResult.sendEmptyMessage(1);
                }
            }

            @Override
            public void requestError(VolleyError volleyError) {
                Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void submitAllAuditVO() {
        // Submits every loaded report, from all pages, in one request to the chosen approver.
        String submit_url = YunyanConstant.HTTP_URL + "business/commitExpenseReport";
        Map<String, String> params = new HashMap<String, String>();
        params.put("idList", getIdList());
        params.put("companyId", BaseApplication.getInstance().accountInfo.getCompany());
        params.put("accountId", list.get(login_position).accountId);
        params.put("auditorFlowLevel", list.get(login_position).getAuditorFlowLevel() + "");

        VolleyRequestManager.postString(submit_url, TAG, params, new StringRequestListener() {
            @Override
            public void requestSuccess(String result) {
                if (!StringUtils.isNull(result) && !"".equals(result) && !"false".equals(result)) {
                    Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                    page = 1;
                    threadRequest();
                } else {
                    Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void requestError(VolleyError volleyError) {
            }
        });
    }

    /**
     * Joins the ids of data in order, each followed by "|"; ids 7 and 9 give "7|9|", and empty
     * data gives an empty string.
     */
    public String getIdList() {
        StringBuilder idlist = new StringBuilder();
        for (AuditVO auditVO : data) {
            idlist.append(auditVO.getId());
            idlist.append("|");
        }
        return idlist.toString();
    }

    /**
     * Sums getMoney over data in float and records the count in totalcount as it goes.
     */
    public float measureAllMoney() {
        float allmoney = 0.0f;
        int count = 0;
        for (AuditVO auditVO : data) {
            allmoney += auditVO.getMoney();
            ++count;
        }
        this.totalcount = count;
        return allmoney;
    }

    /**
     * Each call starts a new thread that only issues the request; the reply comes back through the
     * listener and the handler.
     */
    public void threadRequest() {
        new Thread(new Runnable() {
            public void run() {
                getAuditList();
            }
        }).start();

    }

    public void getAuditList() {
        // The answer for page 1 replaces the list instead of adding to it. Later pages keep what is
        // there and append.
        //防止重复请求
        if (!isrefreshing) {
            isrefreshing = true;
            String url = YunyanConstant.HTTP_URL + "business/getExpenseReportList?accountId="
                    + BaseApplication.getInstance().accountInfo.getAccountId() + "&status=" + status + "&page=" + this.page;
            VolleyRequestManager.getString(url, TAG, new StringRequestListener() {
                @Override
                public void requestSuccess(String result) {
                    isrefreshing = false;
                    // A null, "false" or "[]" reply counts as no data.
                    if (!StringUtils.isNull(result) && !"false".equals(result) && !"[]".equals(result)) {
                        ArrayList<AuditVO> aVos = ParseJson.getConventaAudits(result);
                        // The pull layout is finished with code 0 on success; load more or refresh
                        // is chosen by page.
                        if (page > 1) {
                            ptrl_list.loadmoreFinish(0);
                        } else {
                            ptrl_list.refreshFinish(0);
                        }
                        if (page == 1) {
                            data.clear();
                        }
                        data.addAll(aVos);
                        volleyHandlerResult.sendEmptyMessage(1);
                    } else {
                        // An empty later page keeps the loaded data and only ends the load more
                        // with code 2.
                        if (page > 1) {
                            ptrl_list.loadmoreFinish(2);
                        } else {
                            // An empty first page clears data, group and child, and message 1 then
                            // hides the header.
                            ptrl_list.refreshFinish(0);
                            data.clear();
                            child.clear();
                            group.clear();
                            volleyHandlerResult.sendEmptyMessage(1);
                        }
                    }
                }

                @Override
                public void requestError(VolleyError volleyError) {
                    isrefreshing = false;
                    // On error the held data is kept and only the pull animation ends, with code
                    // 1.
                    if (page > 1) {
                        ptrl_list.loadmoreFinish(1);
                    } else {
                        ptrl_list.refreshFinish(1);
                    }
                }
            });
        }
    }

    public void findviewbyid() {
        tv_one = (TextView) contentView.findViewById(R.id.tv_total);
        ptrl_list = (PullToRefreshLayout) contentView.findViewById(R.id.ptrl_list);
        plv_content = (PullableListView) contentView.findViewById(R.id.plv_content);
        ll_headLayout = (LinearLayout) contentView.findViewById(R.id.show);
        btn_all = (Button) contentView.findViewById(R.id.btn_auditor_all);
        btn_all.setOnClickListener(this);
        tv_status = (TextView) contentView.findViewById(R.id.tv_auditor_status);
        tv_money = (TextView) contentView.findViewById(R.id.tv_auditor_money);
        ll_head_money = (LinearLayout) contentView.findViewById(R.id.ll_head_money);
    }

    //撤销待审批的报销
    public void undoneExpenseReport() {
        // Withdraws the tapped report by posting its id with status "undone"; on success page 1 is
        // reloaded.
        String url = YunyanConstant.HTTP_URL + "business/undoneExpenseReport";
        Map<String, String> params = new HashMap<String, String>();
        params.put("expenseReportId", child.get(group_position).get(child_position).getId());
        params.put("status", "undone");

        VolleyRequestManager.postString(url, TAG, params, new StringRequestListener() {
            @Override
            public void requestSuccess(String result) {
                if (!StringUtils.isNull(result) && !"".equals(result) && !"false".equals(result)) {
                    page = 1;
                    threadRequest();
                }

            }

            @Override
            public void requestError(VolleyError volleyError) {

            }
        });
    }

    private void showList() {
        // The dialog is sized from the screen: on a 1080 by 1920 display it is 864 wide and 960
        // high.
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.add_department_merber_layout, null);
        TextView tv_adddepartment = (TextView) view.findViewById(R.id.titleView);
        tv_adddepartment.setText("温馨提示");
        ListView dialoglist = (ListView) view.findViewById(R.id.lv_add_merber_list);
        Button sure = (Button) view.findViewById(R.id.sure);
        myadapter = new AddDepartmentMemerberAdapter(list, getActivity(), "normal", null);
        dialoglist.setAdapter(myadapter);
        dialoglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Keeps exactly one approver marked, the one tapped last.
                login_position = position;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isChoice) {
                        list.get(i).isChoice = false;
                    }
                }
                list.get(position).isChoice = true;
                myadapter.notifyDataSetChanged();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the first marked approver; if none is marked the dialog just closes and
                // nothing is submitted.
                for (LoginInfo info : list) {
                    if (info.isChoice) {
                        login_position = list.indexOf(info);
                        if (isAll) {
                            // The message is sent before the dismiss, so clearing isAll in
                            // onDismiss does not change which submit runs.
                            volleyHandlerResult.sendEmptyMessage(4);
                        } else {
                            volleyHandlerResult.sendEmptyMessage(3);
                        }
                        approverDialog.dismiss();
                        return;
                    }
                }
                approverDialog.dismiss();


            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        approverDialog = builder.create();
        approverDialog.show();
        // The custom view replaces the dialog's content only after the first show, then the window
        // is sized and shown again.
        approverDialog.getWindow().setContentView(view);
        approverDialog.getWindow().setLayout(screenWidth * 4 / 5, screenHeight / 2);
        approverDialog.show();
        approverDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any way of closing the picker returns it to single-report mode.
                isAll = false;
            }
        });
    }


    /**
     * Groups data by created value in order of first appearance, each group keeping data order.
     * For example, dates D1, D2, D1 give group [D1, D2] and child [[first, third], [second]].
     */
    public void resetData() {
        group.clear();
        child.clear();
        if (data != null && data.size() > 0) {
            ll_headLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < data.size(); i++) {
                String created = data.get(i).getCreated();
                if (!group.contains(created)) {
                    group.add(created);
                }
            }
            for (int i = 0; i < group.size(); i++) {
                ArrayList<AuditVO> aVos = new ArrayList<AuditVO>();
                for (AuditVO auditVO : data) {
                    if (group.get(i).equals(auditVO.getCreated())) {
                        aVos.add(auditVO);
                    }
                }
                child.add(aVos);
            }
        } else {
            //空数据
            ll_headLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Pull down reloads from page 1, which replaces data.
        page = 1;
        threadRequest();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Pull up asks for the next page, which getAuditList appends to data.
        page = page + 1;
        threadRequest();
    }

    //确认单个报销
    public void submitOne() {
        String affir_url = YunyanConstant.HTTP_URL + "business/affirmExpenseReport";
        Map<String, String> params = new HashMap<String, String>();
        // Marks only the tapped report as reimbursed; the page reloads only when the reply's
        // ErrorVO key is "success".
        params.put("idList", child.get(group_position).get(child_position).getId());
        params.put("status", "reimbursed");

        VolleyRequestManager.postString(affir_url, TAG, params, new StringRequestListener() {
            @Override
            public void requestSuccess(String result) {
                ErrorVO errorVO = ApplicationTools.volleyErrorVO(result);
                if (errorVO.key.equals("success")) {
                    page = 1;
                    threadRequest();
                } else if (errorVO.key.equals("failed")) {

                }
            }

            @Override
            public void requestError(VolleyError volleyError) {

            }
        });
    }

    //全部确认报销

    public void submitAll() {
        String affir_url = YunyanConstant.HTTP_URL + "business/affirmExpenseReport";
        Map<String, String> params = new HashMap<String, String>();
        // Marks every report shown in the grouped lists as reimbursed, in one request.
        params.put("idList", connectIdlist());
        params.put("status", "reimbursed");

        VolleyRequestManager.postString(affir_url, TAG, params, new StringRequestListener() {
            @Override
            public void requestSuccess(String result) {
                ErrorVO errorVO = ApplicationTools.volleyErrorVO(result);
                if (errorVO.key.equals("success")) {
                    page = 1;
                    threadRequest();
                } else if (errorVO.key.equals("failed")) {

                }
            }

            @Override
            public void requestError(VolleyError volleyError) {

            }
        });
    }

    //连接id
    public String connectIdlist() {

        // Same "id|" joining as getIdList, but walks group and child, so ids come in date-group
        // order. For example, data ordered D1, D2, D1 yields the two D1 ids first.
        StringBuilder builder = new StringBuilder("");
        for (int i = 0; i < group.size(); i++) {
            for (int j = 0; j < child.get(i).size(); j++) {
                builder.append(child.get(i).get(j).getId());
                builder.append("|");
            }
        }
        return builder.toString();
    }

    //列表项操作回调
    public interface AuditCallback {
        /**
         * groupPosition and position index group and child as the adapter last received them.
         */
        void commitListerner(String status, int groupPosition, int position);
    }

    ;

    //注册广播刷新报销页面
    private class RefreshDataBroadCastReceiver extends
            BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads page 1 when the refresh broadcast arrives.
            if ("uncommitted".equals(status)) {
                page = 1;
                threadRequest();
            }

        }

    }

}
