package com.norlabex.mars.beans

/**
 * The subscription products sold through Play Billing; id is the product id in the store.
 */
enum class SandboxSmartSubscriptionProduct(val id: String) {
    ProductOne("vip_subscription_monthly"),
    ;
}
