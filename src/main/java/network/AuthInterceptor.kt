package network

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Same headers as RequestInterceptor (JSON, and the session's token when logged in).
 */
class AuthInterceptor : Interceptor {
    private val delegate = RequestInterceptor()

    override fun intercept(chain: Interceptor.Chain): Response = delegate.intercept(chain)
}
