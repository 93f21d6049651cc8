/*
 * Stand-in server paths for company expense reports: their lifecycle and statistics; see StubServer.
 * A report (table "reports", AuditVO field names) goes uncommitted -> audit (current approver approverId/approverLevel)
 * -> forwarded to the next level's approver or approved by the last one (every approver joins "approvers") -> affirm
 * -> reimbursed; undone (withdraw or reject) sends an audit report back to uncommitted. Approvers are the accounts
 * with an auditorFlowLevel (1, 2, ...); the category of sortId is a row of "sorts" {id, name, iconImage}. The report's
 * photo is kept by StubServer.keepImage, and its image field is the address the server serves it at.
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ReportRoutes {
	private static final int PAGE = 10;
	private static final String[] FIELDS = {"companyId", "departmentId", "reportType", "date", "sortId", "possibleId",
			"beizhu", "xiangmu", "reportNum", "zhaodaiLevel", "renyuan", "shiyou", "xiaoguo", "flag"};

	static void register(final StubServer s) {
		s.routes.put("business/addExpenseReport", req -> {
			Map<String, Object> owner = s.find("accounts", "accountId", req.get("accountId"));
			Double money = number(req.get("money"));
			if (owner == null || money == null || !req.files.containsKey("image")) {
				return "false";
			}
			Map<String, Object> report = new HashMap<>();
			for (String f : FIELDS) {
				report.put(f, req.get(f));
			}
			report.put("accountId", owner.get("accountId"));
			report.put("realName", owner.get("name"));
			report.put("money", money);
			Double renshu = number(req.get("renshu"));
			report.put("renshu", renshu == null ? 0 : renshu.intValue());
			Map<String, Object> sort = s.find("sorts", "id", req.get("sortId"));
			if (sort != null) {
				report.put("sortName", sort.get("name"));
				report.put("iconImage", sort.get("iconImage"));
			}
			report.put("status", "uncommitted");
			report.put("created", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			report.put("approvers", new ArrayList<String>());
			report.put("image", s.keepImage(req.files.get("image")));
			return StubServer.result("success", (String) s.insert("reports", report).get("id"));
		});
		s.routes.put("business/getExpenseReportList", req -> {
			List<Map<String, Object>> mine = new ArrayList<>();
			for (Map<String, Object> r : s.findAll("reports", "accountId", req.get("accountId"))) {
				if ("all".equals(req.get("status")) || req.get("status").equals(r.get("status"))) {
					mine.add(0, r);
				}
			}
			Double page = number(req.get("page"));
			int from = page == null ? 0 : (page.intValue() - 1) * PAGE;
			return from < 0 || from >= mine.size() ? "[]" : mine.subList(from, Math.min(from + PAGE, mine.size()));
		});
		s.routes.put("business/getApprover", req -> approvers(s, req.get("companyId"), "1"));
		s.routes.put("business/getNextApprover", req -> {
			Double level = number(req.get("auditorFlowLevel"));
			if (level == null) {
				return StubServer.result("failed", "没有审批级别");
			}
			List<Map<String, Object>> next = approvers(s, req.get("companyId"), String.valueOf(level.intValue() + 1));
			return next.isEmpty() ? StubServer.result("last", "") : next;
		});
		s.routes.put("business/commitExpenseReport", req -> {
			Map<String, Object> approver = s.find("accounts", "accountId", req.get("accountId"));
			List<Map<String, Object>> reports = reports(s, req.get("idList"), "uncommitted");
			if (approver == null || reports == null || !req.get("companyId").equals(StubServer.str(approver.get("company")))) {
				return "false";
			}
			for (Map<String, Object> r : reports) {
				assign(r, "audit", approver.get("accountId"), req.get("auditorFlowLevel"));
			}
			return StubServer.result("success", "");
		});
		s.routes.put("business/undoneExpenseReport", req -> {
			List<Map<String, Object>> reports = reports(s, req.get("expenseReportId"), "audit");
			if (reports == null || !"undone".equals(req.get("status"))) {
				return "false";
			}
			assign(reports.get(0), "uncommitted", null, null);
			((List<?>) reports.get(0).get("approvers")).clear();
			return "success";
		});
		s.routes.put("business/checkExpenseReport", req -> {
			List<Map<String, Object>> reports = reports(s, req.get("idList"), "audit");
			boolean last = "last".equals(req.get("flag"));
			Map<String, Object> next = s.find("accounts", "accountId", req.get("accountId"));
			if (reports == null || next == null) {
				return StubServer.result("failed", "");
			}
			for (Map<String, Object> r : reports) {
				if (last && !req.get("accountId").equals(r.get("approverId"))) {
					return StubServer.result("failed", "");
				}
			}
			for (Map<String, Object> r : reports) {
				@SuppressWarnings("unchecked")
				List<Object> history = (List<Object>) r.get("approvers");
				history.add(r.get("approverId"));
				if (last) {
					assign(r, "approved", null, null);
				} else {
					assign(r, "audit", next.get("accountId"), req.get("auditorFlowLevel"));
				}
			}
			return StubServer.result("success", "");
		});
		s.routes.put("business/affirmExpenseReport", req -> {
			String to = req.get("status");
			List<Map<String, Object>> reports = reports(s, req.get("idList"),
					"affirm".equals(to) ? "approved" : "reimbursed".equals(to) ? "affirm" : "");
			if (reports == null) {
				return StubServer.result("failed", "");
			}
			for (Map<String, Object> r : reports) {
				r.put("status", to);
			}
			return StubServer.result("success", "");
		});
		s.routes.put("business/approvalReportInfo", req -> {
			List<Map<String, Object>> list = new ArrayList<>();
			boolean approved = "true".equals(req.get("approve"));
			String status = approved ? req.get("status") : "audit";
			for (Map<String, Object> r : s.findAll("reports", "status", status)) {
				if (approved ? ((List<?>) r.get("approvers")).contains(req.get("accountId"))
						: req.get("accountId").equals(r.get("approverId"))) {
					list.add(r);
				}
			}
			return list;
		});
		s.routes.put("business/expenseReportInfo", req -> {
			Map<String, Object> r = s.find("reports", "id", req.get("expenseReportId"));
			return r == null ? "false" : r;
		});
		s.routes.put("business/getExpenseReport", req -> {
			if (s.find("companies", "id", req.get("companyId")) == null) {
				return StubServer.result("failed", "");
			}
			String[] period = req.get("dateTime").split("/");
			Map<String, Map<String, Object>> byStatus = new LinkedHashMap<>();
			for (String status : new String[] {"approved", "affirm", "reimbursed", "audit", "uncommitted"}) {
				Map<String, Object> vo = new HashMap<>();
				vo.put("status", status);
				vo.put("money", 0.0);
				vo.put("total", 0);
				byStatus.put(status, vo);
			}
			double all = 0;
			for (Map<String, Object> r : s.findAll("reports", "companyId", req.get("companyId"))) {
				String[] day = ((String) r.get("date")).split("-");
				boolean in = true;
				for (int i = 0; i < period.length && !"all".equals(req.get("date")); i++) {
					in &= day.length > i && number(day[i]) != null && number(day[i]).equals(number(period[i]));
				}
				if (in) {
					Map<String, Object> vo = byStatus.get(r.get("status"));
					vo.put("money", (Double) vo.get("money") + (Double) r.get("money"));
					vo.put("total", (Integer) vo.get("total") + 1);
					all += (Double) r.get("money");
				}
			}
			if ("all".equals(req.get("date"))) {
				Map<String, Object> total = new HashMap<>();
				total.put("money", all);
				return total;
			}
			List<Map<String, Object>> sides = new ArrayList<>();
			List<Map<String, Object>> vos = new ArrayList<>(byStatus.values());
			sides.add(side(vos.subList(0, 3)));
			sides.add(side(vos.subList(3, 5)));
			return sides;
		});
		s.routes.put("business/basicInfo", req -> {
			Map<String, Object> company = s.find("companies", "id", req.get("companyId"));
			if (company == null) {
				return "false";
			}
			Map<String, Object> info = new HashMap<>();
			info.put("company", company.get("name"));
			info.put("person", String.valueOf(s.findAll("accounts", "company", req.get("companyId")).size()));
			info.put("type", String.valueOf(s.table("sorts").size()));
			info.put("secretKey", company.get("secretKey"));
			info.put("reimburseDay", company.get("reimburseDay"));
			return info;
		});
	}

	/** The company's approvers of the level, as {accountId, name, auditorFlowLevel}. */
	private static List<Map<String, Object>> approvers(StubServer s, String companyId, String level) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> a : s.findAll("accounts", "company", companyId)) {
			if (level.equals(StubServer.str(a.get("auditorFlowLevel")))) {
				Map<String, Object> item = new HashMap<>();
				item.put("accountId", a.get("accountId"));
				item.put("name", a.get("name"));
				item.put("auditorFlowLevel", a.get("auditorFlowLevel"));
				list.add(item);
			}
		}
		return list;
	}

	/** The reports of an idList ("id" or "id|id|"), or null when there is none or one is missing or not in the state. */
	private static List<Map<String, Object>> reports(StubServer s, String idList, String status) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (String id : idList.split("\\|")) {
			if (!id.isEmpty()) {
				Map<String, Object> r = s.find("reports", "id", id);
				if (r == null || !status.equals(r.get("status"))) {
					return null;
				}
				list.add(r);
			}
		}
		return list.isEmpty() ? null : list;
	}

	private static void assign(Map<String, Object> report, String status, Object approverId, String level) {
		report.put("status", status);
		report.put("approverId", approverId);
		report.put("approverLevel", level);
	}

	/** Income or expense: the sum of its statuses and each status. */
	private static Map<String, Object> side(List<Map<String, Object>> vos) {
		double money = 0;
		for (Map<String, Object> vo : vos) {
			money += (Double) vo.get("money");
		}
		Map<String, Object> side = new HashMap<>();
		side.put("money", money);
		side.put("voList", vos);
		return side;
	}

	private static Double number(String text) {
		try {
			return Double.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
