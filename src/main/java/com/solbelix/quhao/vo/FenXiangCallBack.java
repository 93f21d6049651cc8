package com.solbelix.quhao.vo;

/**
 * Share callback handed to the current-bookings adapter.
 */
public interface FenXiangCallBack {
}
