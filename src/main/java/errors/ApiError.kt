package errors

/**
 * One error entry of an ApiResponse: the server's code and an optional message.
 */
class ApiError(val errorCode: Int? = null, val errorMsg: String? = null)
