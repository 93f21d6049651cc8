/*
 * Parcelable holder of a booking moment, filled through its setters. A new instance has every
 * field at 0, which is neither a valid 1-based month nor a Calendar day of week. writeToParcel and
 * CREATOR pass the six ints in one fixed order.
 */
package com.solbelix.quhao.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A booking date and time; month is 1-based, dayOfWeek as in Calendar.DAY_OF_WEEK.
 */
public class DateTimeData implements Parcelable {
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int dayOfWeek;

	public DateTimeData() {
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	@Override
	public int describeContents() {
		// 0, because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is year, month, day, hour, minute, dayOfWeek, and createFromParcel reads in
		// the same order. A new field must go in both at the same position, or later values shift
		// into the wrong fields.
		dest.writeInt(year);
		dest.writeInt(month);
		dest.writeInt(day);
		dest.writeInt(hour);
		dest.writeInt(minute);
		dest.writeInt(dayOfWeek);
	}

	/**
	 * Android looks up this public static field named CREATOR to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<DateTimeData> CREATOR = new Parcelable.Creator<DateTimeData>() {
		@Override
		public DateTimeData createFromParcel(Parcel in) {
			DateTimeData d = new DateTimeData();
			d.year = in.readInt();
			d.month = in.readInt();
			d.day = in.readInt();
			d.hour = in.readInt();
			d.minute = in.readInt();
			d.dayOfWeek = in.readInt();
			return d;
		}

		@Override
		public DateTimeData[] newArray(int size) {
			return new DateTimeData[size];
		}
	};
}
