/*
 * Builds a bare ListView as the whole screen and fetches the recommended merchants once, when the
 * screen is created. ParseJson.getMerchants parses the response, and the result goes to a
 * ShangWuYanQingMerchantAdapter. A failed request only shows the network-error toast and leaves
 * the list empty.
 */
package com.solbelix.quhao.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.solbelix.quhao.R;
import com.solbelix.quhao.adapter.ShangWuYanQingMerchantAdapter;
import com.solbelix.quhao.util.tool.ParseJson;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;

/**
 * Full list of the recommended brand merchants (the home tab's "more", no extras); a row opens
 * the merchant.
 */
public class PinpaiguanMoreActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ListView list = new ListView(this);
		setContentView(list);
		// Every logo shows no_logo while loading, for an empty URI and on failure. RGB_565 uses
		// two bytes a pixel instead of four, and images are cached on disk only.
		final DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_logo)
				.showImageForEmptyUri(R.drawable.no_logo).showImageOnFail(R.drawable.no_logo).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The class name is the tag for this request.
		VolleyRequestManager.getString(YunyanConstant.HTTP_URL + "merchantapp/getRecommendMerchant",
				PinpaiguanMoreActivity.class.getName(), new StringRequestListener() {
					@Override
					public void requestSuccess(String response) {
						// The adapter is set inside the callback, so the list stays empty until
						// the response arrives.
						list.setAdapter(new ShangWuYanQingMerchantAdapter(PinpaiguanMoreActivity.this, list,
								ParseJson.getMerchants(response), options, null));
					}

					@Override
					public void requestError(VolleyError e) {
						Toast.makeText(PinpaiguanMoreActivity.this, R.string.network_error_info, Toast.LENGTH_SHORT).show();
					}
				});
	}
}
