/*
 * Shows the workout history as an expandable list bound to a HistoryViewModel, together with an
 * upgrade banner on non-pro builds and an ad slot on non-Google builds. The view model is created
 * in onCreate, bound to the inflated layout in onCreateView and unbound in onDestroyView. The
 * context menu binder uses the same view model to run the per-session actions. The ad manager
 * exists from onCreateView to onDestroyView and follows the fragment's resume and pause. Once the
 * activity exists, an initial user sync starts and the first group is expanded after a short
 * delay.
 */
package com.dradatro.android.fragments.drawer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.activities.AddManualSessionActivity;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.util.CommonUtils;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.layout.DradatroDialogs;
import com.dradatro.android.layout.SyncSession;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.util.DradatroAdManager;
import com.dradatro.android.util.DradatroAppLinkUtil;
import com.dradatro.android.util.DradatroUtils;
import com.dradatro.android.util.UserHelper;
import com.dradatro.android.util.tracking.DradatroTrackingHelper;
import com.dradatro.android.viewmodel.HistoryViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;

import minezo.binding.Binder;
import minezo.binding.BinderPlusPlus;
import minezo.binding.menu.ContextMenuBinder;

public class DrawerHistoryFragment extends SherlockFragment implements AbsListView.OnScrollListener, DrawerFragment
{
	ExpandableListView expandableList;
	private View rootView;
	/**
	 * Created once per fragment instance in onCreate, so it outlives a view that is destroyed and
	 * recreated; each new view is bound to it again.
	 */
	private HistoryViewModel historyViewModel;
	private ContextMenuBinder contextMenuBinder;
	/**
	 * Stays null on Google builds and when the layout has no ad container, which is why every
	 * lifecycle call on it is null-checked.
	 */
	private DradatroAdManager adManager;
	private View goProView;
	
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		historyViewModel = new HistoryViewModel(this.getActivity());
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onDestroyView() 
	{
		if(adManager!=null){
			adManager.destroyAds();
		}
		// Unbinding after the ad is destroyed detaches the view model from views that are about to
		// be released; the same view model is bound again if onCreateView runs later.
		BinderPlusPlus.unbindViews(rootView, this.historyViewModel);
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		this.rootView = Binder.bindView(getActivity(),
				Binder.inflateView(getActivity(), R.layout.fragment_drawer_history, container, false), this.historyViewModel);
		// The binder inflates history_item_context and forwards the chosen item to the view model;
		// onCreateContextMenu and onContextItemSelected both go through it.
		this.contextMenuBinder = new ContextMenuBinder(R.menu.history_item_context, this.historyViewModel);
		
        expandableList =  (ExpandableListView)rootView.findViewById(R.id.history_exp_list);
        goProView = rootView.findViewById(R.id.fragment_drawer_history_go_pro);
		
		// Long-pressing a row in the list now routes through onCreateContextMenu below.
		registerForContextMenu(expandableList);
		if(ApplicationStatus.getInstance().getProjectConfiguration().isPro()){
			goProView.setVisibility(View.GONE);
		}
		else {
			TextView goProLabelView = (TextView)this.rootView.findViewById(R.id.fragment_drawer_history_go_pro_label);
			String proName = ((DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration()).getProAppName(getActivity());
			// Swaps the placeholder product name in the label's layout text for the pro app's name
			// from the configuration.
			goProLabelView.setText(goProLabelView.getText().toString().replace("Exampletrack PRO", proName));
			goProView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		    		DradatroTrackingHelper.getInstance().trackGoProClick(getActivity(), "History");	
					// The "gopro_button" tag is passed along when the store link is built; the
					// click is tracked first, under the screen name "History".
					String proAppUrl = DradatroAppLinkUtil.buildProLink(getActivity(), "gopro_button");
					CommonUtils.openUrl(getActivity(), proAppUrl);
				}
			});
		}
		ViewGroup adContainer = (ViewGroup) this.rootView.findViewById(R.id.fragment_history_list_ad_container);
		if (adContainer != null) {
			DradatroConfiguration conf = ((DradatroConfiguration)ApplicationStatus.getInstance().getProjectConfiguration());
			boolean isGoogleBuild = conf.isGoogleBuild();
			// Google builds hide the container and never create an ad manager.
			if(isGoogleBuild){
				adContainer.setVisibility(View.GONE);				
			}
			else {
				adContainer.setVisibility(View.VISIBLE);				
				adManager = new DradatroAdManager(adContainer, getActivity(), new DradatroAdManager.DradatroAdProviderBean(conf.getAdProvider()));
				adManager.loadAds();
			}
		}
		
        return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreateView because it needs the attached activity and the
		// user's current settings.
		UserHelper.startInitialSync(getActivity(), DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings());
		// expand the first group once the list has been filled
		Handler h = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// getChildCount counts the list's laid-out row views, so an empty history after
				// 500 ms leaves every group collapsed, and nothing retries later.
				if (expandableList.getChildCount() != 0)
				{
					expandableList.expandGroup(0);
				}
			};
		};
		h.sendEmptyMessageDelayed(0, 500);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
		inflater.inflate(R.menu.menu_history, menu);
		
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch(item.getItemId())
		{
			case R.id.menu_history_synchronize:
				// A sync needs a logged-in user; otherwise only the not-logged-in dialog is shown.
				if (!DradatroViewModel.getInstance().getSettingsViewModel().getUserSettings().isUserLoggedIn())
				{
					DradatroDialogs.showDialog(getActivity(), DradatroDialogs.createDialog(getActivity(), 
							R.string.error_sync_unavailable_title, R.string.not_logged_in, R.string.ok));
				}
				else
				{
					SyncSession s = new SyncSession();
					// Skipped while the activity is closing, so no sync dialog opens on a window
					// that is going away.
					if(!getActivity().isFinishing()){
						s.show(getActivity()).show();						
					}
					Log.d("exampletrack","onSyncClick");
				}
				break;
			case R.id.menu_history_add:
				final Intent intent = new Intent(getActivity(), AddManualSessionActivity.class);
				startActivity(intent);
				Log.d("exampletrack","onAddClick");
				break;
		}
		
		// Both handled items still fall through to super, so its return value is what the caller
		// gets.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The list's context info carries the long-pressed row view; hidden text views in that row
		// hold the session's id, online flag and GPS trace length.
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo)menuInfo;
		View view = info.targetView;

		TextView idView = (TextView) view.findViewById(R.id.history_item_txt_id);
		TextView isOnline = (TextView) view.findViewById(R.id.history_item_txt_is_online);
		TextView gpsTraceLength = (TextView)view.findViewById(R.id.history_item_txt_gps_trace_length);

		// If the row lacks the id or online view, no items are added and super is not called, so
		// no menu appears.
		if (idView != null && isOnline != null) {
			long id = Long.parseLong(idView.getText().toString());
			boolean isOnlineVal = Integer.parseInt(isOnline.getText().toString()) == 1;
			int gpsTraceLengthVal = Integer.parseInt(gpsTraceLength.getText().toString());		
			// Replacing info.id with the parsed session id makes the binder's actions target that
			// session rather than the list's own row id.
			info.id = id;

			contextMenuBinder.onCreateContextMenu(menu, v, info);
			if (isOnlineVal) {
				menu.removeItem(R.id.history_item_context_upload);
			}
			// Example: a trace length of 2 on any screen, or a screen below high density with any
			// length, removes the watch-tour item; it stays only from length 3 on high-density
			// screens.
			if (!DradatroUtils.hasDensityAtLeast(getActivity(), DisplayMetrics.DENSITY_HIGH) || gpsTraceLengthVal < 3) {
				menu.removeItem(R.id.history_item_context_watch_tour);
			}
			
			super.onCreateContextMenu(menu, v, info);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState){}
	
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) 
	{
		// The binder's result tells the framework whether the selection was consumed.
		return contextMenuBinder.onMenuItemClick(item);
	}

	@Override
	public final boolean isDrawerLocked() 
	{
		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(adManager!=null){
			adManager.resumeAds();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (adManager!=null)
		{
			adManager.pauseAds();
		}
			
	}
}
