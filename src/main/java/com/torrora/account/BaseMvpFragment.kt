/*
 * A fragment lifecycle template. onCreate builds the presenter, onCreateView inflates getLayoutId
 * and passes the view to initView, and onViewCreated calls onDataLoaded. Subclasses can therefore
 * use both presenter and their views in onDataLoaded.
 */
package com.torrora.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Fragment with a presenter made in onCreate. The layout is inflated and handed to initView;
 * onDataLoaded runs once the view is in place.
 */
abstract class BaseMvpFragment<P> : BaseFragment(), LoadingHost {
    var presenter: P? = null

    abstract fun getLayoutId(): Int
    abstract fun initView(v: View)
    abstract fun createPresenter(): P
    abstract fun onDataLoaded()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = createPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(getLayoutId(), container, false)
        initView(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onDataLoaded()
    }

    fun dismissLoading() {
        // A detached fragment has no activity, so there is no dialog to dismiss.
        val activity = activity ?: return
        activity.runOnUiThread { LoadingDialogs.instance.dismiss(activity) }
    }
}
