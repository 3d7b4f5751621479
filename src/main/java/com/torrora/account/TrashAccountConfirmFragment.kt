/*
 * Drives account deletion. A confirm click shows a loading state and calls the presenter's
 * requestDestroyAccount, and results arrive through the TrashAccountView methods onSuccess and
 * onFailure. Both outcomes dismiss the loading state, show a tip while an activity is attached,
 * and call finishListener; success also logs the user out. The finish listener comes from the
 * constructor, or from the host when the no-argument constructor was used.
 */
package com.torrora.account

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.torrora.android.sdk.R
import com.torrora.android.sdk.QuickGameManager
import com.torrora.android.sdk.SDKImpl

/**
 * Confirmation screen for deleting the account. The confirm button is enabled only once the
 * user has typed the confirmation text; the result is shown as a tip and the listener is told
 * to finish.
 */
class TrashAccountConfirmFragment : BaseMvpFragment<TrashAccountPresenter?>,
    TrashAccountPresenter.TrashAccountView {
    private var finishListener: OnFinishListener? = null

    /** Used when the system recreates the fragment; the host activity is then its listener. */
    constructor() : super()

    constructor(finishListener: OnFinishListener) : super() {
        this.finishListener = finishListener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A listener given to the constructor takes priority. The host is used only when none was
        // passed and it implements OnFinishListener; otherwise finishing notifies nobody.
        if (finishListener == null && context is OnFinishListener) {
            finishListener = context
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.qg_fragment_trash_account_confirm
    }

    override fun initView(v: View) {
        Log.d("GSTrashAccountConfirm", "initView")
        val btnYes = v.findViewById<Button>(R.id.hw_btn_destroy_account_yes)
        if (btnYes != null) {
            btnYes.setOnClickListener {
                // Loading stays visible until onSuccess or onFailure calls dismissLoading.
                showLoadingOnUi(this@TrashAccountConfirmFragment)
                // call trash account api
                Log.d("GSTrashAccountConfirm", "request api")
                presenter!!.requestDestroyAccount()
            }
        }
        val btnNo = v.findViewById<Button>(R.id.hw_btn_destroy_account_no)
        if (btnNo != null) {
            btnNo.setOnClickListener { finishListener?.onFinish() }
        }
        val inputEditText = v.findViewById<EditText>(R.id.et_input)
        if (inputEditText != null) {
            inputEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(editable: Editable?) {
                    if (editable != null) {
                        // The whole text is compared exactly, with no trimming or case folding, so
                        // a trailing space keeps the button disabled; the button is looked up
                        // again on every edit.
                        val btnYes = v.findViewById<Button>(R.id.hw_btn_destroy_account_yes)
                        if (btnYes != null) {
                            btnYes.setEnabled(
                                editable.toString() == SDKImpl.getInstance().getContext()
                                    .getString(R.string.hw_account_trash_content_confirm_input)
                            )
                        }
                    } else {
                        // A null editable always leaves the confirm button disabled.
                        val btnYes = v.findViewById<Button>(R.id.hw_btn_destroy_account_yes)
                        if (btnYes != null) {
                            btnYes.setEnabled(false)
                        }
                    }
                }
            })
        }
    }

    override fun onSuccess() {
        dismissLoading()
        val activity = activity
        if (activity != null) {
            ErrorTipPresenter.showTip(
                activity,
                SDKImpl.getInstance().getContext()
                    .getString(R.string.hw_account_trash_success_content_1)
            )
            // Logout needs an attached activity, but finishListener is told to finish either way.
            QuickGameManager.getInstance().logout(activity)
        }
        finishListener?.onFinish()
    }

    override fun createPresenter(): TrashAccountPresenter {
        return TrashAccountPresenter(this)
    }

    /**
     * Left empty because this view reacts only to onSuccess and onFailure.
     */
    override fun onDataLoaded() {
    }

    override fun onFailure(code: Int, msg: String) {
        Log.d("GSTrashAccountConfirm", "trashAccountFail $msg")
        dismissLoading()
        // Code 40082 is shown with the error-tip style and every other code with the plain tip,
        // while still attached to an activity.
        val activity = activity
        if (activity != null) {
            if (code == 40082) {
                ErrorTipPresenter.showErrorTip(activity, msg)
            } else {
                ErrorTipPresenter.showTip(activity, msg)
            }
        }
        // finishListener is told to finish on failure as well as on success.
        finishListener?.onFinish()
    }

    /**
     * Being a fun interface, it lets the constructor take a lambda.
     */
    fun interface OnFinishListener {
        fun onFinish()
    }
}
