/*
 * Pairs an empty MVP view interface with an empty model interface.
 */
package com.dradatro.android.groups.invitations;

import com.dradatro.android.mvp.view.MvpView;
import com.dradatro.android.mvp.view.proxy.ViewProxy;

public interface InvitationsContract {
    interface View extends MvpView {
    }

    interface Model {

    }

    interface InvitationsRepository {
    }

    /*
     * Proxy for the invitations view; because that view declares no methods, the proxy only returns
     * itself from getView.
     */
    public static class ViewViewProxy extends ViewProxy<InvitationsContract.View> implements InvitationsContract.View  {
        @Override
        public com.dradatro.android.groups.invitations.InvitationsContract.View getView() {
            return this;
        }

    }
}
