/*
 * Drives the mine tab's service screens through their UI under Robolectric and checks both the
 * screens and the rows the test server stores. Each test first calls mineTab, which builds the
 * main screen, signs in, closes the register coupon dialogs and switches to the mine page; the
 * main screen is kept in a field so that closeMainScreen can tear it down after the test. The
 * helpers tap, pick, layout and row click, choose list rows and lay lists out so that their row
 * views exist. Assertions then read server.state tables, or change rows there and reopen a screen
 * to see how it shows them.
 */
package com.raldevo.zy.presenter.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import com.raldevo.zy.AppTestBase;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.login.City;
import com.raldevo.zy.common.adapter.PagerFragmentPageAdapter;
import com.raldevo.zy.presenter.home.MainActivityPresenter;
import com.raldevo.zy.view.widget.dialog.RegisterRedPacketDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Receive addresses, coupons, feedback and advisory messages, from the mine tab. */
public class ServiceJobsTest extends AppTestBase {

    /** Clicks as a user does: the screens drop a click within 250 ms (real time) of the one before. */
    static void tap(View view) {
        try {
            // Sleeping 260 ms keeps each tap 10 ms past the 250 ms window, so back-to-back taps
            // are not dropped as repeat clicks.
            Thread.sleep(260);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        idle();
    }

    /**
     * Set only by mineTab; it stays null if a test fails before the activity is built, which is
     * why the teardown checks for null.
     */
    private ActivityController<MainActivityPresenter> mainScreen;

    /** The main screen ends with its test, so that it hears no later test's sign-in. */
    @After
    public void closeMainScreen() {
        // The calls follow the activity lifecycle order: pause, then stop, then destroy.
        if (mainScreen != null) mainScreen.pause().stop().destroy();
    }

    /** Signs in on the main screen and opens the mine tab; gives the main screen. */
    MainActivityPresenter mineTab() {
        mainScreen = Robolectric.buildActivity(MainActivityPresenter.class).setup();
        MainActivityPresenter main = mainScreen.get();
        idle();
        // The coupon wait below expects exactly three coupons, so this account must be new to the
        // server state when the test starts.
        signIn("13800000001", "abc12345");
        // a new user is given the register coupons, shown in a dialog that the user closes
        waitFor("the register coupons", () -> redPacket() != null && server.state.table("coupons").size() == 3);
        // The assignment sits inside the loop condition, so dialogs are closed one after another
        // until redPacket finds none still showing, whether one was stacked or several.
        for (Dialog dialog; (dialog = redPacket()) != null; ) click(dialog.getWindow().getDecorView(), R.id.iv_close);
        ((LottieAnimationView) main.findViewById(R.id.lav_1)).setProgress(1f);
        click(root(main), R.id.ll_3);
        // Clicking ll_3 must leave the pager on page index 2; every test relies on that page's
        // buttons.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        return main;
    }

    /** The register coupon dialog while it shows. */
    static Dialog redPacket() {
        // ShadowDialog lists every dialog shown so far, closed ones included, so the isShowing
        // check is what tells a dialog still on screen from one that was dismissed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof RegisterRedPacketDialog && dialog.isShowing()) return dialog;
        }
        return null;
    }

    /** The stand-in's account of the signed-in user. */
    JsonObject userRow() {
        // Index 0 holds the signed-in user because each test signs in a single account.
        return server.state.accounts.get(0);
    }

    /** Taps the row of the list whose text holds the name, once the list is there. */
    static void pick(View root, String name) {
        RecyclerView list = root.findViewById(R.id.rv_list);
        // Rows can arrive after the dialog opens, so the list is waited on until its adapter holds
        // at least one item.
        waitFor("the list with " + name, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        for (int i = 0; i < adapter.getData().size(); i++) {
            Object item = adapter.getData().get(i);
            // Only City items are matched, and by substring, so the first row whose city text
            // contains the name wins.
            if (item instanceof City && ((City) item).getCity().contains(name)) {
                // The listener is called directly with a null view and the adapter index i, which
                // works only while the screen's listener reads the position and not the view.
                adapter.getOnItemClickListener().onItemClick(adapter, null, i);
                idle();
                return;
            }
        }
        // Reached when no City row contains the name, including when the list holds only other
        // item types.
        throw new AssertionError("no row " + name);
    }

    /** Lays a view out on a phone-sized screen, as the next frame would. */
    static void layout(View view) {
        // EXACTLY specs force a 1080 by 1920 size whatever the layout params say, so the
        // RecyclerView has room to bind view holders.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        idle();
    }

    /** The row view of a list at a position (the list is laid out first). */
    static View row(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        layout(list);
        // Without the layout above, or when the position falls outside the rows bound on that
        // screen, the holder is null and this line throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Fills the add form, the country and province from the pickers. */
    static void fillAddress(Activity form, String lastName, String street) {
        tap(root(form), R.id.rl_2);
        // latestDialog is the picker that the tap on rl_2 has just opened; the province picker for
        // rl_3 is opened only after a country is chosen.
        pick(latestDialog().getWindow().getDecorView(), "United States");
        tap(root(form), R.id.rl_3);
        pick(latestDialog().getWindow().getDecorView(), "纽约州");
        type(root(form), R.id.tv_last_name, lastName);
        type(root(form), R.id.tv_name, "Ann");
        type(root(form), R.id.et_phone, "2125550100");
        type(root(form), R.id.et_city, "New York");
        type(root(form), R.id.et_zip, "10001");
        type(root(form), R.id.et_desc, street);
    }

    /** Adds an address from the list screen and waits for the list to show it. */
    static void addAddress(ReceiveAddressActivityPresenter list, String lastName, String street) {
        tap(root(list), R.id.ll_add);
        // next gives the add form that the ll_add tap started from the list screen.
        AddReceiveAddressActivityPresenter add = next(list, AddReceiveAddressActivityPresenter.class);
        fillAddress(add, lastName, street);
        tap(root(add), R.id.tv_save);
        // The form finishes itself once the save succeeds, so isFinishing marks the save as done.
        waitFor("the address saved", add::isFinishing);
        assertEquals(add.getString(R.string.mine_tips_58), toast());
        // Going back resumes the list screen, which reloads; the wait below looks for the new
        // street in its texts.
        back(add, list);
        waitFor("the list reloaded", () -> texts(root(list)).contains(street));
    }

    @Test
    public void addEditDefaultAndRemoveAddresses() {
        MainActivityPresenter main = mineTab();
        click(root(main), R.id.tv_func_1);
        ReceiveAddressActivityPresenter list = next(main, ReceiveAddressActivityPresenter.class);
        // The empty-list message must show before any address is added, so the first add starts
        // from zero rows.
        waitFor("the empty list", () -> texts(root(list)).contains(list.getString(R.string.mine_tips_5)));
        addAddress(list, "Lee", "5th Avenue 1");
        addAddress(list, "Kim", "Broadway 2");
        assertEquals(2, server.state.rowsOf("addresses", userRow()).size());
        // The first address saved is marked 1 in best_time, the default, and the second stays 0
        // until its check is tapped.
        assertEquals(1, server.state.rowsOf("addresses", userRow()).get(0).get("best_time").getAsInt());

        // edit the first address: a new street
        tap(row(root(list), R.id.rv_list, 0), R.id.iv_edit);
        // The edit screen must open holding the stored street, which the next assertion checks
        // before it is replaced.
        EditReceiveAddressActivityPresenter edit = next(list, EditReceiveAddressActivityPresenter.class);
        assertTrue(texts(root(edit)).contains("5th Avenue 1"));
        type(root(edit), R.id.et_desc, "Madison Avenue 3");
        tap(root(edit), R.id.tv_save);
        waitFor("the edit saved", edit::isFinishing);
        back(edit, list);
        waitFor("the list reloaded", () -> texts(root(list)).contains("Madison Avenue 3"));

        // the second becomes the default
        tap(row(root(list), R.id.rv_list, 1), R.id.iv_check);
        // After the check tap on row 1, the server row for the second address must switch to
        // best_time 1.
        waitFor("the default", () -> server.state.rowsOf("addresses", userRow()).get(1).get("best_time").getAsInt() == 1);
        waitFor("the list", () -> row(root(list), R.id.rv_list, 1).findViewById(R.id.iv_check).isSelected());
        // Making the second address the default also resets the first to 0, so only one row is
        // ever the default.
        assertEquals(0, server.state.rowsOf("addresses", userRow()).get(0).get("best_time").getAsInt());

        // remove the first
        tap(row(root(list), R.id.rv_list, 0), R.id.tv_remove);
        // Removal needs a tap on tv_confirm in the dialog that tv_remove opens; without it nothing
        // is sent.
        click(latestDialog().getWindow().getDecorView(), R.id.tv_confirm);
        waitFor("the removal", () -> server.state.rowsOf("addresses", userRow()).size() == 1);
        assertEquals("Broadway 2", server.state.rowsOf("addresses", userRow()).get(0).get("address").getAsString());
        // A removal that fails on the way is told, not a crash.
        server.on("address", "remove", call -> {
            throw new IllegalStateException("down");
        });
        tap(row(root(list), R.id.rv_list, 0), R.id.tv_remove);
        click(latestDialog().getWindow().getDecorView(), R.id.tv_confirm);
        waitFor("the failure", () -> list.getString(R.string.request_fail).equals(toast()));
    }

    /** The texts of each coupon tab (usable, used, expired) of a coupon screen opened from the mine tab. */
    String[] couponTabs(MainActivityPresenter main) {
        tap(root(main), R.id.tv_coupon);
        CouponActivityPresenter coupons = next(main, CouponActivityPresenter.class);
        ViewPager pager = coupons.findViewById(R.id.pager);
        // The pager gets its adapter only after the screen loads, so texts are read once it has
        // one and is shown.
        waitFor("the coupon tabs", () -> pager.getAdapter() != null && pager.isShown());
        // Laying the screen out gives the pager's page fragments their views before getView is
        // read below.
        layout(root(coupons));
        String[] tabs = new String[3];
        for (int i = 0; i < 3; i++) {
            // Index 0 is the usable tab, 1 the used tab and 2 the expired tab, read in that order
            // from the pager adapter.
            tabs[i] = texts(((PagerFragmentPageAdapter) pager.getAdapter()).getItem(i).getView());
        }
        return tabs;
    }

    @Test
    public void couponsByStateWithTheEmptyState() {
        // the register coupons the main screen claimed: 10, 20 and 30 off, all usable
        MainActivityPresenter main = mineTab();
        // mine_tips_65 is the text each tab shows when it has no coupons.
        String none = main.getString(R.string.mine_tips_65);
        String[] tabs = couponTabs(main);
        // Matching each amount with a trailing newline finds it as its own line of text and not,
        // say, the digits 10 inside 100 with more text after them.
        assertTrue(tabs[0], tabs[0].contains("10\n") && tabs[0].contains("20\n") && tabs[0].contains("30\n"));
        assertTrue(tabs[1].contains(none) && tabs[2].contains(none));

        // one is used, one has expired
        List<JsonObject> rows = server.state.rowsOf("coupons", userRow());
        // Rows are changed in server.state directly; couponTabs opens a new coupon screen, which
        // reads them again.
        rows.get(1).addProperty("_used", true);
        // An end date already past moves the third coupon to the expired tab, where that date is
        // also shown.
        rows.get(2).addProperty("use_end_date", "2020-01-31");
        tabs = couponTabs(main);
        // After the changes only the 10 coupon stays usable, so the usable tab no longer shows the
        // empty text.
        assertTrue(tabs[0], tabs[0].contains("10\n") && !tabs[0].contains("20\n") && !tabs[0].contains(none));
        assertTrue(tabs[1], tabs[1].contains("20\n") && !tabs[1].contains("30\n"));
        assertTrue(tabs[2], tabs[2].contains("30\n") && tabs[2].contains("2020-01-31"));
    }

    /** Picture files as the phone's picker would hand them over. */
    static Uri[] pictures(int count) {
        Uri[] uris = new Uri[count];
        for (int i = 0; i < count; i++) {
            // File names repeat on every call, so a later call overwrites the files from an
            // earlier one.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // A real 40 by 30 JPEG at quality 90 is written so that the screens can decode
                // each chosen file.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            uris[i] = Uri.fromFile(file);
        }
        return uris;
    }

    /** Chooses pictures in the picture dialog's gallery (the storage permission granted) and answers the picker. */
    static void choosePictures(Activity screen, Uri... uris) {
        // The permission is granted first so that choosing from the gallery starts the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(latestDialog().getWindow().getDecorView(), R.id.tv_select_photo);
        // The started intent is passed back in receiveResult below so that the result is matched
        // to the request that started it.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        // The first URI is set both as data and as the first clip item; each further URI is added
        // to the clip, so pictures(5) gives a clip of five items.
        Intent answer = new Intent().setData(uris[0]);
        ClipData clip = ClipData.newRawUri("", uris[0]);
        for (int i = 1; i < uris.length; i++) clip.addItem(new ClipData.Item(uris[i]));
        answer.setClipData(clip);
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, answer);
        idle();
    }

    @Test
    public void feedbackWithFourPictures() {
        MainActivityPresenter main = mineTab();
        tap(root(main), R.id.tv_func_7);
        FeedbackActivityPresenter feedback = next(main, FeedbackActivityPresenter.class);
        type(root(feedback), R.id.et_feedback, "The parcel page is slow");
        type(root(feedback), R.id.et_contact, "ann@example.com");
        // Row 0 of rv_pic is the add tile while no picture is chosen; tapping it opens the picture
        // dialog that choosePictures uses.
        tap(row(root(feedback), R.id.rv_pic, 0));
        choosePictures(feedback, pictures(5));
        // of five chosen, the four the picker allows fill every place: the add tile is gone
        RecyclerView pics = feedback.findViewById(R.id.rv_pic);
        // Five files go in and four rows remain, so four is the cap and no add tile is left once
        // it is reached.
        assertEquals(4, pics.getAdapter().getItemCount());

        tap(root(feedback), R.id.tv_submit);
        waitFor("the feedback sent", feedback::isFinishing);
        assertEquals(feedback.getString(R.string.mine_tips_33), toast());
        JsonObject stored = server.state.rowsOf("feedback", userRow()).get(0);
        assertEquals("The parcel page is slow", stored.get("content").getAsString());
        assertEquals("ann@example.com", stored.get("contact").getAsString());
        // All four kept pictures must reach the stored feedback row, not just the first.
        assertEquals(4, stored.getAsJsonArray("pictures").size());
    }

    @Test
    public void advisoryConversationWithPictures() {
        MainActivityPresenter main = mineTab();
        tap(root(main), R.id.tv_func_5);
        AdvisoryMessageActivityPresenter list = next(main, AdvisoryMessageActivityPresenter.class);
        waitFor("the empty list", () -> texts(root(list)).contains(list.getString(R.string.message_center_tip_5)));

        // a new question: text, then a picture
        tap(root(list), R.id.tv_right);
        AdvisoryMessageDetailActivityPresenter ask = next(list, AdvisoryMessageDetailActivityPresenter.class);
        type(root(ask), R.id.et_text, "Where is my parcel?");
        tap(root(ask), R.id.iv_send);
        waitFor("the question sent", () -> texts(root(ask)).contains("Where is my parcel?"));
        tap(root(ask), R.id.iv_select);
        choosePictures(ask, pictures(1));
        // Four rows are expected: the question, two replies the server adds, and the picture
        // message.
        waitFor("the picture sent", () -> server.state.table("advisory_messages").size() == 4);
        // The back press finishes the question screen; back then returns to the list, which
        // reloads.
        ask.onBackPressed();
        back(ask, list);

        // the list shows the question with the stand-in's two unread replies; opening it shows them
        waitFor("the list reloaded", () -> texts(root(list)).contains(list.getString(R.string.mine_tips_75)));
        View item = row(root(list), R.id.rv_list, 0);
        // tv_num shows the two replies as unread.
        assertEquals("2", ((TextView) item.findViewById(R.id.tv_num)).getText().toString());
        tap(item);
        AdvisoryMessageDetailActivityPresenter thread = next(list, AdvisoryMessageDetailActivityPresenter.class);
        waitFor("the conversation", () -> texts(root(thread)).contains("Where is my parcel?"));
        // Index 1 of the table is the first reply, which follows the question at index 0.
        String reply = server.state.table("advisory_messages").get(1).get("msg_content").getAsString();
        assertTrue(texts(root(thread)).contains(reply));

        // the picture opens in the preview and is saved to the gallery
        tap(row(root(thread), R.id.rv_list, 3));
        Dialog preview = latestDialog();
        // The preview title gives the position and count, one of one since a single picture was
        // sent.
        assertEquals("1/1", ((TextView) preview.findViewById(R.id.tv_title)).getText().toString());
        // Saving to the gallery needs the write permission as well as read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(preview.findViewById(R.id.root_btn));
        waitFor("the picture saved", () -> thread.getString(R.string.save_succeed).equals(toast()));
    }

    @Test
    public void addressFormRefusesEachMissingFieldWithItsMessage() {
        MainActivityPresenter main = mineTab();
        tap(root(main), R.id.tv_func_1);
        ReceiveAddressActivityPresenter list = next(main, ReceiveAddressActivityPresenter.class);
        tap(root(list), R.id.ll_add);
        AddReceiveAddressActivityPresenter add = next(list, AddReceiveAddressActivityPresenter.class);
        // Tapping the province picker before a country is chosen is refused with mine_tips_47.
        tap(root(add), R.id.rl_3);
        assertEquals(add.getString(R.string.mine_tips_47), toast());
        // Each save names only the first missing field, so fields are filled one at a time and the
        // message moves on each time.
        tap(root(add), R.id.tv_save);
        assertEquals(add.getString(R.string.mine_tips_48), toast());
        type(root(add), R.id.tv_last_name, "Lee");
        tap(root(add), R.id.tv_save);
        assertEquals(add.getString(R.string.mine_tips_49), toast());
        type(root(add), R.id.tv_name, "Ann");
        tap(root(add), R.id.tv_save);
        assertEquals(add.getString(R.string.mine_tips_54), toast());
        tap(root(add), R.id.rl_2);
        pick(latestDialog().getWindow().getDecorView(), "United States");
        tap(root(add), R.id.tv_save);
        assertEquals(add.getString(R.string.mine_tips_53), toast());
        tap(root(add), R.id.rl_3);
        pick(latestDialog().getWindow().getDecorView(), "纽约州");
        tap(root(add), R.id.tv_save);
        assertEquals(add.getString(R.string.mine_tips_50), toast());
        type(root(add), R.id.et_phone, "2125550100");
        type(root(add), R.id.et_city, "New York");
        type(root(add), R.id.et_desc, "5th Avenue 1");
        tap(root(add), R.id.tv_save);
        // Every field is filled except the zip, so the last refusal is about the zip.
        assertEquals(add.getString(R.string.mine_tips_51), toast());
        // A refused form stays open and sends nothing, so the address table stays empty.
        assertTrue(!add.isFinishing() && server.state.table("addresses").isEmpty());
    }

    @Test
    public void emptyFeedbackAndEmptyQuestionsAreNotSent() {
        MainActivityPresenter main = mineTab();
        tap(root(main), R.id.tv_func_7);
        FeedbackActivityPresenter feedback = next(main, FeedbackActivityPresenter.class);
        type(root(feedback), R.id.et_contact, "ann@example.com");
        tap(root(feedback), R.id.tv_submit);
        // Contact alone is not enough; feedback without content is refused with mine_tips_32.
        assertEquals(feedback.getString(R.string.mine_tips_32), toast());
        assertTrue(!feedback.isFinishing() && server.state.table("feedback").isEmpty());

        tap(root(main), R.id.tv_func_5);
        AdvisoryMessageActivityPresenter list = next(main, AdvisoryMessageActivityPresenter.class);
        tap(root(list), R.id.tv_right);
        AdvisoryMessageDetailActivityPresenter ask = next(list, AdvisoryMessageDetailActivityPresenter.class);
        tap(root(ask), R.id.iv_send);
        // A send with no text shows nothing to wait for, so a fixed 500 ms gives any request time
        // to arrive before the table is checked.
        idleFor(500);
        assertTrue(server.state.table("advisory_threads").isEmpty());
    }
}
