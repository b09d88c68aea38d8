/*
 * Routes API and translate traffic through a backup-host service. init registers two host entries,
 * each with a backup host and three router URLs, and supplies RouteRequestImpl, which the service
 * calls to fetch and parse the reserve host list. transformBgpUrl later asks the service for the
 * host currently in use and swaps it into request URLs. NetConfig must fill its hosts and
 * sIsUseBgp before init runs, because both entries read them.
 */
package com.welvaren.base.plugin.base.init.net;

import android.content.Context;

import com.ssjj.common.bgp.HostEntry;
import com.ssjj.common.bgp.IRouterRequest;
import com.ssjj.common.bgp.ReserveHost;
import com.ssjj.common.bgp.SsjjBgp;
import com.welvaren.utils.Ut;
import com.welvaren.utils.http.HttpHelper;
import com.welvaren.utils.http.core.model.HttpRequest;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BgpManager {

	/**
	 * Created when the class loads, even when BGP is off; init and transformBgpUrl share this
	 * single instance.
	 */
	private static final SsjjBgp bgp = SsjjBgp.create("overseas");
	
	public static void init(Context context){
		// When off, nothing is registered with the service.
		if(!NetConfig.sIsUseBgp){
			return;
		}
		
		bgp.init(context, "YOUR_BGP_APP_KEY", null);

		{
			// main host
			bgp.config(new HostEntry.Builder()
					.mainHost(NetConfig.sMainApiSiteHost)
					.addBgp(NetConfig.sBgpHost)
					.routerUrl(ServerUrls.sBgpRouteUrl1)
					.routerUrl(ServerUrls.sBgpRouteUrl2)
					.routerUrl(ServerUrls.sBgpRouteUrl3)
					.routerRequest(new RouteRequestImpl())
					.concurrent(1)
					.build());
		}
		
		{
			// translate
			bgp.config(new HostEntry.Builder()
					.mainHost(NetConfig.sTranslateSiteHost)
					.addBgp(NetConfig.sTranslateBgpHost)
					.routerUrl(ServerUrls.sBgpRouteUrl1)
					.routerUrl(ServerUrls.sBgpRouteUrl2)
					.routerUrl(ServerUrls.sBgpRouteUrl3)
					.routerRequest(new RouteRequestImpl())
					.concurrent(1)
					.build());
		}
	}
	
	/**
	 * 获取bgp实例
	 */
	public static SsjjBgp getSsjjBgp(){
		if(NetConfig.sIsUseBgp){
			return bgp;
		}
		
		return null;
	}
	
	/**
	 * 把 url prefix 转换为可用的bgp url
	 */
	public static String transformBgpUrl(String url){
		// Whether a URL is rewritten depends on the library version, not on sIsUseBgp.
		if(!isBgpVersionValid()){
			return url;
		}
		
		String mainSite = bgp.getCurHost(NetConfig.sMainApiSiteHost);
		if(!Ut.isStringEmpty(mainSite) && url.contains(NetConfig.sMainApiSiteHost)){
			// replace bg host
			url = url.replace(NetConfig.sMainApiSiteHost, mainSite);
		}
		
		return url;
	}
	
	/**
	 * check bgp version
	 */
	private static boolean isBgpVersionValid(){
		String version = Ut.getStaticStringField("com.ssjj.common.bgp.SsjjBgp", "VERSION", null);
		// Only an exact "3.0.0" passes; a missing field yields null and fails.
		return !Ut.isStringEmpty(version) && "3.0.0".equals(version);
	}
	
	/**
	 * 请求路由IP地址
	 */
	private static class RouteRequestImpl implements IRouterRequest {
		
		@Override
		public String requestRouterListSync(SsjjBgp bgp, HostEntry host) {
			String result = null;
			// Router URLs are tried in the order they were added. The first non-null body wins,
			// and later URLs are skipped.
			List<String> routerUrls = host.getRouterUrls();
			if(routerUrls == null || routerUrls.isEmpty()){
				return result;
			}
			
			for(String url: routerUrls){
				// The sign is the MD5 of the main host, "_ssjj_" and the service sign key.
				HttpRequest request = new HttpRequest.Builder().method(HttpRequest.Method.POST).url(url)
					.addParam("host", host.getMainHost())
					.addParam("sign", Ut.md5(host.getMainHost() + "_ssjj_" + bgp.getSignKey())).build();
				
				Map<String, String> params = host.getRouteCommonParams();
				if(params != null && !params.isEmpty()){
					request.getParams().addAll(params);
				}
				
				// A request that throws is logged and leaves result null, so the loop moves on to
				// the next URL; if every URL fails, null is returned.
				try {
					result = HttpHelper.getInstance().execute(request).getBody();
				} catch (Exception e) {
					Ut.logBaseException(e);
				}
				
				if(result != null){
					break;
				}
			}
			
			return result;
		}
		
		@Override
		public LinkedList<ReserveHost> parseReserveHost(String response) {
			try {
				JSONObject result = new JSONObject(response);
				// A missing code reads as -1, so only an explicit 0 is accepted. Any other code,
				// or any exception while parsing, returns null.
				if(Ut.getJsonInt(result, "code", -1) == 0){
					JSONArray array = Ut.getJsonArray(result, "result");
					LinkedList<ReserveHost> list = new LinkedList<ReserveHost>();
					
					for(int i = 0; i < array.length(); i ++){
						JSONObject value = Ut.getJsonObject(array, i);
						String host = Ut.getJsonString(value, "host", "");
						
						// A missing or zero time becomes 24*60*60 = 86400; other values, negative
						// ones included, are kept as sent. A missing host becomes "".
						long time = Ut.getJsonLong(value, "time", 24 * 60 * 60);
						if(time == 0){
							time = 24 * 60 * 60;
						}
						
						list.add(new ReserveHost(host, time));
					}
					
					return list;
				}
			} catch (Exception e) {
				Ut.logBaseException(e);
			}
			
			return null;
		}
	}
}
