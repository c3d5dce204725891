/*
 * Resolves the app's data-binding layouts in both directions. getDataBinder turns a layout id and
 * its inflated root view into that layout's binding object. getLayoutId turns a root view's tag
 * back into the layout id, so a binding can be built for a view from its tag alone.
 * convertBrIdToString maps the small integer ids of bindable properties to their names through
 * BR_KEYS. Besides these constants the class keeps no state, so one instance can serve every call,
 * and an unknown layout id, tag or property id yields null or 0 rather than an exception.
 */
package android.databinding;

import android.view.View;

import com.dradatro.android.common.databinding.MarketingConsentBinding;
import com.dradatro.android.common.databinding.TermsOfServiceBindingImpl;
import com.dradatro.android.groups.databinding.FragmentGroupDetailBinding;
import com.dradatro.android.groups.databinding.FragmentGroupInviteBinding;
import com.dradatro.android.groups.databinding.FragmentGroupMemberListBinding;
import com.dradatro.android.groups.databinding.FragmentGroupsInvitationsBinding;
import com.dradatro.android.groups.databinding.FragmentGroupsOverviewBinding;
import com.dradatro.android.groups.databinding.IncludeGroupDetailErrorStateBinding;
import com.dradatro.android.groups.databinding.IncludeToolbarBinding;
import com.dradatro.android.groups.databinding.ListItemGroupInvitationBinding;
import com.dradatro.android.groups.databinding.ListItemGroupInviteCaptionBinding;
import com.dradatro.android.groups.databinding.ListItemGroupInviteUserBinding;
import com.dradatro.android.groups.databinding.ListItemGroupMemberBinding;
import com.dradatro.android.groups.databinding.ListItemGroupMembersCaptionBinding;
import com.dradatro.android.groups.databinding.ListItemGroupMembersShowBinding;
import com.dradatro.android.groups.databinding.ListItemGroupsOverviewCaptionBinding;
import com.dradatro.android.groups.databinding.ListItemGroupsOverviewItemBinding;
import com.dradatro.android.mountainbike.pro.R;
import com.dradatro.android.p.databinding.ToolbarIncludeBinding;
import com.dradatro.android.privacy.databinding.ActivityPrivacyWebViewBinding;
import com.dradatro.android.pro2.binding.PremiumInfoBinding;
import com.dradatro.android.pro2.binding.TrMigrationBinding;
import com.dradatro.android.ui.components.databinding.EmptyStateBinding;

/**
 * The app's data-binding layouts: DataBindingUtil asks it for the binding class of a layout id
 * and for the layout id of a root view's tag ("layout/<name>_0").
 */
class DataBinderMapper {

    static final int TARGET_MIN_SDK = 21;

    /**
     * Property names indexed by their id: 0 is "_all", 1 "clickListener", 2 "model" and 3
     * "presenter". The position is the mapping, so inserting an entry shifts every later id.
     */
    private static final String[] BR_KEYS = {"_all", "clickListener", "model", "presenter"};

    public DataBinderMapper() {
    }

    /**
     * Picks the binding by layout id. The first five layouts are built through a constructor
     * taking the component and the view. The rest go through a static bind(view, component), which
     * takes its arguments in the opposite order. A layout id not listed here, including the 0 that
     * getLayoutId returns for an unknown tag, falls through to null.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Each case needs a matching name in getLayoutId. Otherwise a tagged view resolves to an
        // id that this switch cannot bind, or a bindable layout is never found from its tag.
        switch (layoutId) {
            case R.layout.activity_adidas_tr_migration:
                return new TrMigrationBinding(bindingComponent, view);
            case R.layout.activity_marketing_consent:
                return new MarketingConsentBinding(bindingComponent, view);
            case R.layout.activity_privacy_web_view:
                return new ActivityPrivacyWebViewBinding(bindingComponent, view);
            case R.layout.activity_terms_of_service:
                return new TermsOfServiceBindingImpl(bindingComponent, view);
            case R.layout.fragment_dialog_premium_feature:
                return new PremiumInfoBinding(bindingComponent, view);
            case R.layout.fragment_group_detail:
                return FragmentGroupDetailBinding.bind(view, bindingComponent);
            case R.layout.fragment_group_invite:
                return FragmentGroupInviteBinding.bind(view, bindingComponent);
            case R.layout.fragment_group_member_list:
                return FragmentGroupMemberListBinding.bind(view, bindingComponent);
            case R.layout.fragment_groups_invitations:
                return FragmentGroupsInvitationsBinding.bind(view, bindingComponent);
            case R.layout.fragment_groups_overview:
                return FragmentGroupsOverviewBinding.bind(view, bindingComponent);
            case R.layout.include_group_detail_error_state:
                return IncludeGroupDetailErrorStateBinding.bind(view, bindingComponent);
            case R.layout.include_toolbar:
                return IncludeToolbarBinding.bind(view, bindingComponent);
            case R.layout.include_toolbar_binding:
                return ToolbarIncludeBinding.bind(view, bindingComponent);
            case R.layout.list_item_group_invitation:
                return ListItemGroupInvitationBinding.bind(view, bindingComponent);
            case R.layout.list_item_group_invite_caption:
                return ListItemGroupInviteCaptionBinding.bind(view, bindingComponent);
            case R.layout.list_item_group_invite_user:
                return ListItemGroupInviteUserBinding.bind(view, bindingComponent);
            case R.layout.list_item_group_member:
                return ListItemGroupMemberBinding.bind(view, bindingComponent);
            case R.layout.list_item_group_members_caption:
                return ListItemGroupMembersCaptionBinding.bind(view, bindingComponent);
            case R.layout.list_item_group_members_show:
                return ListItemGroupMembersShowBinding.bind(view, bindingComponent);
            case R.layout.list_item_groups_overview_caption:
                return ListItemGroupsOverviewCaptionBinding.bind(view, bindingComponent);
            case R.layout.list_item_groups_overview_item:
                return ListItemGroupsOverviewItemBinding.bind(view, bindingComponent);
            case R.layout.view_empty_state:
                return EmptyStateBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /**
     * None of the app's binding layouts has a merge root, so none binds several root views.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * Turns a tag of the form layout/<name>_0 into that layout's id. For example,
     * "layout/view_empty_state_0" loses its 7-character prefix and its 2-character suffix, leaving
     * "view_empty_state", and that returns R.layout.view_empty_state.
     */
    int getLayoutId(String tag) {
        // Returns 0 for a null tag, a tag without the layout/ prefix, or a tag with a suffix other
        // than _0, such as "layout/include_toolbar_1". No Android resource has 0 as its id.
        if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) {
            return 0;
        }
        // A tag that passes the checks has at least nine characters, because the prefix's final
        // slash cannot also begin the suffix, so the end index never falls below the start.
        // "layout/_0" gives an empty name, which matches no case and ends at the 0 below, as does
        // any other name not listed.
        String name = tag.substring("layout/".length(), tag.length() - "_0".length());
        switch (name) {
            case "activity_adidas_tr_migration":
                return R.layout.activity_adidas_tr_migration;
            case "activity_marketing_consent":
                return R.layout.activity_marketing_consent;
            case "activity_privacy_web_view":
                return R.layout.activity_privacy_web_view;
            case "activity_terms_of_service":
                return R.layout.activity_terms_of_service;
            case "fragment_dialog_premium_feature":
                return R.layout.fragment_dialog_premium_feature;
            case "fragment_group_detail":
                return R.layout.fragment_group_detail;
            case "fragment_group_invite":
                return R.layout.fragment_group_invite;
            case "fragment_group_member_list":
                return R.layout.fragment_group_member_list;
            case "fragment_groups_invitations":
                return R.layout.fragment_groups_invitations;
            case "fragment_groups_overview":
                return R.layout.fragment_groups_overview;
            case "include_group_detail_error_state":
                return R.layout.include_group_detail_error_state;
            case "include_toolbar":
                return R.layout.include_toolbar;
            case "include_toolbar_binding":
                return R.layout.include_toolbar_binding;
            case "list_item_group_invitation":
                return R.layout.list_item_group_invitation;
            case "list_item_group_invite_caption":
                return R.layout.list_item_group_invite_caption;
            case "list_item_group_invite_user":
                return R.layout.list_item_group_invite_user;
            case "list_item_group_member":
                return R.layout.list_item_group_member;
            case "list_item_group_members_caption":
                return R.layout.list_item_group_members_caption;
            case "list_item_group_members_show":
                return R.layout.list_item_group_members_show;
            case "list_item_groups_overview_caption":
                return R.layout.list_item_groups_overview_caption;
            case "list_item_groups_overview_item":
                return R.layout.list_item_groups_overview_item;
            case "view_empty_state":
                return R.layout.view_empty_state;
        }
        return 0;
    }

    /**
     * Looks the id up in BR_KEYS, so 3 gives "presenter". Negative ids, and ids of 4 or more, give
     * null instead of an ArrayIndexOutOfBoundsException.
     */
    String convertBrIdToString(int id) {
        if (id < 0 || id >= BR_KEYS.length) {
            return null;
        }
        return BR_KEYS[id];
    }
}
