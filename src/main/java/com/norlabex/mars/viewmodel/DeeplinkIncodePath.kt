package com.norlabex.mars.viewmodel

/**
 * Carries two optional path strings, each null when not supplied.
 */
data class DeeplinkIncodePath(val path1: String? = null, val path2: String? = null)
