package com.beldavel.LLAdmobManager;

/**
 * The banner positions that the game passes to LLAdmobInit and LLAdmobSetPosition, by ordinal.
 */
enum BannerPosition {
	/**
	 * The game sends the ordinal, so the order here must not change.
	 */
	AdPositionTop,
	AdPositionBottom,
	AdPositionTopLeft,
	AdPositionTopRight,
	AdPositionBottomLeft,
	AdPositionBottomRight
}
