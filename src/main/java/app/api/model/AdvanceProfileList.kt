package app.api.model

import com.norlabex.mars.beans.roast.GetSearchByPaging

/**
 * Recommended profiles (under "recommend"): the search they answer (input) and the page of
 * profiles found (output).
 */
class AdvanceProfileList {
    var input: GetSearchByPaging? = null
    var output: ProfileListResponse? = null
}
