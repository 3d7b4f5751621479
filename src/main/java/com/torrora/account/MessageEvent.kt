package com.torrora.account

/**
 * EventBus event for SDK screens, e.g. "action.logout" closes them.
 */
class MessageEvent(val action: String)
