/*
 * Inflates the account page once and hooks its five rows to onClick. onResume fills the name,
 * phone and company from BaseApplication's AccountInfo. It shows either the company row or the add
 * and join rows, depending on whether the account has a company. onClick maps the tapped row to a
 * screen: orders, phone binding, the company screen for the account's level, or GuideAddBusiness
 * with a type.
 */
package com.solbelix.quhao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbelix.quhao.AccountInfo;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.activity.GuideAddBusiness;
import com.solbelix.quhao.activity.MyDingdanListActivity;
import com.solbelix.quhao.activity.UpdatePhoneActivity;
import com.solbelix.quhao.company.QiYeMainActivity;
import com.solbelix.quhao.company.QiYePersonMainActivity;
import com.solbelix.quhao.util.tool.StringUtils;

/**
 * The "me" tab of the main screen, shown once logged in: the account (name, phone, company) and
 * rows to my orders, the phone binding and the company (or creating / joining one).
 */
public class YunYanPersonFragment extends Fragment implements View.OnClickListener {

	/**
	 * Kept from onCreateView so that onResume and onClick can find views in it. onResume relies on
	 * it being set first.
	 */
	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.yunyan_person_fragment_layout, container, false);
		// Each id here needs a matching case in onClick. Any id without one falls to default and
		// opens GuideAddBusiness.
		int[] rows = { R.id.person_dingdan, R.id.person_bind_phone, R.id.person_company, R.id.person_add_company,
				R.id.person_join_company };
		for (int row : rows) {
			contentView.findViewById(row).setOnClickListener(this);
		}
		return contentView;
	}

	/** Shown anew each time, as the phone or company may have changed meanwhile. */
	@Override
	public void onResume() {
		super.onResume();
		AccountInfo account = BaseApplication.getInstance().getAccountInfo();
		// A company that StringUtils.isNotNull rejects counts as no company.
		boolean inCompany = StringUtils.isNotNull(account.getCompany());
		((TextView) contentView.findViewById(R.id.person_name)).setText(account.getName());
		((TextView) contentView.findViewById(R.id.person_phone)).setText(account.getPhone());
		((TextView) contentView.findViewById(R.id.person_company_name)).setText(inCompany ? account.getCompanyName() : "");
		// All three visibilities come from one flag, so the company row and the add and join rows
		// never show together.
		contentView.findViewById(R.id.person_company).setVisibility(inCompany ? View.VISIBLE : View.GONE);
		contentView.findViewById(R.id.person_add_company).setVisibility(inCompany ? View.GONE : View.VISIBLE);
		contentView.findViewById(R.id.person_join_company).setVisibility(inCompany ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// A switch on R.id values compiles only where the ids are constants, as they are in an app
		// module.
		switch (v.getId()) {
		case R.id.person_dingdan:
			intent = new Intent(getActivity(), MyDingdanListActivity.class);
			break;
		case R.id.person_bind_phone:
			intent = new Intent(getActivity(), UpdatePhoneActivity.class);
			break;
		case R.id.person_company:
			// as ConnectDepartmentActivity routes after binding a company
			String level = BaseApplication.getInstance().getAccountInfo().getLevel();
			// Level "admin" or "auditor" opens QiYeMainActivity. Any other level, null included,
			// opens QiYePersonMainActivity.
			boolean manager = "admin".equals(level) || "auditor".equals(level);
			// The level is passed as extra "level" to whichever screen opens.
			intent = new Intent(getActivity(), manager ? QiYeMainActivity.class : QiYePersonMainActivity.class)
					.putExtra("level", level);
			break;
		default:
			// default serves both person_add_company and person_join_company: the add row sends
			// "add" and the join row sends "join".
			intent = new Intent(getActivity(), GuideAddBusiness.class).putExtra("type",
					v.getId() == R.id.person_add_company ? "add" : "join");
			break;
		}
		// Every branch sets intent, so one startActivity call serves all rows.
		startActivity(intent);
	}
}
