/*
 * Edits a saved roast record in a near-full-screen dialog that cannot be cancelled by a tap
 * outside or by Back. The record covers bean weights, room temperature, humidity, roast degree,
 * origin, process, note, bean photo and four flavor ratings. onCreate builds the spinner adapters
 * and the maps from display names to codes. onViewCreated binds the views, attaches the listener
 * objects, fills the controls from beanHistory and keeps a copy of it in editedHistory. A touch on
 * a flavor pan goes through toFlavorLevel into setFlavorLevel, which redraws the bean icons and
 * records the level in beanFlavor.
 */
package com.norlabex.mars.fragments.dialog

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.tabs.TabLayout
import com.norlabex.mars.Common
import com.norlabex.mars.beans.cofeebean.AnalyzerExpectedResult
import com.norlabex.mars.beans.cofeebean.BeanFlavor
import com.norlabex.mars.beans.cofeebean.BeanFlavorType
import com.norlabex.mars.beans.cofeebean.Country
import com.norlabex.mars.beans.cofeebean.Process
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.decorators.BeanWeightSeekBar2
import com.norlabex.mars.decorators.TemperatureSeekBar
import com.norlabex.mars.fragments.DispatchClickListener
import com.norlabex.mars.fragments.ViewClickHandler
import com.norlabex.mars.viewmodel.RoastViewModel2
import com.sandbox.smart.cn.R
import history.BeanHistoryRecord
import utils.BitmapFileUtils

import java.io.File
import java.io.IOException

class BeanWeightDialog(private val deviceModel: DeviceModel, val beanHistory: BeanHistoryRecord): BaseDialogFragment<BeanWeightDialog.HistoryCallback>() {
	val level1 = 1
	val level2 = 2
	val level3 = 3
	val level4 = 4
	val level5 = 5

	lateinit var tabLayout: TabLayout
	lateinit var historyDataScroll: ScrollView
	lateinit var noteLayout: LinearLayout
	lateinit var rawBeanWeightBar: BeanWeightSeekBar2
	lateinit var roastBeanWeightBar: BeanWeightSeekBar2
	lateinit var roomTempBar: TemperatureSeekBar
	lateinit var cancelButton: ImageButton
	lateinit var roomTempTitle: TextView
	lateinit var roomTempValue: EditText
	lateinit var humidityTitle: TextView
	lateinit var humidityUnit: TextView
	lateinit var humidityValue: EditText
	lateinit var humidityBar: SeekBar
	lateinit var regionSpinner: Spinner
	lateinit var areaSpinner: Spinner
	lateinit var roomTempUnit: TextView
	lateinit var processSpinner: Spinner
	var acidPanView: LinearLayout? = null
	var aromaPanView: LinearLayout? = null
	var sweetPanView: LinearLayout? = null
	var bodyPanView: LinearLayout? = null
	lateinit var noteValue: EditText
	lateinit var finishButton:Button
	lateinit var beanDegree:EditText

	lateinit var photoImage:ImageView
	lateinit var takePhotoImage:ImageView
	/**
	 * A blank 300x300 ARGB_8888 bitmap, created on first use and then reused whenever no thumbnail
	 * file exists.
	 */
	private val placeholderBitmap: Bitmap by lazy {
		val predefinedBitMap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
		predefinedBitMap
	}

	var beanFlavor: BeanFlavor? =  null
	var analyzerResult: AnalyzerExpectedResult? = null
	/**
	 * Reset to 0 in onResume and again after a camera result, together with showing
	 * takePhotoImage.
	 */
	var photoState = 0
	/**
	 * Replaced in onViewCreated by a copy of beanHistory, so the dialog works on its own record
	 * rather than on the one it was given.
	 */
	var editedHistory: BeanHistoryRecord = BeanHistoryRecord()
	/**
	 * The view model of the record screen that opened this dialog (its parent fragment); Finish
	 * saves the edited notes through it.
	 */
	val viewModel: RoastViewModel2 by lazy {
		ViewModelProviders.of(requireParentFragment(), RoastViewModel2.RoastViewModelFactory(requireActivity().application))
			.get(RoastViewModel2::class.java)
	}
	/**
	 * Width of the pan view touched most recently; touchListener overwrites it on each event
	 * before computing a level.
	 */
	private var panWidth:Int = 0

	/**
	 * Handles only results with request code 188 and RESULT_OK, and only when the record has a
	 * beanFileName. For a name "abc" the paths are photoDir/abc.png, photoDir/abc.png.tmp and
	 * photoDir/thumb-abc.png. The temporary file is moved onto the png, a thumbnail is made from
	 * the png, and the thumbnail is shown if it exists.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (resultCode == RESULT_OK && requestCode == 188) {
			if (beanHistory.beanFileName != null) {
				val galleryAddPicture = String.format("%s/%s.png", Common.photoDir, beanHistory.beanFileName)
				val file = File(galleryAddPicture)
				// Built from file.name, which already ends in ".png", so the temporary name is the
				// full png name plus ".tmp".
				val galleryMoveAddPicture = String.format("%s/%s.tmp", Common.photoDir, file.name)
				val galleryThumbnail = String.format("%s/thumb-%s",Common.photoDir, file.name)
				photoState = 0
				takePhotoImage.visibility = View.VISIBLE
				try {
					// The move must come before createThumbnail, because the thumbnail is made
					// from the png path the move writes to.
					BitmapFileUtils.moveFile(galleryMoveAddPicture, galleryAddPicture)
					BitmapFileUtils.createThumbnail(galleryAddPicture, galleryThumbnail)
					if (file.exists()) {
						BitmapFactory.decodeFile(galleryAddPicture)
					}
					val thumbFile = File(galleryThumbnail)
					// The thumbnail file name matches the thumb-<name>.png path that onViewCreated
					// reads, so both places show the same image. The -90 rotation set there stays
					// on photoImage.
					if (thumbFile.exists()) {
						val pic = BitmapFactory.decodeFile(galleryThumbnail)
						photoImage.setImageBitmap(pic)
					} else {
						photoImage.setImageBitmap(placeholderBitmap)
					}

				} catch (e: IOException) {
					e.printStackTrace()
				}
			}
		}
	}

	/**
	 * Each adapter reads a string array and builds a dropdown adapter on first access. That access
	 * needs a context, so the adapters are first touched in onCreate or later.
	 */
	private val regionAdapter: ArrayAdapter<String> by lazy {
		val region = resources.getStringArray(R.array.coffee_raw_bean_region)
		ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, region)
	}
	/**
	 * The area spinner starts with this adapter in onViewCreated.
	 */
	val areaGAAdapter: ArrayAdapter<String> by lazy {
		val region = resources.getStringArray(R.array.coffee_raw_bean_country_ga)
		ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, region)
	}
	val africaAdapter: ArrayAdapter<String> by lazy {
		val region = resources.getStringArray(R.array.coffee_raw_bean_country_africa)
		ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, region)
	}
	val americaAdapter: ArrayAdapter<String> by lazy {
		val region = resources.getStringArray(R.array.coffee_raw_bean_country_america)
		ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, region)
	}
	val centralAmericaAdapter: ArrayAdapter<String> by lazy {
		val region = resources.getStringArray(R.array.coffee_raw_bean_country_central_america)
		ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, region)
	}
	val southAmericaAdapter: ArrayAdapter<String> by lazy {
		val region = resources.getStringArray(R.array.coffee_raw_bean_country_south_america)
		ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, region)
	}
	val asiaAdapter: ArrayAdapter<String> by lazy {
		val region = resources.getStringArray(R.array.coffee_raw_bean_country_asia)
		ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, region)
	}
	private val processAdapter: ArrayAdapter<String> by lazy {
		val process = resources.getStringArray(R.array.coffee_raw_bean_process)
		ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, process)
	}

	/**
	 * Map a display string to its code by array position; onCreate fills all three maps.
	 */
	val regionCodeMap = mutableMapOf<String,String>()
	val countryCodeMap = mutableMapOf<String,String>()
	val processCodeMap = mutableMapOf<String,String>()
	/**
	 * The callback type of BaseDialogFragment for this dialog; implementations receive an edited
	 * BeanHistoryRecord.
	 */
	interface HistoryCallback {
		fun onHistoryChanged(beanHistory: BeanHistoryRecord)
	}

	/**
	 * Reading each lazy adapter forces it to be built here, before any view exists. Each code map
	 * is filled by pairing entry i of a display array with entry i of a code array. For example,
	 * region 0 maps to region code 0. If the two arrays differ in length, that map stays empty. If
	 * a display name appears twice, the later code wins.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val resource = this.resources
		regionAdapter
		areaGAAdapter
		africaAdapter
		americaAdapter
		centralAmericaAdapter
		southAmericaAdapter
		asiaAdapter
		processAdapter

		val regions = resource.getStringArray(R.array.coffee_raw_bean_region).toList()
		val regionCodes = resource.getStringArray(R.array.RegionCode).toList()
		if (regions.size == regionCodes.size) {
			for (i in regions.indices) {
				regionCodeMap[regions[i]] =  regionCodes[i]
			}
		}

		val countries = resource.getStringArray(R.array.Country).toList()
		val countryCodes = resource.getStringArray(R.array.CountryCode).toList()
		if (countries.size == countryCodes.size) {
			for (i in countries.indices) {
				countryCodeMap[countries[i]] =  countryCodes[i]
			}
		}
		val processes = resource.getStringArray(R.array.coffee_raw_bean_process).toList()
		val processCodes = resource.getStringArray(R.array.bean_process_code).toList()
		if (processes.size == processCodes.size) {
			for (i in processes.indices) {
				processCodeMap[processes[i]] =  processCodes[i]
			}
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		return inflater.inflate(R.layout.dialog_edit_history2, container, false)
	}

	override fun onResume() {
		super.onResume()
		// Sizes the dialog to 95% of width and height on each resume, then blocks dismissal by
		// outside touch and by Back. The dialog can only close through its own buttons.
		resizeDialog(.95, .95)
		dialog?.setCanceledOnTouchOutside(false)
		dialog?.setCancelable(false)
		photoState = 0
		takePhotoImage.visibility = View.VISIBLE
	}

	override fun onStart() {
		super.onStart()

	}

	override fun onStop() {
		super.onStop()
	}

	/**
	 * Views are looked up before any listener is attached or any value is set. The listener
	 * classes take this dialog, so they can reach the lateinit fields only after this method has
	 * run. The flavor levels are applied last, once beanFlavor exists to receive them.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		acidPanView = view.findViewById(R.id.acid_pan_view)
		aromaPanView = view.findViewById(R.id.aroma_pan_view)
		sweetPanView = view.findViewById(R.id.sweet_pan_view)
		bodyPanView = view.findViewById(R.id.body_pan_view)
		// All four pans share the one touchListener, which decides by view identity which flavor
		// to update.
		acidPanView?.setOnTouchListener(touchListener)
		aromaPanView?.setOnTouchListener(touchListener)
		sweetPanView?.setOnTouchListener(touchListener)
		bodyPanView?.setOnTouchListener(touchListener)

		val lyHeader = view.findViewById<View>(R.id.ly_header)
		tabLayout = view.findViewById(R.id.tably_dialog_edit_history)
		historyDataScroll = view.findViewById(R.id.sc_history_history_data)
		noteLayout = view.findViewById(R.id.ly_history_note)
		rawBeanWeightBar = view.findViewById(R.id.ly_raw_bean_weight)
		roastBeanWeightBar = view.findViewById(R.id.ly_roast_bean_weight)
		roomTempBar = view.findViewById(R.id.ly_room_temp)
		val lyHumidity = view.findViewById<View>(R.id.ly_humidity)

		val tvTitle = lyHeader.findViewById<TextView>(R.id.tv_title)
		tvTitle.setText(R.string.edit_info)
		cancelButton = lyHeader.findViewById(R.id.btn_cancle)

		roomTempTitle = view.findViewById(R.id.tv_roomtemp_title)
		roomTempUnit = view.findViewById(R.id.tv_roomtemp_unit)
		roomTempValue = view.findViewById(R.id.ed_roomtemp_value)
		beanDegree = view.findViewById(R.id.ed_bean_degree)
		humidityTitle = lyHumidity.findViewById(R.id.tv_title)
		humidityUnit = lyHumidity.findViewById(R.id.tv_unit)
		humidityValue = lyHumidity.findViewById(R.id.ed_value)
		humidityBar = lyHumidity.findViewById(R.id.sb_contral)

		regionSpinner = view.findViewById(R.id.sp_bean_region)
		areaSpinner = view.findViewById(R.id.sp_bean_area)
		processSpinner = view.findViewById(R.id.sp_bean_process)
		photoImage = view.findViewById(R.id.imgBean)
		takePhotoImage = view.findViewById(R.id.imgTakePhoto)
		regionSpinner.adapter = regionAdapter
		areaSpinner.adapter = areaGAAdapter
		processSpinner.adapter = processAdapter
		val lyFlavor  = view.findViewById<LinearLayout>(R.id.ly_flavor)
		val lyNoteLayout  = view.findViewById<LinearLayout>(R.id.ly_history_note)
		noteValue = view.findViewById(R.id.ed_Note)
		finishButton = view.findViewById((R.id.btn_finish))


		tabLayout.addOnTabSelectedListener(BeanTabSelectedListener(this))
		rawBeanWeightBar.setCallback(BeanWeightCallback(this))
		rawBeanWeightBar.setCallback(BeanWeightListener(this))
		roastBeanWeightBar.setCallback(RoastWeightListener(this))
		roomTempBar.setCallback(androidx.core.view.inputmethod.SharedCallbackAdapter(this, 7))
		humidityValue.addTextChangedListener(HumidityTextWatcher(this))
		humidityBar.setOnSeekBarChangeListener(HumiditySeekListener(this))
		regionSpinner.onItemSelectedListener = RegionSpinnerListener(this)
		areaSpinner.onItemSelectedListener = CountrySpinnerListener(this)
		processSpinner.onItemSelectedListener = ProcessSpinnerListener(this)
		beanDegree.addTextChangedListener(BeanDegreeTextWatcher(this))
		takePhotoImage.setOnClickListener(ViewClickHandler(this, 10))

		finishButton.setOnClickListener(DispatchClickListener(this, 12))
		cancelButton.setOnClickListener(com.google.android.material.search.ScreenClickListener(this, 13))

		// Both start empty each time the view is created; setFlavorLevel fills beanFlavor from the
		// stored ratings at the end of this method.
		beanFlavor = BeanFlavor()
		analyzerResult = AnalyzerExpectedResult()

		val gson = com.google.gson.Gson()
		gson.toJson(beanHistory)
		editedHistory = beanHistory.copy()

		//重量
		rawBeanWeightBar.setTitle(getString(R.string.greenbean_weight_with_colon))
		rawBeanWeightBar.setUnit(getString(R.string.gram))
		roastBeanWeightBar.setTitle(getString(R.string.roastbean_weight_with_colon))
		roastBeanWeightBar.setUnit(getString(R.string.gram))
		roomTempTitle.setText(R.string.room_temperature_with_colon)
		if(Common.isCelsius)
			roomTempUnit.setText(R.string.celsius_unit)
		else
			roomTempUnit.setText(R.string.fahrenheit_unit)

		humidityTitle.setText(R.string.humidity_with_colon)
		humidityUnit.setText(R.string.percentage_unit)
		// R2 devices take both the lower and the upper weight limits from R2 resources. Other
		// models set only the upper limit. The roast bar's maximum starts equal to the green-bean
		// maximum.
		if (deviceModel == DeviceModel.R2)
		{
			rawBeanWeightBar.setMin(resources.getInteger(R.integer.r2_beans_weight_min).toDouble())
			rawBeanWeightBar.setMax(resources.getInteger(R.integer.r2_beans_weight_max).toDouble())
			roastBeanWeightBar.setMax(resources.getInteger(R.integer.r2_beans_weight_max).toDouble())
		}
		else {
			rawBeanWeightBar.setMax(resources.getInteger(R.integer.beans_weight_max).toDouble())
			roastBeanWeightBar.setMax(resources.getInteger(R.integer.beans_weight_max).toDouble())
		}
		// A missing weight shows as 0.0.
		rawBeanWeightBar.setText(beanHistory.rawBeanWeight ?: 0.0.toDouble())
		roastBeanWeightBar.setText(beanHistory.roastBeanWeight ?: 0.0.toDouble())
		// The stored temperature is treated as Celsius. In Fahrenheit mode it is converted, with a
		// missing value converted as 0.0. In Celsius mode a missing value stays null and degreeInt
		// becomes 0.
		val degree: Number? = if (Common.isCelsius) beanHistory.roomTemperature else Common.celsiusToFahrenheit(beanHistory.roomTemperature?.toDouble() ?: 0.0)
		val degreeInt = degree?.toInt() ?: 0

		// The bar gets the raw stored value, or 20 when none is stored, with no unit conversion,
		// unlike the text field above.
		roomTempBar.progress = beanHistory.roomTemperature ?: 20
		roomTempValue.setText(degreeInt.toString())
		// A missing shell roast degree, or a missing roastAnalyzer, shows as "100.0".
		var bdouble = beanHistory.roastAnalyzer?.roastDegreeShell
		if (bdouble == null) {
			beanDegree.setText("100.0")
		} else {
			beanDegree.setText(bdouble!!.toString())
		}
		// The humidity bar's maximum comes from a resource. Its value is set only through the text
		// field, which uses the stored humidity or the default resource.
		humidityBar.max = resources.getInteger(R.integer.relative_humidity_max)
		if (beanHistory.relativeHumidity != null) {
			humidityValue.setText(beanHistory.relativeHumidity.toString())
		} else {
			humidityValue.setText(resources.getInteger(R.integer.relative_humidity_default).toString())
		}
		noteValue.setText(beanHistory.note)
		// Selection uses the enum ordinal as the adapter index, so the order of the region and
		// process string arrays must follow the Country and Process enum order. Missing values
		// select the GA entry.
		regionSpinner.setSelection(beanHistory.coffeeRawBean?.region?.ordinal?: Country.GA.ordinal)
		processSpinner.setSelection(beanHistory.coffeeRawBean?.process?.ordinal?: Process.GA.ordinal)

		// Reads the thumbnail that onActivityResult writes. Both the photo and the placeholder are
		// rotated by -90 degrees.
		val thumbImageFile = String.format("%s/thumb-%s.png",Common.photoDir, beanHistory.beanFileName)
		val file = File(thumbImageFile)
		if (file.exists()) {
			val pic = BitmapFactory.decodeFile(thumbImageFile)
			photoImage.setImageBitmap(pic)
			photoImage.rotation = -90F
		} else {
			photoImage.setImageBitmap(placeholderBitmap)
			photoImage.rotation = -90F
		}

		// Each stored rating is truncated to Int and routed through setFlavorLevel, so it updates
		// both the icons and beanFlavor.
		if(beanHistory.flavor?.acid != null)
			setFlavorLevel(BeanFlavorType.Acid, beanHistory.flavor!!.acid!!.toInt())
		if(beanHistory.flavor?.aroma != null)
			setFlavorLevel(BeanFlavorType.Aroma, beanHistory.flavor!!.aroma!!.toInt())
		if(beanHistory.flavor?.sweet != null)
			setFlavorLevel(BeanFlavorType.Sweet, beanHistory.flavor!!.sweet!!.toInt())
		if(beanHistory.flavor?.body != null)
			setFlavorLevel(BeanFlavorType.Body, beanHistory.flavor!!.body!!.toInt())

	}

	/**
	 * Every action other than ACTION_UP sets a level from the touch x position across the touched
	 * pan's width. The listener returns false, leaving the event unconsumed by this listener. A
	 * null event gives a null action, which counts as not-up, but then x is null and nothing is
	 * set.
	 */
	var touchListener: View.OnTouchListener = object: View.OnTouchListener {
		@RequiresApi(Build.VERSION_CODES.N)
		override fun onTouch(v: View?, event: MotionEvent?): Boolean {
			val action: Int? = event?.action
			val eventUp = action == MotionEvent.ACTION_UP
			if (!eventUp) {
				val x = event?.x
				when(v) {
					acidPanView -> {
						panWidth = acidPanView?.width ?: 0
						x?.let { setFlavorLevel(BeanFlavorType.Acid, toFlavorLevel(it, panWidth)) }
					}
					aromaPanView -> {
						panWidth = aromaPanView?.width ?: 0
						x?.let { setFlavorLevel(BeanFlavorType.Aroma, toFlavorLevel(it, panWidth)) }
					}
					sweetPanView -> {
						panWidth = sweetPanView?.width ?: 0
						x?.let { setFlavorLevel(BeanFlavorType.Sweet, toFlavorLevel(it, panWidth)) }
					}
					bodyPanView -> {
						panWidth = bodyPanView?.width ?: 0
						x?.let { setFlavorLevel(BeanFlavorType.Body, toFlavorLevel(it, panWidth)) }
					}
				}
			}
			return false
		}
	}

	private var acidImage1: ImageView? = null
	private var acidImage2: ImageView? = null
	private var acidImage3: ImageView? = null
	private var acidImage4: ImageView? = null
	private var acidImage5: ImageView? = null
	private lateinit var acidValue: TextView
	private var aromaImage1: ImageView? = null
	private var aromaImage2: ImageView? = null
	private var aromaImage3: ImageView? = null
	private var aromaImage4: ImageView? = null
	private var aromaImage5: ImageView? = null
	private lateinit var aromaValue: TextView
	private var sweetImage1: ImageView? = null
	private var sweetImage2: ImageView? = null
	private var sweetImage3: ImageView? = null
	private var sweetImage4: ImageView? = null
	private var sweetImage5: ImageView? = null
	private lateinit var sweetValue: TextView
	private var bodyImage1: ImageView? = null
	private var bodyImage2: ImageView? = null
	private var bodyImage3: ImageView? = null
	private var bodyImage4: ImageView? = null
	private var bodyImage5: ImageView? = null
	private lateinit var bodyValue: TextView
	/**
	 * The four rows of icons and value labels are looked up again on every call. The label lookups
	 * use !!, so a call before the view exists or after it is destroyed throws. The chosen row is
	 * first reset to the empty bean icon, then icons 0 through level-1 are filled. For example,
	 * level 3 fills the first three icons and leaves two empty.
	 */
	fun setFlavorLevel(flavor: BeanFlavorType, displayLevel: Int) {

		acidImage1 = view?.findViewById(R.id.img_acid1)
		acidImage2 = view?.findViewById(R.id.img_acid2)
		acidImage3 = view?.findViewById(R.id.img_acid3)
		acidImage4 = view?.findViewById(R.id.img_acid4)
		acidImage5 = view?.findViewById(R.id.img_acid5)
		acidValue = view?.findViewById<TextView>(R.id.lbl_acid_value)!!

		aromaImage1 = view?.findViewById(R.id.img_aroma1)
		aromaImage2 = view?.findViewById(R.id.img_aroma2)
		aromaImage3 = view?.findViewById(R.id.img_aroma3)
		aromaImage4 = view?.findViewById(R.id.img_aroma4)
		aromaImage5 = view?.findViewById(R.id.img_aroma5)
		aromaValue = view?.findViewById<TextView>(R.id.lbl_aroma_value)!!

		sweetImage1 = view?.findViewById(R.id.img_sweet1)
		sweetImage2 = view?.findViewById(R.id.img_sweet2)
		sweetImage3 = view?.findViewById(R.id.img_sweet3)
		sweetImage4 = view?.findViewById(R.id.img_sweet4)
		sweetImage5 = view?.findViewById(R.id.img_sweet5)
		sweetValue = view?.findViewById<TextView>(R.id.lbl_sweet_value)!!

		bodyImage1 = view?.findViewById(R.id.img_body1)
		bodyImage2 = view?.findViewById(R.id.img_body2)
		bodyImage3 = view?.findViewById(R.id.img_body3)
		bodyImage4 = view?.findViewById(R.id.img_body4)
		bodyImage5 = view?.findViewById(R.id.img_body5)

		bodyValue = view?.findViewById<TextView>(R.id.lbl_body_value)!!

		var flavorImageArray = arrayOfNulls<ImageView>(5)

		flavorImageArray[0] = acidImage1
		flavorImageArray[1] = acidImage2
		flavorImageArray[2] = acidImage3
		flavorImageArray[3] = acidImage4
		flavorImageArray[4] = acidImage5

		when (flavor) {
			BeanFlavorType.Acid ->  {
				flavorImageArray = arrayOf(acidImage1,acidImage2,acidImage3,acidImage4,acidImage5)
				acidValue.text = displayLevel.toString()
				// The level goes into beanFlavor only. editedHistory is not touched here.
				beanFlavor?.acid = displayLevel
			}
			BeanFlavorType.Aroma -> {
				flavorImageArray = arrayOf(aromaImage1,aromaImage2,aromaImage3,aromaImage4,aromaImage5)
				aromaValue.text = displayLevel.toString()
				beanFlavor?.aroma = displayLevel
			}
			BeanFlavorType.Sweet -> {
				flavorImageArray = arrayOf(sweetImage1,sweetImage2,sweetImage3,sweetImage4,sweetImage5)
				sweetValue.text = displayLevel.toString()
				beanFlavor?.sweet = displayLevel
			}
			BeanFlavorType.Body -> {
				flavorImageArray = arrayOf(bodyImage1,bodyImage2,bodyImage3,bodyImage4,bodyImage5)
				bodyValue.text = displayLevel.toString()
				beanFlavor?.body = displayLevel
			}
		}

		// Resets the chosen row first, so lowering a level, such as from 4 to 2, clears the icons
		// above it.
		for (img in flavorImageArray) {
			img?.setImageResource(R.drawable.icon_coffeebean)
		}

		// Only positive levels fill icons; level 0, which toFlavorLevel returns for touches
		// outside the pan, leaves the whole row empty.
		if (displayLevel != 0 && (displayLevel - 1) >= 0) {
			for (i in 0..(displayLevel - 1)) {
				flavorImageArray[i]?.setImageResource(R.drawable.icon_coffeebeanfull)
			}
		}
	}

	companion object {
		const val DEFAULT_POSITION = 0
		/**
		 * Does nothing unless the dialog is attached. The roast weight is clamped down before the
		 * new maximum is set, so the roast bar cannot be left above the green-bean weight. For
		 * example, roast 520 with weight 500 becomes roast 500 with max 500. A roast value of 480
		 * is kept, and only the max changes.
		 */
		fun limitRoastBeanWeight(beanWeightDialog: BeanWeightDialog, weight: Double) {
			if (!beanWeightDialog.isAdded) {
				return
			}
			if (beanWeightDialog.roastBeanWeightBar.getProgress() > weight) {
				beanWeightDialog.roastBeanWeightBar.setProgress(weight)
			}
			beanWeightDialog.roastBeanWeightBar.setMax(weight)
		}
		// Maps a touch position across the pan width to a level 1..5, or 0 outside of it.
		fun toFlavorLevel(value: Float, displayCount: Int): Int {
			var level: Int
			// The position becomes a percentage of the width, truncated toward zero. For example,
			// x 150 on a width of 300 gives 50, which is level 3. A value of 20.9% truncates to
			// 20, which is level 1. An x of 330 gives 110, which is level 0. A small negative x
			// above -1% truncates to 0, which is level 1. With a width of 0, a positive x gives
			// Infinity, which converts to Int.MAX_VALUE and gives level 0.
			val widthPercentage = (value / displayCount * 100).toInt()
			when (widthPercentage) {
				in 0..20 ->
				{
					level = 1
				}
				in 21..40 ->
				{
					level = 2
				}
				in 41..60 ->
				{
					level = 3
				}
				in 61..80 ->
				{
					level = 4
				}
				in 81..100 ->
				{
					level = 5
				}
				else -> level = 0
			}
			return level
		}
	}
}
