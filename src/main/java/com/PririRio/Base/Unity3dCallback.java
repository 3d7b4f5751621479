/*
 * Reports SDK results to the Unity side as JSON text. The public overload packs a function type, a
 * result code and a payload into one object. The private overload then delivers that string to the
 * OnSDKCallback method of the SDKBridge object.
 */
package com.PririRio.Base;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class Unity3dCallback {
   private static final String TAG = "Unity3dCallback";
   private static final String ReceiveMessageName = "SDKBridge";
   private static final String ReceiveMessageClassName = "OnSDKCallback";

   private static void SendMessageToUnity3d(String messageJson) {
      UnityPlayer.UnitySendMessage(ReceiveMessageName, ReceiveMessageClassName, messageJson);
   }

   /**
    * Enum values are sent as ordinals, so LOGIN with Fail arrives as FunctionType 2 and Code 1.
    * Any error while building or sending is logged and not rethrown.
    */
   public static void SendMessageToUnity3d(Unity3dCallback.FunctionType functionType, Unity3dCallback.Code code, Object data) {
      try {
         JSONObject json = new JSONObject();
         json.put("FunctionType", functionType.ordinal());
         json.put("Code", code.ordinal());
         json.put("Data", data);
         SendMessageToUnity3d(json.toString());
      } catch (Throwable e) {
         e.printStackTrace();
         Log.e(TAG, e.getMessage(), e);
      }

   }

   public enum Code {
      Success,
      Fail
   }

   /**
    * Constant order is part of the message format, so inserting or reordering constants shifts the
    * number sent for every later constant.
    */
   public enum FunctionType {
      NONE,
      INIT,
      LOGIN,
      RemainingTime,
      ADINIT,
      ADReLoad,
      SHOWAD,
      VIDEOCOMPLETE,
      Reward,
      BannerAdLoad,
      InterstitialAdLoad,
      InterstitialAdDisplay,
      InterstitialAdClosed,
      PayCallBack,
      PayCallBack_ServerVersion,
      LoadSDKSaveInfo,
      AccountBind,
      SwitchAccount
   }
}
