package payment

/**
 * A Play purchase token (receiptData) for a product, uploaded without an order yet.
 */
class PurchaseTokenRequest(val productId: String?, val receiptData: String?) {
    var orderId: String? = null
}
