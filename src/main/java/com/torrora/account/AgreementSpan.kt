/*
 * A clickable span for agreement text. It recolors the link and, on tap, picks a URL from
 * UserSession.agreement by type and opens it with an ACTION_VIEW intent.
 */
package com.torrora.account

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat

/**
 * A link in the agreement text, drawn in colorRes. A tap opens agreement type 1 (user agreement),
 * 2 (privacy policy) or 3 (other) from the init data in the browser.
 */
class AgreementSpan(private val context: Context, private val type: Int, private val colorRes: Int) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // The color is set after super so that colorRes replaces the default link color.
        ds.color = ContextCompat.getColor(context, colorRes)
    }

    override fun onClick(widget: View) {
        // Before the agreement data is loaded, or when the chosen URL is null or empty, a tap does
        // nothing.
        val agreement = UserSession.agreement ?: return
        val url = when (type) {
            1 -> agreement.userAgreementUrl
            2 -> agreement.privacyPolicyUrl
            else -> agreement.otherAgreementUrl
        }
        if (url.isNullOrEmpty()) return
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
