/*
 * Stand-in server paths for company staff and settings: staff, invitations, categories, departments, approvers; see StubServer.
 * Tables: "sorts" (the expense categories, seeded from staff.json), "flows" (a company's approval levels:
 * companyId, level, name), "invitations" (phone, name, company of a person invited before registering).
 * An account's approval level is its field auditorFlowLevel (0: none).
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class StaffRoutes {
	static void register(final StubServer s) {
		s.load("staff.json");
		s.routes.put("business/getSortList", req -> s.find("companies", "id", req.get("companyId")) == null ? "[]" : s.table("sorts"));
		s.routes.put("business/getStaffListForCompany", req -> {
			if (s.find("companies", "id", req.get("companyId")) == null) {
				return StubServer.result("failed", "企业不存在");
			}
			return staff(s.findAll("accounts", "company", req.get("companyId")));
		});
		s.routes.put("business/getStaffList", req -> {
			List<Map<String, Object>> free = new ArrayList<>();
			for (Map<String, Object> a : s.findAll("accounts", "company", req.get("companyId"))) {
				if (a.get("departmentId") == null) {
					free.add(a);
				}
			}
			return free.isEmpty() ? "[]" : staff(free);
		});
		s.routes.put("business/companyInfo", req -> {
			if (s.find("companies", "id", req.get("companyId")) == null) {
				return "false";
			}
			List<Map<String, Object>> departments = new ArrayList<>();
			for (Map<String, Object> d : s.findAll("departments", "companyId", req.get("companyId"))) {
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("id", d.get("id"));
				item.put("name", d.get("name"));
				item.put("voList", staff(s.findAll("accounts", "departmentId", StubServer.str(d.get("id")))));
				departments.add(item);
			}
			return Map.of("voList", departments);
		});
		s.routes.put("business/addDepartment", req -> {
			String companyId = req.get("companyId");
			String name = req.get("departmentName").trim();
			if (s.find("companies", "id", companyId) == null || name.isEmpty()) {
				return StubServer.result("failed", "参数错误");
			}
			for (Map<String, Object> d : s.findAll("departments", "companyId", companyId)) {
				if (name.equals(d.get("name"))) {
					return StubServer.result("failed", "该部门已存在");
				}
			}
			Map<String, Object> department = new HashMap<>();
			department.put("name", name);
			department.put("companyId", companyId);
			s.insert("departments", department);
			for (String id : req.get("idList").split("\\|")) {
				Map<String, Object> account = s.find("accounts", "accountId", id);
				if (account != null && companyId.equals(account.get("company"))) {
					account.put("departmentId", department.get("id"));
					account.put("departmentName", name);
				}
			}
			return StubServer.result("success", "部门已添加");
		});
		s.routes.put("business/getAuditorFlow", req -> {
			if (s.find("companies", "id", req.get("companyId")) == null) {
				return StubServer.result("failed", "企业不存在");
			}
			List<Map<String, Object>> flow = s.findAll("flows", "companyId", req.get("companyId"));
			flow.sort((a, b) -> Integer.compare(level(a.get("level")), level(b.get("level"))));
			return flow.isEmpty() ? "[]" : flow;
		});
		s.routes.put("business/setAuditorFlow", req -> {
			String companyId = req.get("companyId");
			if (s.find("companies", "id", companyId) == null) {
				return "false";
			}
			s.table("flows").removeAll(s.findAll("flows", "companyId", companyId));
			int levels = 0;
			for (String step : req.get("flow").split("\\|")) {
				int dash = step.indexOf('-');
				if (dash > 0) {
					Map<String, Object> row = new HashMap<>();
					row.put("companyId", companyId);
					row.put("level", ++levels);
					row.put("name", step.substring(dash + 1));
					s.table("flows").add(row);
				}
			}
			// Approvers of a level the new flow no longer has lose it.
			for (Map<String, Object> a : s.findAll("accounts", "company", companyId)) {
				if (level(a.get("auditorFlowLevel")) > levels) {
					setLevel(a, 0);
				}
			}
			return StubServer.result("success", "审批流已更新");
		});
		s.routes.put("business/setAuditor", req -> {
			List<Map<String, Object>> accounts = new ArrayList<>();
			List<Integer> levels = new ArrayList<>();
			for (String pair : req.get("idList").split("\\|")) {
				int dash = pair.lastIndexOf('-');
				Map<String, Object> account = dash < 0 ? null : s.find("accounts", "accountId", pair.substring(0, dash));
				if (account == null) {
					return "false";
				}
				int level = Integer.parseInt(pair.substring(dash + 1));
				String companyId = (String) account.get("company");
				if (level < 1 || level > s.findAll("flows", "companyId", companyId).size()) {
					return "false";
				}
				accounts.add(account);
				levels.add(level);
			}
			for (int i = 0; i < accounts.size(); i++) {
				setLevel(accounts.get(i), levels.get(i));
			}
			return StubServer.result("success", "审批人已设置");
		});
		s.routes.put("business/inviteUser", req -> {
			Map<String, Object> admin = s.find("accounts", "accountId", req.get("adminAccountId"));
			String[] nameAndPhone = req.get("nameAndPhone").split("\\|");
			if (admin == null || !"admin".equals(admin.get("level")) || nameAndPhone.length != 2) {
				return StubServer.result("failed", "只有企业管理员可以邀请员工");
			}
			Map<String, Object> company = s.find("companies", "id", (String) admin.get("company"));
			Map<String, Object> account = s.find("accounts", "phone", nameAndPhone[1]);
			if (account != null && account.get("company") != null) {
				return StubServer.result("failed", "该手机号已加入企业");
			}
			s.table("invitations").removeAll(s.findAll("invitations", "phone", nameAndPhone[1]));
			Map<String, Object> invitation = new HashMap<>();
			invitation.put("phone", nameAndPhone[1]);
			invitation.put("name", nameAndPhone[0]);
			invitation.put("company", company.get("id"));
			s.insert("invitations", invitation);
			if (account != null) {
				joinInvitation(s, account);
			}
			return StubServer.result("success", "已邀请" + nameAndPhone[0] + "加入" + company.get("name") + "，用手机号" + nameAndPhone[1] + "注册登录即可");
		});
		s.routes.put("business/setSecretKey", req -> {
			Map<String, Object> company = s.find("companies", "id", req.get("companyId"));
			String key = req.get("secretKey");
			if (company == null || key.length() != 6) {
				return "false";
			}
			company.put("secretKey", key);
			for (Map<String, Object> a : s.findAll("accounts", "company", (String) company.get("id"))) {
				a.put("secretKey", key);
			}
			return "加密秘钥已更新";
		});
		s.routes.put("business/setReimburseDay", req -> {
			Map<String, Object> company = s.find("companies", "id", req.get("companyId"));
			String day = req.get("date");
			if (company == null) {
				return StubServer.result("failed", "企业不存在");
			}
			if (!day.isEmpty() && !day.equals("不限") && !day.matches("([1-9]|[12][0-9]|3[01])日")) {
				return "false";
			}
			company.put("reimburseDay", day);
			return StubServer.result("success", "");
		});
	}

	/**
	 * Joins the account to the company of a pending invitation for its phone, under the invited name;
	 * signupWithPhone calls it for a new account.
	 */
	static void joinInvitation(StubServer s, Map<String, Object> account) {
		Map<String, Object> invitation = s.find("invitations", "phone", (String) account.get("phone"));
		if (invitation == null) {
			return;
		}
		Map<String, Object> company = s.find("companies", "id", (String) invitation.get("company"));
		AccountRoutes.join(account, company, (String) invitation.get("name"), "general");
		s.table("invitations").remove(invitation);
	}

	/** An account as the staff lists show it (LoginInfo fields). */
	private static List<Map<String, Object>> staff(List<Map<String, Object>> accounts) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> a : accounts) {
			Map<String, Object> item = new LinkedHashMap<>();
			for (String field : new String[] {"accountId", "name", "userImage", "level", "departmentId", "departmentName", "auditorFlowLevel"}) {
				item.put(field, a.get(field));
			}
			list.add(item);
		}
		return list;
	}

	private static int level(Object value) {
		return value == null ? 0 : ((Number) value).intValue();
	}

	/** Sets the account's approval level; one with a level approves ("auditor"), unless it is the admin. */
	private static void setLevel(Map<String, Object> account, int level) {
		account.put("auditorFlowLevel", level);
		if (!"admin".equals(account.get("level"))) {
			account.put("level", level > 0 ? "auditor" : "general");
		}
	}
}
