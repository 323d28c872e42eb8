package history

import com.norlabex.mars.beans.cofeebean.AnalyzerExpectedResult
import com.norlabex.mars.beans.cofeebean.BeanFlavor
import com.norlabex.mars.beans.cofeebean.CoffeeRawBean

/**
 * What the user notes on one roast (the result's "usersData"): bean weights before and after,
 * room temperature and humidity, the bean, the analyzer's degree, flavor levels, a note and the
 * file name of the bean photo. Null where not given.
 */
data class BeanHistoryRecord(
    var rawBeanWeight: Double? = null,
    var roastBeanWeight: Double? = null,
    var roomTemperature: Int? = null,
    var relativeHumidity: Int? = null,
    var coffeeRawBean: CoffeeRawBean? = null,
    var roastAnalyzer: AnalyzerExpectedResult? = null,
    var flavor: BeanFlavor? = null,
    var note: String? = null,
    var beanFileName: String? = null
)
