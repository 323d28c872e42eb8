package api

import com.google.gson.GsonBuilder
import errors.ApiError
import json.CustomTypeAdapterFactory
import user.UserInfo

/**
 * The envelope of every cloud API reply: status 1 means success, the payload sits in resultBody
 * under a key ("profiles", "profile", "user", ...), failures carry errorList and/or error.
 */
class ApiResponse(
    val status: Int? = 1,
    val errorList: List<ApiError>? = null,
    val error: ApiError? = null,
    val resultBody: Map<String, Any>? = null
) {

    /** A failed outcome carrying one error. */
    constructor(error: ApiError) : this(0, listOf(error), error, null)

    /** A successful outcome carrying the user under "user". */
    constructor(user: UserInfo?) : this(1, null, null, user?.let { mapOf("user" to it) })

    /**
     * Reads the entry under key as clazz (a JSON round trip of the loosely typed body, dates as
     * the API sends them); null when the key is absent.
     */
    fun <T> getBody(key: String, clazz: Class<T>): T? {
        val value = resultBody?.get(key) ?: return null
        if (clazz.isInstance(value)) return clazz.cast(value)
        val gson = GsonBuilder().registerTypeAdapterFactory(CustomTypeAdapterFactory()).create()
        return gson.fromJson(gson.toJson(value), clazz)
    }
}
