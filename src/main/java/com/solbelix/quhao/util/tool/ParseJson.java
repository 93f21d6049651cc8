package com.solbelix.quhao.util.tool;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solbelix.quhao.vo.AuditVO;
import com.solbelix.quhao.vo.AuditorFlowVO;
import com.solbelix.quhao.vo.BaoJianVO;
import com.solbelix.quhao.vo.CaidanVO;
import com.solbelix.quhao.vo.Category;
import com.solbelix.quhao.vo.Comment;
import com.solbelix.quhao.vo.DepartmentVO;
import com.solbelix.quhao.vo.DingdanVO;
import com.solbelix.quhao.vo.ErrorVO;
import com.solbelix.quhao.vo.ExpenseReportAllVO;
import com.solbelix.quhao.vo.FoodVO;
import com.solbelix.quhao.vo.HomeTabVO;
import com.solbelix.quhao.vo.HomeTopZhuantiVO;
import com.solbelix.quhao.vo.LoginInfo;
import com.solbelix.quhao.vo.Merchant;
import com.solbelix.quhao.vo.MerchantDetailVO;
import com.solbelix.quhao.vo.ReceiptVO;
import com.solbelix.quhao.vo.SortVO;
import com.solbelix.quhao.vo.YudingVO;
import com.solbelix.quhao.vo.companyTotalVO;
import com.solbelix.quhao.vo.companyVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Server replies to VOs. JSON keys are the VO field names. A list parser given a body that is not
 * a JSON array ("", "false", "null", an object) returns an empty list.
 */
public class ParseJson {

	private static final Gson GSON = new Gson();

	private static boolean isArray(String s) {
		return s != null && s.trim().startsWith("[");
	}

	private static <T> ArrayList<T> list(String s, Class<T> c) {
		if (!isArray(s)) {
			return new ArrayList<T>();
		}
		return GSON.fromJson(s, TypeToken.getParameterized(ArrayList.class, c).getType());
	}

	private static JSONArray array(String s) {
		try {
			return isArray(s) ? new JSONArray(s) : new JSONArray();
		} catch (JSONException e) {
			throw new IllegalArgumentException(s, e);
		}
	}

	/** {"key":..., "cause":...}; null when the body is not a JSON object. */
	public static ErrorVO getCase(String s) {
		try {
			JSONObject o = new JSONObject(s);
			return new ErrorVO(o.optString("key"), o.optString("cause"));
		} catch (JSONException e) {
			return null;
		}
	}

	/** The businessLogin reply: an object of LoginInfo fields. */
	public static LoginInfo getLoginInfo(String s) {
		return GSON.fromJson(s, LoginInfo.class);
	}

	/** {"merchant":{Merchant}, "baoJian":{"big","mid","small"}, "labels":[...]}; null without "merchant". */
	public static MerchantDetailVO getMerchantDetail(String s) {
		MerchantDetailVO vo = GSON.fromJson(s, MerchantDetailVO.class);
		return vo == null || vo.merchant == null ? null : vo;
	}

	/** The "labels" string array of the merchant detail object (empty when absent). */
	public static ArrayList<String> getLabel(String s) {
		ArrayList<String> labels = new ArrayList<String>();
		try {
			JSONArray a = new JSONObject(s).optJSONArray("labels");
			for (int i = 0; a != null && i < a.length(); i++) {
				labels.add(a.optString(i));
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(s, e);
		}
		return labels;
	}

	/** [{Comment}, ...] */
	public static List<Comment> getComments(String s) {
		return list(s, Comment.class);
	}

	/** [{YudingVO}, ...], each as coventYudingVO reads it. */
	public static List<YudingVO> getYudingVOs(String s) {
		JSONArray a = array(s);
		List<YudingVO> vos = new ArrayList<YudingVO>();
		for (int i = 0; i < a.length(); i++) {
			vos.add(coventYudingVO(a.optJSONObject(i)));
		}
		return vos;
	}

	/** A booking object with the YudingVO field names; missing text fields become "". */
	public static YudingVO coventYudingVO(JSONObject o) {
		YudingVO vo = new YudingVO(o.optString("id"), o.optString("mid"), o.optString("aid"), o.optInt("renshu"),
				o.optString("shijian"), o.optBoolean("baojian"), o.optBoolean("baojianOptional"), o.optString("xing"),
				o.optString("mobile"), o.optString("status"), o.optString("rejectReason"), o.optString("merchantName"),
				o.optString("address"), o.optString("merchantContact"), o.optString("tel"), o.optString("merchantImage"),
				o.optString("cityCode"), o.optString("cateType"), o.optString("adcode"), o.optString("beizhu"),
				o.optBoolean("yidiancai"), o.optString("zhifuzhuangtai"), o.optString("operationStatus"),
				o.optBoolean("isCommented"), o.optDouble("zkjia", 0), o.optDouble("totalPrice", 0));
		vo.balconyName = o.optString("balconyName");
		vo.yanqingtype = o.optString("yanqingtype");
		vo.isChecked = o.optString("isChecked");
		return vo;
	}

	/** [{"id","mid","balconyName","renShu":int,"imgSrc":[url,...]}, ...] */
	public static ArrayList<BaoJianVO> getBaoJianVOS(String s) {
		return list(s, BaoJianVO.class);
	}

	/** [{"id","name","price","image","desc","zanCount","type":{"id","name"}}, ...] (a merchant's dishes) */
	public static ArrayList<FoodVO> getFoods(String s) {
		return list(s, FoodVO.class);
	}

	/** {"merchantTel":"n1,n2", "list":[{"name","fenshu","price"}, ...]} */
	public static CaidanVO getCaidanVO(String s) {
		return GSON.fromJson(s, CaidanVO.class);
	}

	/** [{DingdanVO}, ...] */
	public static List<DingdanVO> getDingdanVOs(String s) {
		return list(s, DingdanVO.class);
	}

	/** One comment object with the Comment field names; null for an empty body. */
	public static Comment getComment(String s) {
		return GSON.fromJson(s, Comment.class);
	}

	/** {"merchantVOList":[{Merchant}, ...]} */
	public static HomeTabVO getHomeTabVO(String s) {
		return GSON.fromJson(s, HomeTabVO.class);
	}

	/** [{"image"}, ...] */
	public static ArrayList<HomeTopZhuantiVO> getHomeTopZhuantiVOs(String s) {
		return list(s, HomeTopZhuantiVO.class);
	}

	/** [{Merchant}, ...] */
	public static ArrayList<Merchant> getMerchants(String s) {
		return list(s, Merchant.class);
	}

	/** [{"cateName","categoryType"}, ...] */
	public static List<Category> getCategorys(String s) {
		return list(s, Category.class);
	}

	/** [{"id","name"}, ...] */
	public static ArrayList<DepartmentVO> getconvent(String s) {
		return list(s, DepartmentVO.class);
	}

	/** [{"companyId","level":int,"name"}, ...] in level order. */
	public static ArrayList<AuditorFlowVO> getConventAuditorFolw(String s) {
		return list(s, AuditorFlowVO.class);
	}

	/** {"voList":[{"id","name","voList":[{LoginInfo}, ...]}, ...]} */
	public static companyVO getConventCompany(String s) {
		return GSON.fromJson(s, companyVO.class);
	}

	/** [{LoginInfo}, ...] */
	public static ArrayList<LoginInfo> getConventAccounts(String s) {
		return list(s, LoginInfo.class);
	}

	/** [{AuditVO}, ...] */
	public static ArrayList<AuditVO> getConventaAudits(String s) {
		return list(s, AuditVO.class);
	}

	/** One report object with the AuditVO field names. */
	public static AuditVO coventAuditVO(JSONObject o) {
		return GSON.fromJson(o.toString(), AuditVO.class);
	}

	/** [{"id","name","iconImage"}, ...] (the getSortList reply) as id, typeName, typeImg. */
	public static ArrayList<ReceiptVO> coventReceiptList(String s) {
		JSONArray a = array(s);
		ArrayList<ReceiptVO> vos = new ArrayList<ReceiptVO>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			vos.add(new ReceiptVO(o.optString("id"), o.optString("name"), o.optString("iconImage")));
		}
		return vos;
	}

	/** [{"id","name","iconImage"}, ...] */
	public static ArrayList<SortVO> getSortList(String s) {
		return list(s, SortVO.class);
	}

	/** {"company","person","type","secretKey"} */
	public static companyTotalVO getconventComoanys(String s) {
		return GSON.fromJson(s, companyTotalVO.class);
	}

	/** {"money":number}, the company's total; a body that is no such object ("[]": no reports) is 0. */
	public static float getExpenseReportMian(String s) {
		try {
			return (float) new JSONObject(s).getDouble("money");
		} catch (JSONException e) {
			return 0;
		}
	}

	/** [income, expense], each {"money", "voList":[{"status","money","total":int}, ...]} */
	public static ArrayList<ExpenseReportAllVO> getExpenseReportAllvo(String s) {
		return list(s, ExpenseReportAllVO.class);
	}
}
