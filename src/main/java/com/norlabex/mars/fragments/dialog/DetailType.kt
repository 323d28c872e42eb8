package com.norlabex.mars.fragments.dialog

/**
 * Which part of a profile a point editor works on: a planned control point, the preheat, or the
 * first or second crack settings (each with its own limits).
 */
enum class DetailType {
    Ctrlpoint,
    Preheat,
    Crack1,
    Crack2
}
