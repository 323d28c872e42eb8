package com.norlabex.mars.viewmodel

/**
 * A viewModel which does nothing.
 */
class PlaceholderViewModel protected constructor() : BaseViewModel(null, null)
