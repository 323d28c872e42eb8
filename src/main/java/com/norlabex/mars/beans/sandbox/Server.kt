package com.norlabex.mars.beans.sandbox

/**
 * Which server the CRM requests name: the staging one or the live api one. Sent by constant name.
 */
enum class Server {
    api,
    staging,
    ;
}
