package request

/**
 * A problem report: its category codes, the roast type, language, app version, subject, the
 * reporter's e-mail and the description.
 */
class ReportRequest(
    val platform: Int,
    val category: Int,
    val type: Int,
    val roastType: Int,
    val language: String?,
    val appVersion: String?,
    val subject: String?,
    val email: String?,
    val description: String?
)
