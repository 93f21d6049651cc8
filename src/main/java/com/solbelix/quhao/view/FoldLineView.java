/*
 * Draws a line chart from a list of FoldLineViewData values, with labelled Y and X axes, a dot for
 * each value and segments joining neighbouring dots. setData finds the largest value to scale the
 * Y axis, copies the items into the view's own list and stores type, which picks the line colour.
 * onDraw reads that state on each draw and rebuilds the coloured paint through initPaint. Every
 * position derives from the canvas width alone, through base margins and an 11-step grid.
 */
package com.solbelix.quhao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.solbelix.quhao.R;
import com.solbelix.quhao.util.tool.DensityUtil;
import com.solbelix.quhao.vo.FoldLineViewData;

import java.util.ArrayList;
import java.util.List;

public class FoldLineView extends View {
    private Paint mTextPaint = null;
    private Paint mPointPaint = null;
    private Paint mFoldLinePaint = null;
    private Paint mLinePaint = null;
    private Paint mDottedLinePaint = null;
    private Paint textPaint = null;

    // 数据点Bean
    private List<FoldLineViewData> data = null;
    // 画笔颜色type=0:#F66C6C;type=1:#57C2A8;type=2:#44A7FC;
    private int type = 0;
    // 数据中的最大值
    private float max;

    private Context context;

    private Path path;

    public FoldLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // init uses the View's own getResources, not the context field, so calling it before that
        // field is assigned works.
        init();
        this.context = context;
    }

    public FoldLineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
        this.context = context;
    }

    public FoldLineView(Context context) {
        super(context);

        init();
        this.context = context;
    }

    /**
     * 初始化数据
     * @param type 折线颜色类型
     */
    public void setData(List<FoldLineViewData> list, int type) {
        // getMax reads list.get(0) first, so an empty list throws IndexOutOfBoundsException here,
        // before data is touched.
        max = getMax(list);

        // A zero maximum would make onDraw divide by zero when scaling points. With 1000 instead,
        // all-zero data plots on the X axis under labels 1000, 900, ... 0.
        if (max == 0) {
            max = 1000;
        }

        // Later adds or removes on the caller's list do not change the chart. setData does not
        // call invalidate, so a redraw must be requested separately.
        data.clear();
        data.addAll(list);

        this.type = type;
    }

    /**
     * 找出最高点数据
     * @param list
     * @return
     */
    private float getMax(List<FoldLineViewData> list) {
        // Linear scan for the largest value: 3, 8, 5 gives 8.
        float max = list.get(0).getData();

        for (int i = 0; i < list.size(); i++) {

            if (max < list.get(i).getData()) {
                max = list.get(i).getData();
            }
        }

        return max;
    }

    /**
     * 初始化画笔资料
     */
    private void init() {
        data = new ArrayList<FoldLineViewData>();

        path = new Path();

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.parseColor("#FFFFFF"));
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.txt18));

        mLinePaint = new Paint();
        mLinePaint.setColor(Color.parseColor("#999999"));
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(getResources().getDimension(R.dimen.dim2));

        mDottedLinePaint = new Paint();
        mDottedLinePaint.setColor(Color.parseColor("#ECECEC"));
        mDottedLinePaint.setAntiAlias(true);
        mDottedLinePaint.setStrokeWidth(getResources().getDimension(R.dimen.dim1));
        mDottedLinePaint.setPathEffect(new DashPathEffect(new float[] {
                5, 5
        }, 1));
        mDottedLinePaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setTextSize(getResources().getDimension(R.dimen.txt28));
    }

    /**
     * 初始化画笔，type=0:颜色#F66C6C;type=1:颜色#57C2A8;type = 2:颜色#44A7FC
     */
    private void initPaint() {
        // Runs on every draw so a type set by setData takes effect. A type outside 0 to 2 leaves
        // mFoldLinePaint as it was.
        switch (type) {
            case 0:
                mFoldLinePaint = new Paint();
                mFoldLinePaint.setColor(Color.parseColor("#F66C6C"));
                mFoldLinePaint.setAntiAlias(true);
                mFoldLinePaint.setStrokeWidth(getResources().getDimension(R.dimen.dim2));
                break;

            case 1:
                mFoldLinePaint = new Paint();
                mFoldLinePaint.setColor(Color.parseColor("#57C2A8"));
                mFoldLinePaint.setAntiAlias(true);
                mFoldLinePaint.setStrokeWidth(getResources().getDimension(R.dimen.dim2));
                break;

            case 2:
                mFoldLinePaint = new Paint();
                mFoldLinePaint.setColor(Color.parseColor("#44A7FC"));
                mFoldLinePaint.setAntiAlias(true);
                mFoldLinePaint.setStrokeWidth(getResources().getDimension(R.dimen.dim2));
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Empty data returns before max is used as a divisor or any label is drawn.
        if (data.size() == 0)
            return;

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        float screenWidth = wm.getDefaultDisplay().getWidth();
        DensityUtil.init(context);

        float canvas_width = canvas.getWidth();
        // Chart height is two thirds of the canvas width, whatever the view's height: a 900 px
        // wide canvas gives a 600 px chart.
        float canvas_height = 2 * canvas_width / 3;

        float text_x = getResources().getDimension(R.dimen.dim36);
        float text_y = getResources().getDimension(R.dimen.dim36);
        // If dim36 resolves to 36 px, base_x = base_y = 72, the origin's margin on both axes.
        float base_x = 2 * text_x;
        float base_y = 2 * text_y;

        // 坐标区域分为11等分
        float span_y = (canvas_height - 2 * base_y) / 11;
        // With the numbers above, span_y = (600 - 144) / 11 ≈ 41.45 and span_x = (900 - 108) / 11
        // = 72. span_x uses base_y, which equals base_x only because both come from dim36.
        float span_x = (canvas_width - 3 * base_y / 2) / 11;

        initPaint();

        switch (type) {
            case 0:
                canvas.drawText("\u052a", text_x, base_y, mTextPaint);
                break;

            case 1:
                canvas.drawText("\ufffd\ufffd", text_x, base_y, mTextPaint);
                break;

            case 2:
                canvas.drawText("\u052a/\ufffd\ufffd", text_x, base_y, mTextPaint);
                break;
        }

        // 为Y轴加坐标，最大值均分
        for (int i = 1; i <= 11; i++) {
            // Label i sits i steps below base_y with the value (11 - i) * max / 10 truncated to
            // int. For max 500 that runs 500, 450, ... 0, and the 0 label at i = 11 lands on
            // canvas_height - base_y, the X axis.
            canvas.drawText((int) ((11 - i) * max / 10) + "", text_x, base_y + i
                    * span_y, mTextPaint);
        }

        // 为X轴加坐标
        for (int i = 0; i < data.size(); i++) {
            // Each item gets a 1-based index label below the X axis at its point's x. The loop
            // also draws a dot on the Y axis itself, one span_y lower per item.
            canvas.drawText((i + 1) + "\ufffd\ufffd", base_x + i * span_x, canvas_height
                    - base_y / 2, mTextPaint);
            canvas.drawCircle(base_x, base_y + i * span_y, getResources()
                    .getDimension(R.dimen.dim3), mFoldLinePaint);
        }

        // 画Y轴
        canvas.drawLine(base_x, base_y, base_x, canvas_height - base_y,
                mLinePaint);
        // 画X轴
        canvas.drawLine(base_x, canvas_height - base_y, canvas_width,
                canvas_height - base_y, mLinePaint);
        // 在Y轴顶端画圆
        canvas.drawCircle(base_x, base_y, getResources().getDimension(R.dimen.dim3),
                mLinePaint);

        // 在原点画圆
        canvas.drawCircle(base_x, canvas_height - base_y, getResources()
                .getDimension(R.dimen.dim3), mLinePaint);
        // 在X轴最后一个月份处画圆
        canvas.drawCircle((data.size() - 1) * span_x + base_x, canvas_height
                - base_y, getResources().getDimension(R.dimen.dim3), mLinePaint);

        // 画散点并把点连成线
        for (int i = 0; i < data.size(); i++) {
            // A value v maps to y = (max - v) / max * (canvas_height - 2 * base_y - span_y) +
            // base_y + span_y, so max lands on the first Y label and 0 on the X axis. With max 500
            // and the numbers above, v = 250 gives 0.5 * 414.55 + 113.45 ≈ 320.7, the height of
            // the 250 label.
            canvas.drawCircle(base_x + i * span_x,
                    (max - data.get(i).getData()) / max
                            * (canvas_height - 2 * base_y - span_y) + base_y
                            + span_y,
                    getResources().getDimension(R.dimen.dim5), mFoldLinePaint);

            // The first point has no earlier point to join, and this continue also skips its value
            // label.
            if (i < 1)
                continue;

            canvas.drawLine(base_x + (i - 1) * span_x, (max
                    - data.get((i - 1)).getData())
                    / max
                    * (canvas_height - 2 * base_y - span_y)
                    + base_y
                    + span_y, base_x + i * span_x,
                    (max - data.get(i).getData()) / max
                            * (canvas_height - 2 * base_y - span_y) + base_y
                            + span_y, mFoldLinePaint);

            // Only positive values get a label, 20 px above the point and truncated to int, so
            // 12.9 shows as 12.
            if (data.get(i).getData() > 0) {
                // 给线的终点加上数字
                canvas.drawText((int) data.get((i)).getData() + "", base_x + i
                        * span_x, (max - data.get(i).getData()) / max
                        * (canvas_height - 2 * base_y - span_y) + base_y
                        + span_y - 20, textPaint);
            }
        }
    }
}
