/*
 * Holds one record as public fields, all set by the single constructor except balconyName,
 * yanqingtype and isChecked, which stay null until assigned. The class is Serializable, so its
 * field layout and serialVersionUID together decide whether stored or transferred instances can be
 * read back.
 */
package com.solbelix.quhao.vo;

import java.io.Serializable;

public class YudingVO extends ErrorVO implements Serializable{
	/**
	 * Java serialization compares this number when reading an instance back and rejects a mismatch
	 * with InvalidClassException, so it should change only when the field layout changes
	 * incompatibly.
	 */
	private static final long serialVersionUID = 4837286017198288221L;
	
	public String id;//预订ID
    public String mid;//商家ID
    public String aid;//用户ID
    public int renshu;//用餐人数
    public String shijian;//用餐时间
    public boolean baojian;
    public boolean baojianOptional;
    public String xing;//姓名
    public String mobile;//电话号码
    public String status;//状态
    public String rejectReason;//拒绝原因
    public String merchantName;//商户名称
    public String address;//商户地址
    public String merchantContact;//商户联系人
    public String tel;//商户联系方式
    public String merchantImage;//商户图片地址
    public String cityCode;//城市编号
    public String cateType;//类型
    public String adcode;
    public String beizhu;//备注
    
    public String balconyName;//包厢类型
    public String yanqingtype;
    /**
     * The initial values given on these fields through operationStatus are always overwritten,
     * because the only constructor assigns every field that has one.
     */
    public boolean yidiancai = false;//是否同时点菜
    public String zhifuzhuangtai = "";//支付状态
    public String isChecked; //是否检查
    public boolean isCommented = false;//是否评论
    public double zkjia = 0;//真实的折扣价格
    public double totalPrice = 0;//点菜的总价格

    public String operationStatus = "";
	
	
	/**
	 * After beizhu the parameters run yidiancai, zhifuzhuangtai, operationStatus, isCommented,
	 * zkjia, totalPrice, an order unlike the field declarations; the two Strings or the two
	 * doubles can be swapped by a caller without a compile error.
	 */
	public YudingVO(String id, String mid, String aid, int renshu,String shijian, boolean baojian, boolean baojianOptional, String xing, String mobile, String status,
			String rejectReason, String merchantName, String address,String merchantContact, String tel, String merchantImage, String cityCode, String cateType, String adcode,
			String beizhu, boolean yidiancai, String zhifuzhuangtai, String operationStatus, boolean isCommented, double zkjia, double totalPrice) {
		super();
		this.id = id;
		this.mid = mid;
		this.aid = aid;
		this.renshu = renshu;
		this.shijian = shijian;
		this.baojian = baojian;
		this.baojianOptional = baojianOptional;
		this.xing = xing;
		this.mobile = mobile;
		this.status = status;
		this.rejectReason = rejectReason;
		this.merchantName = merchantName;
		this.address = address;
		this.merchantContact = merchantContact;
		this.tel = tel;
		this.merchantImage = merchantImage;
		this.cityCode = cityCode;
		this.cateType = cateType;
		this.adcode = adcode;
		this.beizhu = beizhu;
		this.yidiancai = yidiancai;
		this.zhifuzhuangtai = zhifuzhuangtai;
		this.operationStatus = operationStatus;
        this.isCommented = isCommented;
        this.zkjia = zkjia;
        this.totalPrice = totalPrice;
	}
	
	/**
	 * 获取当前包厢类型
	 * @return 当前包厢类型
	 */
    public String getBalconyName() {
        // Reads the same public field that callers can also access directly.
        return balconyName;
    }

	/**
	 * 设置当前包厢类型
	 * @param balconyName 当前包厢类型
	 */
    public void setBalconyName(String balconyName) {
        this.balconyName = balconyName;
    }

    public String getYanqingtype() {
        return yanqingtype;
    }

    public void setYanqingtype(String yanqingtype) {
        this.yanqingtype = yanqingtype;
    }
}
