/*
 * Data class event with an ErrorType plus name, code (default zero) and message.
 */
package api

import androidx.databinding.BaseObservable
import com.norlabex.mars.beans.observable.ErrorType

data class ResponseEventV2(val event: String?, val errorType: ErrorType, val code: Int = 0, val msg: String?) : BaseObservable()
