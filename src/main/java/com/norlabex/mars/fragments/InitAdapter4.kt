package com.norlabex.mars.fragments

import com.norlabex.mars.beans.roast.Heat
import kotlin.jvm.internal.Ref

/** Adds the time of the record's second crack to labels (once per time). */
class InitAdapter4(private val labels: Ref.ObjectRef<ArrayList<Any?>>) : (Heat?) -> Unit {
    override fun invoke(heat: Heat?) {
        val time = heat?.timeline ?: return
        if (!labels.element.contains(time)) labels.element.add(time)
    }
}
