package dto

import app.api.model.ResultPayload

/**
 * One page of the user's results (under "results"): the results, the total matched, and how many
 * results the account holds against how many its role may keep.
 */
class ResultPage {
    var content: List<ResultPayload>? = null
    var total: Int? = null
    var userTotalSize: Int? = null
    var userLimitSize: Int? = null
}
