/*
 * Shows the reset-password screen. AccountFormController reads the verification code and new
 * password, which are handed with the source tag to the host's ResetPasswordListener. The listener
 * is held weakly and only if the attached context implements it, so every callback checks it
 * first. A 60-second CountDownTimer locks the resend button. It starts as soon as views are bound
 * and again after each resend click. onStop and onBackPressed cancel it, and onStop also puts the
 * button back in its clickable state.
 */
package com.torrora.account

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.http.bean.TrackEvent
import java.lang.ref.WeakReference

class ResetPasswordFragment : BaseFragment() {
    private var listenerRef: WeakReference<ResetPasswordListener>? = null
    private var presenter: AccountFormController? = null

    // Countdown timer for resending the code
    private var resendTimer: CountDownTimer? = null
    private var resendView: TextView? = null
    /**
     * Passed back unchanged in onSubmit and onResend, and empty unless setSourceTag runs before
     * the user acts.
     */
    private var sourceTag: String = ""
    fun setSourceTag(sourceTag: String) {
        this.sourceTag = sourceTag
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement ResetPasswordListener, listenerRef stays null and submit,
        // resend and back notify nobody.
        if (context is ResetPasswordListener) {
            listenerRef = WeakReference<ResetPasswordListener>(context)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val root: View = inflater.inflate(
            R.layout.hw_fragment_resetpassword_reset,
            container,
            false
        )
        bindViews(root)
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stop the resend countdown
        if (resendTimer != null) {
            resendTimer!!.cancel()
        }
    }

    override fun onResume() {
        super.onResume()
        EventTracker.track(TrackEvent("sdk_show_forget_pwd_view", null))
    }

    override fun onStart() {
        super.onStart()
        // presenter is created in bindViews during onCreateView, before onStart, so this reaches
        // it on every start, including a return from the background.
        presenter?.clearInputs()
    }

    override fun onStop() {
        super.onStop()
        // Stop countdown and reset state on stop
        if (resendTimer != null) {
            resendTimer!!.cancel()
        }
        if (resendView != null) {
            // Cancelling a CountDownTimer does not call onFinish, so without this reset a stop
            // mid-countdown would leave the button unclickable and showing its last seconds label.
            val text: String = SDKImpl.getInstance().getContext()
                .getString(R.string.gs_common_btn_resend_code)
            resendView!!.text = text
            resendView!!.isClickable = true
            resendView!!.setBackgroundResource(R.drawable.hw_button_send_bg_selector)
        }
    }

    private fun bindViews(root: View) {

        // reset confirm button
        val tvSubmit = root.findViewById<TextView>(R.id.tv_submit)
        // Resend code button
        resendView = root.findViewById<TextView>(R.id.tv_code_resend)

        // Built before the click listeners below, which read the code and password through it.
        presenter = AccountFormController(requireActivity(), root)

        val ibExit = root.findViewById<View>(R.id.ib_exit)
        ibExit?.setOnClickListener { v: View? ->
            onBackPressed()
        }

        // Confirm: pass the code and the new password to the listener
        if (tvSubmit != null) {
            tvSubmit.setOnClickListener { _: View? ->
                val code = presenter?.getVerificationCode() ?: ""
                val pwd = presenter?.getPassword() ?: ""
                // Submits only when both fields are non-empty and the listener is still reachable;
                // otherwise the click does nothing.
                if ("" != code && "" != pwd && listenerRef != null && listenerRef!!.get() != null) {
                    listenerRef!!.get()!!.onSubmit(sourceTag, code, pwd)
                }
            }
        }

        // Resend code button logic
        if (resendView != null) {
            resendView!!.setOnClickListener { v: View ->
                if (listenerRef != null && listenerRef!!.get() != null) {
                    listenerRef!!.get()!!.onResend(sourceTag, 4)
                }
                // The countdown restarts even when no listener was reachable to receive the
                // resend.
                startResendCountdown()
            }
        }

        // Start initial countdown
        startResendCountdown()

        // logo
        val ivLogo: View? = root.findViewById<View>(R.id.iv_login_logo)
        val titleLayout: View? = root.findViewById<View>(R.id.tv_title)
        // logoStyle true shows the logo and hides the title, and false does the reverse, so only
        // one of the two is visible when both views exist.
        if (ivLogo != null) ivLogo.setVisibility(if (AppConfig.getInstance().logoStyle) View.VISIBLE else View.GONE)
        if (titleLayout != null) titleLayout.setVisibility(if (AppConfig.getInstance().logoStyle) View.GONE else View.VISIBLE)
    }

    /**
     * Start 60s countdown for resending the code
     */
    private fun startResendCountdown() {
        // Show the unclickable background while counting down
        if (resendView != null) {
            resendView!!.setBackgroundResource(R.drawable.hw_button_send_bg_unclickable)
        }

        // Runs 60000 ms in 1000 ms ticks, and integer division makes the label whole seconds; for
        // example, millisUntilFinished 42500 shows "42s".
        resendTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                if (resendView != null) {
                    // Clicks stay blocked while ticking, so the button cannot start another resend
                    // mid-countdown.
                    resendView!!.setClickable(false)
                    resendView!!.setText((millisUntilFinished / 1000).toString() + "s")
                }
            }

            override fun onFinish() {
                if (resendView != null) {
                    val label: String = SDKImpl.getInstance().getContext()
                        .getString(R.string.gs_common_btn_resend_code)
                    resendView!!.setText(label)
                    resendView!!.setClickable(true)
                    // Restore selector background
                    resendView!!.setBackgroundResource(R.drawable.hw_button_send_bg_selector)
                }
            }
        }.start()
    }

    override fun onBackPressed(): Boolean {
        if (listenerRef != null && listenerRef!!.get() != null) {
            listenerRef!!.get()!!.onCancel()
        }
        if (resendTimer != null) {
            resendTimer!!.cancel()
        }
        // Always reports the back press as handled, whether or not a listener was notified.
        return true
    }
}
