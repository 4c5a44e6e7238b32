/*
 * Integer resource IDs for the strings DialogHelper uses to build the cookie consent dialog.
 */
package com.selrito.commons;

public final class R$string {
    public static final int accept = 2131689499;
    public static final int cookie_consent = 2131689540;
    public static final int cookie_consent_title = 2131689541;
    public static final int more_details = 2131689616;
}
