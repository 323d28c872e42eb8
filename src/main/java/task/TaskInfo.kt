package task

/**
 * The server's receipt for a queued request (a coupon applied, an order), under "applyResult".
 */
class TaskInfo {
    var taskId: java.util.UUID? = null
    var code: String? = null
}
