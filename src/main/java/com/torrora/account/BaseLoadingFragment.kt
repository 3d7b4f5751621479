/*
 * Inflates getLayoutId and runs initViews on the new view before returning it, then runs
 * onViewReady once onViewCreated fires, so subclasses can rely on that order. It also shows or
 * hides the shared loading dialog on the UI thread, only while the fragment is attached to an
 * activity.
 */
package com.torrora.account

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * 带通用 loading 能力的 Fragment 基类：
 * - 仅做生命周期与 loading 弹窗的通用处理
 */
abstract class BaseLoadingFragment : BaseFragment(), LoadingHost {

    abstract fun getLayoutId(): Int
    abstract fun initViews(view: View)
    abstract fun onViewReady()

    fun showLoading(msg: String? = null) {
        if (isAdded && activity != null) {
            // Skips a second show if a dialog is already up for this activity, so dialogs do not
            // stack.
            if (LoadingDialogs.instance.isShowing(requireActivity())) return
            requireActivity().runOnUiThread { showLoadingOnUi(msg) }
        }
    }

    fun dismissLoading() {
        if (isAdded && activity != null) {
            requireActivity().runOnUiThread { dismissLoadingOnUi() }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(getLayoutId(), container, false)
        initViews(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewReady()
    }

    private fun showLoadingOnUi(msg: String?) {
        // requireActivity runs again inside the try, so a fragment detached before the posted
        // block runs logs an error instead of crashing.
        try {
            LoadingDialogs.instance.show(requireActivity(), msg)
        } catch (ex: Throwable) {
            Log.e("BaseFragmentV2", "showLoading ${ex.message}")
        }
    }

    private fun dismissLoadingOnUi() {
        try {
            LoadingDialogs.instance.dismiss(requireActivity())
        } catch (ex: Throwable) {
            Log.e("BaseFragmentV2", "dismissLoading ${ex.message}")
        }
    }
}
