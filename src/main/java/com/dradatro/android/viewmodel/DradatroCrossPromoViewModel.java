/*
 * Supplies the cross-promotion page with six slots, two "pro" and four "lite", each pairing an app
 * info (a label and an icon resource) with a click handler. Every handler builds a store link from
 * the fixed campaign, the origin and an app id, reports the click with the same app id and origin,
 * and then opens the go-pro screen with that link. Slot 1 alone depends on state: both its handler
 * and its app info read the app type from the project configuration, so the label shown and the
 * link opened stay in step. All other slots always promote the same app.
 */
package com.dradatro.android.viewmodel;

import android.app.Activity;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.AppLinkUtil;
import com.dradatro.android.common.util.CommonConstants;
import com.dradatro.android.common.viewmodel.AbstractCrossPromoViewModel;
import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.util.tracking.DradatroTrackingHelper;

public class DradatroCrossPromoViewModel extends AbstractCrossPromoViewModel {

	
	
	/**
	 * The Activity serves as context for link generation and tracking, and as the screen that
	 * starts the go-pro activity.
	 */
	private final Activity context;
	/**
	 * Every link this class builds uses the same campaign value.
	 */
	private final String campaign = "cross_promo";
	/**
	 * This default applies only when the constructor receives a null origin.
	 */
	private String origin = "cross_promo_page";
	
	public DradatroCrossPromoViewModel(Activity context, String origin) {
		this.context = context;
		// Only null keeps the default; any other value, an empty string included, replaces it and
		// then appears in every link and every tracking call.
		if(origin!=null){
			this.origin = origin;
		}
	}
	
	@Override
	public void onPro1Clicked() {
		// Slot 1 depends on the app type: Running builds promote the pedometer app, all others the
		// dradatro app. The promoted info in getPro1AppInfo must follow the same rule.
		DradatroConfiguration projectConfiguration = (DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration();
		if(projectConfiguration.getDradatroAppType() == CommonConstants.DradatroAppType.Running){
			// Both branches run the same steps in the same order, link, then tracking, then
			// navigation, and differ only in the app id.
			String appStoreLink = AppLinkUtil.generateProAppStoreLink(context, campaign, origin, "pedometer", "lite");
			DradatroTrackingHelper.getInstance().trackCrossPromoClick(context, "pedometer", "lite", origin);
			DradatroUtils.startGoProActivity(context,appStoreLink);
		}else{
			String appStoreLink = AppLinkUtil.generateProAppStoreLink(context, campaign, origin, "dradatro", "lite");
			DradatroTrackingHelper.getInstance().trackCrossPromoClick(context, "dradatro", "lite", origin);
			DradatroUtils.startGoProActivity(context,appStoreLink);
		}
	}
	
	

	@Override
	public void onPro2Clicked() {
		// Slot 2 ignores the app type and always promotes the heartrate app.
		String appStoreLink = AppLinkUtil.generateProAppStoreLink(context, campaign, origin, "heartrate", "lite");
		DradatroTrackingHelper.getInstance().trackCrossPromoClick(context, "heartrate", "lite", origin);
		DradatroUtils.startGoProActivity(context,appStoreLink);
	}

	@Override
	public void onLite1Clicked() {
		// The lite slots map in order to pushups, situps, squats and pullups, and each app id here
		// matches the resources returned by the getLiteNAppInfo method of the same number.
		String appStoreLink = AppLinkUtil.generateProAppStoreLink(context, campaign, origin, "pushups", "lite");
		DradatroTrackingHelper.getInstance().trackCrossPromoClick(context, "pushups", "lite", origin);
		DradatroUtils.startGoProActivity(context,appStoreLink);		
	}

	@Override
	public void onLite2Clicked() {
		String appStoreLink = AppLinkUtil.generateProAppStoreLink(context, campaign, origin, "situps", "lite");
		DradatroTrackingHelper.getInstance().trackCrossPromoClick(context, "situps", "lite", origin);
		DradatroUtils.startGoProActivity(context,appStoreLink);
	}

	@Override
	public void onLite3Clicked() {
		String appStoreLink = AppLinkUtil.generateProAppStoreLink(context, campaign, origin, "squats", "lite");
		DradatroTrackingHelper.getInstance().trackCrossPromoClick(context, "squats", "lite", origin);
		DradatroUtils.startGoProActivity(context,appStoreLink);		
	}
	
	@Override
	public void onLite4Clicked() {
		String appStoreLink = AppLinkUtil.generateProAppStoreLink(context, campaign, origin, "pullups", "lite");
		DradatroTrackingHelper.getInstance().trackCrossPromoClick(context, "pullups", "lite", origin);
		DradatroUtils.startGoProActivity(context,appStoreLink);		
	}

	
	@Override
	public CrossPromoAppInfo getPro1AppInfo() {
		// Repeats the type check from onPro1Clicked; the Running type yields the pedometer label
		// and icon, any other type the dradatro ones.
		DradatroConfiguration projectConfiguration = (DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration();
		if(projectConfiguration.getDradatroAppType() == CommonConstants.DradatroAppType.Running){
			// Resource ids come from a fully qualified R class, so they resolve whichever package
			// this class lives in.
			return new CrossPromoAppInfo(com.dradatro.android.mountainbike.pro.R.string.pedometer_lite,com.dradatro.android.mountainbike.pro.R.drawable.ic_launcher_pedometer_lite);
		}else{
			return new CrossPromoAppInfo(com.dradatro.android.mountainbike.pro.R.string.dradatro_lite,com.dradatro.android.mountainbike.pro.R.drawable.ic_launcher_dradatro_lite);
		}
	}

	@Override
	public CrossPromoAppInfo getPro2AppInfo() {
		return new CrossPromoAppInfo(com.dradatro.android.mountainbike.pro.R.string.heartrate_lite,com.dradatro.android.mountainbike.pro.R.drawable.ic_launcher_heartrate_lite);
	}

	@Override
	public CrossPromoAppInfo getLite1AppInfo() {
		return new CrossPromoAppInfo(com.dradatro.android.mountainbike.pro.R.string.pushups_lite,com.dradatro.android.mountainbike.pro.R.drawable.ic_launcher_pushups_lite);
	}

	@Override
	public CrossPromoAppInfo getLite2AppInfo() {
		return new CrossPromoAppInfo(com.dradatro.android.mountainbike.pro.R.string.situps_lite,com.dradatro.android.mountainbike.pro.R.drawable.ic_launcher_situps_lite);
	}

	@Override
	public CrossPromoAppInfo getLite3AppInfo() {
		return new CrossPromoAppInfo(com.dradatro.android.mountainbike.pro.R.string.squats_lite,com.dradatro.android.mountainbike.pro.R.drawable.ic_launcher_squats_lite);
	}
	
	@Override
	public CrossPromoAppInfo getLite4AppInfo() {
		return new CrossPromoAppInfo(com.dradatro.android.mountainbike.pro.R.string.pullups_lite,com.dradatro.android.mountainbike.pro.R.drawable.ic_launcher_pullups_lite);
	}

}
