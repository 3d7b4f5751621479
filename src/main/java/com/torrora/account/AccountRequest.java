package com.torrora.account;

import org.json.JSONObject;

/**
 * The callback is stored by BaseController and cast back to ResultCallback. Only that type may be
 * passed in.
 */
public class AccountRequest extends BaseController {
    public interface ResultCallback {
        void onLoginSuccess();
        void onLoginFailed(String errorMessage);
        void onSendSuccess();
        void onSendFailed(String errorMessage);
    }

    public AccountRequest(ResultCallback callback) {
        super(callback);
    }

    public void submitRequest(String path) {
        // Any successful response is reported as login success; the response body is not
        // inspected.
        RequestSender.INSTANCE.submit(path, new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // The callback is read when the response arrives. If it is null by then, the
                // result is dropped silently.
                if (getCallback() != null) {
                    ((ResultCallback) getCallback()).onLoginSuccess();
                }
            }

            @Override
            public void onFailed(ApiError error) {
                if (getCallback() != null) {
                    ((ResultCallback) getCallback()).onLoginFailed(error.getErrorMessage());
                }
            }
        });
    }

    public void sendVerificationCode(String type, String email, String params) {
        RequestSender.INSTANCE.sendCode("6", type, email, params, "", new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                if (getCallback() != null) {
                    ((ResultCallback) getCallback()).onSendSuccess();
                }
            }

            @Override
            public void onFailed(ApiError error) {
                if (getCallback() != null) {
                    ((ResultCallback) getCallback()).onSendFailed(error.getErrorMessage());
                }
            }
        });
    }
}
