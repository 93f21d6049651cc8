package com.solbelix.quhao.vo;

import java.util.ArrayList;

/**
 * A district (adCode = administrative code) and its business areas, for the restaurant
 * region filter. initRegionVOs gives the built-in table of a city.
 */
public class RegionVO {
	public String adCode;
	public String adName;
	public ArrayList<PlateVO> plates;

	/** Per city: adCode, district name, then its business areas (plate codes 01, 02, ...). */
	private static final String[][] SHANGHAI = {
			{ "310101", "黄浦区", "人民广场", "外滩", "新天地" },
			{ "310104", "徐汇区", "徐家汇", "衡山路" },
			{ "310105", "长宁区", "中山公园", "虹桥" },
			{ "310106", "静安区", "静安寺", "南京西路" },
			{ "310110", "杨浦区", "五角场" },
			{ "310115", "浦东新区", "陆家嘴", "世纪公园", "张江" } };
	private static final String[][] BEIJING = {
			{ "110101", "东城区", "王府井", "东直门" },
			{ "110102", "西城区", "西单", "金融街" },
			{ "110105", "朝阳区", "国贸", "三里屯", "望京" },
			{ "110108", "海淀区", "中关村", "五道口" } };

	/**
	 * The districts of the city with this area code ("021" Shanghai, "010" Beijing; any other
	 * city has none). Each district's first plate, code "0000", is the whole district.
	 */
	public static ArrayList<RegionVO> initRegionVOs(String cityCode) {
		ArrayList<RegionVO> regions = new ArrayList<RegionVO>();
		String[][] table = "021".equals(cityCode) ? SHANGHAI : "010".equals(cityCode) ? BEIJING : new String[0][];
		for (String[] row : table) {
			RegionVO r = new RegionVO();
			r.adCode = row[0];
			r.adName = row[1];
			r.plates = new ArrayList<PlateVO>();
			for (int i = 1; i < row.length; i++) {
				PlateVO p = new PlateVO();
				p.plateCode = i == 1 ? "0000" : "0" + (i - 1);
				p.plateName = row[i];
				p.quyuplateCode = r.adCode + "_" + p.plateCode;
				r.plates.add(p);
			}
			regions.add(r);
		}
		return regions;
	}
}
