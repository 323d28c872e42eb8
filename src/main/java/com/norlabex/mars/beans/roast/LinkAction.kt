package com.norlabex.mars.beans.roast

/**
 * The action a share link carries. Sent by constant name.
 */
enum class LinkAction {
    shareProfile,
    shareResult,
    ;
}
