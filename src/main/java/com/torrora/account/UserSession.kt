/*
 * Process-wide holder for the logged-in user's data, auth token, server-side tips and init data.
 * parseLoginData fills the core fields from login JSON, records the login type and reports new
 * users. parseBindData and parseUserCenterData replace single parts of that state. The build
 * methods turn what is held into the QG beans handed to other code. clearSession resets only the
 * per-user fields.
 */
package com.torrora.account

import android.util.Log
import com.google.gson.Gson
import com.torrora.android.sdk.bean.QGRoleInfo
import com.torrora.android.sdk.bean.QGUserBindInfo
import com.torrora.android.sdk.bean.QGUserData
import com.torrora.android.sdk.http.bean.Agreement
import com.torrora.android.sdk.http.bean.InitData
import com.torrora.android.sdk.http.bean.LoginData
import com.torrora.android.sdk.http.bean.UserCenterData
import com.torrora.android.sdk.http.bean.UserData
import com.torrora.android.sdk.innerbean.BindInfo

/**
 * Holds the current user's session data and builds the QG* beans from it.
 */
object UserSession {
    // ── Flags ───────────────────────────────────────────────────────────
    var loginFlag = false

    // ── User data ───────────────────────────────────────────────────────
    var userData: UserData? = null
        /**
         * Writable only inside this object, through parseLoginData and clearSession. parseBindData
         * changes the object's bind info in place rather than replacing it.
         */
        private set
    var authToken: String? = null
        private set
    var userCenterData: UserCenterData? = null
        private set

    // ── State / role ────────────────────────────────────────────────────
    var stateCode = 0
    private var roleInfo: QGRoleInfo? = null

    // ── Init data ───────────────────────────────────────────────────────
    var initData = InitData()
    var bindList = emptyList<Any>()
    var tipsId = 0L
        private set
    var openType = ""
    var otherAccountName = ""
    private var checkRealName = false
    var tips: String? = null
        private set
    var agreement: Agreement? = null

    // ── Computed ────────────────────────────────────────────────────────
    val isLoggedIn: Boolean
        get() = userData != null && !authToken.isNullOrEmpty()

    fun updateRoleInfo(info: QGRoleInfo?) {
        roleInfo = info
    }

    // ── Conversion ──────────────────────────────────────────────────────
    fun buildUserBindInfo(): QGUserBindInfo {
        // Any bind entry that is null leaves the matching bean fields at the bean's defaults. The
        // bd94hi entry copies only its flag, not an account name.
        val bindInfo = QGUserBindInfo()
        userData?.getBindInfo()?.apply {
            bindFB?.let { bindInfo.isBindFacebook = it.isBind; bindInfo.fbAccountName = it.otherAccountName }
            bindGoogle?.let { bindInfo.isBindGoogle = it.isBind; bindInfo.googleAccountName = it.otherAccountName }
            bindEmail?.let { bindInfo.isBindEmail = it.isBind; bindInfo.emailAccountName = it.otherAccountName }
            bindVK?.let { bindInfo.isBindVk = it.isBind; bindInfo.vkAccountName = it.otherAccountName }
            bindPlay?.let { bindInfo.isBindPlay = it.isBind; bindInfo.playAccountName = it.otherAccountName }
            bindLine?.let { bindInfo.isBindLine = it.isBind; bindInfo.lineAccountName = it.otherAccountName }
            bindTwitter?.let { bindInfo.isBindTwitter = it.isBind; bindInfo.twitterAccountName = it.otherAccountName }
            bindNaver?.let { bindInfo.isBindNaver = it.isBind; bindInfo.naverAccountName = it.otherAccountName }
            bd94hi?.let { bindInfo.isBind94Hi = it.isBind }
            bdTapTap?.let { bindInfo.isBindTapTap = it.isBind; bindInfo.tapTapAccountName = it.otherAccountName }
            bdPPID?.let { bindInfo.isBindPPID = it.isBind; bindInfo.ppidAccountName = it.otherAccountName }
            signApple?.let { bindInfo.isBindApple = it.isBind; bindInfo.appleAccountName = it.otherAccountName }
            bdTiktok?.let { bindInfo.isBindTikTok = it.isBind; bindInfo.tiktokAccountName = it.otherAccountName }
            bdKakao?.let { bindInfo.isBindKaKao = it.isBind; bindInfo.kakaoAccountName = it.otherAccountName }
        }
        // The phone fields change only when the mobile is non-null. An empty mobile marks the
        // phone as unbound, while a null mobile leaves the bean defaults untouched.
        userData?.let { ud ->
            ud.getMobile()?.let { mobile ->
                if (mobile.isNotEmpty()) {
                    bindInfo.isBindPhone = true
                    bindInfo.phoneNum = mobile
                } else {
                    bindInfo.isBindPhone = false
                    bindInfo.phoneNum = ""
                }
            }
        }
        return bindInfo
    }

    fun buildQGUserData(): QGUserData? {
        // Returns null when no user has been parsed or after clearSession.
        val ud = userData ?: return null
        return QGUserData().apply {
            uid = ud.getUid()
            displayUid = ud.getDisplayUid()
            userName = ud.getUsername()
            token = ud.getToken()
            isGuest = ud.isGuest()
            isNewUser = ud.isNewUser()
            isPreReg = ud.isPreRegister()
            val ot = ud.getOpenType()
            // A missing or "0" open type is replaced with a guest or non-guest value. For example,
            // a guest user with openType "0" gets "1", and a non-guest with an empty openType gets
            // "13".
            openType = if (ot.isNullOrEmpty() || ot == "0") {
                if (ud.isGuest()) "1" else "13"
            } else ot
        }.also {
            Log.d(
                "GSDataManager",
                "----getQGUserData:uid${it.uid}----isGuest:${it.isGuest}----isNewUser:${it.isNewUser}" +
                    "----isPreReg:${it.isPreReg}----qgUserData.openType:${it.openType}"
            )
        }
    }

    // ── Session management ──────────────────────────────────────────────
    fun clearSession() {
        // authToken is not reset here, but isLoggedIn still becomes false because userData is
        // null. initData, bindList, openType, otherAccountName, agreement and loginFlag also keep
        // their values.
        userData = null
        tips = null
        userCenterData = null
        stateCode = 0
        roleInfo = null
        tipsId = 0L
        checkRealName = false
    }

    // ── Parsing ─────────────────────────────────────────────────────────
    /**
     * Parse a user center JSON blob; a null result keeps the previous data.
     */
    fun parseUserCenterData(userCenterResponseData: String?): Boolean {
        return try {
            // Gson yields null for null input, so the previous data is kept and true is still
            // returned. Malformed JSON throws, which is logged and returns false.
            val data = Gson().fromJson(userCenterResponseData, UserCenterData::class.java)
            data?.let { userCenterData = it }
            true
        } catch (e: Exception) {
            Log.w("GSDataManager", "parseUserCenterData ${e.message}")
            false
        }
    }

    /**
     * Parse a login data JSON blob and populate session fields.
     */
    fun parseLoginData(dataStr: String, openType: String): Boolean {
        return try {
            // Same Gson behaviour as parseUserCenterData: a null result leaves the session fields
            // as they were, yet the login type below is still saved and true returned.
            val data = Gson().fromJson(dataStr, LoginData::class.java)
            data?.let {
                authToken = it.getAuthToken()
                userData = it.getUserData()
                tips = it.getTips()
                // If this conversion throws, the catch returns false after authToken and userData
                // have already been assigned.
                tipsId = it.getTipsId()?.toLong() ?: 0L
                checkRealName = it.getCheckRealName()
            }
            // Runs after the fields are set and before new-user reporting, so an exception in
            // reporting still leaves the login type saved.
            LoginTypeStore.saveLoginType(openType)

            // New user callback
            userData?.let { ud ->
                if (ud.isNewUser()) {
                    // For a new user, the report is sent and the pre-register listener is notified
                    // only when one is registered.
                    val uid = ud.getUid()
                    val name = ud.getUsername()
                    val ot = ud.getOpenType()
                    Log.d("GSDataManager", "new User:$uid $ot")
                    NewUserReporter.reportNewUser(uid, name, ot.toString())
                    SdkCallbackRegistry.getGooglePreRegisterListener()?.succeed(uid, name)
                }
            }
            true
        } catch (e: Exception) {
            Log.w("GSDataManager", "parseLoginData ${e.message}")
            false
        }
    }

    /** Parse bind info data into the current user. */
    fun parseBindData(bindDataStr: String?) {
        try {
            // Applied only when parsing gives a result and a user exists. Otherwise the bind data
            // is dropped without notice; parse errors are only logged.
            val bindInfo = Gson().fromJson(bindDataStr, BindInfo::class.java)
            bindInfo?.let { userData?.setBindInfo(it) }
        } catch (e: Exception) {
            Log.w("GSDataManager", "parseBindData ${e.message}")
        }
    }
}
