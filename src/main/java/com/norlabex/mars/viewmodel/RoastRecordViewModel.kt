/*
 * Holds observable state for a roast record screen: text fields as MutableLiveData, two
 * RecordR1RoastData holders and two lateinit LiveData of RoastRecord. No method here writes them;
 * callers set the values and observers read them. The nested factory builds the view model with
 * the application and repository taken from BaseFactory.
 */
package com.norlabex.mars.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.norlabex.mars.beans.roast.RecordR1RoastData
import app.api.handlers.DataRepository
import com.norlabex.mars.persistence.entity.RoastRecord

class RoastRecordViewModel(application: Application, dataSource: DataRepository) :
    BaseViewModel(application, dataSource) {

    /**
     * Created once per view model instance and exposed publicly.
     */
    val gson: Gson = Gson()
    val deviceName: MutableLiveData<String> = MutableLiveData()
    val deviceId: MutableLiveData<String> = MutableLiveData()
    val sessionId: MutableLiveData<String> = MutableLiveData()
    val timeText: MutableLiveData<String> = MutableLiveData()
    val errorMessage: MutableLiveData<String> = MutableLiveData()

    val statusMessage: MutableLiveData<String> = MutableLiveData()
    val modeText: MutableLiveData<String> = MutableLiveData()
    val roastData: MutableLiveData<RecordR1RoastData> = MutableLiveData()
    val tempText: MutableLiveData<String> = MutableLiveData()
    val powerText: MutableLiveData<String> = MutableLiveData()
    val fanText: MutableLiveData<String> = MutableLiveData()
    val heatText: MutableLiveData<String> = MutableLiveData()
    val speedText: MutableLiveData<String> = MutableLiveData()
    val drumText: MutableLiveData<String> = MutableLiveData()
    val coolingText: MutableLiveData<String> = MutableLiveData()
    val pressureText: MutableLiveData<String> = MutableLiveData()
    val humidityText: MutableLiveData<String> = MutableLiveData()
    val noteText: MutableLiveData<String> = MutableLiveData()
    val labelText: MutableLiveData<String> = MutableLiveData()

    /**
     * A second roast data holder, kept apart from roastData so that two sets of data can be held
     * at once.
     */
    val secondRoastData: MutableLiveData<RecordR1RoastData> = MutableLiveData()

    val titleText: MutableLiveData<String> = MutableLiveData()
    val subtitleText: MutableLiveData<String> = MutableLiveData()
    val footerText: MutableLiveData<String> = MutableLiveData()
    val hintText: MutableLiveData<String> = MutableLiveData()

    /**
     * Both must be assigned before they are read, otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var resultA_entity:LiveData<RoastRecord?>
    lateinit var resultB_entity:LiveData<RoastRecord?>

    /** The repository, under the name the comparison screens read it by. */
    val dataRepository: DataRepository get() = repository

    class RoastRecordViewModelFactory(application: Application) : BaseViewModel.BaseFactory(application) {
        /**
         * modelClass is not checked: this always returns a RoastRecordViewModel, and because the
         * cast is unchecked, a request for another class fails only where the result is used.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return RoastRecordViewModel(application, repository) as T
        }
    }
}
