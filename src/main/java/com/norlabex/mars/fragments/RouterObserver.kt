/*
 * Forwards each LiveData change to a callback given at construction. Every branch, from kind 0
 * through 0x1C and the else branch, calls callback(t) with the value unchanged, so kind has no
 * effect on behaviour. Null values are passed on as they are. The observer has no state of its
 * own, so one instance can be registered on several LiveData sources, and each will drive the same
 * callback.
 */
package com.norlabex.mars.fragments

import androidx.lifecycle.Observer

/**
 * 按 kind 区分来源页面的 Observer，各分支都把收到的数据转交给 callback。
 */
class RouterObserver(
    private val kind: Int,
    private val callback: (t: Any?) -> Unit
) : Observer<Any?> {


    override fun onChanged(t: Any?) {
        // All branches are identical. Giving one kind different behaviour means changing only that
        // branch, and every other kind keeps forwarding.
        when (kind) {
            0x00000000 -> {
                callback(t)
            }

            0x00000001 -> {
                callback(t)
            }

            0x00000002 -> {
                callback(t)
            }

            0x00000003 -> {
                callback(t)
            }

            0x00000004 -> {
                callback(t)
            }

            0x00000005 -> {
                callback(t)
            }

            0x00000006 -> {
                callback(t)
            }

            0x00000007 -> {
                callback(t)
            }

            0x00000008 -> {
                callback(t)
            }

            0x00000009 -> {
                callback(t)
            }

            0x0000000A -> {
                callback(t)
            }

            0x0000000B -> {
                callback(t)
            }

            0x0000000C -> {
                callback(t)
            }

            0x0000000D -> {
                callback(t)
            }

            0x0000000E -> {
                callback(t)
            }

            0x0000000F -> {
                callback(t)
            }

            0x00000010 -> {
                callback(t)
            }

            0x00000011 -> {
                callback(t)
            }

            0x00000012 -> {
                callback(t)
            }

            0x00000013 -> {
                callback(t)
            }

            0x00000014 -> {
                callback(t)
            }

            0x00000015 -> {
                callback(t)
            }

            0x00000016 -> {
                callback(t)
            }

            0x00000017 -> {
                callback(t)
            }

            0x00000018 -> {
                callback(t)
            }

            0x00000019 -> {
                callback(t)
            }

            0x0000001A -> {
                callback(t)
            }

            0x0000001B -> {
                callback(t)
            }

            0x0000001C -> {
                callback(t)
            }

            else -> {
                // The else branch catches any kind outside 0 to 28 (0x1C), including negative
                // values, and forwards in the same way.
                callback(t)
            }
        }
    }
}
