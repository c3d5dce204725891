/*
 * Screen inviting the user to join, with a single button that opens BoltLoginActivity. Each time
 * the screen resumes it tells the shared remote-control model that the phone needs the user's
 * attention.
 */
package com.dradatro.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragment;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.viewmodel.RemoteControlViewModel;
import com.dradatro.android.viewmodel.DradatroViewModel;

public class JoinDradatroFragment extends SherlockFragment
{
    public static JoinDradatroFragment newInstance()
    {
        // No arguments bundle is set; the fragment needs no input.
        return new JoinDradatroFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_join_dradatro, container, false);

        Button joinDradatroButton = (Button) rootView.findViewById(R.id.fragment_join_dradatro_join);
        // Uppercased at runtime with the default locale, so the layout text can stay in normal
        // case.
        joinDradatroButton.setText(joinDradatroButton.getText().toString().toUpperCase());
        joinDradatroButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // getActivity is read at click time, when the fragment is attached to its host.
                Intent intent = new Intent(getActivity(), BoltLoginActivity.class);
                startActivity(intent);
            }
        });
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so returning to this screen sets the PHONE_ATTENTION state again.
        DradatroViewModel.getInstance().getRemoteControlViewModel()
                .setAppState(RemoteControlViewModel.ScreenState.PHONE_ATTENTION);
    }
}
