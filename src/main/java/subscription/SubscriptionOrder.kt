package subscription

import com.norlabex.mars.beans.ecpay.SandboxSmartVipSubsOrderStatus
import java.util.Date
import java.util.UUID

/**
 * An order (or a subscription product offer) as the order endpoints return it: its id and the
 * task that created it, the product, the order's status on the server and the Play purchase token
 * recorded with it.
 */
class SubscriptionOrder {
    var id: String? = null
    var taskId: UUID? = null
    var productId: String? = null
    var platformProductId: String? = null
    var status: SandboxSmartVipSubsOrderStatus? = null
    var purchaseToken: String? = null
    var createDate: Date? = null
}
