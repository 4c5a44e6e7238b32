/*
 * Opens a chooser of apps that handle mailto addresses, prefilled with the recipients and an
 * optional subject and body.
 */
package com.selrito.commons.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Util to send emails
 */
public class UtilEmail {


    public static void composeEmail(final Context context, final String[] addresses, final CharSequence subject, final CharSequence text, final CharSequence chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        // A null subject or body is left out of the intent rather than added as an empty extra.
        if (subject != null)
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (text != null)
            intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
