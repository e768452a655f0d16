/*
 * Robolectric tests of the disguised launcher icon in FakeComponentActivity. As with the decoy
 * vault, a first tap on the switch leads to login, the next to the pay page, and a third turns the
 * feature on. Picking a tile then leaves exactly one launcher alias enabled, and that alias is
 * what the launcher resolves, with its own label and icon. After the trial ends, reopening the
 * screen turns the feature off and the Calculator alias comes back.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Disguised icon: FakeComponentActivity swaps the launcher entry, behind the login/VIP gate. */
@RunWith(RobolectricTestRunner.class)
public class DisguisedIconTest {
    /**
     * Each entry is a launcher alias relative to the package name. In these tests, tile
     * fake_icon_relative_n enables ICONS[n-1]: 2 enables .Email and 3 enables .Notes.
     */
    private static final String[] ICONS = {".Calculator", ".Email", ".Notes", ".timer", ".files", ".camera"};

    private static int state(FakeComponentActivity a, String name) {
        // Reads the enabled state that PackageManager holds for the alias package name plus name.
        return a.getPackageManager().getComponentEnabledSetting(new ComponentName(a, a.getPackageName() + name));
    }

    @Test
    public void unpaidUserIsSentToLoginThenToThePayPage_paidUserSwapsTheLauncherIcon() {
        FakeComponentActivity screen = Robolectric.buildActivity(FakeComponentActivity.class).setup().get();
        screen.findViewById(R.id.fake_icon_switch).performClick();
        // 3 is the position of fake_icon in NewVipActivity's FEATURES table.
        Gate.assertSentToLogin(screen, 3);
        Gate.logIn();
        screen.findViewById(R.id.fake_icon_switch).performClick();
        Gate.buyOnPayPage(screen, 3);
        assertFalse(SharedpreferencesUtil.getBoolean("fakeIcon_funcation", false));

        screen.findViewById(R.id.fake_icon_switch).performClick();
        assertTrue(SharedpreferencesUtil.getBoolean("fakeIcon_funcation", false));
        screen.findViewById(R.id.fake_icon_relative_3).performClick();
        // The clock is advanced 2000 ms so the alias swap has been applied before the states are
        // checked.
        TestSupport.idleFor(2000);
        for (String icon : ICONS) {
            // Only .Notes may be enabled; each of the other five aliases must be disabled.
            assertEquals(icon, icon.equals(".Notes") ? COMPONENT_ENABLED_STATE_ENABLED : COMPONENT_ENABLED_STATE_DISABLED, state(screen, icon));
        }
        assertEquals(3, SharedpreferencesUtil.getInt("fakeIcon_rank", 0));
        PackageManager pm = screen.getPackageManager();
        // The launch intent resolves to the only enabled alias, and the label and icon checked
        // below come from that alias's entry.
        Intent launcher = pm.getLaunchIntentForPackage(screen.getPackageName());
        assertEquals(screen.getPackageName() + ".Notes", launcher.getComponent().getClassName());
        ActivityInfo entry = pm.resolveActivity(launcher, 0).activityInfo;
        assertEquals("Notes", String.valueOf(entry.loadLabel(pm)));
        assertEquals(R.mipmap.notes, entry.getIconResource());
    }

    @After
    public void tearDown() {
        Gate.reset();
    }

    @Test
    public void whenTheTrialIsOverTheCalculatorIconComesBack() {
        Gate.logIn();
        Gate.serverSaysTrial(1);
        FakeComponentActivity screen = Robolectric.buildActivity(FakeComponentActivity.class).setup().get();
        screen.findViewById(R.id.fake_icon_switch).performClick();
        screen.findViewById(R.id.fake_icon_relative_2).performClick();
        TestSupport.idleFor(2000);
        assertEquals(COMPONENT_ENABLED_STATE_ENABLED, state(screen, ".Email"));

        // With trial state 2, opening the screen again must disable .Email and re-enable
        // .Calculator.
        Gate.serverSaysTrial(2);
        FakeComponentActivity again = Robolectric.buildActivity(FakeComponentActivity.class).setup().get();
        assertFalse(SharedpreferencesUtil.getBoolean("fakeIcon_funcation", false));
        assertEquals(COMPONENT_ENABLED_STATE_ENABLED, state(again, ".Calculator"));
        assertEquals(COMPONENT_ENABLED_STATE_DISABLED, state(again, ".Email"));
    }
}
