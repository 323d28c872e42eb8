package com.norlabex.mars.beans.cofeebean

/**
 * Roast degree read by a roast analyzer, in percent (0..100), for the bean's shell and kernel.
 * Null where not measured.
 */
data class AnalyzerExpectedResult(
    var roastDegreeShell: Double? = null,
    var roastDegreeKernel: Double? = null
)
