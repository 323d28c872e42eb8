package ecpay

/**
 * Asks for the caller's orders; with no orderId, all of them.
 */
class OrderQueryRequest(val orderId: String? = null)
