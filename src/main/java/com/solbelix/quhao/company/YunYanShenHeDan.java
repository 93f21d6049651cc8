/*
 * Shows one audit record from the starting intent as a read-only detail screen. onCreate takes the
 * AuditVoOld passed under AUDIT and binds the text views with findViewByID. initView then copies
 * the record's fields into those views and picks status labels from getState. The back button only
 * closes the screen, and mydialog shows a message box whose button also closes it.
 */
package com.solbelix.quhao.company;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbelix.quhao.R;
import com.solbelix.quhao.activity.QuhaoBaseActivity;
import com.solbelix.quhao.view.dialog.MyAlertDialog;
import com.solbelix.quhao.vo.AuditVoOld;

public class YunYanShenHeDan extends QuhaoBaseActivity {

	private Button back_btn;
	private TextView name, state, id, person, time, type, moneyone,
			moneytwo, contact,shenpistateone,shenpistatetwo;
	private ImageView img;
	private AuditVoOld data = null;
	private String TAG = YunYanShenHeDan.class.getName();

   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yunyan_myshengpi_layout);
		// The key must match the one the list screen uses; there is no null check, so a missing
		// extra makes initView fail on its first getter.
		data = (AuditVoOld) getIntent().getSerializableExtra("AUDIT");
		findViewByID();
		// Must follow findViewByID, which assigns every view that initView writes to.
		initView();
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void findViewByID() {
		back_btn = (Button) findViewById(R.id.back_btn);
		name = (TextView) findViewById(R.id.tv_name);
		state = (TextView) findViewById(R.id.tv_state);
		id = (TextView) findViewById(R.id.tv_id);
		person = (TextView) findViewById(R.id.tv_person);
		time = (TextView) findViewById(R.id.tv_time);
		type = (TextView) findViewById(R.id.tv_type);
		moneyone = (TextView) findViewById(R.id.tv_moneyone);
		moneytwo = (TextView) findViewById(R.id.tv_moneytwo);
		contact = (TextView) findViewById(R.id.tv_contact);
		shenpistateone = (TextView) findViewById(R.id.tv_shenpi_stateone);
		shenpistatetwo = (TextView) findViewById(R.id.tv_shenpi_statetwo);
	}

	public void initView() {
		// Both the name and person views show the proposer.
		name.setText(data.getProposer());
		person.setText(data.getProposer());
		time.setText(data.getDate());
		type.setText(data.getType());
		moneyone.setText(data.getMoney_s());
		moneytwo.setText(data.getMoney_l());
		contact.setText(data.getTips());
		// States 2 and 3 share one set of labels, and state 4 falls into default, which only
		// breaks; any other value leaves the three status views with their layout text.
		switch (data.getState()) {
		case 0:
			state.setText("\u03b4\ufffd\u1f7b");
			shenpistateone.setText("\u03b4\ufffd\ufffd\ufffd\ufffd");
			shenpistatetwo.setText("\u03b4\ufffd\ufffd\ufffd\ufffd");
			break;
		case 1:
			state.setText("\u03b4\ufffd\ufffd\ufffd\ufffd");
			shenpistateone.setText("\u03b4\ufffd\ufffd\ufffd\ufffd");
			shenpistatetwo.setText("\u03b4\ufffd\ufffd\ufffd\ufffd");
			break;
		case 2:
		case 3:
			state.setText("\ufffd\ufffd\u0368\ufffd\ufffd");
			shenpistateone.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			shenpistatetwo.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			break;
		case 4:
			state.setText("\ufffd\u0471\ufffd\ufffd\ufffd");
			shenpistateone.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			shenpistatetwo.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		default:
			break;
		}
		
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
		// The builder chains title, message and a positive button; that button's listener calls
		// finish on this activity.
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

	protected boolean isClick = false;
	protected final int UNLOCK_CLICK = 1000;
	/**
	 * Clears isClick when an UNLOCK_CLICK message arrives.
	 */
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
	public static final int TO_SELECT_PHOTO = 3;

}
