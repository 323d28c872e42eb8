package com.norlabex.mars.beans.roast

/**
 * How a profile or result was shared: to another member, or through a link for social media.
 * Sent and stored by constant name.
 */
enum class ShareMethod {
    Member,
    SocialMedia,
    ;
}
