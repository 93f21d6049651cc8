/*
 * Each time the fragment resumes, it loads two lists for the account: current bookings from
 * yuding/myCurrent and orders from merchantapp/myDingdan. Each successful response is parsed by
 * ParseJson, and a new adapter replaces the list's old one. A failure shows the shared
 * network-error toast. onStop cancels everything under the class-name tag.
 */
package com.solbelix.quhao.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.adapter.MyDingdanAdapter;
import com.solbelix.quhao.adapter.WodeCurrentYudingAdapter;
import com.solbelix.quhao.util.tool.ParseJson;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;

/**
 * First tab of "my orders": the account's current bookings (rows open the booking detail) and its orders
 * (rows open the order detail), both reloaded each time the tab shows.
 */
public class MyDingdanListFragment extends Fragment {
	/**
	 * One tag covers both requests, so cancelAll in onStop drops them together.
	 */
	private static final String TAG = MyDingdanListFragment.class.getName();
	private ListView yudingListView;
	private ListView dingdanListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.my_dingdan_list_fragment_layout, container, false);
		// Views are found once here. onResume uses them, which relies on onCreateView running
		// first in the fragment lifecycle.
		yudingListView = (ListView) contentView.findViewById(R.id.current_yuding_list_view);
		dingdanListView = (ListView) contentView.findViewById(R.id.dingdan_list_view);
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The account id is read again on every resume.
		String aid = BaseApplication.getInstance().getAccountInfo().getAccountId();
		// The two requests are independent: either list can fill first, or fill while the other
		// one fails.
		VolleyRequestManager.getString(YunyanConstant.HTTP_URL + "yuding/myCurrent?aid=" + aid, TAG, new Loaded() {
			@Override
			public void requestSuccess(String response) {
				// A new adapter is built on every resume, rather than updating the old one.
				yudingListView.setAdapter(new WodeCurrentYudingAdapter(getActivity(), yudingListView,
						ParseJson.getYudingVOs(response), null, null, null));
			}
		});
		VolleyRequestManager.getString(YunyanConstant.HTTP_URL + "merchantapp/myDingdan?aid=" + aid, TAG, new Loaded() {
			@Override
			public void requestSuccess(String response) {
				dingdanListView.setAdapter(new MyDingdanAdapter(getActivity(), dingdanListView,
						ParseJson.getDingdanVOs(response), null, null));
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancelling in onStop pairs with loading in onResume, so a tab that comes back starts
		// both requests again.
		VolleyRequestManager.cancelAll(TAG);
	}

	/** A list load; a failed one says the network is not available. */
	private abstract class Loaded implements StringRequestListener {
		@Override
		public void requestError(VolleyError e) {
			Toast.makeText(getActivity(), R.string.network_error_info, Toast.LENGTH_SHORT).show();
		}
	}
}
