/*
 * Shows a form for applying as a merchant. onCreate binds the inputs through findView before
 * wiring the confirm button, whose tap opens a notice dialog saying the application was submitted;
 * pressing that dialog's confirm button closes the activity.
 */
package com.solbelix.quhao.company;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.view.dialog.MyAlertDialog;

public class AddBusinessActivity extends Activity{
	private EditText et_shanghumingcheng,et_lianxidianhua,et_xiangxidizhi,et_beizhushuoming;
	private ImageView iv_addpic;
	private TextView tv_sure;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bussiness);
		// Must run before setOnClickListener below, since tv_sure stays null until findView fills
		// it.
		findView();
		tv_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyAlertDialog dialog=new MyAlertDialog(AddBusinessActivity.this).builder().setTitle("温馨提示").setMsg("您的申请已提交成功，我们会尽快审核并与您取得联系!").setPositiveButton("确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// The activity stays open while the dialog shows; only the dialog's positive
				// button calls finish.
				dialog.show();
			}
		});
	}
	private void findView() {
		et_shanghumingcheng=(EditText) findViewById(R.id.et_shanghumingcheng);
		et_lianxidianhua=(EditText) findViewById(R.id.et_lianxidianhua);
		et_xiangxidizhi=(EditText) findViewById(R.id.et_xiangxidizhi);
		et_beizhushuoming=(EditText) findViewById(R.id.et_beizhushuoming);
		iv_addpic=(ImageView) findViewById(R.id.iv_addpic);
		tv_sure=(TextView) findViewById(R.id.tv_sure);
	}	
}
