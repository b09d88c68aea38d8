package com.welvaren.base.plugin.base.init.net;

/**
 * The SDK's server URLs, built by init() from the sites in NetConfig.
 */
public class ServerUrls {
	// APM
	public static String sApmUrl;
	// config
	public static String sGameConfigUrl;
	/**
	 * These, like most URLs below, are built on the API site.
	 */
	public static String sPayConfigUrl;
	public static String sThirdPayConfigUrl;
	public static String sCustomerServiceUrl;
	public static String sAssistantUserInfoUrl;
	public static String sAppInfoUrl;
	/**
	 * The event URL is built on the DCS site, not the API site.
	 */
	public static String sEventUrl;
	public static String sSupportUrl;
	// mail config
	public static String sEmailConfigVersionUrl;
	/**
	 * The mail config URLs are built on the mobile site.
	 */
	public static String sEmailConfigGlobalUrl;
	public static String sEmailConfigEmailUrl;
	// pay
	public static String sGoogleOrderUrl;
	/**
	 * All the pay order URLs are built on the API site.
	 */
	public static String sGooglePromoUrl;
	public static String sHuaweiOrderUrl;
	public static String sOneStoreOrderUrl;
	public static String sSamsungOrderUrl;
	public static String sAmazonOrderUrl;
	public static String sCatappultPayUrl;
	// translate
	public static String sMsTranslateUrl;
	/**
	 * The translate URLs are built on the translate site.
	 */
	public static String sGoogleTranslateUrl;
	public static String sMsTranslateBatchUrl;
	// image upload
	public static String sImageUploadUrl;
	// router
	public static String sBgpRouteUrl1;
	/**
	 * Each route URL has its own site, taken from the three BGP route sites.
	 */
	public static String sBgpRouteUrl2;
	public static String sBgpRouteUrl3;
	// account
	public static String sRegisterUrl;
	/**
	 * The account URLs are built on the API site.
	 */
	public static String sLoginUrl;
	public static String sGuestLoginUrl;
	public static String sThirdLoginUrl;
	public static String sBindUrl;
	public static String sTokenLoginUrl;
	public static String sLogoutUrl;
	// protocol pages
	public static String sMemberAgreementUrl;
	/**
	 * The agreement pages are built on the protocol site.
	 */
	public static String sPrivacyAgreementUrl;

	public static void init() {
		String api = NetConfig.sApiSite;
		// The APM URL uses its own site.
		sApmUrl = NetConfig.sApmSite + "apm/report";

		sGameConfigUrl = api + "service/config/game";
		sPayConfigUrl = api + "service/config/pay";
		sThirdPayConfigUrl = api + "service/config/third_pay";
		sCustomerServiceUrl = api + "service/config/customer_service";
		sAssistantUserInfoUrl = api + "service/assistant/user_info";
		sAppInfoUrl = api + "service/app/info";
		// This comes from the DCS site, unlike its neighbors.
		sEventUrl = NetConfig.sDcsSite + "event/report";
		sSupportUrl = api + "service/support/request";

		sEmailConfigVersionUrl = NetConfig.sMobileSite + "mail/config_version";
		sEmailConfigGlobalUrl = NetConfig.sMobileSite + "mail/config_global";
		sEmailConfigEmailUrl = NetConfig.sMobileSite + "mail/config_mail";

		// InitSdkAdapter.init checks whether this field is empty to decide whether init must run.
		sGoogleOrderUrl = api + "service/pay/google/order";
		sGooglePromoUrl = api + "service/pay/google/promo";
		sHuaweiOrderUrl = api + "service/pay/huawei/order";
		sOneStoreOrderUrl = api + "service/pay/onestore/order";
		sSamsungOrderUrl = api + "service/pay/samsung/order";
		sAmazonOrderUrl = api + "service/pay/amazon/order";
		sCatappultPayUrl = api + "service/pay/catappult/order";

		sMsTranslateUrl = NetConfig.sTranslateSite + "translate/ms";
		sGoogleTranslateUrl = NetConfig.sTranslateSite + "translate/google";
		sMsTranslateBatchUrl = NetConfig.sTranslateSite + "translate/ms/batch";

		sImageUploadUrl = api + "service/user/upload_img";

		// The BGP sites are read at call time, so they must already be set.
		sBgpRouteUrl1 = NetConfig.sBgpRouteSite1 + "router/list";
		sBgpRouteUrl2 = NetConfig.sBgpRouteSite2 + "router/list";
		sBgpRouteUrl3 = NetConfig.sBgpRouteSite3 + "router/list";

		sRegisterUrl = api + "service/user/register";
		sLoginUrl = api + "service/user/login";
		sGuestLoginUrl = api + "service/user/guest";
		sThirdLoginUrl = api + "service/user/third_login";
		sBindUrl = api + "service/user/bind";
		sTokenLoginUrl = api + "service/user/token_login";
		sLogoutUrl = api + "service/user/logout";

		sMemberAgreementUrl = NetConfig.sProtocolSite + "member";
		sPrivacyAgreementUrl = NetConfig.sProtocolSite + "privacy";
	}
}
