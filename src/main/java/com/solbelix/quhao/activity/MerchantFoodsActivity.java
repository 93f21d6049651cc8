/*
 * Lets the user order dishes for a booking. The merchant's dishes are fetched once, and showFoods
 * merges types that share an id into types and builds rows: a header row (itemtype 1) for each
 * type, followed by that type's dishes. The adapters change each dish's foodCount and report it
 * through onClickItem. The refresh Runnable then recomputes chosen, each type's selectedFoodIds,
 * the total count and the price from rows. submit posts the chosen dishes as "id:count" pairs
 * together with the booking's ids.
 */
package com.solbelix.quhao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.solbelix.quhao.BaseApplication;
import com.solbelix.quhao.R;
import com.solbelix.quhao.adapter.FoodCountAdapter;
import com.solbelix.quhao.adapter.FoodPinnedSectionAdapter;
import com.solbelix.quhao.adapter.FoodTypeAdapter;
import com.solbelix.quhao.interfaces.OnFoodTypeRefreshListener;
import com.solbelix.quhao.util.tool.ParseJson;
import com.solbelix.quhao.util.tool.YunyanConstant;
import com.solbelix.quhao.view.ApplicationTools;
import com.solbelix.quhao.volley.StringRequestListener;
import com.solbelix.quhao.volley.VolleyRequestManager;
import com.solbelix.quhao.vo.FoodTypeVO;
import com.solbelix.quhao.vo.FoodVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ordering dishes for a booking: the merchant's dishes (merchantapp/foods) by type, a type list on the
 * left with a badge of the dishes chosen in it, the chosen dishes behind the cart button, and the order
 * posted to merchantapp/diancai. Extras merchantId, mname, diancaiType ("yuding"), externalId (the
 * booking id); address, mImg and type unused.
 */
public class MerchantFoodsActivity extends Activity implements OnFoodTypeRefreshListener {

	/**
	 * One entry per distinct type id, in the order first seen. Only the first starts out selected.
	 */
	private final List<FoodTypeVO> types = new ArrayList<FoodTypeVO>();
	/** Each type's header row followed by its dishes. */
	private final List<FoodVO> rows = new ArrayList<FoodVO>();
	/**
	 * Rebuilt from rows by each refresh; submit reads it as the order.
	 */
	private final List<FoodVO> chosen = new ArrayList<FoodVO>();
	private FoodTypeAdapter typeAdapter;
	private FoodPinnedSectionAdapter foodAdapter;
	private FoodCountAdapter countAdapter;
	private ListView foodList, countList;
	private Button cart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_foods_layout);
		((TextView) findViewById(R.id.merchant_name)).setText(getIntent().getStringExtra("mname"));
		ListView typeList = (ListView) findViewById(R.id.food_type_list);
		typeAdapter = new FoodTypeAdapter(this, typeList, types);
		typeList.setAdapter(typeAdapter);
		typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (FoodTypeVO type : types) {
					// Types are compared by identity. This works because showFoods leaves a single
					// object per type id.
					type.isSelected = type == types.get(position);
				}
				typeAdapter.notifyDataSetChanged();
				// Finds the header row of the tapped type and scrolls the list so that header is
				// at the top. Each type has exactly one header.
				for (int i = 0; i < rows.size(); i++) {
					if (rows.get(i).itemtype == 1 && rows.get(i).type == types.get(position)) {
						foodList.setSelection(i);
					}
				}
			}
		});
		foodList = (ListView) findViewById(R.id.food_list);
		foodAdapter = new FoodPinnedSectionAdapter(this, foodList, rows, null, this);
		foodList.setAdapter(foodAdapter);
		countList = (ListView) findViewById(R.id.food_count_list);
		countAdapter = new FoodCountAdapter(this, countList, chosen, this);
		countList.setAdapter(countAdapter);
		cart = (Button) findViewById(R.id.btn_cart);
		cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the chosen-dish list on each tap.
				countList.setVisibility(countList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The only request for dishes. Types and rows are filled once, when it succeeds.
		String url = YunyanConstant.HTTP_URL + "merchantapp/foods?mid=" + getIntent().getStringExtra("merchantId");
		VolleyRequestManager.getString(url, null, new StringRequestListener() {
			@Override
			public void requestSuccess(String response) {
				showFoods(ParseJson.getFoods(response));
			}

			@Override
			public void requestError(VolleyError e) {
				Toast.makeText(MerchantFoodsActivity.this, R.string.network_error_info, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void showFoods(List<FoodVO> foods) {
		for (FoodVO food : foods) {
			// Starts from the dish's own parsed type and swaps in an already-known type with the
			// same id. If the type object is still the same after the loop, it is new. For
			// example, if dishes A and B carry different objects with id "1", B's type becomes
			// A's, and types gains only one entry.
			FoodTypeVO type = food.type;
			for (FoodTypeVO known : types) {
				type = known.id.equals(food.type.id) ? known : type;
			}
			if (type == food.type) {
				// Gives each new type an empty id list, which refresh clears and fills later.
				type.selectedFoodIds = new ArrayList<String>();
				type.isSelected = types.isEmpty();
				types.add(type);
			}
			// Every dish then points at the shared type object, so the identity checks when
			// building rows and picking a type work.
			food.type = type;
		}
		// Within each type, dishes keep the order of the response.
		for (FoodTypeVO type : types) {
			FoodVO header = new FoodVO();
			header.itemtype = 1;
			header.name = type.name;
			header.type = type;
			rows.add(header);
			for (FoodVO food : foods) {
				if (food.type == type) {
					rows.add(food);
				}
			}
		}
		// Run directly so the cart text and badges start from the counts carried by the loaded
		// dishes.
		refresh.run();
	}

	/**
	 * A count changed in one of the lists. The chosen list is rebuilt after the tapping adapter is done
	 * with it (FoodCountAdapter removes a dish reduced to none itself).
	 */
	@Override
	public void onClickItem(String typeId, String foodId, String action) {
		// Changes from either list arrive here.
		cart.post(refresh);
	}

	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			chosen.clear();
			int count = 0;
			BigDecimal total = BigDecimal.ZERO;
			for (FoodTypeVO type : types) {
				// Cleared before the count so that removed dishes drop off the badges. This needs
				// showFoods to have set every list.
				type.selectedFoodIds.clear();
			}
			for (FoodVO food : rows) {
				// Header rows and dishes with a zero count are skipped.
				if (food.itemtype == 0 && food.foodCount > 0) {
					chosen.add(food);
					food.type.selectedFoodIds.add(food.id);
					count += food.foodCount;
					// For example, price "12.5" with a count of 2 adds 25.0. The price string must
					// parse as a double.
					total = total.add(BigDecimal.valueOf(Double.parseDouble(food.price)).multiply(BigDecimal.valueOf(food.foodCount)));
				}
			}
			// Two dishes at 12.5 give "已点2份 ￥25.0".
			cart.setText("已点" + count + "份 ￥" + total.doubleValue());
			typeAdapter.notifyDataSetChanged();
			foodAdapter.notifyDataSetChanged();
			countAdapter.notifyDataSetChanged();
		}
	};

	private void submit() {
		// Nothing is posted for an empty order.
		if (chosen.isEmpty()) {
			Toast.makeText(this, "亲，请先点菜哦", Toast.LENGTH_SHORT).show();
			return;
		}
		StringBuilder foods = new StringBuilder();
		for (FoodVO food : chosen) {
			// Three chosen dishes f1×2 and f3×1 become "f1:2,f3:1".
			foods.append(foods.length() > 0 ? "," : "").append(food.id).append(':').append(food.foodCount);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("mid", getIntent().getStringExtra("merchantId"));
		// Reads the signed-in account, so an account must be present when the order is submitted.
		params.put("aid", BaseApplication.getInstance().getAccountInfo().getAccountId());
		params.put("diancaiType", getIntent().getStringExtra("diancaiType"));
		params.put("externalId", getIntent().getStringExtra("externalId"));
		params.put("foods", foods.toString());
		VolleyRequestManager.postString(YunyanConstant.HTTP_URL + "merchantapp/diancai", this, null, params, "处理中",
				false, false, new StringRequestListener() {
					@Override
					public void requestSuccess(String response) {
						if (ApplicationTools.isVolleySuccess(response)) {
							Toast.makeText(MerchantFoodsActivity.this, "点菜成功", Toast.LENGTH_SHORT).show();
							// Tells the opening screen that the order was placed.
							setResult(RESULT_OK);
							finish();
						} else {
							Toast.makeText(MerchantFoodsActivity.this, "点菜失败，请重试", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void requestError(VolleyError e) {
						Toast.makeText(MerchantFoodsActivity.this, R.string.network_error_info, Toast.LENGTH_SHORT).show();
					}
				});
	}
}
