/*
 * Integer view IDs for a banner container and the rating prompt's three question containers, each
 * paired with a yes and a no button. They are assigned once in the static block and looked up with
 * findViewById.
 */
package com.selrito.googletools;

public final class R$id {
	
	public static final int btn_feedback_question_no;
	
	public static final int btn_feedback_question_yes;
	
	public static final int btn_like_question_no;
	
	public static final int btn_like_question_yes;
	
	public static final int btn_rate_question_no;
	
	public static final int btn_rate_question_yes;
	
	public static final int fl_banner;
	
	public static final int fl_feedback_question;
	
	public static final int fl_like_question;
	
	public static final int fl_rate_question;
	
	static {
		btn_feedback_question_no = 2131296380;
		btn_feedback_question_yes = 2131296381;
		btn_like_question_no = 2131296388;
		btn_like_question_yes = 2131296389;
		btn_rate_question_no = 2131296397;
		btn_rate_question_yes = 2131296398;
		fl_banner = 2131296511;
		fl_feedback_question = 2131296512;
		fl_like_question = 2131296513;
		fl_rate_question = 2131296517;
	}
	
}
