package roastdata

/**
 * A roaster's record on the server (under "roast"): meta0, the metadata string last uploaded for
 * it, without its "M0" prefix.
 */
class RoastBody {
    var macAddress: String? = null
    var meta0: String? = null
}
