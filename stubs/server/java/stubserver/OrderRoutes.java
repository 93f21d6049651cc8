/*
 * Stand-in server paths for orders, booking history and comments; see StubServer.
 * Bookings are rows of "yudings" (YudingVO fields plus accountId), orders rows of "dingdans" (DingdanVO fields
 * plus accountId and "list", their CaiVO dishes), comments rows of "comments" (Comment fields plus mid (the merchant),
 * accountId, created and the booking "rid" or the order "did" they are written on).
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class OrderRoutes {
	private static final int PAGE_SIZE = 10;

	static void register(final StubServer s) {
		s.routes.put("yuding/myHistory", req -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> r : newestFirst(s, "yudings", req.get("aid"))) {
				if (!Boolean.TRUE.equals(r.get("historyDeleted"))) {
					rows.add(r);
				}
			}
			int from = Math.min((Integer.parseInt(req.get("page")) - 1) * PAGE_SIZE, rows.size());
			return rows.subList(from, Math.min(from + PAGE_SIZE, rows.size()));
		});
		s.routes.put("yuding/delHistory", req -> {
			boolean deleted = false;
			for (String id : req.get("ids").split(",")) {
				Map<String, Object> r = s.find("yudings", "id", id);
				if (r != null) {
					r.put("historyDeleted", true);
					deleted = true;
				}
			}
			return String.valueOf(deleted);
		});
		s.routes.put("yuding/myCurrent", req -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> r : newestFirst(s, "yudings", req.get("aid"))) {
				if ("created".equals(r.get("status")) || "confirmed".equals(r.get("status"))) {
					rows.add(r);
				}
			}
			return rows;
		});
		s.routes.put("merchantapp/myDingdan", req -> newestFirst(s, "dingdans", req.get("aid")));
		s.routes.put("merchantapp/checkCaidan", req -> {
			Map<String, Object> d = s.find("dingdans", "id", req.get("did"));
			if (d == null) {
				return "false";
			}
			Map<String, Object> m = s.find("merchants", "id", StubServer.str(d.get("mid")));
			Map<String, Object> caidan = new HashMap<>();
			caidan.put("merchantTel", m == null ? "" : m.get("phone"));
			caidan.put("list", d.get("list"));
			return caidan;
		});
		s.routes.put("getCommentById", req -> {
			Map<String, Object> c = s.find("comments", "paidui".equals(req.get("type")) ? "rid" : "did", req.get("id"));
			return c == null ? "" : c;
		});
		s.routes.put("updateComment", req -> comment(s, req, "yudings", "rid"));
		s.routes.put("updateCommentForDingdan", req -> comment(s, req, "dingdans", "did"));
		s.routes.put("noReservationComment", req -> {
			if (s.find("merchants", "id", req.get("mid")) == null || s.find("accounts", "accountId", req.get("aid")) == null) {
				throw new IllegalArgumentException("no merchant " + req.get("mid") + " or account " + req.get("aid"));
			}
			Map<String, Object> c = new HashMap<>();
			c.put("mid", req.get("mid"));
			c.put("accountId", req.get("aid"));
			s.insert("comments", fill(c, req));
			return "success";
		});
	}

	private static List<Map<String, Object>> newestFirst(StubServer s, String table, String accountId) {
		List<Map<String, Object>> rows = s.findAll(table, "accountId", accountId);
		java.util.Collections.reverse(rows);
		return rows;
	}

	/** Writes, or rewrites, the one comment on a booking or order (key rid / did) and marks it commented. */
	private static Object comment(StubServer s, StubServer.Req req, String table, String key) {
		Map<String, Object> owner = s.find(table, "id", req.get(key));
		if (owner == null) {
			throw new IllegalArgumentException("no " + table + " " + req.get(key));
		}
		Map<String, Object> c = s.find("comments", key, req.get(key));
		if (c == null) {
			c = new HashMap<>();
			c.put(key, req.get(key));
			c.put("mid", owner.get("mid"));
			c.put("accountId", owner.get("accountId"));
			s.insert("comments", fill(c, req));
		} else {
			fill(c, req);
		}
		owner.put("isCommented", true);
		return "success";
	}

	private static Map<String, Object> fill(Map<String, Object> c, StubServer.Req req) {
		for (String k : new String[] {"kouwei", "huanjing", "fuwu", "xingjiabi", "grade"}) {
			c.put(k, Double.valueOf(req.get(k)));
		}
		c.put("averageCost", req.get("cost"));
		c.put("content", req.get("content"));
		c.putIfAbsent("created", System.currentTimeMillis());
		return c;
	}
}
