/*
 * Pairs an empty MVP view interface with an empty model interface.
 */
package com.dradatro.android.groups.invitations;

import com.dradatro.android.mvp.view.MvpView;

public interface InvitationsContract {
    interface View extends MvpView {
    }

    interface Model {

    }

    interface InvitationsRepository {
    }
}
