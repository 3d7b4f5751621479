/*
 * Issues a generic submit and a code send through RequestSender, each with its own anonymous
 * handler that null-checks the callback before every report.
 */
package com.torrora.account;

import org.json.JSONObject;

/**
 * Sends account requests and reports their outcome to the ResultCallback that BaseController holds.
 */
public class AccountRequest extends BaseController<AccountRequest.ResultCallback> {
    /**
     * The login pair answers submitRequest and the send pair answers sendVerificationCode.
     */
    public interface ResultCallback {
        void onLoginSuccess();
        void onLoginFailed(String errorMessage);
        void onSendSuccess();
        void onSendFailed(String errorMessage);
    }

    public AccountRequest(ResultCallback callback) {
        super(callback);
    }

    /**
     * Whatever path is submitted, the outcome is reported as onLoginSuccess or onLoginFailed; the
     * JSON response is not passed on, only the error message on failure.
     */
    public void submitRequest(String path) {
        RequestSender.INSTANCE.submit(path, new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (getCallback() != null) {
                    getCallback().onLoginSuccess();
                }
            }

            @Override
            public void onFailed(ApiError error) {
                if (getCallback() != null) {
                    getCallback().onLoginFailed(error.getErrorMessage());
                }
            }
        });
    }

    /**
     * Passes fixed first and fifth arguments along with the caller's type, email and params;
     * results arrive through onSendSuccess or onSendFailed.
     */
    public void sendVerificationCode(String type, String email, String params) {
        RequestSender.INSTANCE.sendCode("6", type, email, params, "", new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (getCallback() != null) {
                    getCallback().onSendSuccess();
                }
            }

            @Override
            public void onFailed(ApiError error) {
                if (getCallback() != null) {
                    getCallback().onSendFailed(error.getErrorMessage());
                }
            }
        });
    }
}
