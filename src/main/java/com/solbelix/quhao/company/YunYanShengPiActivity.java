package com.solbelix.quhao.company;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.activity.QuhaoBaseActivity;
import com.solbelix.quhao.adapter.YunYanShengPiAdapter;
import com.solbelix.quhao.util.PreferencesUtil;
import com.solbelix.quhao.view.dialog.MyAlertDialog;
import com.solbelix.quhao.vo.AuditVoOld;
import com.solbelix.quhao.vo.BaoJian;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class YunYanShengPiActivity extends QuhaoBaseActivity{
	
	private YunYanShengPiAdapter adapter;
	private ListView lvListView;
	private TextView toatalmonel;
	private float money;
	private boolean state;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// btnBack comes from the base class and is used right after super.onCreate, so it must be
		// set by then.
		setContentView(R.layout.activity_audit_list);
		super.onCreate(savedInstanceState);
		state=this.getIntent().getBooleanExtra("state", false);
		btnBack.setOnClickListener(goBack(this,
				getClass().getName()));
		findViewByID();
		initview();
	}
 
	private DisplayImageOptions options;
	private String TAG = YunYanShengPiActivity.class.getName();
	public static final int TO_SELECT_PHOTO = 3;
	private ArrayList<BaoJian> BaoJian = new ArrayList<BaoJian>();
	protected boolean isClick = false;
	protected final int UNLOCK_CLICK = 1000;
	protected Handler unlockHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UNLOCK_CLICK:
				isClick = false;
				break;
			}
		}
	};

	private Handler myhandler = new Handler() {
		public void handleMessage(Message msg) {

		}
	};

	public void findViewByID() {
		lvListView = (ListView) findViewById(R.id.shengpi_lv);
		toatalmonel=(TextView) findViewById(R.id.shenpi_totalmoney);
	}

	public void initview() {
		for(int i=0;i<5;i++){
			BaoJian bao=new BaoJian();
			BaoJian.add(bao);
		}
		// A null from getAudit means nothing is stored. In that case the list gets an empty
		// adapter and money stays 0.
		if (null == PreferencesUtil.getAudit(this)) {
			ArrayList<AuditVoOld> vo=new ArrayList<AuditVoOld>();
			adapter = new YunYanShengPiAdapter(this,vo,state);
		} else {
			adapter = new YunYanShengPiAdapter(this,
					PreferencesUtil.getAudit(this),state);
			for(AuditVoOld vo:PreferencesUtil.getAudit(YunYanShengPiActivity.this)){
				 // Each getMoney_s string is parsed as a float and added to the field. For
				 // example, "12.5" and "7.5" give 20.0. A non-numeric value throws
				 // NumberFormatException. Since money is never reset, initview should run only
				 // once.
				 money+=Float.parseFloat(vo.getMoney_s());
			}
		}
		lvListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The detail screen receives the row position and the state flag from this list.
				startActivity(new Intent(YunYanShengPiActivity.this, YunYanShenHeDan.class).putExtra(
						"position", position).putExtra("state", state));
			}
		});
		lvListView.setAdapter(adapter);
		// money is appended in float form, so a total of 20 shows as "20.0".
		toatalmonel.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd."+money+"\u052a");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	public void mydialog(String response) {
		MyAlertDialog dialog = new MyAlertDialog(this).builder()
				.setTitle("\ufffd\ufffd\u0730\ufffd\ufffd\u02be").setMsg(response)
				.setPositiveButton("\u0237\ufffd\ufffd", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		dialog.show();
	}

}
