package request

/**
 * A coupon code to apply to the account.
 */
class CouponRequest(val code: String?)
