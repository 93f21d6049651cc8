/*
 * Holds the view references of one row in a reservation history list; its button and checkbox
 * fields are public so code outside the package can reach them.
 */
package com.solbelix.quhao.adapter;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewHolderHistoryYuding{
	TextView merchantName;
	public Button isComment;
	TextView shijian;//用餐时间
	TextView address;//地址
	TextView yudingNumber;//预定编号
	TextView renshu;//用餐人数
	TextView diancai;//点餐数量
	TextView status;//状态
	public  CheckBox cb;
	
	public  Button commentBtn;
	LinearLayout cbLayout;
}
