package com.norlabex.mars.subactivity

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.click.ClickDispatcher
import app.click.ViewActionClickListener
import app.databinding.ActivityNewProfileCreateBinding
import com.norlabex.mars.fragments.DispatchClickListener
import com.norlabex.mars.fragments.DispatchObserver
import com.norlabex.mars.fragments.ViewClickHandler
import com.norlabex.mars.viewmodel.CreateProfileActivityViewModel
import com.sandbox.smart.cn.R

/**
 * The new-profile wizard: bean data, template choice and settings, one fragment per step in the
 * nav_create_profile graph. The buttons below the steps move between them and save the profile.
 */
class NewProfileCreateActivity : AppCompatActivity() {

    lateinit var binding: ActivityNewProfileCreateBinding

    val viewModel: CreateProfileActivityViewModel by lazy {
        ViewModelProvider(this, CreateProfileActivityViewModel.Factory(application))
            .get(CreateProfileActivityViewModel::class.java)
    }

    /** The wizard's nav host lives in the layout; it exists once setContentView has run. */
    val navController: NavController by lazy {
        (supportFragmentManager.findFragmentById(R.id.nav_host_create_profile) as NavHostFragment).navController
    }

    /** The step shown now, 1 to 3. */
    var step: Int = 1
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNewProfileCreateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = getString(R.string.create_profile_title)

        binding.btnClose.setOnClickListener { finish() }
        binding.btnSave.setOnClickListener { viewModel.saveProfile(this) }

        viewModel.createResult.observe(this) { event ->
            val response = event.getContentIfNotHandled() ?: return@observe
            if (response.status == 1) {
                // Saved: the finish dialog offers to roast the new profile.
                viewModel.savingProfile?.let { DispatchObserver(this, 5).onChanged(it) }
            } else {
                Toast.makeText(this, response.message, Toast.LENGTH_SHORT).show()
            }
        }
        showStep(savedInstanceState?.getInt(KEY_STEP, 1) ?: 1)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_STEP, step)
    }

    /**
     * Marks [newStep] in the indicators and shows its title and buttons: step 1 close and next,
     * step 2 previous, next and save, step 3 previous and save. Next and previous get the move of
     * their step.
     */
    fun showStep(newStep: Int) {
        step = newStep
        listOf(binding.stepOne, binding.stepTwo, binding.stepThree).forEachIndexed { i, view ->
            view.setTypeface(null, if (i + 1 == newStep) Typeface.BOLD else Typeface.NORMAL)
            view.isSelected = i + 1 <= newStep
        }
        binding.stepOneView.visibility = visibleIf(newStep == 1)
        binding.selectProfileTitle.visibility = visibleIf(newStep == 2)
        binding.settingDataTitle.visibility = visibleIf(newStep == 3)
        binding.btnClose.visibility = visibleIf(newStep == 1)
        binding.btnPrevious.visibility = visibleIf(newStep != 1)
        binding.btnNext.visibility = visibleIf(newStep != 3)
        binding.btnSave.visibility = visibleIf(newStep != 1)
        when (newStep) {
            1 -> {
                val toStepTwo = ViewClickHandler(this, 19)
                binding.btnNext.setOnClickListener { view ->
                    // Name, device type and voltage are the required fields of step one.
                    if (viewModel.profileName.value.isNullOrBlank() || viewModel.deviceModel.value == null ||
                        viewModel.deviceVoltage.value == null
                    ) {
                        Toast.makeText(this, R.string.create_required_missing, Toast.LENGTH_SHORT).show()
                    } else {
                        toStepTwo.onClick(view)
                    }
                }
            }
            2 -> {
                binding.btnPrevious.setOnClickListener(ViewActionClickListener(this, 21))
                binding.btnNext.setOnClickListener(DispatchClickListener(this, 19))
            }
            else -> binding.btnPrevious.setOnClickListener(ClickDispatcher(this, 25))
        }
    }

    private fun visibleIf(visible: Boolean): Int = if (visible) View.VISIBLE else View.GONE

    companion object {
        private const val KEY_STEP = "create_step"
    }
}
