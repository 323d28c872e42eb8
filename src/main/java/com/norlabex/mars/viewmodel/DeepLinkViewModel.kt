package com.norlabex.mars.viewmodel

import androidx.lifecycle.viewModelScope
import com.norlabex.mars.beans.roast.ShareProfile
import kotlinx.coroutines.launch

fun DeepLinkViewModel.setProfileFlow(shareProfile: ShareProfile) {
    viewModelScope.launch {
        // emit suspends, so it runs in viewModelScope and stops once this view model is cleared.
        eventFlow.emit(shareProfile)
    }
}
