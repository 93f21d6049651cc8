/*
 * Carries a merchant's id, image, name, address and coordinates between screens as a Parcelable.
 * writeToParcel and CREATOR must handle the six strings in the same order, because a Parcel holds
 * no field names.
 */
package com.solbelix.quhao.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The merchant handed to the map and parking screens (extra "merchant").
 */
public class MerchantData implements Parcelable {
	private String id;
	private String merchantImage;
	private String name;
	private String address;
	/**
	 * lat and lng stay strings and are never parsed here.
	 */
	private String lat;
	private String lng;

	public MerchantData() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMerchantImage(String merchantImage) {
		this.merchantImage = merchantImage;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes in the order id, merchantImage, name, address, lat, lng. createFromParcel reads
		// back in exactly this order, so a new field must go in the same place in both.
		dest.writeString(id);
		dest.writeString(merchantImage);
		dest.writeString(name);
		dest.writeString(address);
		dest.writeString(lat);
		dest.writeString(lng);
	}

	/**
	 * Android finds this public static field by its name, CREATOR, to rebuild the object from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<MerchantData> CREATOR = new Parcelable.Creator<MerchantData>() {
		@Override
		public MerchantData createFromParcel(Parcel in) {
			// A null string written by writeString comes back as null from readString.
			MerchantData d = new MerchantData();
			d.id = in.readString();
			d.merchantImage = in.readString();
			d.name = in.readString();
			d.address = in.readString();
			d.lat = in.readString();
			d.lng = in.readString();
			return d;
		}

		@Override
		public MerchantData[] newArray(int size) {
			// Parcel uses this to rebuild arrays, and all slots start as null.
			return new MerchantData[size];
		}
	};
}
