/*
 * Runs the paged screen for adding or editing a shoe. It builds an EquipmentPagerAdapter whose
 * pages depend on the presenter's editing and retired flags. It wires the arrow, done and toolbar
 * controls to the AddEquipmentPresenter taken from the host activity, and it implements the
 * presenter's PagerView callbacks. The presenter is attached at the end of onCreateView, once
 * every view is bound, and detached in onDestroyView. Child pages report their scroll offsets to
 * the presenter, and setPage and getCurrentPage let it move the image header and toolbar. When the
 * flow ends, showHistory inserts a new shoe with its selected past sessions, or showSummary
 * updates an existing one, and then the activity finishes.
 */
package com.dradatro.android.equipment.addequipment.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.dradatro.android.equipment.R;
import com.dradatro.android.equipment.addequipment.AddEquipmentContract;
import com.dradatro.android.equipment.addequipment.presenter.AddEquipmentPresenter;
import com.dradatro.android.equipment.data.contentprovider.EquipmentContentProviderManager;
import com.dradatro.android.equipment.data.data.HistorySessionGroup;
import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.data.util.Util;
import com.dradatro.android.equipment.util.EquipmentImageLoader;
import com.dradatro.android.equipment.util.config.EquipmentPreferences;
import com.dradatro.android.equipment.util.config.UserSessionProvider;
import com.dradatro.android.equipment.util.widget.GradientUtils;
import com.dradatro.android.equipment.util.widget.HorizontalPagerIndicator;
import com.dradatro.android.equipment.util.widget.LockableViewPager;
import com.dradatro.android.events.SinkRegistry;
import com.dradatro.android.events.model.ScreenView;
import com.dradatro.android.photopicker.PhotoCallback;
import com.dradatro.android.photopicker.PhotoIntents;
import com.dradatro.android.photopicker.ResizedImage;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddEquipmentPagerFragment extends Fragment implements Toolbar.OnMenuItemClickListener, View.OnClickListener, AddEquipmentContract.PagerView, PhotoCallback {

    /**
     * Shared with the child pages through getPresenter, so they talk to the same presenter
     * instance as this fragment.
     */
    AddEquipmentPresenter presenter;
    /**
     * Kept as a field because onActivityResult needs getFragmentAt and the click handlers need
     * getCount after onCreateView returns.
     */
    EquipmentPagerAdapter adapter;
    /**
     * Toggled in three places: at creation (hidden when editing), and later by the presenter
     * through setSaveEnabled.
     */
    MenuItem okMenuItem;
    MenuItem changePhotoMenuItem;
    private View rootView;
    private LockableViewPager pager;
    private HorizontalPagerIndicator pagerIndicator;
    private View navigateBottomBar;
    private View doneBottomBar;
    private View imageContainer;
    private ImageView imageView;
    private View blockView;
    private View goLeftButton;
    private View goRightButton;
    private View doneButton;
    private Toolbar toolbar;

    public static AddEquipmentPagerFragment newInstance() {
        return new AddEquipmentPagerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_equipment_pager, container, false);
        pager = (LockableViewPager) rootView.findViewById(R.id.fragment_add_equipment_pager_pager);
        pagerIndicator = (HorizontalPagerIndicator) rootView.findViewById(R.id.fragment_add_equipment_pager_pager_indicator);
        navigateBottomBar = rootView.findViewById(R.id.fragment_add_equipment_pager_bottom_bar_navigate);

        doneBottomBar = rootView.findViewById(R.id.fragment_add_equipment_pager_bottom_bar_done);
        imageView = (ImageView) rootView.findViewById(R.id.fragment_add_equipment_pager_image);
        imageContainer = rootView.findViewById(R.id.fragment_add_equipment_pager_image_container);

        blockView = rootView.findViewById(R.id.fragment_add_equipment_pager_block_view);
        goLeftButton = rootView.findViewById(R.id.fragment_add_equipment_pager_button_go_left);
        goRightButton = rootView.findViewById(R.id.fragment_add_equipment_pager_button_go_right);
        doneButton = rootView.findViewById(R.id.fragment_add_equipment_pager_button_done_2);
        toolbar = (Toolbar) rootView.findViewById(R.id.fragment_add_equipment_pager_toolbar);
        toolbar.inflateMenu(R.menu.equipment_menu_pager);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(this);
        okMenuItem = toolbar.getMenu().findItem(R.id.equipment_menu_pager_ok);
        changePhotoMenuItem = toolbar.getMenu().findItem(R.id.equipment_menu_pager_change_photo);

        // Fades the image header toward the toolbar with a translucent black gradient; the toolbar
        // scrim below gets a smaller one.
        imageView.setBackground(GradientUtils.createGradientDrawable(0x4D000000, 10, 80));
        rootView.findViewById(R.id.fragment_add_equipment_pager_toolbar_scrim).setBackground(GradientUtils.createGradientDrawable(0x4D000000, 8, 48));

        // ADJUST_PAN pans the window when the soft keyboard opens, so the header layout is not
        // resized.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


        // Requires the host activity to be an AddEquipmentActivity; any other host makes this cast
        // throw.
        presenter = ((AddEquipmentActivity) getActivity()).getPresenter();
        final boolean isEditing = presenter.isEditing();
        okMenuItem.setVisible(!isEditing);
        // Builds four pages when editing, or one or two otherwise, depending on isRetired.
        adapter = new EquipmentPagerAdapter(getChildFragmentManager(), isEditing, presenter.isRetired());
        // With a single page there is nowhere to navigate, so the done button replaces the right
        // arrow from the start and the dot indicator is hidden.
        if (adapter.getCount() == 1) {
            doneButton.setVisibility(View.VISIBLE);
            goRightButton.setVisibility(View.GONE);
            pagerIndicator.setVisibility(View.GONE);
        }
        pager.lock();
        // Keeps up to three pages alive on each side of the current one, so with at most four
        // pages none is destroyed. This lets getFragmentAt find any page by its tag.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(adapter);
        pagerIndicator.setViewPager(pager);
        pagerIndicator.setItemCount(adapter.getCount());
        // The arrows do not move the pager themselves; they ask the presenter to select the
        // neighbouring index, and the bounds checks keep that index within 0 to count-1.
        goLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pager.getCurrentItem() > 0) {
                    presenter.onPageSelected(pager.getCurrentItem() - 1);
                }
            }
        });
        goRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pager.getCurrentItem() < adapter.getCount() - 1) {
                    presenter.onPageSelected(pager.getCurrentItem() + 1);
                }
            }
        });
        // The done button in the done bottom bar and the standalone done button both submit
        // through the presenter.
        rootView.findViewById(R.id.fragment_add_equipment_pager_button_done_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submit();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submit();
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                String screenName;
                // The left arrow is hidden only on the first page.
                goLeftButton.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                // In this branch the adapter has four pages, so position 3 (the last) swaps the
                // navigation bar for the done bar. Positions 0 to 2 keep navigating.
                if (isEditing) {

                    if (position == adapter.getCount() - 1) {
                        navigateBottomBar.setVisibility(View.GONE);
                        doneBottomBar.setVisibility(View.VISIBLE);
                    } else {
                        navigateBottomBar.setVisibility(View.VISIBLE);
                        doneBottomBar.setVisibility(View.GONE);
                    }
                    switch (position) {
                        case 0:
                            screenName = "shoe_characteristics";
                            break;
                        case 1:
                            screenName = "shoe_add_activities";
                            break;
                        case 2:
                            screenName = "shoe_retirement_distance";
                            break;
                        default:
                            screenName = "shoe_added_successfully";
                            break;
                    }

                } else {
                    // With two pages, position 1 shows the done button in place of the right
                    // arrow; position 0 shows the arrow again.
                    if (position == adapter.getCount() - 1) {
                        doneButton.setVisibility(View.VISIBLE);
                        goRightButton.setVisibility(View.GONE);
                    } else {
                        doneButton.setVisibility(View.GONE);
                        goRightButton.setVisibility(View.VISIBLE);
                    }
                    screenName = position == 0 ? "shoe_edit_characteristics" : "shoe_edit_retirement";
                }

                // Each selected page produces one ScreenView event on the default EventBus.
                EventBus.getDefault().post(new ScreenView(screenName));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        presenter.attachPagerView(this);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The page-change listener fires only on changes, so the screen view for the first page is
        // posted here. The name mapping follows the same branch as onPageSelected.
        if (pager.getCurrentItem() == 0) {
            EventBus.getDefault().post(new ScreenView(presenter.isEditing() ? "shoe_characteristics" : "shoe_edit_characteristics"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with attachPagerView in onCreateView, so the presenter stops calling into views
        // that no longer exist.
        presenter.detachPagerView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo picker gets the result first and calls onPhotoPicked on this fragment if the
        // result is a picked photo.
        PhotoIntents.onActivityResult(getContext(), requestCode, resultCode, data, this);
        // The same result is then forwarded to the page currently shown. The null check covers a
        // page the fragment manager has not registered under its tag.
        if (adapter.getFragmentAt(pager.getCurrentItem()) != null) {
            adapter.getFragmentAt(pager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }
    }

    public AddEquipmentPresenter getPresenter() {
        return presenter;
    }

    /**
     * The tag stores the page index of this scroll view. The listener reports scroll offsets to
     * the presenter only while the pager shows that page, so hidden pages kept offscreen cannot
     * move the header.
     */
    public void attachScrollListener(final ScrollView scrollView, Integer itemPosition) {
        scrollView.setTag(itemPosition);
        final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (pager.getCurrentItem() == (Integer) scrollView.getTag()) {
                    presenter.onScrolled(scrollView.getScrollY());
                }
            }
        };
        // Registration happens on touch instead of up front, which ties it to a view that is
        // attached and being used.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            private ViewTreeObserver observer;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // register the scroll listener lazily and again once the old observer is no longer alive
                if (observer == null) {
                    observer = scrollView.getViewTreeObserver();
                    observer.addOnScrollChangedListener(scrollListener);
                } else if (!observer.isAlive()) {
                    observer = scrollView.getViewTreeObserver();
                    observer.removeOnScrollChangedListener(scrollListener);
                    observer.addOnScrollChangedListener(scrollListener);
                }
                // Returning false leaves the touch unconsumed, so the ScrollView still scrolls
                // normally.
                return false;
            }
        });
    }

    @Override
    public void clearErrors() {
        // Hides the soft keyboard only when some view has focus, because hideSoftInputFromWindow
        // needs that view's window token.
        View current = getActivity().getCurrentFocus();
        if (current != null) {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(current.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void showError(int textId) {
        Toast.makeText(getActivity(), textId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void finishPage() {
        // Records the cancellation before closing, because finishing the activity ends this flow.
        SinkRegistry.getInstance().getSink().trackEvent(getActivity(), "shoe_adding_cancelled", null, null, null);
        getActivity().finish();
    }

    @Override
    public void showHistory(UserEquipment equipment, List<HistorySessionGroup> sessionGroups) {
        // A positive createdAtLocal marks a shoe that was already stored, so a repeated call
        // cannot insert it twice.
        if (equipment.createdAtLocal != null && equipment.createdAtLocal > 0) {
            // Shoe already added
            return;
        }
        Activity activity = getActivity();
        // The fragment may already be detached when the presenter calls back; then nothing is
        // saved.
        if (activity == null) {
            return;
        }

        equipment.createdAtLocal = System.currentTimeMillis();
        equipment.inUseSince = System.currentTimeMillis();
        equipment.inUseSinceTimezoneOffset = Util.getTimezoneOffset();
        // Counts sessions only in selected groups. For example, a selected group with 3 sessions
        // plus an unselected group with 5 gives 3, and lastUsed is then set to now.
        equipment.sessionCount = countSessions(sessionGroups);
        if (equipment.sessionCount > 0) {
            equipment.lastUsed = System.currentTimeMillis();
        }

        // The shoe is stored before sessions are assigned to equipment.id, and that assignment
        // then runs before the sync.
        EquipmentContentProviderManager.getInstance(activity).addShoe(equipment);

        EquipmentPreferences prefs = UserSessionProvider.get(activity);
        prefs.assignSessions("shoe", sessionGroups, equipment.id);
        prefs.syncEquipment(activity, new UserEquipment[]{equipment}, true, false);
        SinkRegistry.getInstance().getSink().trackEvent(activity, "shoe_added_successfully", equipment.getLabelForTracking(), null, null);
        int selectedSessions = countSelectedSessions(sessionGroups);
        if (selectedSessions > 0) {
            SinkRegistry.getInstance().getSink().trackEvent(activity, "previous_sessions_added", null, null, (long) selectedSessions);
        }

        // getCallingActivity is non-null only when the activity was started for a result. Only
        // then is the equipment returned under "UserEquipmentId"; the activity finishes either
        // way.
        if (activity.getCallingActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("UserEquipmentId", equipment);
            activity.setResult(Activity.RESULT_OK, intent);
        }
        activity.finish();

    }

    /**
     * Sums session counts of the selected groups only; sessionGroups must be non-null because it
     * is iterated directly.
     */
    private int countSessions(List<HistorySessionGroup> sessionGroups) {
        int sessionCount = 0;
        for (HistorySessionGroup history : sessionGroups) {
            if (history.isSelected) {
                sessionCount += history.sessions.size();
            }
        }
        return sessionCount;
    }


    /**
     * Same sum as countSessions, but it returns 0 for a null list instead of iterating.
     */
    private int countSelectedSessions(List<HistorySessionGroup> selectedSessionGroups) {
        int count = 0;
        if (selectedSessionGroups == null) {
            return count;
        }

        for (HistorySessionGroup group : selectedSessionGroups) {
            if (group.isSelected) {
                count += group.sessions.size();
            }
        }
        return count;
    }

    @Override
    public void showSummary(UserEquipment equipment) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Edit path: stamps the update time, writes the changed shoe, requests a sync and then
        // closes.
        equipment.updatedAtLocal = System.currentTimeMillis();
        EquipmentContentProviderManager.getInstance(activity).updateShoe(equipment);
        UserSessionProvider.get(activity).requestSync(activity);
        activity.finish();
    }

    @Override
    public void showNext() {
        // Opens the photo picker titled with the add-picture string; the picked image comes back
        // through onActivityResult and onPhotoPicked.
        PhotoIntents.startPicker(this, getString(R.string.equipment_add_picture));
    }

    @Override
    public void setSaveEnabled(boolean changePhotoMenuItemVisible, boolean okMenuItemVisible) {
        changePhotoMenuItem.setVisible(changePhotoMenuItemVisible);
        okMenuItem.setVisible(okMenuItemVisible);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.equipment_menu_pager_change_photo) {
            // This item calls presenter.onBackClicked rather than showNext.
            presenter.onBackClicked();
        } else if (menuItem.getItemId() == R.id.equipment_menu_pager_ok) {
            presenter.submit();
        }
        // Returning false leaves the click unconsumed by this listener.
        return false;
    }

    @Override
    public void onClick(View view) {
        // Toolbar navigation clicks land here; the activity's back handling decides what happens.
        getActivity().onBackPressed();
    }

    @Override
    public void showEquipment(UserEquipment equipment) {
        if (equipment.hasPhoto()) {
            EquipmentImageLoader.loadUserImage(getActivity(), equipment).into(imageView);
            EquipmentImageLoader.applyLargeStyle(imageView, equipment);
            imageContainer.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.equipment_photo_background));
        } else {
            imageContainer.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.equipment_primary));
            // Clearing the drawable keeps a previously shown photo from staying visible over the
            // plain colour.
            imageView.setImageDrawable(null);
        }

    }

    @Override
    public int getCurrentPage() {
        // Returns the header's vertical translation truncated to an int; this is the value setPage
        // last set.
        return (int) imageContainer.getTranslationY();
    }

    @Override
    public void setPage(int translation) {
        imageContainer.setTranslationY(translation);
        // The toolbar moves only once the header's bottom passes the toolbar's bottom. With header
        // bottom 600 and toolbar bottom 150, translation -300 gives min(0, 150), so the toolbar
        // stays put. Translation -500 gives -50, so the toolbar rises 50 pixels.
        toolbar.setTranslationY(Math.min(0, translation + (imageContainer.getBottom() - toolbar.getBottom())));
    }

    @Override
    public ViewPager getViewPager() {
        return pager;
    }

    @Override
    public void setLoading(boolean visible) {
        // The block view covers the screen while loading is visible.
        blockView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPhotoPicked(Uri uri, ResizedImage resizedImage) {
        // Only the URI reaches the presenter; the resized image is not used here.
        presenter.onPhotoChanged(uri);
        SinkRegistry.getInstance().getSink().trackEvent(getActivity(), "shoe_user_picture_added", null, null, null);
    }

    @Override
    public String getFileNamePrefix() {
        // Prefix and maximum size are read by the photo picker through PhotoCallback.
        return "equipment_";
    }

    @Override
    public int getMaxSize() {
        return 800;
    }
}
