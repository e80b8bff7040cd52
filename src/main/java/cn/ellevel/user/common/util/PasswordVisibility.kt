package cn.ellevel.user.common.util

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText

object PasswordVisibility {

    /**
     * Shows or hides the password and keeps the cursor at the end.
     */
    @JvmStatic
    fun setPasswordVisible(visible: Boolean, editText: EditText) {
        editText.transformationMethod =
                if (visible) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
        editText.setSelection(editText.text?.length ?: 0)
    }
}
