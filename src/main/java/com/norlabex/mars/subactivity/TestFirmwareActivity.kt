package com.norlabex.mars.subactivity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.norlabex.mars.beans.testFirmware.WriteMetaType
import session.SessionManager

/**
 * The internal firmware test screen (the home logo opens it for the company's own accounts):
 * one button a [WriteMetaType], each writing the roaster's metadata slot 0 back with that
 * cleaning counter cleared, through the BLE service's METADATA write (COMMAND 638).
 */
class TestFirmwareActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(this)
        list.orientation = LinearLayout.VERTICAL
        for (type in WriteMetaType.values()) {
            val button = Button(this)
            button.text = type.name
            button.setOnClickListener { write(type) }
            list.addView(button)
        }
        setContentView(list)
        // The roaster's own slot 0 (COMMAND 634): its reply becomes the session's rawInfo, which the buttons write back.
        val read = Bundle()
        read.putInt("COMMAND", 634)
        sendBroadcast(Intent("com.norlabex.mars.intent.action.SERVICEMAIN").putExtra("DATA", read))
    }

    /** Slot 0 holds the tunnel counter in its first four characters, the inside one in the next four. */
    private fun write(type: WriteMetaType) {
        val raw = SessionManager.getInstance().rawInfo.value?.originalRawValue
        if (raw == null || raw.length < 8) {
            Toast.makeText(this, type.name, Toast.LENGTH_SHORT).show()
            return
        }
        val tunnel = if (type == WriteMetaType.INSIDE_CLEAR_VALUE) raw.substring(0, 4) else "0000"
        val inside = if (type == WriteMetaType.TUNNEL_CLEAR_VALUE) raw.substring(4, 8) else "0000"
        val bundle = Bundle()
        bundle.putInt("COMMAND", 638)
        bundle.putSerializable("METADATA", tunnel + inside + raw.substring(8))
        val intent = Intent("com.norlabex.mars.intent.action.SERVICEMAIN")
        intent.putExtra("DATA", bundle)
        sendBroadcast(intent)
    }
}
