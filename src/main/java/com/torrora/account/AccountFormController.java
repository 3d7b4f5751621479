/*
 * Drives a verification-code and password form inside an activity. The constructor binds views
 * from the given root and then attaches listeners, so every listener can rely on the bound fields.
 * Text watchers on the code and password fields show or hide their clear and eye icons and
 * recompute whether the submit button is enabled, and a window layout listener tracks the visible
 * frame height. Callers read input through getVerificationCode and getPassword, which validate the
 * value, show an error tip, mark the field's box and return an empty string when the value is
 * rejected.
 */
package com.torrora.account;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrora.android.sdk.R;

import java.lang.ref.WeakReference;

public class AccountFormController {
    /**
     * Held weakly, so the controller does not keep the activity reachable; every use calls get()
     * and needs the activity to still be available.
     */
    private WeakReference<Activity> activityRef;

    private View rootView = null;
    private View decorView = null;
    private LinearLayout codeLayout = null;
    private EditText codeInput = null;
    private ImageView codeClearIcon = null;
    private LinearLayout passwordLayout = null;
    private EditText passwordInput = null;
    private ImageView passwordEyeIcon = null;
    private TextView submitButton = null;
    /**
     * Optional, like submitButton: if the layout lacks these views the fields stay null, and the
     * watchers then skip the email length check or the whole submit-state update.
     */
    private EditText emailInput = null;

    public AccountFormController(Activity activity, View root) {
        activityRef = new WeakReference<>(activity);
        rootView = root;
        // bindViews must run first because setupListeners dereferences the bound fields without
        // null checks.
        bindViews();
        setupListeners();
    }

    private void setupListeners() {
        // Compares the visible window height between successive layout passes; lastHeight starts
        // at 0, so the first pass only records a baseline.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visibleFrame = new Rect();
            private int lastHeight;

            @Override
            public void onGlobalLayout() {
                decorView.getWindowVisibleDisplayFrame(visibleFrame);
                int currentHeight = visibleFrame.height();
                // Fires only when the height grew by more than 150 pixels since the previous pass,
                // e.g. 1000 to 1200; a rise from 1000 to 1100 or any shrink does not.
                if (lastHeight != 0 && lastHeight <= currentHeight + 150 && lastHeight + 150 < currentHeight) {
                    onKeyboardOpened();
                }
                // Updated on every pass, so each comparison is against the immediately preceding
                // layout.
                lastHeight = currentHeight;
            }
        });
        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        };

        codeInput.setOnFocusChangeListener(onFocusChangeListener);/*验证码*/
        passwordInput.setOnFocusChangeListener(onFocusChangeListener);/*密码*/
        // Replaces any filters set by the layout; the length filter caps the password at 20
        // characters, e.g. pasting 25 characters into an empty field keeps the first 20.
        passwordInput.setFilters(new InputFilter[]{
                EmailInputFilter.create(),
                new InputFilter.LengthFilter(20)
        });
        /*验证码事件监听*/
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows whenever the code field holds any text, even fewer than 6
                // characters.
                if (!"".equals(codeInput.getText().toString())) {
                    codeClearIcon.setVisibility(View.VISIBLE);

                } else {
                    codeClearIcon.setVisibility(View.GONE);

                }
                //根据用户验证码输入的长度更新提交按钮的样式
                if (submitButton != null) {
                    // Like the password watcher, this one requires 6 or more characters in both
                    // fields.
                    if (passwordInput.getText().length() < 6 || s.length() < 6) {
                        submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_unable);
                        submitButton.setClickable(false);

                    } else {
                        // Both fields reached 6 characters, so the button is enabled and then
                        // disabled again if an email field exists with fewer than 6, e.g. code
                        // 123456, password abcdef and email abc leave it disabled.
                        submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_selector);
                        submitButton.setClickable(true);
                        if (emailInput != null && emailInput.getText().length() < 6) {
                            submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_unable);
                            submitButton.setClickable(false);
                        }

                    }

                }
            }
        });
        // 清空验证码按钮点击事件
        codeClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text runs the watcher above, which hides this icon and disables the
                // submit button.
                codeInput.setText("");

            }
        });

        /*密码输入框事件监听*/
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!"".equals(passwordInput.getText().toString())) {
                    passwordEyeIcon.setVisibility(View.VISIBLE);
                } else {
                    passwordEyeIcon.setVisibility(View.GONE);
                }

                //根据用户密码输入的长度更新提交按钮的样式
                if (submitButton != null) {
                    // Same rule as the code watcher with the roles swapped, so whichever field
                    // changes last decides the button state from both current lengths.
                    if (codeInput.getText().length() < 6 || s.length() < 6) {
                        submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_unable);
                        submitButton.setClickable(false);
                    } else {
                        submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_selector);
                        submitButton.setClickable(true);
                        if (emailInput != null && emailInput.getText().length() < 6) {
                            submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_unable);
                            submitButton.setClickable(false);
                        }
                    }
                }
            }

        });

        // 切换密码明文/密文显示按钮点击事件
        passwordEyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares against the shared HideReturnsTransformationMethod instance, so any
                // other method or none counts as hidden and the first tap reveals the text.
                if (passwordInput.getTransformationMethod() != HideReturnsTransformationMethod.getInstance()) {
                    // 切换为明文
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Puts the cursor back at the end after the switch so typing continues after
                    // the existing text.
                    passwordInput.setSelection(passwordInput.getText().length());
                    passwordEyeIcon.setImageResource(R.drawable.hw_eye_open);  // 更新图标
                } else {
                    // 切换为密文
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordInput.setSelection(passwordInput.getText().length());
                    passwordEyeIcon.setImageResource(R.drawable.hw_eye_close);  // 更新图标
                }
            }
        });
    }


    /**
     * Checks the password with EmailValidator; on failure it shows the empty or invalid tip and
     * paints the password box as an error, otherwise restores the normal box, so a later valid
     * entry clears an earlier error state.
     */
    private boolean validatePassword() {
        String password = passwordInput.getText().toString();
        boolean isValid = EmailValidator.INSTANCE.isValidPassword(password);
        if (!isValid) {
            if (TextUtils.isEmpty(password)) {
                showTip(getResourceString(R.string.gs_common_error_password_empty));
            } else {
                showTip(getResourceString(R.string.gs_common_error_password_invalid));
            }
            passwordLayout.setBackgroundResource(R.drawable.hw_inputbox_bg_error);
        } else {
            passwordLayout.setBackgroundResource(R.drawable.hw_inputbox_bg_normal);
        }
        return isValid;
    }

    private void onKeyboardOpened() {

    }

    /**
     * The decor view comes from the activity window, the rest from the given root. Only
     * submitButton and emailInput are null-checked later, so the layout must provide the other
     * views. The submit button starts disabled until the watchers see enough input.
     */
    private void bindViews() {
        decorView = activityRef.get().getWindow().getDecorView();
        codeLayout = rootView.findViewById(R.id.ll_code);
        codeInput = rootView.findViewById(R.id.et_code);
        codeClearIcon = rootView.findViewById(R.id.iv_code_clear);
        passwordLayout = rootView.findViewById(R.id.ll_password);
        passwordInput = rootView.findViewById(R.id.et_password);
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordEyeIcon = rootView.findViewById(R.id.iv_password_eye);
        submitButton = rootView.findViewById(R.id.tv_submit);
        if (submitButton != null) {
            submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_unable);
            submitButton.setClickable(false);
        }
        emailInput = rootView.findViewById(R.id.et_email);
    }

    /**
     * Requires the weakly held activity to still be available.
     */
    private String getResourceString(int resId) {
        return activityRef.get().getResources().getString(resId);
    }

    /**
     * Returns the code when EmailValidator accepts it, resetting the box to normal. A rejected
     * code yields the fixed value 000000 with no tip when the product config's
     * getCloseBdMailVerify flag is set; otherwise it shows the empty or invalid tip, marks the box
     * as an error and returns an empty string.
     */
    public String getVerificationCode() {
        String code = codeInput.getText().toString();
        if (EmailValidator.INSTANCE.isValidCode(code)) {
            codeLayout.setBackgroundResource(R.drawable.hw_inputbox_bg_normal);
            return code;
        }
        if (UserSession.INSTANCE.getInitData().getProductConfig().getCloseBdMailVerify()) {
            return "000000";
        }
        if (TextUtils.isEmpty(code)) {
            showTip(getResourceString(R.string.gs_common_error_code_empty));
        } else {
            showTip(getResourceString(R.string.gs_common_error_code_invalid));
        }
        codeLayout.setBackgroundResource(R.drawable.hw_inputbox_bg_error);
        return "";
    }

    /**
     * Returns the password only after validatePassword passes, which also updates the tip and the
     * box; callers get an empty string on rejection.
     */
    public String getPassword() {
        if (validatePassword()) {
            return passwordInput.getText().toString();
        }
        return "";
    }

    /**
     * Clearing fires the text watchers, which hide the icons and disable the submit button.
     */
    public void clearInputs() {
        if (codeInput != null) codeInput.setText("");
        if (passwordInput != null) passwordInput.setText("");
    }

    /**
     * Passes the current activity and the message to ErrorTipPresenter.
     */
    public void showTip(String message) {
        ErrorTipPresenter.INSTANCE.show(activityRef.get(), message);
    }
}
