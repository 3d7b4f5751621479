/*
 * Runs an order check for the logged-in session as a started service. It registers with the
 * default EventBus on creation and unregisters on destruction, so a posted CloseServiceEvent stops
 * it on the main thread.
 */
package com.torrora.android.sdk.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.torrora.account.OrderCheckManager
import com.torrora.account.UserSession

class OrderCheckService : Service() {
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseServiceEvent(event: CloseServiceEvent) {
        stopSelf()
    }

    override fun onCreate() {
        super.onCreate()
        Log.d("GSOrderCheckService", "onCreate")
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        Log.d("GSOrderCheckService", "onDestroy")
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onBind(intent: Intent): IBinder? {
        Log.d("GSOrderCheckService", "onBind")
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("GSOrderCheckService", "onStartCommand ")
        // Both the token and the user data are required; if either is missing, the service stops
        // without checking orders.
        if (UserSession.authToken == null || UserSession.userData == null) {
            stopSelf()
        } else {
            OrderCheckManager.getInstance().checkOrders(this)
        }
        // The superclass decides the restart behaviour after the check is started.
        return super.onStartCommand(intent, flags, startId)
    }

    class CloseServiceEvent

    companion object {
        @JvmStatic
        fun startService(context: Context) {
            // The application context keeps the intent from holding the caller.
            val startIntent = Intent(context.applicationContext, OrderCheckService::class.java)
            context.startService(startIntent)
        }
    }
}
