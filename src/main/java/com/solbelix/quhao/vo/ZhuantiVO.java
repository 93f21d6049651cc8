/*
 * Holds one record as public fields, all filled by its only constructor, including key and cause
 * inherited from HomeVO.
 */
package com.solbelix.quhao.vo;

public class ZhuantiVO extends HomeVO{
	private static final long serialVersionUID = 3399628671990119041L;
	
	public String id;
	public String title;
	public String shareContent;
	public String image;
	public String url;
	public String cityCode;
	public String cityName;
	public int priority;
	public int level;
	public String mid;
	public String merchantName;
	public boolean enable;
	public String zhuanTiKey;
	/**
	 * The empty-string default never survives construction, because the constructor always assigns
	 * userActivityId, possibly with null.
	 */
	public String userActivityId = "";
	/**
	 * created and modified are kept as Strings exactly as given; no date parsing happens here.
	 */
	public String created;
	public String modified;
	
	public ZhuantiVO(String key, String cause, String id, String title, String shareContent, String image, String url, String cityCode, String cityName, int priority,
			int level, String mid, String merchantName, boolean enable, String zhuanTiKey, String userActivityId, String created, String modified) {
		super();
		this.key = key;
		this.cause = cause;
		this.id = id;
		this.title = title;
		this.shareContent = shareContent;
		this.image = image;
		this.url = url;
		this.cityCode = cityCode;
		this.cityName = cityName;
		this.priority = priority;
		this.level = level;
		this.mid = mid;
		this.merchantName = merchantName;
		this.enable = enable;
		this.zhuanTiKey = zhuanTiKey;
		this.userActivityId = userActivityId;
		this.created = created;
		this.modified = modified;
	}
}
