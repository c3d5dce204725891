/*
 * Opens EquipmentOverviewActivity for shoes, as the settings do, with StartApplication and the
 * DeviceAccountManager shadow and a TestUser signed in, and checks which fragment fills the
 * content container. The fragment is EquipmentOverviewFragment when a shoe is stored and
 * EmptyOverviewFragment when none is, which also holds after a rotation followed by a first shoe.
 * The last test serves a PNG thumbnail from a local HttpServer and binds list rows by hand, to
 * check that a row recycled to a shoe without a picture keeps its default icon when the earlier
 * picture arrives. Each test ends by signing the user out.
 */
package com.dradatro.android.equipment.overview.view;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.StartApplication;
import com.dradatro.android.TestUser;
import com.dradatro.android.equipment.R;
import com.dradatro.android.equipment.data.contentprovider.EquipmentContentProviderManager;
import com.dradatro.android.equipment.data.data.Equipment;
import com.dradatro.android.equipment.data.data.ShoeColor;
import com.dradatro.android.equipment.data.data.ShoeSize;
import com.dradatro.android.equipment.data.data.UserEquipment;
import com.dradatro.android.equipment.data.data.Vendor;
import com.dradatro.android.user.model.DeviceAccountManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** The equipment overview, opened as the settings open it, for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApplication.class, shadows = DeviceAccountManager.class)
public class EquipmentOverviewActivityTest {

    @After
    public void signOut() {
        // Signing out after each test makes the next test start signed out.
        TestUser.signedOut();
    }

    private static EquipmentOverviewActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        EquipmentOverviewActivity activity = Robolectric
                .buildActivity(EquipmentOverviewActivity.class, EquipmentOverviewActivity.createIntent(app, "shoe"))
                .setup().get();
        // Runs work posted to the main looper, such as loading the shoes and switching the
        // fragment, before the test inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment shown(EquipmentOverviewActivity activity) {
        // Looks up whichever fragment currently fills the activity's content container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.activity_search_equipment_content);
    }

    @Test
    public void userWithAShoeSeesTheShoeList() {
        TestUser.signIn();
        // A shoe with no Equipment, so it has no picture.
        UserEquipment shoe = new UserEquipment(UserEquipment.createUUID(), "4711", null, "Trail shoe",
                new ShoeColor(0), new ShoeSize("EU", 42, "0"));
        // addShoe returns true once the shoe is stored.
        assertTrue(EquipmentContentProviderManager.getInstance(RuntimeEnvironment.getApplication()).addShoe(shoe));

        EquipmentOverviewActivity activity = open();

        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof EquipmentOverviewFragment);
    }

    @Test
    public void userWithoutShoesSeesTheEmptyScreen() {
        TestUser.signIn();

        EquipmentOverviewActivity activity = open();

        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof EmptyOverviewFragment);
    }

    @Test
    public void firstShoeAddedAfterARotationShowsTheShoeList() {
        TestUser.signIn();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<EquipmentOverviewActivity> overview = Robolectric
                .buildActivity(EquipmentOverviewActivity.class, EquipmentOverviewActivity.createIntent(app, "shoe"))
                .setup();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() destroys and rebuilds the activity as a rotation does; idling afterwards lets
        // the rebuilt screen load its data.
        overview.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(shown(overview.get())), shown(overview.get()) instanceof EmptyOverviewFragment);

        UserEquipment shoe = new UserEquipment(UserEquipment.createUUID(), "4711", null, "Trail shoe",
                new ShoeColor(0), new ShoeSize("EU", 42, "0"));
        assertTrue(EquipmentContentProviderManager.getInstance(app).addShoe(shoe));
        // Lets the stored change reach the rebuilt activity, which must swap the empty screen for
        // the list.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(String.valueOf(shown(overview.get())), shown(overview.get()) instanceof EquipmentOverviewFragment);
    }

    @Test
    public void rowReboundToAShoeWithoutPictureKeepsTheDefaultIcon() throws IOException {
        TestUser.signIn();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 × 40 image encoded as PNG; PNG is lossless, so the quality value of 100 has no
        // effect.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path returns the same PNG, with Content-Length set to its size.
        images.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                png.writeTo(out);
            }
        });
        images.start();
        try {
            UserEquipment pictured = new UserEquipment(UserEquipment.createUUID(), "4711",
                    new Equipment("17", new Vendor("3", "Vendor", null, false), "shoe", "Road 2",
                            "http://127.0.0.1:" + images.getAddress().getPort() + "/road2_thumb.png", null, false),
                    "Road shoe", new ShoeColor(0), new ShoeSize("EU", 42, "0"));
            UserEquipment plain = new UserEquipment(UserEquipment.createUUID(), "4711", null, "Trail shoe",
                    new ShoeColor(0), new ShoeSize("EU", 42, "0"));
            EquipmentContentProviderManager equipment = EquipmentContentProviderManager.getInstance(RuntimeEnvironment.getApplication());
            assertTrue(equipment.addShoe(pictured));
            assertTrue(equipment.addShoe(plain));
            EquipmentOverviewActivity activity = open();
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.fragment_equipment_overview_list);
            RecyclerView.Adapter adapter = list.getAdapter();
            int picturedRow = -1;
            int plainRow = -1;
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Rows without this title view are skipped; every other titled row counts as the
                // plain shoe.
                TextView title = (TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.list_item_equipment_overview_text1);
                if (title == null) {
                    continue;
                }
                if (title.getText().toString().equals("Road shoe")) {
                    picturedRow = i;
                } else {
                    plainRow = i;
                }
            }
            assertTrue(picturedRow >= 0 && plainRow >= 0);

            // Two rows of one kind: one keeps the pictured shoe, the other is recycled for the
            // shoe without a picture before the picture has arrived.
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            // Both holders use the pictured row's view type and are created outside the list's
            // recycling.
            RecyclerView.ViewHolder kept = adapter.createViewHolder(list, adapter.getItemViewType(picturedRow));
            RecyclerView.ViewHolder recycled = adapter.createViewHolder(list, adapter.getItemViewType(picturedRow));
            // Adding the rows to the content view attaches them to the window like real list rows.
            content.addView(kept.itemView);
            content.addView(recycled.itemView);
            adapter.bindViewHolder(kept, picturedRow);
            adapter.bindViewHolder(recycled, picturedRow);
            // Rebinding the second holder to the plain shoe before the picture has loaded is what
            // a recycled row goes through.
            adapter.bindViewHolder(recycled, plainRow);
            ImageView keptImage = (ImageView) kept.itemView.findViewById(R.id.list_item_equipment_overview_image);
            ImageView recycledImage = (ImageView) recycled.itemView.findViewById(R.id.list_item_equipment_overview_image);
            // Right after binding, the kept row shows its placeholder and the recycled row shows
            // the default icon.
            Drawable placeholder = keptImage.getDrawable();
            Drawable defaultIcon = recycledImage.getDrawable();

            // The picture is fetched and decoded on the image loader's threads; the main looper
            // hands it to the rows.
            for (int i = 0; i < 500 && keptImage.getDrawable() == placeholder; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            assertNotSame("the picture arrives", placeholder, keptImage.getDrawable());
            // The recycled row must still hold the very same default icon instance, so the late
            // picture did not land in it.
            assertSame(defaultIcon, recycledImage.getDrawable());
        } finally {
            // Runs in finally so the image server's port is released even after a failure.
            images.stop(0);
        }
    }
}
