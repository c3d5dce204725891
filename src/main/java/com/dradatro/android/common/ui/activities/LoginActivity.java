/*
 * Login screen bound to a LoginViewModel: onCreate creates the shared view model, tells it from
 * the intent extras whether to return a result, and binds the login layout to it; onDestroy
 * destroys it again. Back navigation reopens the login selection screen.
 */
package com.dradatro.android.common.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.dradatro.android.common.LayoutIds;
import com.dradatro.android.common.analytics.AnalyticsTracker;
import com.dradatro.android.common.facebook.FacebookHelper;
import com.dradatro.android.common.ui.activities.base.DradatroBaseFragmentActivity;
import com.dradatro.android.common.viewmodel.LoginViewModel;
import com.dradatro.android.common.viewmodel.ViewModel;

import minezo.binding.Binder;

public class LoginActivity extends DradatroBaseFragmentActivity {
    private LoginViewModel loginViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Analytics
        AnalyticsTracker.trackEvent("App.Login.Opened");
        
        //Get actual view model.
        ViewModel.getInstance().createLoginViewModel(this);
        
        //LoginViewModel
        loginViewModel = ViewModel.getInstance().getLoginViewModel();
        
        //Get extras passed to LoginActivity
        Bundle b = getIntent().getExtras();
        boolean returnResult = false;
        if (b != null){
            // The extra must be a String or the cast throws; only the exact value "returnResult"
            // turns result mode on, and a missing extra or bundle leaves it off.
            String r = (String) b.get("returnResult");
            returnResult = "returnResult".equals(r);
        }
        loginViewModel.setShouldReturnResult(returnResult);
        
        Binder.setAndBindContentView(this, LayoutIds.activityLogin, loginViewModel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with createLoginViewModel in onCreate, so the shared view model lives only as long
        // as this activity.
        ViewModel.getInstance().destroyLoginViewModel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // forward the result to the facebook helper
        FacebookHelper.handleActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen first; the selection screen is then started without a
        // transition animation.
        super.onBackPressed();
        //Returns to the Login Selection Screen when back button was pressed
        startActivity(new Intent(getApplicationContext(),LoginSelectionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
    }
}
