package com.norlabex.mars.subactivity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.sandbox.smart.cn.R

/**
 * Inflates its layout and hands the crash test button [CrashTestClickListener]; it has no
 * toolbar, title or back handling.
 */
class TestApiActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_api)
        findViewById<View>(R.id.btn_crash_test).setOnClickListener(CrashTestClickListener())
    }
}
