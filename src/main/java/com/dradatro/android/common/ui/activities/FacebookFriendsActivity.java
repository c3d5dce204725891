/*
 * Screen for inviting Facebook friends to the app. On resume it fetches the friend list behind a
 * cancelable progress dialog. FriendsResponseListener stores the contacts in friends, and
 * ContactsLoadedRunnable fills the bound view model. inviteFriends takes the checked contacts,
 * trims them, and sends one Facebook app request, whose result InviteRequestListener handles.
 */
package com.dradatro.android.common.ui.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.dradatro.android.common.R;
import com.dradatro.android.common.facebook.FacebookApp;
import com.dradatro.android.common.facebook.FacebookContact;
import com.dradatro.android.common.ui.activities.base.DradatroBaseFragmentActivity;
import com.dradatro.android.common.util.debug.Log;
import com.dradatro.android.common.viewmodel.FacebookFriendsViewModel;
import com.dradatro.android.common.viewmodel.ViewModel;

import minezo.binding.Binder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FacebookFriendsActivity extends DradatroBaseFragmentActivity {
    /**
     * Set by ProgressCancelListener when the progress dialog is cancelled, and reset on each
     * resume.
     */
    boolean dismissed;
    /**
     * Stays null until a fetch succeeds. It controls both the fetch in onResume and whether
     * inviteFriends does anything.
     */
    ArrayList<FacebookContact> friends;
    private boolean friendsLoading;
    /**
     * The size of the last invite batch, read by InviteRequestListener to update the counters and
     * tracking.
     */
    int invitedCount;
    private boolean loadTokenFromSettings;
    private ProgressDialog progressDialog;
    
    public FacebookFriendsActivity() {
        loadTokenFromSettings = true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ViewModel.getInstance().createFacebookFriendsViewModel(this);
        Binder.setAndBindContentView(this, R.layout.f, ViewModel.getInstance().getFacebookFriendsViewModel());
        loadTokenFromSettings = getIntent().getBooleanExtra("LOAD_TOKEN_FROM_USER_SETTINGS", true);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.aB));
        progressDialog.setProgressStyle(0);
        progressDialog.setOnCancelListener(new ProgressCancelListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        FacebookApp.initSession(this);
        dismissed = false;
        friendsLoading = false;
        // Fetches only when nothing is loaded and the dialog is not showing, so coming back to a
        // loaded screen does not fetch again.
        if(friends == null && !progressDialog.isShowing()) {
            progressDialog.show();
            Bundle bundle = new Bundle();
            bundle.putString("fields", "name,first_name,last_name,installed,devices");
            FacebookApp.requestMyFriends(this, bundle, new FriendsResponseListener(this));
        }
    }

    private JSONObject pendingData = null;

    public final void inviteFriends() {
        if(friends != null) {
            ArrayList arraylist = new ArrayList();
            for(FacebookFriendsViewModel.FriendViewModel friendviewmodel : ViewModel.getInstance().getFacebookFriendsViewModel().contacts)
                if(friendviewmodel.checked.get().booleanValue())
                    arraylist.add(friendviewmodel);

            int i = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().appInvitesUsers.get().intValue();
            // Trimming happens only with at least 100 selections and more than a positive stored
            // appInvitesUsers count, and it drops entries from the front. For example, 100
            // selected with i = 95 gives excess 5, so five are removed and 95 remain.
            if(i > 0 && arraylist.size() > i && arraylist.size() >= 100) {
                int excess = arraylist.size() - i;
                for(int j = 0; j < excess; j++)
                    if(arraylist.size() > j)
                        arraylist.remove(0);
            }

            // One request holds at most 50 friends, so invitedCount is never more than 50.
            List invitees = arraylist.subList(0, Math.min(arraylist.size(), 50));
            invitedCount = invitees.size();
            Log.debug("FACEBOOK", (new StringBuilder()).append("Inviting FB Users: ").append(invitees.size()).toString());
            Bundle bundle = new Bundle();
            JSONObject obj = new JSONObject();
            try {
                // The extra data marks the request as an invite. A JSON error is only printed, and
                // the request is still sent.
                obj.putOpt("type", "invite");
                obj.putOpt("version", "new");
            } catch (Exception e) {
                e.printStackTrace();
            }
            bundle.putString("data", obj.toString());
            bundle.putCharSequence("message", getString(R.string.aA));
            // TextUtils.join uses each FriendViewModel's toString, so that string form is what
            // fills the recipient list.
            bundle.putString("to", TextUtils.join(",", invitees));
            FacebookApp.sendAppRequest(this, bundle, new InviteRequestListener(this));
        }
    }

    final void showInviteError() {
        dismissProgress();
        // The dialog is posted with runOnUiThread so it shows on the UI thread whichever thread
        // the failure callback arrives on.
        runOnUiThread(new InviteErrorRunnable(this));
    }

    final void dismissProgress() {
        if(progressDialog != null)
            progressDialog.dismiss();
    }
}
