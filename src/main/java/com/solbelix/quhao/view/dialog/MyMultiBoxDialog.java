/*
 * Shows a dialog that lists LoginInfo entries through an AddDepartmentMemerberAdapter in its
 * "normal" mode. It is sized to most of the screen and has one button that runs a caller listener
 * and then closes. Construction only stores the context, image options and list and reads the
 * default display. builder() must run before show(), setNegativeButton() or setTitle(), since it
 * creates the views and the Dialog they use. Row clicks are received here, but the handler does
 * nothing with them.
 */
package com.solbelix.quhao.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.adapter.AddDepartmentMemerberAdapter;
import com.solbelix.quhao.vo.LoginInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 可制定布局的对话框
 */
public class MyMultiBoxDialog {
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

    public MyMultiBoxDialog(Context context, DisplayImageOptions options, ArrayList<LoginInfo> arrlist) {
        this.context = context;
        this.options = options;
        // Only the reference is stored, so the adapter built later works on the caller's own list
        // object.
        this.list = arrlist;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    @SuppressWarnings("deprecation")
    public MyMultiBoxDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.add_department_merber_layout, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        tv_title = (TextView) view.findViewById(R.id.titleView);
        lv_showcontent = (ListView) view.findViewById(R.id.lv_add_merber_list);
        ll_check = (LinearLayout) view.findViewById(R.id.show_btn_ll);
        btn_sure = (Button) view.findViewById(R.id.sure);
        // The adapter gets the same list, the "normal" mode string and null for its last argument.
        myadapter = new AddDepartmentMemerberAdapter(list, context, "normal", null);
        lv_showcontent.setAdapter(myadapter);
        // The handler body is empty, so this listener adds no reaction to a tapped row.
        lv_showcontent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {

            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // After the content is set, the background is resized to 85% of the display width and 80%
        // of its height. For example, a 1080×1920 display gives 918×1536 pixels.
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg
                .setLayoutParams(new FrameLayout.LayoutParams(
                        (int) (display.getWidth() * 0.85),
                        (int) (display.getHeight() * 0.8)));

        return this;
    }

    public MyMultiBoxDialog show() {
        dialog.show();
        return this;
    }

    /**
     * Empty text falls back to "取消". A click runs the caller's listener first and then dismisses
     * the dialog.
     */
    public MyMultiBoxDialog setNegativeButton(String text,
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
     * An empty title is replaced by "标题".
     */
    public MyMultiBoxDialog setTitle(String title) {
        if ("".equals(title)) {
            tv_title.setText("标题");
        } else {
            tv_title.setText(title);
        }
        return this;
    }
}
