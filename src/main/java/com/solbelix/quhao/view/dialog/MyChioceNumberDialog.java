/*
 * Shows a modal list of the person counts "1" to "20" and hands the chosen count back through an
 * itemCallBack. The constructor only stores the activity and callback and reads the default
 * display. builder() must run next, because it inflates the layout, fills the list in initView(),
 * wires row clicks and creates the Dialog that show(), setNegativeButton() and setTitle() all use.
 * Tapping a row stores it in selectedPersonCount, reports it and dismisses the dialog; the button
 * reports whatever value is stored at that moment.
 */
package com.solbelix.quhao.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.activity.CreateYunYanAppointmentActivity;

import java.util.ArrayList;
import java.util.List;

public class MyChioceNumberDialog {
    private Activity context;
    private Dialog dialog;
    private Display display;

    private TextView tv_title;
    private Button btnSubmit;
    private LinearLayout lLayout_bg;

    /**
     * Receives the chosen count, either from a row tap or from the button.
     */
    private CreateYunYanAppointmentActivity.itemCallBack callBack;

    private List<String> personCounts = new ArrayList<>();
    private ListView personCountListView;

    /**
     * Null until a row is tapped, so the button handler can pass null to the callback.
     */
    private String selectedPersonCount;

    private PersonCountAdapter personCountAdapter;

    /**
     * The display is kept only to size the dialog in builder().
     */
    public MyChioceNumberDialog(Activity activity, CreateYunYanAppointmentActivity.itemCallBack addCallBack) {
        this.context = activity;
        WindowManager windowManager = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        callBack = addCallBack;
    }

    /**
     * Call once, before show(), setNegativeButton() or setTitle(), since those use the views and
     * the Dialog created here.
     */
    public MyChioceNumberDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.select_person_count_layout, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        tv_title = (TextView) view.findViewById(R.id.titleView);
        personCountListView = (ListView) view.findViewById(R.id.person_count_list_view);
        btnSubmit = (Button) view.findViewById(R.id.btn_submit);

        // Must come after findViewById, because initView() sets the adapter on
        // personCountListView.
        initView();

        personCountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter maps each position straight onto personCounts, so the position
                // indexes this list directly.
                selectedPersonCount = personCounts.get(position);
                callBack.callBack(selectedPersonCount);
                // The result is reported before the dialog closes, so the callback runs while the
                // dialog is still up.
                dialog.dismiss();
            }
        });

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // The content is set first and lLayout_bg is resized afterwards to half the display width
        // by 35% of its height. For example, a 1080×1920 display gives 540×672 pixels.
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new LinearLayout.LayoutParams((int) (display
                .getWidth() * 0.5), (int) (display.getHeight() * 0.35)));

        return this;
    }

    public MyChioceNumberDialog show() {
        dialog.show();
        return this;
    }

    /**
     * Empty text falls back to the label "取消". The click runs the caller's listener, then reports
     * the current selection, then dismisses.
     */
    public MyChioceNumberDialog setNegativeButton(String text,
                                                  final android.view.View.OnClickListener listener) {
        if ("".equals(text)) {
            btnSubmit.setText("取消");
        } else {
            btnSubmit.setText(text);
        }
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                // If no row was tapped yet, this passes null.
                callBack.callBack(selectedPersonCount);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * An empty title is shown as "标题".
     */
    public MyChioceNumberDialog setTitle(String title) {
        if ("".equals(title)) {
            tv_title.setText("标题");
        } else {
            tv_title.setText(title);
        }
        return this;
    }

    /**
     * Replaces personCounts with a fresh list on each call. The adapter reads the outer field, not
     * a copy, so it always sees the current list.
     */
    private void initView() {
        personCounts = new ArrayList<>();
        personCounts.add("1");
        personCounts.add("2");
        personCounts.add("3");
        personCounts.add("4");
        personCounts.add("5");
        personCounts.add("6");
        personCounts.add("7");
        personCounts.add("8");
        personCounts.add("9");
        personCounts.add("10");
        personCounts.add("11");
        personCounts.add("12");
        personCounts.add("13");
        personCounts.add("14");
        personCounts.add("15");
        personCounts.add("16");
        personCounts.add("17");
        personCounts.add("18");
        personCounts.add("19");
        personCounts.add("20");

        // The adapter is created and attached only once; later calls reuse it and just refresh it.
        if (personCountAdapter == null) {
            personCountAdapter = new PersonCountAdapter(context);
            personCountListView.setAdapter(personCountAdapter);
        }
        // indexOf returns -1 when selectedPersonCount is null or not in the list, which is the
        // case on the first build.
        int selectCount = personCounts.indexOf(selectedPersonCount);
        personCountAdapter.notifyDataSetChanged();
        personCountListView.setSelectionFromTop(selectCount, 1);
    }

    /**
     * The row count, item and id all come from personCounts by position. The id equals the
     * position, for example row 4 holds "5" with id 4.
     */
    private class PersonCountAdapter extends BaseAdapter {
        private Activity activity;

        public PersonCountAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return personCounts.size();
        }

        @Override
        public Object getItem(int position) {
            return personCounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // vh stays null unless a new row view is inflated below. That lets the next check tell
            // a fresh view from a recycled one.
            ViewHolder vh = null;
            final String item = (String) getItem(position);
            synchronized (item) {
                if (convertView == null) {
                    vh = new ViewHolder();
                    LayoutInflater inflater = (LayoutInflater) parent.getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.person_count_list_item, null);
                    vh.personCountItem = (TextView) convertView.findViewById(R.id.person_count_item_name);
                    vh.personCountItemLayout = (LinearLayout) convertView.findViewById(R.id.person_count_item_layout);
                }
                // A recycled view already carries the holder stored by the setTag call further
                // down on its first bind.
                if (vh == null) {
                    vh = (ViewHolder) convertView.getTag();
                }
                vh.personCountItem.setTag("person_count_" + position);
                vh.personCountItem.setText(item);

                // Storing the holder lets a recycled row skip the findViewById lookups.
                convertView.setTag(vh);
            }
            return convertView;
        }
    }

    class ViewHolder {
        TextView personCountItem;
        LinearLayout personCountItemLayout;
    }
}
