/*
 * Callbacks a banner host implements. JallaTixAdBanner relays each core banner event to the
 * matching method and passes itself, so one listener can serve several banners.
 */
package com.jallatix.android;

public interface JallaTixAdBannerListener {
	   public  void  onJallaTixBannerShow(JallaTixAdBanner jallaTixAdBanner);
	   public  void  onJallaTixBannerSuccess(JallaTixAdBanner jallaTixAdBanner);
       public void   onJallaTixBannerError(JallaTixAdBanner jallaTixAdBanner, String errorMsg);
       public  void  onJallaTixBannerClick(JallaTixAdBanner jallaTixAdBanner);
       public  void  onJallaTixBannerPopupWindow(JallaTixAdBanner jallaTixAdBanner);
       public  void  onJallaTixBannerHideWindow(JallaTixAdBanner jallaTixAdBanner);
	}
