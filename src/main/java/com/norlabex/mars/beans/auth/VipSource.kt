package com.norlabex.mars.beans.auth

/**
 * Where a VIP membership came from. Callers sort a user's sources by this declaration order and
 * read the first (Coupon wins) or the last one. Stored as a JSON array of constant names.
 */
enum class VipSource {
    Coupon,
    Stripe,
    PayPal,
    APP_STORE,
    Android,
    GOOGLE_PLAY,
    GOOGLEPLAY,
    ;
}
