package payment

/**
 * A Play purchase token (receiptData) for an existing order.
 */
class GooglePlayTokenRequest(val orderId: String?, val receiptData: String?)
