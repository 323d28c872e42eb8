/*
 * Mirrors a LoadingTracker's start and finish into the benefits view model's loading flag; enabled
 * is always true.
 */
package com.norlabex.mars.viewmodel

import repository.LoadingTracker

class LoadingFlagCallback(
    val viewModel: MemberBenefitsViewModel
) : LoadingTracker.Callback {
    val enabled: Boolean = true

    override fun onFinish() {
        viewModel.loading.value = false
    }

    override fun onStart() {
        viewModel.loading.value = enabled
    }
}
