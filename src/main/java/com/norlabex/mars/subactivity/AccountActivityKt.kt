/*
 * Hosts the account navigation graph and switches between the sign-in and account screens as the
 * observed user changes. A null user navigates to the sign-in fragment. A non-null user navigates
 * to the account fragment unless the recorded current destination already is it. The navigation
 * host, its controller and the view model are resolved lazily on first use, which here happens
 * only after setContentView.
 */
package com.norlabex.mars.subactivity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import com.norlabex.mars.Common
import com.norlabex.mars.fragments.FragmentEventObserver
import com.norlabex.mars.persistence.entity.UserEntity
import com.norlabex.mars.viewmodel.ProfileViewModel
import com.sandbox.smart.cn.R

class AccountActivityKt : AppCompatActivity() {

    companion object {
        const val INITIAL_VALUE = 0
    }

    private val viewModel by lazy {
        ViewModelProviders.of(
            this,
            ProfileViewModel.ProfileViewModelFactory(application)
        ).get(ProfileViewModel::class.java)
    }

    private val navHostFragment by lazy {
        supportFragmentManager.findFragmentById(R.id.frag_user_account) as NavHostFragment
    }

    private val navController by lazy {
        navHostFragment.navController
    }

    /**
     * Read by the user observer; while it is null, a signed-in user triggers no navigation.
     */
    var currentDestination: NavDestination? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)

        setToolbarTitle(getString(R.string.member_center))
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        findViewById<TextView>(R.id.toolbar_title)!!.visibility = View.VISIBLE
        // The gray background is applied only when Common.isApiLevel_O returns true; getColor(int)
        // on Context needs API 23.
        if (Common.isApiLevel_O()) {
            toolbar.setBackgroundColor(getColor(R.color.gray))
        }
        setSupportActionBar(toolbar)
        // The default title is blanked so only the custom toolbar_title TextView shows text.
        supportActionBar?.title = ""
        supportActionBar?.setHomeButtonEnabled(false)

        viewModel.user.observe(
            this,
            FragmentEventObserver(18) { it: Any? ->
                val user = it as UserEntity?
                if (user == null) {
                    navController.navigate(R.id.fragUserSignIn)
                } else {
                    currentDestination?.let {
                        when (it.id) {
                            R.id.fragUserAccount -> {
                                // do nothing.
                            }
                            else -> {
                                // Runs for any destination other than the account fragment, using
                                // the action defined from sign-in to account.
                                navController.navigate(R.id.action_fragUserSignIn_to_fragUserAccount)
                            }
                        }
                    }
                }
            })

        navController.addOnDestinationChangedListener(
            AccountDestinationListener(this)
        )
    }

    fun setToolbarTitle(title: String) {
        findViewById<TextView>(R.id.toolbar_title)!!.text = title
    }

}
