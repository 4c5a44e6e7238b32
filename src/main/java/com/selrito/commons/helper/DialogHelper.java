/*
 * Builds and shows a modal cookie consent dialog whose message contains a tappable link. It
 * records the user's answer as a boolean in SharedPreferences under a key the caller supplies, and
 * reports acceptance through OnCookieConsentListener. Pressing back stores false and closes the
 * activity instead.
 */
package com.selrito.commons.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selrito.commons.R$string;

public class DialogHelper {

    public static AlertDialog showCookieConsentDialog(final Activity activity, final OnCookieConsentListener onCookieConsentListener, final String cookieConsentPref, final SharedPreferences sharedPrefs) {
        String message = activity.getString(R$string.cookie_consent) + "\n" +
                "<a href=\"http://www.appmaker.example/privacy-policy/\">" +
                activity.getString(R$string.more_details) + "</a>";
        // Html.fromHtml turns the anchor tag into a link span, which only reacts to taps once a
        // LinkMovementMethod is set below.
        Spanned result = Html.fromHtml(message);
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R$string.cookie_consent_title))
                .setMessage(result)
                .setPositiveButton(activity.getString(R$string.accept), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // apply() writes the preference asynchronously, so the listener runs
                        // without waiting for the disk write.
                        sharedPrefs.edit().putBoolean(cookieConsentPref, true).apply();
                        onCookieConsentListener.cookieAccepted();
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            sharedPrefs.edit().putBoolean(cookieConsentPref, false).apply();
                            activity.finish();
                        }
                        // Returning false leaves the key unconsumed, so the dialog's normal back
                        // handling still runs after the preference is saved.
                        return false;
                    }
                }).create();
        // Outside taps cannot dismiss the dialog, which leaves the accept button and the back key
        // as the ways out.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        ((TextView) alertDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
        // The dialog is returned so the caller can dismiss it.
        return alertDialog;
    }

    /**
     * Notified only when the accept button is pressed, after the consent preference is set to
     * true.
     */
    public interface OnCookieConsentListener {
        void cookieAccepted();
    }
}
