/*
 * Integer string resource IDs for the app name, the feedback email subject and the email chooser
 * title.
 */
package com.selrito.googletools;

public final class R$string {
	
	public static final int app_name;
	
	public static final int email_feedback_subject;
	
	public static final int send_email;
	
	static {
		app_name = 2131689503;
		email_feedback_subject = 2131689561;
		send_email = 2131689687;
	}
	
}
