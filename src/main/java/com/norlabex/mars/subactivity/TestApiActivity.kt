package com.norlabex.mars.subactivity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.sandbox.smart.cn.R

/**
 * Only inflates its layout; it has no toolbar, title or back handling.
 */
class TestApiActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_api)
    }
}
