package com.norlabex.mars.beans.auth

import androidx.annotation.StringRes
import com.sandbox.smart.cn.R

/**
 * The user's gender; the constant names are the codes of the user_gender_code array and of the
 * user's gender_code column. X stands for unset or undisclosed.
 */
enum class Gender(@StringRes val strResource: Int) {
    M(R.string.gender_male),
    F(R.string.gender_female),
    X(R.string.gender_x),
    ;

    companion object {
        /**
         * Matches the code, e.g. "F" gives F. Any other code gives X.
         */
        @JvmStatic
        fun getGender(code: String): Gender {
            return values().firstOrNull { it.name == code } ?: X
        }
    }
}
