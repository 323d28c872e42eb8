package com.norlabex.mars.beans.message

/**
 * Kind of a CRM push message: plain text, a web page opened in the app, or a web page shown as
 * a popup. Received by constant name.
 */
enum class CrmMessageType {
    MESSAGE_TEXT,
    MESSAGE_WEB_IN_APP,
    // Spelled as the 52→53 migration stores it, so migrated rows read back.
    MESSAGE_WEB_PAGE_POPU,
    ;
}
