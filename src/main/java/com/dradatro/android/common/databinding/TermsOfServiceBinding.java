/*
 * Abstract base for the terms-of-service screen bindings: it holds the eight views that a subclass
 * resolves and passes in, plus the activity that subclasses wire to the accept button.
 */
package com.dradatro.android.common.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradatro.android.common.termsofservice.TermsOfServiceActivity;
import com.dradatro.android.ui.components.button.RtButton;

public abstract class TermsOfServiceBinding extends ViewDataBinding {
    @NonNull
    public final RtButton acceptButton;
    @NonNull
    public final PercentRelativeLayout acceptContainer;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final TextView disclaimer;
    @NonNull
    public final View divider;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final WebView webView;
    /**
     * Set by setActivity in subclasses and read by their executeBindings to build the accept click
     * listener; null leaves the button without a listener.
     */
    protected TermsOfServiceActivity activity;

    /**
     * Takes views that are already cast from the mapped array, so the base never looks views up
     * itself; localFieldCount goes to ViewDataBinding unchanged, and TermsOfServiceBindingImpl and
     * TermsOfServiceBindingAltImpl pass 0.
     */
    protected TermsOfServiceBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root, int localFieldCount
            , RtButton acceptButton, PercentRelativeLayout acceptContainer, LinearLayout contentLayout
            , TextView disclaimer, View divider, ProgressBar progressBar, Toolbar toolbar, WebView webView) {
        super(bindingComponent, root, localFieldCount);
        this.acceptButton = acceptButton;
        this.acceptContainer = acceptContainer;
        this.contentLayout = contentLayout;
        this.disclaimer = disclaimer;
        this.divider = divider;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
        this.webView = webView;

    }

    /**
     * Implementations store the activity, flag it dirty and request a rebind, so the listener
     * change takes effect on the next binding pass.
     */
    public abstract void setActivity(@Nullable TermsOfServiceActivity activity);

}
