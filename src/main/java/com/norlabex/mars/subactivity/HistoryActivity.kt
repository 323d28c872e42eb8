package com.norlabex.mars.subactivity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.navigation.Navigation
import com.norlabex.mars.Common
import com.sandbox.smart.cn.R

/**
 * Hosts the roast-record graph (nav_history) in the nav host frag_history: list, search,
 * selection and the two-record comparison. The fragments set the heading in toolbar_title.
 */
class HistoryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)
        val toolbar = requireViewById<Toolbar>(R.id.toolbar)
        // In dev mode the toolbar is gray to mark it.
        if (Common.isDevMode()) {
            toolbar.setBackgroundColor(getColor(R.color.gray))
        }
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            // The title lives in toolbar_title, so the action bar's own title is blanked.
            it.title = ""
            it.setDisplayHomeAsUpEnabled(true)
        }
        setToolbarTitle(getString(R.string.history_record_limit))
    }

    /** Shows title in toolbar_title. */
    fun setToolbarTitle(title: String) {
        requireViewById<TextView>(R.id.toolbar_title).apply {
            visibility = View.VISIBLE
            text = title
        }
    }

    /** Same as setToolbarTitle; the comparison screens call it under this name. */
    fun updateTitle(title: String) = setToolbarTitle(title)

    /**
     * Reached when no fragment took the up arrow: goes back one screen in the graph, or finishes
     * on its first screen.
     */
    override fun onSupportNavigateUp(): Boolean {
        if (!Navigation.findNavController(this, R.id.frag_history).navigateUp()) {
            finish()
        }
        return true
    }
}
