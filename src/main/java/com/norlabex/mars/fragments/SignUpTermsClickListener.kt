/*
 * Navigates from the sign-up fragment to the service terms screen when the terms span is clicked.
 */
package com.norlabex.mars.fragments

import com.sandbox.smart.cn.R
import widget.ColorClickableSpan

class SignUpTermsClickListener(private val fragment: FragUserSignUp) : ColorClickableSpan.ClickListener {
    override fun onClick() {
        fragment.navController.value.navigate(R.id.action_fragUserSignUp_to_frag_service_terms)
    }
}
