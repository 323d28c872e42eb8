/*
 * Edits a whole number and normalizes it when the editor reports Done, when focus is lost, or when
 * Back or Enter is released before the keyboard handles it. The text is parsed (text that is no
 * Int reads as max), rounded by toRounding when isEestimated is set, clamped by toInRange, written
 * back and passed to mCallback. Empty text is left alone and not reported. mCallback is lateinit,
 * so setCallback must run before any of these events meets non-empty text, or the access throws.
 */
package com.norlabex.mars.decorators

import android.content.Context
import android.graphics.Rect
import android.text.InputType
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText

class EdittextValue @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatEditText(context, attrs, defStyleAttr) {
    /**
     * Bounds used by toInRange; min is also what getValue returns for empty text.
     */
    var min = 0
    var max = 100
    /**
     * When true, toRounding snaps values to multiples of 5; when false it returns them unchanged.
     */
    var isEestimated = true
    lateinit var mCallback: OnValueChangedListener

    interface OnValueChangedListener {
        fun onValueChanged(value: Int)
    }

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        setOnEditorActionListener(object: TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // 处理完成事件
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(view?.text.toString() != "") {
                        val inputValue = (view?.text ?: null).toString().toIntOrNull() ?: max
                        val ret = toInRange(toRounding(inputValue))
                        view?.setText(ret.toString())
                        mCallback.onValueChanged(ret)
                        // False leaves the Done action unconsumed, so the text view's own Done
                        // handling (hiding the keyboard) still runs; empty text and other actions
                        // return true and are consumed.
                        return false
                    }
                }
                return true
            }
        })
    }

    /**
     * Empty text returns min without rounding or clamping; other text is returned as typed, and
     * text that is no Int (e.g. too many digits) reads as max.
     */
    fun getValue(): Int {
        text.toString()
        if(text.toString() == "") {
            return min
        } else {
            return text.toString().toIntOrNull() ?: max
        }
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        if(!focused) {
            if (text != null) {
                if(text.toString()!="") {
                    val ret = toInRange(toRounding(text.toString().toIntOrNull() ?: max))
                    // The Editable is edited in place over its whole length, here and in
                    // onKeyPreIme.
                    text?.replace(0, length(), ret.toString())
                    mCallback.onValueChanged(ret)
                }
            }
        }
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        // 返回键或回车键抬起时，校正并提交输入值
        if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ENTER)
        {
            val keyUp = event!=null && event.action == KeyEvent.ACTION_UP
            if(keyUp) {
                if (text != null) {
                    if(text.toString()!="") {
                        val ret = toInRange(toRounding(text.toString().toIntOrNull() ?: max))
                        text?.replace(0, length(), ret.toString())
                        mCallback.onValueChanged(ret)
                    }
                }
                super.onKeyPreIme(keyCode, event)
                // The key is left unconsumed and still goes on, so Back still reaches the
                // keyboard; key-down events and other keys take the default path below.
                return false
            }
        }
        return super.onKeyPreIme(keyCode, event)
    }

    fun setCallback(callback: OnValueChangedListener) {
        mCallback = callback
    }

    /**
     * Clamps to [min, max], checking max first; with min 0 and max 100, 130 gives 100 and -5 gives
     * 0.
     */
    fun toInRange(value: Int): Int {
        var ret = value
        if(ret>max) {
            ret=max
        } else if(ret<min) {
            ret=min
        }

        return ret
    }

    /**
     * Rounds by the last digit: 0-2 down to the ten, 3-7 to the five, 8-9 up to the next ten, e.g.
     * 41 to 40, 23 to 25, 48 to 50. Negative values with a nonzero last digit have a negative
     * remainder and become 0, e.g. -13. Callers clamp after rounding, so with max 97 an input of
     * 98 rounds to 100 and ends as 97.
     */
    fun toRounding(value: Int): Int {
        var ret = value
        if(isEestimated) {
            val cal = ret%10
            when (cal) {
                0, 1, 2 -> {
                    ret -= cal
                }
                3, 4, 5, 6, 7 -> {
                    ret = ret - cal + 5
                }
                8, 9 -> {
                    ret = ret - cal + 10
                }
                else -> {
                    ret = 0
                }
            }
        }
        return ret
    }
}
