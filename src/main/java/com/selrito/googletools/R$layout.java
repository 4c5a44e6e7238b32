/*
 * Integer layout resource IDs for the rating fragment and the banner fragment.
 */
package com.selrito.googletools;

public final class R$layout {
	
	public static final int fragment_app_rater;
	
	public static final int fragment_banner;
	
	static {
		fragment_app_rater = 2131492921;
		fragment_banner = 2131492922;
	}
	
}
