/*
 * Shows a plain alert dialog over the given activity. A null onOk still lets OK close the dialog,
 * but nothing else runs.
 */
package com.sdk.account

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface

object AlertDialogHelper {
    /** A dialog with a title, a message and one OK button. */
    fun showDialog(activity: Activity, title: String, message: String, onOk: DialogInterface.OnClickListener?) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, onOk)
            .show()
    }
}
