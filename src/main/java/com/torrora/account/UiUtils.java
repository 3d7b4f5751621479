/*
 * Collects static UI helpers for activities: converting dp to pixels, hiding system bars, checking
 * orientation and building text with clickable agreement links. The agreement helper marks links
 * either by 《》 bracket pairs or by pairs of @ markers, attaching AgreementSpan objects numbered 1
 * to 3.
 */
package com.torrora.account;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torrora.android.sdk.R;

/**
 * @desc UI相关工具类
 */
public abstract class UiUtils {

    /**
     * 根据dp单位获取px
     *
     * @param dpValue dp值
     * @return px值
     */
    static public int dpToPx(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dpValue * density + 0.5f);// 四舍五入
    }

    /**
     * 隐藏系统UI
     */
    public static void hideSystemUi(Activity context) {
        // Null or destroyed activities are ignored. The flags replace any earlier system UI flags,
        // and the sticky immersive flag lets bars that were swiped in hide again by themselves.
        if (context != null && !context.isDestroyed()) {
            context.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

    }

    /**
     * 判断是否横屏
     *
     * @param context 上下文
     * @return true 横屏 false 竖屏
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void applyTranslucentStatusBar(Activity context) {
        if (context != null && !context.isDestroyed()) {
            Window window = context.getWindow();
            // 设置窗口标志，启用半透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 获取窗口参数
            WindowManager.LayoutParams attributes = window.getAttributes();
            // 设置系统UI可见性，隐藏状态栏
            context.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN
            );
            // 应用修改后的窗口参数
            window.setAttributes(attributes);
            // Must run after the FULLSCREEN-only call above, which overwrote the visibility flags;
            // hideSystemUi then sets the full immersive set.
            if (AppConfig.getInstance().immersiveMode) {
                hideSystemUi(context);
            }
        }

    }

    /**
     * Uses the default agreement string resource.
     */
    public static void setAgreementText(Activity context, TextView tvAgreement) {
        setAgreementTextRes(context, tvAgreement, R.string.sdk_agreement_content2);
    }

    public static void setAgreementTextRes(Activity context, TextView tvAgreement, int contentResId) {
        // 协议文本
        try {
            String text = context.getString(contentResId);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);

            // 找到《》之间的内容
            if (text.contains("《")) {
                // Only the first two bracket pairs are used, and each span includes the brackets,
                // e.g. in "Read 《Terms》 and 《Privacy》" the first span runs from 5 to 12 with tag
                // 1.
                int startIndex1 = text.indexOf("《");
                int endIndex1 = text.indexOf("》");
                int startIndex2 = text.indexOf("《", startIndex1 + 1);
                int endIndex2 = text.indexOf("》", endIndex1 + 1);
                if (startIndex1 != -1) {
                    spannableStringBuilder.setSpan(new AgreementSpan(context, 1, R.color.qg_agreement_service_and_policy_color_login), startIndex1, endIndex1 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    if (startIndex2 > 0) {
                        spannableStringBuilder.setSpan(new AgreementSpan(context, 2, R.color.qg_agreement_service_and_policy_color_login), startIndex2, endIndex2 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            } else {
                // Records up to six @ positions in the original text before every @ is stripped;
                // each marker moves left by the number of @ removed before it, hence the offsets
                // of -1 through -5.
                int first = text.indexOf("@");
                int second = text.indexOf("@", first + 1);
                int third = text.indexOf("@", second + 1);
                int fourth = text.indexOf("@", third + 1);
                int fifth = text.indexOf("@", fourth + 1);
                int sixth = text.indexOf("@", fifth + 1);
                text = text.replace("@", "");
                spannableStringBuilder = new SpannableStringBuilder(text);
                // E.g. "@Terms@ and @Privacy@" gives positions 0, 6, 12 and 20; after stripping,
                // spans 0 to 5 and 10 to 17 cover Terms and Privacy in "Terms and Privacy".
                if (first != -1) {
                    // 设置第一个可点击区域
                    spannableStringBuilder.setSpan(
                            new AgreementSpan(context, 1, R.color.qg_agreement_service_and_policy_color_login),
                            first,
                            second - 1,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    );
                    if (third > 0) {
                        spannableStringBuilder.setSpan(
                                new AgreementSpan(context, 2, R.color.qg_agreement_service_and_policy_color_login),
                                third - 2, // -2 是因为两个@被移除了
                                Math.min(fourth - 3, text.length()),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        );
                    }
                }
                // The third link, tag 3, needs both a fifth and a sixth marker.
                if (fifth > 0) {
                    if (sixth > 0) {
                        spannableStringBuilder.setSpan(
                                new AgreementSpan(context, 3, R.color.qg_agreement_service_and_policy_color_login),
                                fifth - 4, // -4 是因为4个@被移除了
                                Math.min(sixth - 5, text.length()),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        );
                    }
                }

            }

            // The movement method lets tapped spans receive clicks, and the transparent highlight
            // hides the press highlight on link text.
            tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
            tvAgreement.setHighlightColor(ContextCompat.getColor(context, android.R.color.transparent));
            tvAgreement.setText(spannableStringBuilder);

        } catch (Exception e) {
            // Any failure, such as an invalid span range from a bracket or @ without its partner,
            // is printed and the TextView does not get the new text.
            e.printStackTrace();
        }
    }
}
