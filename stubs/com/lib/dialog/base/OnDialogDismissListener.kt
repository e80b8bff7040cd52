// Stand-in for the LDialog library (com.lib.dialog, not served): told when a dialog goes away.
package com.lib.dialog.base

import android.content.DialogInterface

interface OnDialogDismissListener {
    fun onDismiss(dialog: DialogInterface?)
}
