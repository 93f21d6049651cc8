package com.solbelix.quhao.activity;

/**
 * Parking around a merchant; Parcelable extra "merchant" (MerchantData). Without a map renderer it
 * shows what MerchantLBSActivity shows: the merchant's name, address and position.
 */
public class SearchAroundParkActivity extends MerchantLBSActivity {
}
