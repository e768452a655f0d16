/*
 * Exercises the vault's recycle bin under Robolectric: moving an album item into it, listing it in
 * AshbinActivity, restoring it behind a login check and a purchase check, deleting it for good,
 * and the automatic purge of old entries. Items reach the bin either through the album's delete
 * dialog or directly through removeToRecyle. The cloud API address and the test purchases are
 * static state, so each test replaces or records them and the @After method puts them back, which
 * keeps tests from leaking into one another.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.vault;

import static com.quatetix.galleryvault.lockphoto.hidevideo.TestSupport.*;
import static com.quatetix.galleryvault.lockphoto.hidevideo.vault.VaultTestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.PassWord;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.ValutDao;
import com.quatetix.galleryvault.lockphoto.hidevideo.Calculator;
import com.quatetix.galleryvault.lockphoto.hidevideo.AshbinActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.EmailSettingActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.FolderActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.NewVipActivity;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http.NetYunPost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Delete to the bin, list it, restore (login + VIP gates), delete for good, the 7-day purge. */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinTest {
    /**
     * Captured when the test instance is built, before unlocked overrides it, so forget can
     * restore the static address.
     */
    private final String oldApi = NetYunPost.API;

    @Before
    public void unlocked() {
        openVault();
        NetYunPost.API = "http://127.0.0.1:9"; // the cloud server is not there: its calls fail at once
    }

    @After
    public void forget() {
        // Without this, a purchase recorded by one test would still be there for the next and
        // change the outcome of its purchase check.
        BillingClient.clearPurchasesForTest();
        NetYunPost.API = oldApi;
    }

    /**
     * The bin is an ordinary folder row named recycleBin, so its items are read by folder id like
     * any album's.
     */
    private String binId() {
        return DaoManager.getInstance().queryFolderWithName("recycleBin").getId();
    }

    private ValutDao binned(String name) throws Exception {
        ValutDao v = vaultItem("main", name, "picture");
        // Moves the new main row into the bin; tests then find it under binId.
        DaoManager.getInstance().removeToRecyle(v, 0);
        return v;
    }

    /** The bin in selection mode with its first item picked. */
    private AshbinActivity binWithFirstSelected() {
        AshbinActivity bin = start(AshbinActivity.class, new Intent(RuntimeEnvironment.getApplication(), AshbinActivity.class));
        // Selection mode starts with the edit button, and each cell's invader view is what picks
        // that item.
        click(bin, R.id.edit);
        RecyclerView rv = bin.findViewById(R.id.recycleView);
        item(rv, 0).findViewById(R.id.invader).performClick();
        return bin;
    }

    @Test
    public void deleteInAlbumMovesToTheBinWhichListsIt() throws Exception {
        ValutDao v = vaultItem("main", "b1", "picture");
        FolderActivity folder = start(FolderActivity.class, new Intent(RuntimeEnvironment.getApplication(), FolderActivity.class).putExtra("key", "main"));
        RecyclerView rv = folder.findViewById(R.id.folder_recycler);
        item(rv, 0).performLongClick();
        click(folder, R.id.folder_delete);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ValutDao row = DaoManager.getInstance().queryDataByFolderID(binId()).get(0);
        assertEquals(v.encryptPath, row.encryptPath);
        // The bin row keeps the same stored file path, and a positive deletetimer records when it
        // was binned; the purge test works on that field.
        assertTrue(row.deletetimer > 0);

        AshbinActivity bin = start(AshbinActivity.class, new Intent(RuntimeEnvironment.getApplication(), AshbinActivity.class));
        assertEquals(1, ((RecyclerView) bin.findViewById(R.id.recycleView)).getAdapter().getItemCount());
    }

    @Test
    public void restoreAsksALoggedOutUserToLogIn() throws Exception {
        binned("r1");
        AshbinActivity bin = binWithFirstSelected();
        click(bin, R.id.recover);
        // The confirm dialog uses a custom layout, so its sure button is found by id rather than
        // as a standard dialog button.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        Intent login = shadowOf(bin).getNextStartedActivity();
        assertEquals(EmailSettingActivity.class.getName(), login.getComponent().getClassName());
        // With no login saved, restore opens EmailSettingActivity with BUY_TYPE 1 and leaves the
        // row in the bin.
        assertEquals(1, login.getIntExtra("BUY_TYPE", 0));
        assertEquals(1, DaoManager.getInstance().queryDataByFolderID(binId()).size());
    }

    @Test
    public void restoreAfterBuyingAdvancedPutsTheItemBack() throws Exception {
        ValutDao v = binned("r2");
        // what a finished e-mail login leaves behind
        SharedpreferencesUtil.putValue("email_checked", true);
        SharedpreferencesUtil.putValue("emai_address", "user@example.com");
        AshbinActivity bin = binWithFirstSelected();
        click(bin, R.id.recover);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        Intent pay = shadowOf(bin).getNextStartedActivity();
        assertEquals(NewVipActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, DaoManager.getInstance().queryDataByFolderID(binId()).size());

        // The purchase is recorded before the VIP screen opens so its purchase lookup can find it;
        // tapping three_lay must then store pay_bill 2.
        BillingClient.recordPurchaseForTest("noads.advanced.gallery.2");
        NewVipActivity vip = start(NewVipActivity.class, pay);
        click(vip, R.id.three_lay);
        assertTrue(waitFor(() -> SharedpreferencesUtil.getInt("pay_bill", 0) == 2));

        // The same bin activity is clicked again with its selection still held; now both checks
        // pass, so the item leaves the bin and returns to its album with deletetimer reset to 0.
        click(bin, R.id.recover);
        assertTrue(waitFor(() -> DaoManager.getInstance().queryDataByFolderID(binId()).isEmpty()));
        ValutDao back = DaoManager.getInstance().queryDataByFolderID(v.folderId).get(0);
        assertEquals(0, back.deletetimer);
        assertTrue(waitFor(() -> bin.getString(R.string.toast_recover).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void deleteForGoodRemovesRowAndFile() throws Exception {
        ValutDao v = binned("g1");
        AshbinActivity bin = binWithFirstSelected();
        click(bin, R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sure).performClick();
        assertTrue(waitFor(() -> DaoManager.getInstance().queryDataByFolderID(binId()).isEmpty()));
        assertFalse(new File(v.encryptPath).exists());
    }

    @Test
    public void purgeDropsOnlyItemsBinnedMoreThanSevenDaysAgo() throws Exception {
        ValutDao old = binned("o1");
        // Backdates the binned time to one minute past the auto-delete interval: with now = T the
        // row dates from T - interval - 60000, while fresh stays near T and must survive.
        old.deletetimer = System.currentTimeMillis() - DaoManager.RECYCLER_AUTO_DELETE_INTERVAL - 60_000;
        DaoManager.getInstance().updateData(old);
        ValutDao fresh = binned("f1");
        // unlocking the calculator purges the bins
        DaoManager.getInstance().insertPassword(new PassWord("1234", 0));
        Calculator calc = start(Calculator.class, new Intent(RuntimeEnvironment.getApplication(), Calculator.class));
        for (int id : new int[]{R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_equal}) click(calc, id);
        assertTrue(waitFor(() -> DaoManager.getInstance().queryDataByFolderID(binId()).size() == 1));
        assertEquals(fresh.encryptPath, DaoManager.getInstance().queryDataByFolderID(binId()).get(0).encryptPath);
        assertFalse(new File(old.encryptPath).exists());
    }
}
