/*
 * Holds a set of payment-signing values (app id, nonce, prepay id, signature, sign type,
 * timestamp, package and trade id) as public string fields, filled by one constructor call, along
 * with the error state inherited from ErrorVO.
 */
package com.solbelix.quhao.wxapi;

import com.solbelix.quhao.vo.ErrorVO;

public class WXPaySignResultVO extends ErrorVO {

	private static final long serialVersionUID = -2677631024462906434L;
	public String appId = "";
	public String noncestr = "";
	public String prepayid = "";
	public String paySign = "";
	public String signtype = "";
	public String timestamp = "";
	public String packageStr = "";
	public String tradeid ="";
	
	/**
	 * Every argument replaces its empty-string default as given, so passing null leaves that field
	 * null rather than empty.
	 */
	public WXPaySignResultVO(String appId, String noncestr, String prepayid,
			String paySign, String signtype, String timestamp,
			String packageStr, String tradeid) {
		super();
		this.appId = appId;
		this.noncestr = noncestr;
		this.prepayid = prepayid;
		this.paySign = paySign;
		this.signtype = signtype;
		this.timestamp = timestamp;
		this.packageStr = packageStr;
		this.tradeid = tradeid;
	}
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("appId : ").append(this.appId).append("\n")
			.append("noncestr : ").append(this.noncestr).append("\n")
			.append("prepayid : ").append(this.prepayid).append("\n")
			.append("paySign : ").append(this.paySign).append("\n")
			.append("signtype : ").append(this.signtype).append("\n")
			.append("timestamp : ").append(this.timestamp).append("\n")
			.append("packageMap : ").append(" begin").append("\n");
		
		return sb.toString();
	}
	
}
