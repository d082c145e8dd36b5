/*
 * Drives PasswordActivity through its modes by typing on the PIN pad: creating a vault, unlocking,
 * setting a master key and changing a password. Results are checked in the "PasswordActivity"
 * preferences and in InternalDataBroadcaster, whose VaultBase and PasswordIntent tell which vault
 * folder and key were opened. Tests chain screens with open, so each earlier screen is paused just
 * as a covered activity would be.
 */
package com.quanovo.secura.magicvault_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PowerManager;

import com.quanovo.secura.magicvault_lite.broadcast.InternalDataBroadcaster;
import com.quanovo.secura.magicvault_lite.tools.PasswordDialPad;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The PIN pad, the vaults and their passwords, and locking again. */
public class LockScreenTest extends AppTestBase {

    private SharedPreferences prefs() {
        return app.getSharedPreferences("PasswordActivity", 0);
    }

    /**
     * The folder of the nth vault, counted from 1, under the external storage root.
     */
    private File vault(int n) {
        return new File(sd, "SecuraMagicVault/.SHAPass" + n + "1129");
    }

    @Test
    public void pinPadTakesUpToSixteenDigitsDeletesBackAndExits() {
        PasswordActivity lock = launch();
        PasswordDialPad pad = lock.findViewById(R.id.passViewWidget);
        // Seventeen taps give 1 to 9, then 0, then 1 to 7, because (i + 1) % 10 wraps 10 to 0; the
        // seventeenth digit is refused.
        for (int i = 0; i < 17; i++) {
            tap(lock, String.valueOf((i + 1) % 10));
        }
        assertEquals("1234567890123456", pad.getText());
        assertEquals("Reached Maximum Length 16-digit", ShadowToast.getTextOfLatestToast());
        // Del drops only the last digit, the 6.
        tap(lock, "Del");
        assertEquals("123456789012345", pad.getText());
        // Exit calls System.exit, which exits turns into a caught SecurityException.
        assertTrue(exits(() -> tap(lock, "Exit")));
    }

    @Test
    public void vaultIsCreatedFromAPasswordEnteredTwice() {
        PasswordActivity lock = launch();
        // Three digits fall below the four-digit minimum.
        enter(lock, "123");
        assertEquals("PassWord Should be At least 4 Digit ", ShadowToast.getTextOfLatestToast());
        enter(lock, "1234");
        assertEquals("Re-Enter PassWord", hint(lock));
        // A mismatch on re-entry sends the pad back to the first entry, which is why 1234 is typed
        // twice more below, and no vault is counted.
        enter(lock, "1235");
        assertEquals("Wrong Password Try again", ShadowToast.getTextOfLatestToast());
        assertEquals(0, prefs().getInt("VaultCount", 0));

        enter(lock, "1234");
        enter(lock, "1234");
        started(lock, AppActivity.class);
        assertEquals(vault(1), InternalDataBroadcaster.VaultBase);
        // PasswordIntent is the vault's 16-character key; Cryptographer uses its UTF-8 bytes as a
        // 128-bit AES key.
        assertEquals("MyDiffic90121234", InternalDataBroadcaster.PasswordIntent);
        assertEquals(1, prefs().getInt("VaultCount", 0));
    }

    @Test
    public void storedPasswordUnlocksItsVaultAndAWrongOneIsRefused() {
        createVault("1234");
        // Cleared so that the unlock below must set the vault folder again.
        InternalDataBroadcaster.VaultBase = null;
        PasswordActivity lock = launch();
        assertEquals("Enter Password", hint(lock));
        enter(lock, "4321");
        assertEquals("Incorrect PassWord", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(lock).getNextStartedActivity());

        enter(lock, "1234");
        started(lock, AppActivity.class);
        assertEquals(vault(1), InternalDataBroadcaster.VaultBase);
    }

    @Test
    public void menuAddsASecondAndThirdVaultAndRefusesAFourth() {
        AppActivity home = createVault("1234");
        tap(home, "Options");
        pickMenuItem("Create new Vault");
        PasswordActivity taken = open(home, PasswordActivity.class);
        enter(taken, "1234");
        enter(taken, "1234"); // the first vault's password
        assertEquals("Wrong Password Try again", ShadowToast.getTextOfLatestToast());
        // Reusing an existing vault's password is refused and adds no vault.
        assertEquals(1, prefs().getInt("VaultCount", 0));
        String[] passwords = {"5678", "2468"};
        for (int n = 0; n < 2; n++) {
            tap(home, "Options");
            pickMenuItem("Create new Vault");
            PasswordActivity lock = open(home, PasswordActivity.class);
            assertEquals("Set Password 4-16digit", hint(lock));
            enter(lock, passwords[n]);
            enter(lock, passwords[n]);
            home = open(lock, AppActivity.class);
            // Each new vault gets the next numbered folder, 2 and then 3, and becomes the open
            // one.
            assertEquals(vault(n + 2), InternalDataBroadcaster.VaultBase);
        }
        tap(home, "Options");
        pickMenuItem("Create new Vault");
        PasswordActivity lock = open(home, PasswordActivity.class);
        enter(lock, "1357");
        // With three vaults the first entry is refused at once, and nothing is stored under the
        // refused digits.
        assertEquals("You have reached the limit of 3 vault", ShadowToast.getTextOfLatestToast());
        assertEquals(3, prefs().getInt("VaultCount", 0));
        assertNull(prefs().getString("1357", null));
    }

    @Test
    public void masterKeyIsSetFromHomeAndTheNextLockScreenUnlocksAgain() {
        AppActivity home = createVault("1234");
        // A fresh vault with no master key shows a dialog offering one; its positive button leads
        // to the lock screen in master-key mode.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        PasswordActivity lock = open(home, PasswordActivity.class);
        assertEquals("Set Master Key", hint(lock));
        enter(lock, "12345");
        // Master keys need six digits, two more than passwords.
        assertEquals("Master Key Should be At least 6 Digit", ShadowToast.getTextOfLatestToast());
        enter(lock, "123456");
        enter(lock, "654321");
        assertEquals("Key didn't match...!", ShadowToast.getTextOfLatestToast());
        assertNull(prefs().getString("Master_Key", null));
        enter(lock, "123456");
        enter(lock, "123456");
        // Only two matching entries store the key, under Master_Key.
        assertEquals("123456", prefs().getString("Master_Key", null));
        open(lock, AppActivity.class);

        PasswordActivity next = launch();
        // The next launch is back in plain unlock mode, and the vault password still works.
        assertEquals("Enter Password", hint(next));
        enter(next, "1234");
        started(next, AppActivity.class);
    }

    @Test
    public void passwordChangeAsksForTheMasterKeyAndKeepsTheVault() {
        AppActivity home = createVault("1234");
        String key = InternalDataBroadcaster.PasswordIntent;
        tap(home, "Options");
        pickMenuItem("Change Password");
        PasswordActivity lock = open(home, PasswordActivity.class);
        // Cancelled, so no master key exists and the change's final master-key step is refused.
        ShadowDialog.getLatestDialog().cancel(); // no master key yet: the last step refuses
        for (String step : new String[]{"1234", "4321", "4321", "123456"}) {
            enter(lock, step);
        }
        assertEquals("No Such Password", ShadowToast.getTextOfLatestToast());
        lock = launch();
        answerDialog(DialogInterface.BUTTON_POSITIVE); // a master key first
        enter(lock, "123456");
        enter(lock, "123456");
        // The change the menu started carries over to this new lock screen, which now asks for the
        // old password.
        assertEquals("Enter Old Password", hint(lock));

        enter(lock, "9999");
        assertEquals("No Such Password", ShadowToast.getTextOfLatestToast());
        // The old password, the new one, then the new one again; the master key is asked for last.
        for (String step : new String[]{"1234", "4321", "4321"}) {
            enter(lock, step);
        }
        assertEquals("Enter MasterKey", hint(lock));
        enter(lock, "111111");
        assertEquals("No Such Password", ShadowToast.getTextOfLatestToast());
        // A wrong master key refuses the whole change, and the new password is not stored.
        assertNull(prefs().getString("4321", null));

        // After the refusal, the steps start over from the old password.
        for (String step : new String[]{"1234", "4321", "4321", "123456"}) {
            enter(lock, step);
        }
        open(lock, AppActivity.class);
        assertEquals(vault(1), InternalDataBroadcaster.VaultBase);
        // The vault folder and its key are unchanged, so files hidden under the old password still
        // decrypt.
        assertEquals(key, InternalDataBroadcaster.PasswordIntent);

        PasswordActivity next = launch();
        enter(next, "1234");
        // Only the new password opens the vault now.
        assertEquals("Incorrect PassWord", ShadowToast.getTextOfLatestToast());
        enter(next, "4321");
        started(next, AppActivity.class);
        assertEquals(key, InternalDataBroadcaster.PasswordIntent);
    }

    @Test
    public void homeKeyClearsTempFilesAndClosesWhenLeftFromTheAdScreen() throws Exception {
        PasswordActivity lock = launch();
        File temp = new File(app.getCacheDir(), ".SCvault/clip.3gp");
        temp.getParentFile().mkdirs();
        temp.createNewFile();
        // Registers the file for deletion; the homekey broadcast below removes it.
        InternalDataBroadcaster.CreatTempFile(temp); // a video played
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(temp.exists());

        ActivityController<AdViewActivity> ad = Robolectric.buildActivity(AdViewActivity.class).setup();
        // Stopping the ad screen marks it closed through CloserBool.
        ad.pause().stop();
        assertTrue(InternalDataBroadcaster.CloserBool);
        ad.restart();
        // Coming back after that shows the lock screen and sets oneTimeCloserBool, after which the
        // next home key ends the app.
        started(ad.get(), PasswordActivity.class);
        assertTrue(InternalDataBroadcaster.oneTimeCloserBool);
        assertTrue(exits(() -> {
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            shadowOf(Looper.getMainLooper()).idle();
        }));
    }

    @Test
    public void screenOffLocksTheHomeScreen() {
        AppActivity home = createVault("1234");
        // With the screen non-interactive, pausing the home screen starts the lock screen.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        pause(home);
        started(home, PasswordActivity.class);
    }

    @Test
    public void upgradeResavesPasswordsOfTheOlderForm() {
        // Preferences in an older form, with the password kept under Pass1.
        prefs().edit().putInt("VaultCount", 1).putString("Pass1", "1234").commit();
        PasswordActivity lock = launch();
        // Launching records the upgrade in LastLyInstalled, and the old password still opens vault
        // 1 with the same key a vault made now gets.
        assertEquals(1, prefs().getInt("LastLyInstalled", 0));
        enter(lock, "1234");
        started(lock, AppActivity.class);
        assertEquals(vault(1), InternalDataBroadcaster.VaultBase);
        assertEquals("MyDiffic90121234", InternalDataBroadcaster.PasswordIntent);
    }
}
