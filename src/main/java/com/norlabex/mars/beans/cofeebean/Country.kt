package com.norlabex.mars.beans.cofeebean

import androidx.annotation.StringRes
import com.sandbox.smart.cn.R

/**
 * Coffee growing countries. The constant names are the codes of the CountryCode array and go to
 * the server by name; res is the country's label. GA means no particular country.
 */
enum class Country(@StringRes val res: Int) {
    GA(R.string.country_GA),
    // Africa
    ET(R.string.country_ET),
    KE(R.string.country_KE),
    RW(R.string.country_RW),
    BI(R.string.country_BI),
    TZ(R.string.country_TZ),
    UG(R.string.country_UG),
    // America
    US(R.string.country_US),
    MX(R.string.country_MX),
    JM(R.string.country_JM),
    DO(R.string.country_DO),
    // Central America
    GT(R.string.country_GT),
    HN(R.string.country_HN),
    SV(R.string.country_SV),
    NI(R.string.country_NI),
    CR(R.string.country_CR),
    PA(R.string.country_PA),
    // South America
    BR(R.string.country_BR),
    CO(R.string.country_CO),
    PE(R.string.country_PE),
    EC(R.string.country_EC),
    BO(R.string.country_BO),
    // Asia
    ID(R.string.country_ID),
    VN(R.string.country_VN),
    IN(R.string.country_IN),
    CN(R.string.country_CN),
    TH(R.string.country_TH),
    YE(R.string.country_YE),
    PG(R.string.country_PG),
    ;

    companion object {
        /**
         * The country lists of each region, in the order of the matching
         * coffee_raw_bean_country_* string array: the spinner position is the index here.
         */
        @JvmField
        val listGA: List<Country> = listOf(GA)

        @JvmField
        val listAfrica: List<Country> = listOf(GA, ET, KE, RW, BI, TZ, UG)

        @JvmField
        val listAmerica: List<Country> = listOf(GA, US, MX, JM, DO)

        @JvmField
        val listCentralAmerica: List<Country> = listOf(GA, GT, HN, SV, NI, CR, PA)

        @JvmField
        val listSouthAmerica: List<Country> = listOf(GA, BR, CO, PE, EC, BO)

        @JvmField
        val listAsia: List<Country> = listOf(GA, ID, VN, IN, CN, TH, YE, PG)
    }
}
