package com.norlabex.mars.beans.ecpay

/**
 * State of a VIP subscription order on the server. Received by constant name.
 */
enum class SandboxSmartVipSubsOrderStatus {
    PENDING,
    ACTIVE,
    CANCELED,
    EXPIRED,
    ;
}
