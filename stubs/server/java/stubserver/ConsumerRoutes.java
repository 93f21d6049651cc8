/*
 * Stand-in server paths for the consumer tabs (see StubServer): the home banner, brand strip and
 * merchant pages, the restaurant tab's categories, its nearby list with filters and sorts, search, and
 * the app's version code. Distances are computed from the user's position (userX longitude, userY latitude).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ConsumerRoutes {
	private static final int PAGE_SIZE = 4;

	static void register(final StubServer s) {
		s.load("consumer.json");
		s.routes.put("app/appCode", req -> StubServer.str(s.table("app").get(0).get("appCode")));
		s.routes.put("zhuanti/homeTopZhuanti", req -> s.table("zhuanti"));
		s.routes.put("merchantapp/getRecommendMerchant", req -> s.findAll("merchants", "recommend", "true"));
		s.routes.put("HomeTabController/indexOfBusiness", req -> {
			List<Map<String, Object>> list = located(s, req);
			sort(list, "latest");
			Map<String, Object> answer = new HashMap<>();
			answer.put("merchantVOList", page(list, req));
			return answer;
		});
		// The categories that some merchant of the city serves.
		s.routes.put("allCategories", req -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> c : s.table("categories")) {
				for (Map<String, Object> m : s.findAll("merchants", "cityCode", req.get("cityCode"))) {
					if (c.get("categoryType").equals(m.get("categoryType"))) {
						list.add(c);
						break;
					}
				}
			}
			return list;
		});
		s.routes.put("newGetNearMerchantsForYunYan", req -> {
			String key = req.get("fujinKey"), value = req.get("fujinValue");
			String meishi = req.get("meishiKey"), type = req.get("meishiValue");
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> m : located(s, req)) {
				boolean near = "distance".equals(key) ? "0".equals(value) || num(m.get("distance")) <= num(value) * 1000
						: "adcode".equals(key) ? value.equals(m.get("regionCode"))
						: !"commercial".equals(key) || value.equals(m.get("regionCode") + "_" + m.get("plateCode"));
				// xindianxincai and fensituijian are flags of the merchant; catetype filters by category.
				boolean kind = "xindianxincai".equals(meishi) || "fensituijian".equals(meishi) ? Boolean.TRUE.equals(m.get(meishi))
						: type.isEmpty() || type.equals(m.get("categoryType"));
				if (near && kind) {
					list.add(m);
				}
			}
			sort(list, req.get("sortBy"));
			return page(list, req);
		});
		s.routes.put("search", req -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> m : located(s, req)) {
				if (((String) m.get("name")).contains(req.get("keyword")) || ((String) m.get("address")).contains(req.get("keyword"))) {
					list.add(m);
				}
			}
			sort(list, "latest");
			return page(list, req);
		});
	}

	/** Copies of the city's merchants, each with its distance in metres from the user when a position is given. */
	private static List<Map<String, Object>> located(StubServer s, StubServer.Req req) {
		double lng = num(req.get("userX")), lat = num(req.get("userY"));
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> m : s.findAll("merchants", "cityCode", req.get("cityCode"))) {
			Map<String, Object> item = new HashMap<>(m);
			item.put("type", "merchant");
			if (lng != 0 || lat != 0) {
				double dLat = Math.toRadians(num(m.get("lat")) - lat), dLng = Math.toRadians(num(m.get("lng")) - lng);
				double a = Math.pow(Math.sin(dLat / 2), 2)
						+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(num(m.get("lat")))) * Math.pow(Math.sin(dLng / 2), 2);
				item.put("distance", 2 * 6371000 * Math.asin(Math.sqrt(a)));
			}
			list.add(item);
		}
		return list;
	}

	/** sortBy: "latest" nearest first, "-field" by that number descending, "" as found. */
	private static void sort(List<Map<String, Object>> list, String sortBy) {
		if (!sortBy.isEmpty()) {
			String field = "latest".equals(sortBy) ? "distance" : sortBy.substring(1);
			Comparator<Map<String, Object>> order = Comparator.comparingDouble(m -> num(m.get(field)));
			list.sort(sortBy.startsWith("-") ? order.reversed() : order);
		}
	}

	/** The request's 1-based page (0 counts as 1). */
	private static List<Map<String, Object>> page(List<Map<String, Object>> list, StubServer.Req req) {
		int from = Math.min(list.size(), Math.max(0, (int) num(req.get("page")) - 1) * PAGE_SIZE);
		return new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
	}

	private static double num(Object o) {
		String s = StubServer.str(o);
		return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
	}
}
