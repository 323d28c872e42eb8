/*
 * Observable event holding a name, a code defaulting to zero, and a message.
 */
package api

import androidx.databinding.BaseObservable

class ResponseEvent(val event: String?, val code: Int = 0, val msg: String?) : BaseObservable() {
}
