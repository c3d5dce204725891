/*
 * Shows a dialog with a custom layout holding a title, a message, an extra line of text and two
 * buttons. newInstance stores the texts both in fields and in the argument bundle. onCreate
 * reloads them from the arguments, and onCreateView fills the layout's views with them. Both
 * buttons share one click listener. It forwards the click to the caller's matching listener and
 * then dismisses the dialog.
 */
package com.dradatro.android.common.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dradatro.android.common.ui.R;

@SuppressLint({"ValidFragment"})
public class DradatroMusicDialogFragment extends DialogFragment
{
  Button primaryButton;
  Button secondaryButton;
  private final View.OnClickListener buttonClickListener = new ButtonClickListener(this);
  private String title;
  private String message;
  private String primaryButtonText;
  private String secondaryButtonText;
  private String extraText;
  View.OnClickListener primaryListener;
  View.OnClickListener secondaryListener;
  TextView messageView;
  TextView extraTextView;
  View dialogView;
  TextView titleView;

  // Listeners are held only in fields and not in the arguments, so they are lost if the
  // system recreates the fragment.
  public static DradatroMusicDialogFragment newInstance(String title, String message, String primaryButtonText, String secondaryButtonText, String extraText, View.OnClickListener primaryListener, View.OnClickListener secondaryListener)
  {
    DradatroMusicDialogFragment fragment = new DradatroMusicDialogFragment();
    Bundle args = new Bundle();
    args.putString("title", title);
    args.putString("message", message);
    args.putString("primaryButtonText", primaryButtonText);
    args.putString("secondaryButtonText", secondaryButtonText);
    args.putString("extraText", extraText);
    fragment.title = title;
    fragment.message = message;
    fragment.primaryButtonText = primaryButtonText;
    fragment.secondaryButtonText = secondaryButtonText;
    fragment.extraText = extraText;
    fragment.primaryListener = primaryListener;
    fragment.secondaryListener = secondaryListener;
    fragment.setArguments(args);
    return fragment;
  }

  // Reads the texts from the arguments, so they are available again when the system recreates the
  // fragment. If there are no arguments, the values newInstance put in the fields stay.
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null)
    {
      this.title = args.getString("title");
      this.message = args.getString("message");
      this.primaryButtonText = args.getString("primaryButtonText");
      this.secondaryButtonText = args.getString("secondaryButtonText");
      this.extraText = args.getString("extraText");
    }
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Feature 1 is the window's no-title feature. It has to be requested before the dialog's
    // content is set, and DialogFragment sets that content only after onCreateView returns.
    getDialog().requestWindowFeature(1);
    // A transparent window background leaves only the inflated layout's own drawing visible around
    // the content.
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    this.dialogView = inflater.inflate(R.layout.m, container, false);
    this.titleView = ((TextView)this.dialogView.findViewById(R.id.J));
    this.messageView = ((TextView)this.dialogView.findViewById(R.id.F));
    this.extraTextView = ((TextView)this.dialogView.findViewById(R.id.I));
    this.primaryButton = ((Button)this.dialogView.findViewById(R.id.H));
    this.secondaryButton = ((Button)this.dialogView.findViewById(R.id.G));
    this.titleView.setText(this.title);
    this.messageView.setText(this.message);
    this.extraTextView.setText(this.extraText);
    this.primaryButton.setText(this.primaryButtonText);
    // One listener instance serves both buttons and tells them apart by view id, so the ids used
    // here must match the ones checked in ButtonClickListener.
    this.primaryButton.setOnClickListener(this.buttonClickListener);
    this.secondaryButton.setText(this.secondaryButtonText);
    this.secondaryButton.setOnClickListener(this.buttonClickListener);
    return this.dialogView;
  }

  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    // Returns the default dialog unchanged, and onCreateView then supplies its whole content.
    return super.onCreateDialog(savedInstanceState);
  }

  // A static nested class holding an explicit fragment reference, reading the fragment's listener
  // fields at click time.
  static class ButtonClickListener
    implements View.OnClickListener
  {
    final DradatroMusicDialogFragment fragment;

    ButtonClickListener(DradatroMusicDialogFragment fragment)
    {
      this.fragment = fragment;
    }

    public void onClick(View view)
    {
      // Id H is the primary button and G the secondary one. If the matching caller listener is
      // null, nothing is forwarded.
      if ((view.getId() == R.id.H) && (this.fragment.primaryListener != null))
        this.fragment.primaryListener.onClick(view);
      else if ((view.getId() == R.id.G) && (this.fragment.secondaryListener != null))
        this.fragment.secondaryListener.onClick(view);
      // Runs after the caller's listener on every click, whichever button was pressed and whether
      // or not a listener existed.
      this.fragment.dismiss();
    }
  }
}
