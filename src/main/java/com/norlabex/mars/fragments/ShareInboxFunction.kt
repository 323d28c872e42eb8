package com.norlabex.mars.fragments

/**
 * The tab the share inbox opens on; the ordinal is the tab index (0 results, 1 profiles).
 * Passed as the ShareInboxSelect navigation argument, so it must stay Serializable (as enums are).
 */
enum class ShareInboxFunction {
    ShareResult,
    ShareProfile,
}
