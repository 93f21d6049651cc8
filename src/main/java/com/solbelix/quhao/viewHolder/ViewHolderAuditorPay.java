/*
 * Bare holder of one row's widgets, with no methods; every field starts null and must be assigned
 * by whoever builds the row.
 */
package com.solbelix.quhao.viewHolder;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Row views of an expense report in the approver's lists.
 */
public class ViewHolderAuditorPay {
	public TextView tv_name;
	public TextView tv_money;
	public TextView tv_type;
	public ImageView img_icon;
	public TextView tv_date;
	public TextView tv_report;
	public LinearLayout ll_root;
	public LinearLayout ll_submit;
	public CheckBox cb_choiceBox;
	public RelativeLayout rel_show;
}
