/*
 * Pairs a region spinner with a country spinner whose list depends on the chosen region. Picking a
 * region swaps in that region's country adapter, reselects the stored country if it is in the
 * region's Country list (else the first entry), and records the region by looking its name up as a
 * code. Picking a country records it the same way and reports the region and country pair to the
 * listener set by setCallback. beanRegion holds the current pair and is shared by both listeners
 * and setBeanRegion, which stores the country first so the region listener can reselect it.
 */
package com.norlabex.mars.decorators

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import com.norlabex.mars.beans.cofeebean.Country
import com.norlabex.mars.beans.cofeebean.Region
import com.sandbox.smart.cn.R

class SpinnerBeanRegion : LinearLayout {
    lateinit var spBeanRegion: Spinner
    lateinit var spBeanCountry: Spinner

    private lateinit var mAreaAdapter : ArrayAdapter<String>
    private lateinit var mAreaGAAdapter : ArrayAdapter<String>
    private lateinit var mAreaAfricaAdapter : ArrayAdapter<String>
    private lateinit var mAreaAmericaAdapter : ArrayAdapter<String>
    private lateinit var mAreaCentralAmericaAdapter : ArrayAdapter<String>
    private lateinit var mAreaSouthAmericaAdapter : ArrayAdapter<String>
    private lateinit var mAreaAsiaAdapter : ArrayAdapter<String>
    private var callback:RegionCountryListener? = null

    private val beanRegion = SelectionState()

    /**
     * Layout inflated by init; it must contain sp_bean_region and sp_bean_area. Assigning it
     * directly does not reinflate; setResourceLayout does.
     */
    var resource = R.layout.column_bean_region

    /**
     * Region spinner positions, so R.array.coffee_raw_bean_region must list regions in this order;
     * position 0 uses the GA country list.
     */
    private val indexAfrica = 1
    private val indexAmerica = 2
    private val indexCentralAmerica = 3
    private val indexSouthAmerica = 4
    private val indexAsia = 5;

    // 名称与代码的双向映射
    private val mRegionMap = HashMap<String, String>()
    private val mCountryMap = HashMap<String, String>()
    private val regionCodeToName = HashMap<String, String>()
    private val countryCodeToName = HashMap<String, String>()

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs)
    }

    /**
     * Order matters: initView needs the inflated layout, and initListener needs the spinners from
     * initView and the adapters from initData.
     */
    fun init(context: Context, attrs: AttributeSet?) {
        View.inflate(context, resource, this)

        // Child views, including both spinners, are kept from taking focus.
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS

        initData()
        initView()
        initListener()
    }

    fun initData() {
        mAreaAdapter = ArrayAdapter(
            getContext(),
            R.layout.item_spinner,
            resources.getStringArray(R.array.coffee_raw_bean_region)
        )
        mAreaGAAdapter = ArrayAdapter(
            getContext(),
            R.layout.item_spinner,
            resources.getStringArray(R.array.coffee_raw_bean_country_ga)
        )
        mAreaAfricaAdapter = ArrayAdapter(
            getContext(),
            R.layout.item_spinner,
            resources.getStringArray(R.array.coffee_raw_bean_country_africa)
        )
        mAreaAmericaAdapter = ArrayAdapter(
            getContext(),
            R.layout.item_spinner,
            resources.getStringArray(R.array.coffee_raw_bean_country_america)
        )
        mAreaCentralAmericaAdapter = ArrayAdapter(
            getContext(),
            R.layout.item_spinner,
            resources.getStringArray(R.array.coffee_raw_bean_country_central_america)
        )
        mAreaSouthAmericaAdapter = ArrayAdapter(
            getContext(),
            R.layout.item_spinner,
            resources.getStringArray(R.array.coffee_raw_bean_country_south_america)
        )
        mAreaAsiaAdapter = ArrayAdapter(
            getContext(),
            R.layout.item_spinner,
            resources.getStringArray(R.array.coffee_raw_bean_country_asia)
        )
        // 处理
        var processAdapter = ArrayAdapter(
            getContext(),
            R.layout.item_spinner,
            resources.getStringArray(R.array.coffee_raw_bean_process)
        )
        var regionNames = context.getResources().getStringArray(R.array.coffee_raw_bean_region).toList()
        // Region codes are fed to Region.valueOf, so each must be the name of a Region constant.
        var regionCodes = context.getResources().getStringArray(R.array.RegionCode).toList()

        // 初始化映射关系
        if(regionNames.size == regionCodes.size) {
            for (i in 0 until regionNames.size) {
                mRegionMap[regionNames[i]] = regionCodes[i]
                regionCodeToName[regionCodes[i]] = regionNames[i]
            }
        }
        // One list for all regions: each name in the per-region arrays must appear here to resolve
        // to a Country code.
        var countryNames = context.getResources().getStringArray(R.array.Country).toList()
        var countryCodes = context.getResources().getStringArray(R.array.CountryCode).toList()
        // 初始化映射关系
        if(countryNames.size == countryCodes.size) {
            for (i in 0 until countryNames.size) {
                mCountryMap[countryNames[i]] = countryCodes[i]
                countryCodeToName[countryCodes[i]] = countryNames[i]
            }
        }
    }

    fun initListener() {
        spBeanRegion.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Country spinner positions are used as indexes into the matching Country list, so
                // each per-region string array must follow that list's order.
                if(position == 0) {
                    spBeanCountry.adapter = mAreaGAAdapter
                    // indexOf gives -1 when the stored country is not in Country.listGA; the same
                    // steps repeat for each region below.
                    var selectedIndex = Country.listGA.indexOf(beanRegion.country)
                    selectedIndex.toString()
                    // Selecting the first entry first means a stored country missing from this
                    // region's list leaves the first country chosen.
                    spBeanCountry.setSelection(0)
                    if(selectedIndex >= 0 && selectedIndex < Country.listGA.size){
                        spBeanCountry.setSelection(selectedIndex)
                    }
                } else if(position == indexAfrica) {
                    spBeanCountry.adapter = mAreaAfricaAdapter
                    var selectedIndex = Country.listAfrica.indexOf(beanRegion.country)
                    selectedIndex.toString()
                    spBeanCountry.setSelection(0)
                    if(selectedIndex >= 0 && selectedIndex < Country.listAfrica.size){
                        spBeanCountry.setSelection(selectedIndex)
                    }
                } else if(position == indexAmerica) {
                    spBeanCountry.adapter = mAreaAmericaAdapter
                    var selectedIndex = Country.listAmerica.indexOf(beanRegion.country)
                    selectedIndex.toString()
                    spBeanCountry.setSelection(0)
                    if(selectedIndex >= 0 && selectedIndex < Country.listAmerica.size){
                        spBeanCountry.setSelection(selectedIndex)
                    }
                } else if(position == indexCentralAmerica) {
                    spBeanCountry.adapter = mAreaCentralAmericaAdapter
                    var selectedIndex = Country.listCentralAmerica.indexOf(beanRegion.country)
                    selectedIndex.toString()
                    spBeanCountry.setSelection(0)
                    if(selectedIndex >= 0 && selectedIndex < Country.listCentralAmerica.size){
                        spBeanCountry.setSelection(selectedIndex)
                    }
                } else if(position == indexSouthAmerica) {
                    spBeanCountry.adapter = mAreaSouthAmericaAdapter
                    var selectedIndex = Country.listSouthAmerica.indexOf(beanRegion.country)
                    selectedIndex.toString()
                    spBeanCountry.setSelection(0)
                    if(selectedIndex >= 0 && selectedIndex < Country.listSouthAmerica.size){
                        spBeanCountry.setSelection(selectedIndex)
                    }
                } else if(position == indexAsia) {
                    spBeanCountry.adapter = mAreaAsiaAdapter
                    var selectedIndex = Country.listAsia.indexOf(beanRegion.country)
                    selectedIndex.toString()
                    spBeanCountry.setSelection(0)
                    if(selectedIndex >= 0 && selectedIndex < Country.listAsia.size){
                        spBeanCountry.setSelection(selectedIndex)
                    }
                }
                // A region name not in mRegionMap keeps the previous region. The region listener
                // never calls the callback; only the country listener does.
                var selectedRegionName = spBeanRegion.adapter.getItem(position) as String
                beanRegion.region = mRegionMap.get(selectedRegionName)?.let {
                    Region.valueOf(
                        it
                    )
                } ?: beanRegion.region
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
        spBeanCountry.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                var selectedCountryName = spBeanCountry.adapter.getItem(position) as String
                // Unlike regions, an unmapped country name falls back to Country.GA.
                beanRegion.country = mCountryMap.get(selectedCountryName)?.let {
                    Country.valueOf(
                        it
                    )
                }?: Country.GA
                // Reports the region held at this point; nothing is sent when no callback is set.
                callback?.onRegionCountryChanged(beanRegion.region, beanRegion.country)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    fun initView() {
        spBeanRegion = findViewById(R.id.sp_bean_region)
        spBeanCountry = findViewById(R.id.sp_bean_area)
        spBeanRegion.adapter = mAreaAdapter
        // Starts on the GA list, matching region position 0.
        spBeanCountry.adapter = mAreaGAAdapter
    }

    /**
     * The country is stored before the region is selected so the region listener can find and
     * select it in the new list. The spinner reports no selection of the region it already shows,
     * so then the listener is run directly.
     */
    fun setBeanRegion(_region: Region, _country: Country) {
        beanRegion.region = _region
        beanRegion.country = _country
        // The region is found by its displayed text, so Region.res strings must match entries of
        // coffee_raw_bean_region; no match gives -1.
        val selectedRegion = context.getString(beanRegion.region.res)
        val optionArr = resources.getStringArray(R.array.coffee_raw_bean_region)
        val position = optionArr.toMutableList().indexOf(selectedRegion)
        if (position == spBeanRegion.selectedItemPosition) spBeanRegion.onItemSelectedListener?.onItemSelected(spBeanRegion, null, position, 0)
        spBeanRegion.setSelection(position)
    }

    fun setCallback(callback: RegionCountryListener) {
        this.callback = callback
    }

    interface RegionCountryListener {
        fun onRegionCountryChanged(region: Region, country: Country)
    }

    /**
     * Defaults to GA for both and is not reset by setResourceLayout.
     */
    class SelectionState {
        var region = Region.GA
        var country = Country.GA
    }

    /**
     * The constructors already inflate the default layout; this replaces it with the given one and
     * rebuilds adapters, maps and listeners.
     */
    fun setResourceLayout(resource: Int) {
        this.resource = resource
        // Without removing the old children, the new layout would be added beside them and
        // findViewById could find the old spinners.
        removeAllViews()
        init(context, null);
    }
}
