/*
 * Stand-in server paths for merchant detail, comments, rooms, bookings, dishes, receipts, follows; see StubServer.
 * Seed (merchant.json): merchantInfos (labels and photos of a merchant), balconies (rooms), foods (each with its
 * type), comments (Comment fields + mid, oldest first). Bookings go to "yudings" (YudingVO fields + accountId,
 * merchantId), dish orders to "dingdans" (DingdanVO + CaidanVO fields + accountId, yid), follows to "attentions",
 * payment receipts to "receipts".
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MerchantRoutes {
	private static final int COMMENT_PAGE = 5;

	static void register(final StubServer s) {
		s.load("merchant.json");
		s.routes.put("businessMerchantDetail", req -> {
			Map<String, Object> detail = new HashMap<>();
			String mid = req.get("merchantId");
			Map<String, Object> found = s.find("merchants", "id", mid);
			if (found == null) {
				return detail;
			}
			Map<String, Object> merchant = new HashMap<>(found);
			Map<String, Object> info = s.find("merchantInfos", "mid", mid);
			info = info == null ? new HashMap<>() : info;
			List<String> photos = new ArrayList<>();
			for (Object name : (List<?>) info.getOrDefault("merchantImageSet", photos)) {
				// Photo addresses point back at this stub server on the loopback address, so they
				// load only where the server can be reached at 127.0.0.1.
				photos.add("http://127.0.0.1:" + s.port + "/photos/" + name);
			}
			merchant.put("merchantImageSet", photos);
			List<Map<String, Object>> tuijian = new ArrayList<>();
			for (Map<String, Object> food : s.findAll("foods", "mid", mid)) {
				if (Boolean.TRUE.equals(food.get("tuijian"))) {
					tuijian.add(food);
				}
			}
			merchant.put("teSeTuiJians", tuijian);
			List<Map<String, Object>> comments = comments(s, mid);
			merchant.put("commentContent", comments.isEmpty() ? null : comments.get(0).get("content"));
			merchant.put("isAttention", attention(s, req.get("accountId"), mid) != null);
			Map<String, Object> baoJian = new HashMap<>();
			for (String size : new String[] {"big", "mid", "small"}) {
				int n = 0;
				for (Map<String, Object> room : s.findAll("balconies", "mid", mid)) {
					n += size.equals(room.get("standard")) ? 1 : 0;
				}
				baoJian.put(size, n);
			}
			detail.put("merchant", merchant);
			detail.put("baoJian", baoJian);
			detail.put("labels", info.get("labels"));
			return detail;
		});
		s.routes.put("getCommentsByMid", req -> {
			List<Map<String, Object>> comments = comments(s, req.get("mid"));
			int from = (Integer.parseInt(req.get("page")) - 1) * COMMENT_PAGE;
			return comments.subList(Math.min(from, comments.size()), Math.min(from + COMMENT_PAGE, comments.size()));
		});
		s.routes.put("updateAttention", req -> {
			String aid = req.get("accountId");
			String mid = req.get("mid");
			if (s.find("accounts", "accountId", aid) == null || s.find("merchants", "id", mid) == null) {
				return "fail";
			}
			Map<String, Object> row = attention(s, aid, mid);
			if ("1".equals(req.get("flag"))) {
				s.table("attentions").remove(row);
			} else if (row == null) {
				row = new HashMap<>();
				row.put("accountId", aid);
				row.put("mid", mid);
				s.insert("attentions", row);
			}
			return "success";
		});
		s.routes.put("allBalconyDetails", req -> s.findAll("balconies", "mid", req.get("mid")));
		StubServer.Route book = req -> {
			Map<String, Object> merchant = s.find("merchants", "id", req.get("mid"));
			Map<String, Object> room = s.find("balconies", "id", req.get("bid"));
			if (merchant == null || room != null && !merchant.get("id").equals(room.get("mid"))
					|| room == null && !req.get("bid").isEmpty()) {
				return "YUDINGOFFLINE";
			}
			boolean business = "makeOrder".equals(req.path);
			Map<String, Object> y = new HashMap<>();
			y.put("id", "yd" + s.newId());
			y.put("mid", merchant.get("id"));
			y.put("merchantId", merchant.get("id"));
			y.put("aid", req.get("aid"));
			y.put("accountId", req.get("aid"));
			y.put("renshu", Integer.parseInt(req.get("renShu")));
			y.put("shijian", time(Long.parseLong(req.get("shijian"))));
			y.put("baojian", "true".equals(req.get("baojian")));
			y.put("baojianOptional", "true".equals(req.get("baojianOptional")));
			y.put("xing", req.get("xing"));
			y.put("mobile", req.get("mobile"));
			y.put("beizhu", req.get("beizhu"));
			y.put("status", "created");
			y.put("rejectReason", "");
			y.put("merchantName", merchant.get("name"));
			y.put("address", merchant.get("address"));
			y.put("merchantContact", merchant.get("phone"));
			y.put("tel", merchant.get("phone"));
			y.put("merchantImage", merchant.get("merchantImage"));
			y.put("cityCode", merchant.get("cityCode"));
			y.put("adcode", merchant.get("regionCode"));
			y.put("cateType", business ? "shangwuyanqing" : "");
			y.put("yanqingtype", business ? "business" : "");
			y.put("bid", req.get("bid"));
			y.put("balconyName", room == null ? "" : room.get("balconyName"));
			y.put("yidiancai", false);
			y.put("zhifuzhuangtai", "");
			y.put("isCommented", false);
			y.put("created", System.currentTimeMillis());
			return s.insert("yudings", y);
		};
		s.routes.put("makeOrder", book);
		s.routes.put("yuding/add", book);
		s.routes.put("yuding/cancel", req -> {
			Map<String, Object> y = s.find("yudings", "id", req.get("yid"));
			if (y == null || !req.get("aid").equals(y.get("aid"))
					|| !"created".equals(y.get("status")) && !"confirmed".equals(y.get("status"))) {
				return "false";
			}
			y.put("status", "canceled");
			return "true";
		});
		s.routes.put("getMyYuding", req -> {
			List<Map<String, Object>> payable = new ArrayList<>();
			for (Map<String, Object> y : s.findAll("yudings", "mid", req.get("mid"))) {
				if ((req.get("aid").equals(y.get("aid")) || req.get("mobile").equals(y.get("mobile")))
						&& ("created".equals(y.get("status")) || "confirmed".equals(y.get("status")))
						&& s.find("receipts", "yid", (String) y.get("id")) == null) {
					payable.add(y);
				}
			}
			return payable;
		});
		s.routes.put("saveYudingImage", req -> {
			Map<String, Object> y = s.find("yudings", "id", req.get("yid"));
			if (y == null || !req.get("mid").equals(y.get("mid")) || !req.get("money").matches("\\d+(\\.\\d+)?")) {
				return "false";
			}
			Map<String, Object> receipt = new HashMap<>();
			receipt.put("yid", y.get("id"));
			receipt.put("mid", y.get("mid"));
			receipt.put("money", req.get("money"));
			receipt.put("beizhu", req.get("beizhu"));
			receipt.put("image", req.files.get("image"));
			s.insert("receipts", receipt);
			return "true";
		});
		s.routes.put("merchantapp/foods", req -> s.findAll("foods", "mid", req.get("mid")));
		s.routes.put("merchantapp/diancai", req -> {
			Map<String, Object> merchant = s.find("merchants", "id", req.get("mid"));
			Map<String, Object> y = "yuding".equals(req.get("diancaiType")) ? s.find("yudings", "id", req.get("externalId")) : null;
			if (merchant == null || y == null || !req.get("aid").equals(y.get("aid")) || !merchant.get("id").equals(y.get("mid"))) {
				return "false";
			}
			List<Map<String, Object>> list = new ArrayList<>();
			double total = 0;
			for (String item : req.get("foods").split(",")) {
				String[] idCount = item.split(":");
				Map<String, Object> food = s.find("foods", "id", idCount[0]);
				if (food == null || !merchant.get("id").equals(food.get("mid"))) {
					return "false";
				}
				Map<String, Object> cai = new HashMap<>();
				cai.put("name", food.get("name"));
				cai.put("fenshu", idCount[1]);
				cai.put("price", food.get("price"));
				list.add(cai);
				total += Integer.parseInt(idCount[1]) * Double.parseDouble((String) food.get("price"));
			}
			Map<String, Object> d = new HashMap<>();
			d.put("id", "dd" + s.newId());
			d.put("mid", merchant.get("id"));
			d.put("accountId", req.get("aid"));
			d.put("yid", y.get("id"));
			d.put("merchantName", merchant.get("name"));
			d.put("merchantAddress", merchant.get("address"));
			d.put("merchantImage", merchant.get("merchantImage"));
			d.put("merchantType", y.get("cateType"));
			d.put("beizhu", "");
			d.put("created", time(System.currentTimeMillis()));
			d.put("totalPrice", String.valueOf(total));
			d.put("isCommented", false);
			d.put("list", list);
			d.put("merchantTel", merchant.get("phone"));
			y.put("yidiancai", true);
			y.put("totalPrice", total);
			return s.insert("dingdans", d);
		});
	}

	/** The merchant's comments, newest first (rows are kept in the order they were written). */
	private static List<Map<String, Object>> comments(StubServer s, String mid) {
		List<Map<String, Object>> comments = s.findAll("comments", "mid", mid);
		Collections.reverse(comments);
		return comments;
	}

	private static Map<String, Object> attention(StubServer s, String aid, String mid) {
		for (Map<String, Object> row : s.findAll("attentions", "accountId", aid)) {
			if (mid.equals(row.get("mid"))) {
				return row;
			}
		}
		return null;
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}
}
