/*
 * Builds the SDK's site URLs and bare host names from the configured domain and environment, then
 * configures the backup-host service from them. init runs its steps in a fixed order: full URLs
 * first, then the optional platform hook, then backup router sites and host names derived from
 * those URLs, then ServerUrls. After that comes the pure-mode switch, and finally BgpManager.init,
 * which reads the hosts and sIsUseBgp set here. WelvarenLocalConfig must hold the domain before
 * init runs.
 */
package com.welvaren.base.plugin.base.init.net;

import android.content.Context;

import com.welvaren.base.plugin.base.init.config.WelvarenLocalConfig;
import com.welvaren.utils.Ut;

import java.lang.reflect.Constructor;

public class NetConfig {
	/**
	 * Stored by init(Context, boolean), so a later init(Context) reuses the last environment; it
	 * stays false until then.
	 */
	private static boolean sIsTestEnv = false;
	public static String sApiSite;
	public static String sDomainName;// 域名
	public static String sProtocolSite;
	public static String sMobileSite;
	public static String sTranslateSite;
	public static String sRedireceSite;
	public static String sDcsSite;
	public static String sApmSite;
	/**
	 * Only ever cleared in this file, so once pure mode turns it off, a later init leaves it off.
	 */
	public static boolean sIsUseBgp = true;
	public static String sBgpHost;
	public static String sBgpRouteSite1;
	public static String sBgpRouteSite2;
	public static String sBgpRouteSite3;
	public static String sMainApiSiteHost;
	public static String sTranslateSiteHost;
	public static String sTranslateBgpHost;
	
	public static void init(Context context){
		init(context, sIsTestEnv);
	}
	
	public static void init(Context context, boolean isTestEnv){
		sIsTestEnv = isTestEnv;
		// An exception in any step skips every later one, BgpManager.init included.
		try {
			initSites(context, isTestEnv);
			
			initBgp();
			
			// Cleared before BgpManager.init, which returns early when it is false, so pure mode
			// configures no backup hosts.
			if(WelvarenLocalConfig.sIsUsePureMode){
				sIsUseBgp = false;
			}
			
			BgpManager.init(context);
		} catch (Exception e) {
			Ut.logBaseException(e);
		}
	}
	
	private static void initSites(Context context, boolean isTestEnv){
		// initMainApiSiteHost must follow initSiteUrls, because it derives its host from sApiSite.
		initSiteUrls(context, isTestEnv);
		initPlatformConfig(context, isTestEnv);
		initBgpSites(isTestEnv);
		initMainApiSiteHost();
		initTranslateHosts();
	}
	
	private static void initSiteUrls(Context context, boolean isTestEnv){
		if(isTestEnv){
			sApiSite = Ut.decodeBase64ToString("aHR0cHM6Ly9hcGktZGVtby4=") + WelvarenLocalConfig.sDomainName + "/";
			sMobileSite = Ut.decodeBase64ToString("aHR0cHM6Ly9hLmRlbW8u") + WelvarenLocalConfig.sDomainName + "/";
			sTranslateSite = Ut.decodeBase64ToString("aHR0cHM6Ly90cmFuc2xhdGVzLWRlbW8u") + WelvarenLocalConfig.sDomainName + "/";
		}else{
			String prefix = WelvarenLocalConfig.sApiPrefix;
			// An unset or empty prefix falls back to a built-in default.
			if(Ut.isStringEmpty(prefix)){
				prefix = Ut.decodeBase64ToString("YXBp");
			}
			
			sApiSite = Ut.decodeBase64ToString("aHR0cHM6Ly8=") + prefix + "." + WelvarenLocalConfig.sDomainName + "/";
			sMobileSite = Ut.decodeBase64ToString("aHR0cHM6Ly9hLg==") + WelvarenLocalConfig.sDomainName + "/";
			sTranslateSite = Ut.decodeBase64ToString("aHR0cHM6Ly90cmFuc2xhdGVzLg==") + WelvarenLocalConfig.sDomainName + "/";
		}
		
		sProtocolSite = Ut.decodeBase64ToString("aHR0cHM6Ly9wcml2YWN5Lg==") + WelvarenLocalConfig.sDomainName + "/";
		// Derived from sApiSite, so it follows whichever test or production API site was chosen
		// above.
		sRedireceSite = sApiSite + Ut.decodeBase64ToString("c2VydmljZS91c2VyL2NhbGxiYWNr");
		
		// These two do not depend on the environment.
		sApmSite = Ut.decodeBase64ToString("aHR0cHM6Ly9hcGlhcG0u") + WelvarenLocalConfig.sDomainName + "/";
		sDcsSite = Ut.decodeBase64ToString("aHR0cHM6Ly9kcGRjcy4=") + WelvarenLocalConfig.sDomainName + "/";
	}
	
	private static void initPlatformConfig(Context context, boolean isTestEnv){
		try {
			Class<?> clazz = Class.forName("com.welvaren.plugin.base.init.net.WelvarenPlatNetConfig");
			Constructor<?> constructor = clazz.getConstructor(Context.class, Boolean.TYPE);
			// The instance is discarded and is built only for what its constructor does. A missing
			// class is logged and does not stop init.
			constructor.newInstance(context, isTestEnv);
		} catch (Exception e) {
			Ut.logBaseException(e);
		}
	}
	
	private static void initBgpSites(boolean isTestEnv){
		try {
			if(isTestEnv){
				sBgpHost = Ut.decodeBase64ToString("YXBpLWJhay5kZW1vLg==") + WelvarenLocalConfig.sDomainName;
				sBgpRouteSite1 = Ut.decodeBase64ToString("aHR0cDovL3JvdXRlci5kZW1vLmh3cHRyZXRyeS5jb20v");
				sBgpRouteSite2 = Ut.decodeBase64ToString("aHR0cDovL3JvdXRlci5kZW1vLmh3cHRyZXBlYXQuY29tLw==");
				sBgpRouteSite3 = Ut.decodeBase64ToString("aHR0cDovL3JvdXRlci5kZW1vLmh3cHRyZWxheS5jb20v");
			}else{
				sBgpHost = Ut.decodeBase64ToString("YXBpLWJhay4=") + WelvarenLocalConfig.sDomainName;
				sBgpRouteSite1 = Ut.decodeBase64ToString("aHR0cHM6Ly9yb3V0ZXIuaHdwdHJldHJ5LmNvbS8=");
				sBgpRouteSite2 = Ut.decodeBase64ToString("aHR0cHM6Ly9yb3V0ZXIuaHdwdHJlcGVhdC5jb20v");
				sBgpRouteSite3 = Ut.decodeBase64ToString("aHR0cHM6Ly9yb3V0ZXIuaHdwdHJlbGF5LmNvbS8=");
			}
		} catch (Exception e) {
			Ut.logBaseException(e);
		}
	}
	
	private static void initMainApiSiteHost(){
		try {
			sMainApiSiteHost = sApiSite.replace("https://", "").replace("/", "");
		} catch (Exception e) {
			Ut.logBaseException(e);
		}
	}
	
	private static void initTranslateHosts(){
		// Bare host names without a scheme, in the same form BgpManager passes as mainHost and
		// backup host.
		sTranslateSiteHost = Ut.decodeBase64ToString("dHJhbnNsYXRlcy4=") + WelvarenLocalConfig.sDomainName;
		sTranslateBgpHost = Ut.decodeBase64ToString("dHJhbnNsYXRlcy1iYWsu") + WelvarenLocalConfig.sDomainName;
	}
	
	private static void initBgp(){
		ServerUrls.init();
	}
}
