/*
 * Sets up the screen around a nav host with a toolbar. The search menu item moves to the search
 * destination only from the list, and the up arrow acts as back.
 */
package com.norlabex.mars.subactivity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.databinding.ActivityMineBinding
import com.norlabex.mars.Common
import com.sandbox.smart.cn.R

/**
 * My profiles: hosts the nav_mine graph (the list by device model and its search) under a toolbar
 * whose title the fragments set.
 */
class MineActivity : AppCompatActivity() {

    lateinit var binding: ActivityMineBinding

    /**
     * Lazy because the nav host fragment exists only after setContentView; reading it earlier
     * finds no fragment and fails the cast.
     */
    val navController: NavController by lazy {
        (supportFragmentManager.findFragmentById(R.id.nav_host_mine) as NavHostFragment).navController
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMineBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (Common.isDevMode()) {
            binding.titleBar.toolbar.setBackgroundColor(getColor(R.color.gray))
        }
        setSupportActionBar(binding.titleBar.toolbar)
        supportActionBar?.let {
            // The title lives in toolbar_title.
            it.title = ""
            it.setDisplayHomeAsUpEnabled(true)
        }
        binding.titleBar.titleText.text = getString(R.string.my_profile)
    }

    /**
     * The same menu is inflated on every destination, so the search item also shows on the search
     * screen itself.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_frag_search_profiles, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Up goes through onBackPressed instead of navigateUp.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            // The search opens from the list only.
            R.id.menu_search -> {
                // On any other destination the tap is still consumed by returning true, but
                // nothing happens.
                if (navController.currentDestination?.id == R.id.fragMineProfileList) {
                    navController.navigate(R.id.fragSearchMineProfile2)
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
