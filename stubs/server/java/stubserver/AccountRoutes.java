/*
 * Stand-in server paths for accounts and company onboarding (see StubServer): register with a verification
 * code, log in, change phone, create or join a company, its departments.
 */
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class AccountRoutes {
	private static final Random RANDOM = new Random();

	static void register(final StubServer s) {
		s.routes.put("businessLogin", req -> {
			Map<String, Object> account = s.find("accounts", "phone", req.get("phone"));
			Map<String, Object> answer = new HashMap<>();
			if (account == null || !req.get("password").equals(account.get("password"))) {
				answer.put("msg", "fail");
				return answer;
			}
			answer.putAll(account);
			answer.put("msg", "success");
			return answer;
		});
		s.routes.put("generateAuthCode", req -> {
			issueCode(s, req.get("mobile"));
			return entity("", "");
		});
		s.routes.put("signupWithPhone", req -> {
			String mobile = req.get("mobile");
			if (!req.get("code").equals(s.codes.get(mobile))) {
				return entity("0", "验证码错误");
			}
			if (s.find("accounts", "phone", mobile) != null) {
				return entity("0", "该手机号已注册");
			}
			Map<String, Object> account = new HashMap<>();
			account.put("accountId", s.newId());
			account.put("phone", mobile);
			account.put("password", req.get("password"));
			account.put("name", req.get("name"));
			account.put("nickname", req.get("name"));
			account.put("email", req.get("email"));
			account.put("mobileOS", req.get("os"));
			account.put("level", "general");
			s.codes.remove(mobile);
			s.insert("accounts", account);
			StaffRoutes.joinInvitation(s, account);
			return entity("1", "注册成功");
		});
		s.routes.put("resetPassword", req -> {
			Map<String, Object> account = s.find("accounts", "phone", req.get("mobile"));
			if (account == null) {
				return StubServer.result("NOACCOUNT", "该手机号未注册");
			}
			if (!req.get("code").equals(s.codes.get(req.get("mobile")))) {
				return StubServer.result("CODEERROR", "验证码错误");
			}
			s.codes.remove(req.get("mobile"));
			account.put("password", req.get("password"));
			return StubServer.result("success", "密码已重置");
		});
		s.routes.put("changeMobile", req -> {
			Map<String, Object> account = s.find("accounts", "accountId", req.get("aid"));
			if (account == null || !req.get("old").equals(account.get("phone"))) {
				return StubServer.result("OLDERROR", "当前手机号不正确");
			}
			if (s.find("accounts", "phone", req.get("current")) != null) {
				return StubServer.result("EXIST", "该手机号已被使用");
			}
			issueCode(s, req.get("current"));
			return StubServer.result("SENDSUCCESS", "验证码已发送");
		});
		s.routes.put("checkChangeMobile", req -> {
			Map<String, Object> account = s.find("accounts", "accountId", req.get("aid"));
			if (account == null || !req.get("code").equals(s.codes.get(req.get("current")))) {
				return StubServer.result("CODEERROR", "验证码错误");
			}
			s.codes.remove(req.get("current"));
			account.put("phone", req.get("current"));
			return StubServer.result("SUCCESS", "");
		});
		s.routes.put("business/addCompany", req -> {
			Map<String, Object> account = s.find("accounts", "accountId", req.get("accountId"));
			if (account == null || req.get("name").isEmpty()) {
				return StubServer.result("failed", "");
			}
			if (s.find("companies", "name", req.get("name")) != null) {
				return StubServer.result("exist", "");
			}
			Map<String, Object> company = new HashMap<>();
			company.put("name", req.get("name"));
			company.put("code", String.valueOf(100000 + RANDOM.nextInt(900000)));
			s.insert("companies", company);
			// The binding code that business/bindingCompany needs is shown only on this console,
			// so it has to be read from here to join the company.
			System.out.println("stub server: company " + company.get("name") + " binding code " + company.get("code"));
			join(account, company, req.get("realName"), "admin");
			return StubServer.result("success", (String) company.get("id"));
		});
		s.routes.put("business/bindingCompany", req -> {
			Map<String, Object> account = s.find("accounts", "accountId", req.get("accountId"));
			Map<String, Object> company = s.find("companies", "code", req.get("code"));
			if (account == null || company == null) {
				return StubServer.result("failed", "");
			}
			join(account, company, req.get("realName"), "general");
			return StubServer.result("success", (String) company.get("id"));
		});
		s.routes.put("business/setDepartment", req -> {
			if (s.find("companies", "id", req.get("companyId")) == null) {
				return StubServer.result("failed", "");
			}
			for (String name : req.get("departmentName").split("\\|")) {
				if (!name.isEmpty()) {
					Map<String, Object> department = new HashMap<>();
					department.put("name", name);
					department.put("companyId", req.get("companyId"));
					s.insert("departments", department);
				}
			}
			return StubServer.result("success", "");
		});
		s.routes.put("business/departmentList", req -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> d : s.findAll("departments", "companyId", req.get("companyId"))) {
				Map<String, Object> item = new HashMap<>();
				item.put("id", d.get("id"));
				item.put("name", d.get("name"));
				list.add(item);
			}
			return list;
		});
		s.routes.put("business/bindingDepartment", req -> {
			Map<String, Object> account = s.find("accounts", "accountId", req.get("accountId"));
			Map<String, Object> department = s.find("departments", "id", req.get("departmentId"));
			if (account == null || department == null) {
				return StubServer.result("failed", "");
			}
			account.put("departmentId", department.get("id"));
			account.put("departmentName", department.get("name"));
			return StubServer.result("success", "已加入" + department.get("name"));
		});
	}

	private static void issueCode(StubServer s, String phone) {
		String code = String.valueOf(1000 + RANDOM.nextInt(9000));
		s.codes.put(phone, code);
		// Prints the code to the console in place of sending it to the phone by SMS.
		System.out.println("stub server: SMS to " + phone + ": code " + code);
	}

	private static Map<String, Object> entity(String errorKey, String errorText) {
		Map<String, Object> m = new HashMap<>();
		m.put("errorKey", errorKey);
		m.put("errorText", errorText);
		return m;
	}

	static void join(Map<String, Object> account, Map<String, Object> company, String realName, String level) {
		account.put("company", company.get("id"));
		account.put("companyName", company.get("name"));
		account.put("name", realName);
		account.put("level", level);
		account.put("secretKey", company.get("secretKey"));
	}
}
