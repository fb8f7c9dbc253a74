package com.beldavel.LLAdmobManager;

/**
 * The banner sizes that the game passes to LLAdmobInit and LLAdmobResize, by ordinal.
 */
enum BannerSize {
	/**
	 * The game sends the ordinal, so the order here must not change.
	 */
	BannerType,
	LargeBannerType,
	MediumRectangleType,
	FullBannerType,
	LeaderboardType,
	SmartBannerPortraitType,
	SmartBannerLandscapeType,
	SkyscraperType,
	FluidType,
	InvalidType
}
