/*
 * Names which clear values a firmware test write covers: the tunnel, the inside, or both.
 */
package com.norlabex.mars.beans.testFirmware

enum class WriteMetaType {
    TUNNEL_CLEAR_VALUE, // 出貨、入貨一樣(通道)
    INSIDE_CLEAR_VALUE, // 只有入貨不同(主體)
    TUNNEL_AND_INSIDE_CLEAR, // (全)
    ;
}
