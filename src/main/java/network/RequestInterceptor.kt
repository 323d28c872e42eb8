package network

import okhttp3.Interceptor
import okhttp3.Response
import session.SessionManager

/**
 * Adds the JSON headers and, when a user is logged in, the session's token as a Bearer
 * Authorization header to every request.
 */
class RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
            .header("Accept", "application/json")
            .header("Content-Type", "application/json")
        val token: String? = SessionManager.getInstance().token
        if (!token.isNullOrEmpty()) {
            builder.header("Authorization", "Bearer $token")
        }
        return chain.proceed(builder.build())
    }
}
