/*
 * Keeps third-party login records as a JSON array under "thirdLoginInfoV2" and a single bind
 * record as a JSON object under "bindThirdInfo", both in the "gs_common_prefs" store. Each change
 * to the list reads the whole array, edits it in memory and writes all of it back.
 * saveThirdLoginInfo replaces any earlier entry with the same uid. getThirdLoginInfoListForGame
 * reads the same array into HistoryThirdInfo beans and marks the entry that belongs to the session
 * user.
 */
package com.torrora.android.sdk.model

import android.annotation.SuppressLint
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torrora.account.SpHelper
import com.torrora.account.UserSession
import com.torrora.android.sdk.SDKImpl
import com.torrora.android.sdk.bean.HistoryThirdInfo
import com.torrora.android.sdk.innerbean.ThirdLoginInfo
import com.torrora.android.sdk.utils.log.QGLog
import org.json.JSONObject

object ThirdInfoManager {

    /**
     * Overwrites the stored value with the serialized list and merges nothing, so callers must
     * pass the complete list.
     */
    private fun saveThirdLoginInfoList(list: List<ThirdLoginInfo>) {
        val str = Gson().toJson(list)
        Log.d("GSThirdLoginInfoManager", "saveThirdLoginInfo: size=${list.size}")
        SpHelper.put(
            SDKImpl.getInstance().context,
            "gs_common_prefs",
            "thirdLoginInfoV2",
            str
        )
    }

    private fun getThirdLoginInfoList(): List<ThirdLoginInfo>? {
        // The default "[]" makes an unset key parse to an empty list instead of failing.
        val thirdLoginInfoListStr = SpHelper.get(
            SDKImpl.getInstance().context,
            "gs_common_prefs",
            "thirdLoginInfoV2",
            "[]"
        )
        QGLog.d("GSThirdLoginInfoManager", "getThirdLoginInfoList")
        return Gson()
            .fromJson<List<ThirdLoginInfo>>(
                thirdLoginInfoListStr,
                object : TypeToken<MutableList<ThirdLoginInfo>>() {}.type
            )
    }

    @SuppressLint("CommitPrefEdits")
    fun saveThirdLoginInfo(uid: String, openType: String, otherAccountName: String, authToken: String) {

        val newInfo = ThirdLoginInfo(uid, openType, otherAccountName, authToken)
        val oldInfoList = getThirdLoginInfoList()?.toMutableList() ?: mutableListOf()
        // Only the first entry with a matching uid is found and removed.
        val oldIndex = oldInfoList.indexOfFirst { it.uid == newInfo.uid }

        if (oldIndex != -1) {
            oldInfoList.removeAt(oldIndex)
        }
        // Appending after removal moves the record to the end, so with [A, B] stored, saving A
        // again gives [B, A].
        oldInfoList.add(newInfo)

        saveThirdLoginInfoList(oldInfoList)
    }

    @SuppressLint("CommitPrefEdits")
    fun removeThirdLoginInfo(uid: String) {
        Log.d("GSThirdLoginInfoManager", "removeThirdLoginInfo: $uid")
        val infoList = getThirdLoginInfoList()?.toMutableList() ?: mutableListOf()
        val removeIndex = infoList.indexOfFirst { it.uid == uid }
        // The list is rewritten only when an entry was actually removed; a missing uid leaves
        // storage untouched.
        if (removeIndex != -1) {
            infoList.removeAt(removeIndex)
            saveThirdLoginInfoList(infoList)
        } else {
            Log.d("GSThirdLoginInfoManager", "not found third login info for $uid")
        }
    }

    fun getThirdLoginInfo(uid: String): ThirdLoginInfo? {
        return getThirdLoginInfoList()?.find { it.uid == uid }
    }

    /**
     * Only one bind record exists, and each call replaces the previous one; org.json drops a key
     * whose value is null, so null arguments are absent from the stored JSON.
     */
    @SuppressLint("CommitPrefEdits")
    fun saveThirdBindInfo(
        openId: String?,
        otherAccountName: String?,
        openType: String,
        accessToken: String?,
        appToken: String?
    ) {
        val json = JSONObject()
        json.put("openType", openType)
        json.put("userOpenId", openId)
        json.put("otherAccountName", otherAccountName)
        json.put("accessToken", accessToken)
        json.put("appToken", appToken)
        Log.d("GSThirdLoginInfoManager", "saveThirdBindInfo: openType=$openType")
        SpHelper.put(
            SDKImpl.getInstance().context,
            "gs_common_prefs",
            "bindThirdInfo",
            json.toString()
        )
    }

    fun getThirdBindInfo(): JSONObject {
        val thirdLoginInfoStr = SpHelper.get(
            SDKImpl.getInstance().context,
            "gs_common_prefs",
            "bindThirdInfo",
            "",
        )

        // The "" default cannot be parsed by JSONObject, so an unset record reaches the catch and
        // comes back as an empty object, the same as corrupt data.
        try {
            Log.d("GSThirdLoginInfoManager", "getThirdBindInfo")
            return JSONObject(thirdLoginInfoStr)
        } catch (e: Exception) {
            Log.w("GSThirdLoginInfoManager", "getThirdBindInfo Exception: ${e.message}")
            return JSONObject()
        }
    }

    fun getThirdLoginInfoListForGame(): List<HistoryThirdInfo> {
        val thirdLoginInfoListStr = SpHelper.get(
            SDKImpl.getInstance().context,
            "gs_common_prefs",
            "thirdLoginInfoV2",
            "[]",
        )
        Log.d("GSThirdLoginInfoManager", "getThirdLoginInfoListForGame")
        // Reads the same key as getThirdLoginInfoList but into HistoryThirdInfo, so the
        // game-facing list shares storage with the login records.
        val thirdInfoList = Gson()
            .fromJson<List<HistoryThirdInfo>>(
                thirdLoginInfoListStr,
                object : TypeToken<MutableList<HistoryThirdInfo>>() {}.type
            )

        // 标记当前的用户信息
        val currentInfo = thirdInfoList.find { it.uid == UserSession.userData?.uid }
        // The flag is set only on the returned objects and is not persisted; when no stored uid
        // matches, no entry is marked.
        currentInfo?.currentUser = true
        return thirdInfoList
    }
}
