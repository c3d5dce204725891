/*
 * Proxy for the invitations view; because that view declares no methods, the proxy only returns
 * itself from getView.
 */
package com.dradatro.android.groups.invitations;

import com.dradatro.android.mvp.view.proxy.ViewProxy;

public class InvitationsContract$ViewViewProxy extends ViewProxy<InvitationsContract.View> implements InvitationsContract.View  {
    @Override
    public com.dradatro.android.groups.invitations.InvitationsContract.View getView() {
        return this;
    }

}
