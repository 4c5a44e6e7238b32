/*
 * Integer resource IDs of the slide-up and slide-down animations.
 */
package com.selrito.googletools;

public final class R$anim {
	
	public static final int slide_down_anim;
	
	public static final int slide_up_anim;
	
	static {
		slide_down_anim = 2130771998;
		slide_up_anim = 2130771999;
	}
	
}
