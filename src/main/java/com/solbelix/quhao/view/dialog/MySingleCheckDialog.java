/*
 * Shows the same member-list layout as a single-choice dialog. The adapter runs in its "special"
 * mode, the show_btn_ll row is hidden, and choices go to a QiyeSettingAdmin.adminCallback. The
 * order of calls matters: builder() creates the views, adapter and Dialog, and only after that can
 * setCallBackListener() pass the callback to the adapter, because myadapter is null before
 * builder(). closeDialog() lets code outside dismiss the dialog without a button press.
 */
package com.solbelix.quhao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.adapter.AddDepartmentMemerberAdapter;
import com.solbelix.quhao.company.QiyeSettingAdmin;
import com.solbelix.quhao.vo.LoginInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 可制定布局的对话框
 */
public class MySingleCheckDialog {
    private Context context;
    private Dialog dialog;
    private Display display;

    private LinearLayout lLayout_bg;
    private boolean showTitle = false;
    private TextView tv_title;
    private LinearLayout ll_check;
    private Button btn_sure;
    private ListView lv_showcontent;
    private AddDepartmentMemerberAdapter myadapter;
    private ArrayList<LoginInfo> list = new ArrayList<LoginInfo>();
    private DisplayImageOptions options;
    /**
     * Set only through setCallBackListener(), which also forwards it to the adapter.
     */
    private QiyeSettingAdmin.adminCallback listener;

    public MySingleCheckDialog(Context context, DisplayImageOptions options, ArrayList<LoginInfo> arrlist) {
        this.context = context;
        this.options = options;
        this.list = arrlist;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    @SuppressWarnings("deprecation")
    public MySingleCheckDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.add_department_merber_layout, null);
        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        tv_title = (TextView) view.findViewById(R.id.titleView);
        lv_showcontent = (ListView) view.findViewById(R.id.lv_add_merber_list);
        ll_check = (LinearLayout) view.findViewById(R.id.show_btn_ll);
        btn_sure = (Button) view.findViewById(R.id.sure);
        ll_check.setVisibility(View.GONE);
        // On a first build the listener field is still null here, because setCallBackListener()
        // cannot run before builder(). The adapter receives the callback later through
        // setAdapterListerner.
        myadapter = new AddDepartmentMemerberAdapter(list, context, "special", listener);
        lv_showcontent.setAdapter(myadapter);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // The background is sized to 85% by 80% of the display, for example 918×1536 on a
        // 1080×1920 screen.
        dialog.setContentView(view);
        // 调整dialog背景大小
        lLayout_bg
                .setLayoutParams(new FrameLayout.LayoutParams(
                        (int) (display.getWidth() * 0.85),
                        (int) (display.getHeight() * 0.8)));
        return this;
    }

    public MySingleCheckDialog show() {
        dialog.show();
        return this;
    }

    /**
     * Empty text falls back to "取消". A click runs the caller's listener first and then dismisses
     * the dialog.
     */
    public MySingleCheckDialog setNegativeButton(String text,
                                                 final android.view.View.OnClickListener listener) {
        if ("".equals(text)) {
            btn_sure.setText("取消");
        } else {
            btn_sure.setText(text);
        }
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Requires builder() first, since it calls into myadapter. Calling it again replaces the
     * callback in both places.
     */
    public MySingleCheckDialog setCallBackListener(QiyeSettingAdmin.adminCallback listener) {
        this.listener = listener;
        myadapter.setAdapterListerner(listener);

        return this;
    }

    /**
     * An empty title is shown as "标题".
     */
    public MySingleCheckDialog setTitle(String title) {
        if ("".equals(title)) {
            tv_title.setText("标题");
        } else {
            tv_title.setText(title);
        }
        return this;
    }

    /**
     * Needs builder() to have created the dialog.
     */
    public void closeDialog() {
        dialog.dismiss();
    }
}
