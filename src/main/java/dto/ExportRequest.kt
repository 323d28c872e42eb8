package dto

import com.norlabex.mars.beans.cofeebean.TemperatureUnit

/**
 * Asks the server to mail an export of the given results, with times in timeZone and
 * temperatures in unit.
 */
class ExportRequest(val resultIds: List<String>?, val timeZone: String?, val unit: TemperatureUnit?)
