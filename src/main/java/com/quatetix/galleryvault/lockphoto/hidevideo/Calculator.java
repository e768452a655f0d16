/*
 * Launcher screen that works as a calculator and hides the vault behind it. Keys change the
 * expression through edit; "=" either finishes PIN setup, opens the real or fake vault when the
 * typed text matches a stored PIN, or evaluates the text with compute. With no stored PIN a
 * PinEntry drives setup and then hands over to the email setting screen. PINs are kept in the
 * password table at index 0 for the real one and 1 for the fake one.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.PassWord;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.LInvader.CameraManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.ATool.StatusTag;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.FingerprintDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.PassLengthDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.GDialog.PayPassWordDialog;
import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

// Launcher disguised as a calculator: the PIN followed by "=" opens the vault, anything else is computed
public class Calculator extends BaseActivity {

    /**
     * Ordered by digit value, so the index of a matched id is the digit edit appends.
     */
    static final int[] DIGITS = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};
    /**
     * Operator characters as they appear in the expression; edit and compute find operators by
     * indexOf in this string.
     */
    private static final String OPS = "+-×÷";

    private TextView expressionText, resultText;
    private String input = "";
    private String value;          // last result, null after an error
    /**
     * True right after "="; the next key then either continues from the result or starts over.
     */
    private boolean computed = false;
    private PinEntry setup;        // not null while the first PIN is being set
    private PayPassWordDialog payPassDialog;
    private CancellationSignal fingerprintSignal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        initViews();
        App.getInstance().adRequest();
        if (storedPin(0).isEmpty()) {
            // first start: ask for storage (the vault lives there) and set the PIN
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            }
            // A non-null setup makes onEqual feed the text to PinEntry and keeps onResume from
            // showing the pay password dialog.
            setup = new PinEntry(this, resultText);
            setup.chooseLength(true);
        } else if (SharedpreferencesUtil.getBoolean("_Biometric_SWICH_TAG_", false)) {
            showFingerprint();
        }
    }

    @Override
    protected void initViews() {
        expressionText = find(R.id.tv_expression);
        resultText = find(R.id.tv_result);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pay password dialog is not stacked: one already showing is kept.
        if (App.getInstance().showPayPass && setup == null && (payPassDialog == null || !payPassDialog.isShowing())) {
            payPassDialog = new PayPassWordDialog(this);
            payPassDialog.show();
        }
    }

    /**
     * Called for every pad key; "=" is handled apart because it never changes the text through
     * edit.
     */
    public void onKey(View view) {
        int id = view.getId();
        if (id == R.id.btn_equal) {
            onEqual();
            return;
        }
        if (computed) {
            // an operator goes on from the last result, any other key starts a new expression
            computed = false;
            boolean op = id == R.id.btn_add || id == R.id.btn_sub || id == R.id.btn_mul || id == R.id.btn_div;
            // e.g. result 14 followed by × gives "14×"; after an error value is null, so input
            // starts empty and edit drops any operator but minus.
            input = op && value != null ? value : "";
            resultText.setText("");
        }
        input = edit(input, id);
        expressionText.setText(input);
    }

    private void onEqual() {
        // During setup the typed text is a PIN attempt, cleared after each "=" whatever the
        // outcome.
        if (setup != null) {
            String pin = setup.submit(input);
            input = "";
            expressionText.setText(input);
            // Only a confirmed PIN that is saved moves on to the email screen; finish takes the
            // calculator off the back stack.
            if (pin != null && savePin(pin, 0)) {
                makeToast(getString(R.string.calc_pin_saved));
                Intent intent = new Intent(this, EmailSettingActivity.class);
                intent.putExtra("password_finish", true);
                intent.putExtra("SHOW_FIRST", true);
                startActivity(intent);
                finish();
            }
            return;
        }
        // fake is "" when no fake PIN is stored, and the isEmpty check keeps it from matching.
        String pin = storedPin(0), fake = storedPin(1);
        if (input.equals(pin)) {
            openVault(false);
            return;
        }
        // The fake PIN opens the vault only while fake_funcation is on; otherwise it is evaluated
        // as a number.
        if (!fake.isEmpty() && input.equals(fake) && SharedpreferencesUtil.getBoolean("fake_funcation", false)) {
            openVault(true);
            return;
        }
        // wrong PIN: take a photo of the intruder
        if (input.length() == pin.length() && input.matches("\\d+") && !input.equals(fake)
                && SharedpreferencesUtil.getBoolean("invader_open", false)) {
            // A photo is tried only for digit-only text of the real PIN's length that is neither
            // PIN, e.g. 1235 against 1234, and only with the intruder switch on; sums with
            // operators are not treated as attempts.
            SurfaceView surface = find(R.id.surface_view);
            if (CameraManager.getInstance().openCamera(this, surface.getHolder()) != null) {
                CameraManager.getInstance().takePhoto();
                StatusTag.IS_HAVE_TOOK_PHOTO = true;
            }
        }
        // A wrong PIN still shows as a plain calculation, e.g. 1235 displays 1235.
        value = compute(input);
        resultText.setText(value == null ? getString(R.string.calc_error) : value);
        computed = true;
    }

    /**
     * pin is true only for the fake PIN and is passed on as the "pin" extra.
     */
    private void openVault(boolean pin) {
        // open the vault DB and purge recycle-bin items older than 7 days in the background
        DaoManager.getInstance().init(App.getInstance());
        // The database is initialised on this thread before the purge thread starts, so the purge
        // sees an initialised DaoManager.
        new Thread(() -> {
            DaoManager.getInstance().MainSysDeleteRecyle();
            DaoManager.getInstance().PinSysDeleteRecyle();
        }).start();
        Intent intent = new Intent(this, SplashActivity.class);
        if (pin) {
            intent.putExtra("pin", true);
        }
        startActivity(intent);
        finish();
    }

    private void showFingerprint() {
        // FingerprintManager exists from API 23; older devices, missing hardware or no enrolled
        // finger leave only the PIN.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        FingerprintManager manager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        if (manager == null || !manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) return;
        // listens for a finger while the dialog is up; closing the dialog falls back to the PIN
        final FingerprintDialog dialog = new FingerprintDialog(this);
        fingerprintSignal = new CancellationSignal();
        // No crypto object and flags 0; only success is handled, so a failed or unknown finger
        // changes nothing and the dialog stays.
        manager.authenticate(null, fingerprintSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                dialog.dismiss();
                openVault(false);
            }
        }, null);
        dialog.setCallBack(new FingerprintDialog.CallBack() {
            @Override
            public void onSure() {
                // Either button stops listening, leaving the PIN pad in use.
                fingerprintSignal.cancel();
            }

            @Override
            public void onCancel() {
                fingerprintSignal.cancel();
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        // Stops a pending fingerprint request and frees the camera before the activity goes.
        if (fingerprintSignal != null) {
            fingerprintSignal.cancel();
        }
        CameraManager.getInstance().releaseCamera();
        super.onDestroy();
    }

    static String storedPin(int index) {
        PassWord passWord = DaoManager.getInstance().getPasswordByIndex(index);
        // Returns "" when no row or no password exists at that index, so callers can test isEmpty.
        return passWord == null || passWord.password == null ? "" : passWord.password;
    }

    static boolean savePin(String pin, int index) {
        PassWord passWord = new PassWord(pin, index);
        // Inserts the first time and updates afterwards; the result is what the DAO reports.
        return storedPin(index).isEmpty() ? DaoManager.getInstance().insertPassword(passWord)
                : DaoManager.getInstance().updatePassWord(passWord);
    }

    // applies a pad key (anything but "=") to the typed expression
    static String edit(String input, int id) {
        for (int d = 0; d < DIGITS.length; d++) {
            // e.g. btn_7 is DIGITS[7], so "12" becomes "127".
            if (id == DIGITS[d]) return input + d;
        }
        if (id == R.id.btn_clear) return "";
        if (id == R.id.btn_del) return input.isEmpty() ? input : input.substring(0, input.length() - 1);
        // Adds a dot only when the last number has none: "12+3" gives "12+3.", "12+" gives
        // "12+0.", and "1.5" stays.
        if (id == R.id.btn_dot) {
            int i = input.length() - 1;
            while (i >= 0 && OPS.indexOf(input.charAt(i)) < 0) i--;
            String number = input.substring(i + 1);
            return number.contains(".") ? input : input + (number.isEmpty() ? "0." : ".");
        }
        // Any id not matched above counts as an operator, and becomes ÷ unless it is add, sub or
        // mul.
        char op = id == R.id.btn_add ? '+' : id == R.id.btn_sub ? '-' : id == R.id.btn_mul ? '×' : '÷';
        // Only minus may start an expression, as a sign; e.g. "" with + stays "", and "-" with ×
        // becomes "".
        if (input.isEmpty() || input.equals("-")) return op == '-' ? "-" : "";
        // A trailing operator is replaced, so "5+" followed by × gives "5×".
        if (OPS.indexOf(input.charAt(input.length() - 1)) >= 0) input = input.substring(0, input.length() - 1);
        return input + op;
    }

    // evaluates the expression (× ÷ before + -); null on division by zero
    static String compute(String expr) {
        // A trailing operator is dropped, so "5+" evaluates as 5 and "-" as "".
        if (!expr.isEmpty() && OPS.indexOf(expr.charAt(expr.length() - 1)) >= 0) {
            expr = expr.substring(0, expr.length() - 1);
        }
        if (expr.isEmpty()) return "";
        ArrayList<BigDecimal> nums = new ArrayList<>();
        ArrayList<Character> ops = new ArrayList<>();
        int start = 0;
        // Starting at 1 keeps a leading minus with the first number, e.g. "-5+3" splits into -5
        // and 3.
        for (int i = 1; i <= expr.length(); i++) {
            if (i == expr.length() || OPS.indexOf(expr.charAt(i)) >= 0) {
                nums.add(new BigDecimal(expr.substring(start, i)));
                if (i < expr.length()) ops.add(expr.charAt(i));
                start = i + 1;
            }
        }
        // The first pass folds each × and ÷ into its left operand and advances k only past + and
        // -, e.g. "2+3×4" becomes numbers 2 and 12 with ops +.
        for (int k = 0; k < ops.size(); ) {
            char op = ops.get(k);
            if (op == '×' || op == '÷') {
                BigDecimal b = nums.remove(k + 1);
                // Division by zero returns null, which onEqual shows as an error.
                if (op == '÷' && b.signum() == 0) return null;
                // Division keeps 10 decimal places rounded half up, e.g. 1÷3 gives 0.3333333333.
                nums.set(k, op == '×' ? nums.get(k).multiply(b) : nums.get(k).divide(b, 10, RoundingMode.HALF_UP));
                ops.remove(k);
            } else {
                k++;
            }
        }
        // The second pass applies + and - left to right, so 2 and 12 with + give 14.
        BigDecimal result = nums.get(0);
        for (int k = 0; k < ops.size(); k++) {
            result = ops.get(k) == '+' ? result.add(nums.get(k + 1)) : result.subtract(nums.get(k + 1));
        }
        // Trailing zeros are removed and plain notation kept, e.g. 6÷3 = 2.0000000000 gives "2".
        return result.stripTrailingZeros().toPlainString();
    }

    // PIN setting, shared with CalculatorPin: choose 4 or 6 digits, type the PIN, "=", type it again, "="
    static final class PinEntry {
        private final Activity activity;
        private final TextView tip;
        /**
         * Required PIN length, 4 until the user chooses 6.
         */
        private int length = 4;
        /**
         * The first entry awaiting confirmation; null means the next valid entry is taken as the
         * first.
         */
        private String first;

        PinEntry(Activity activity, TextView tip) {
            this.activity = activity;
            this.tip = tip;
            showTip();
        }

        void chooseLength(boolean isFour) {
            // Choosing a length restarts entry and drops any held first PIN.
            new PassLengthDialog(activity, isFour).setCallBack(four -> {
                length = four ? 4 : 6;
                first = null;
                showTip();
            }).show();
        }

        // returns the confirmed PIN, or null while it is not done
        String submit(String input) {
            // Wrong length or non-digits restart the whole entry; e.g. with length 4, "123" also
            // clears a held first attempt.
            if (input.length() != length || !input.matches("\\d+")) {
                Toast.makeText(activity, activity.getString(R.string.calc_pin_length, length), Toast.LENGTH_SHORT).show();
                first = null;
            } else if (first == null) {
                first = input;
            } else if (!first.equals(input)) {
                Toast.makeText(activity, R.string.calc_pin_mismatch, Toast.LENGTH_SHORT).show();
                first = null;
            } else {
                // Reached only when the second entry equals the first.
                return input;
            }
            showTip();
            return null;
        }

        private void showTip() {
            // Asks for a PIN of the current length, or for the repeat while a first entry is held.
            tip.setText(first == null ? activity.getString(R.string.calc_pin_set, length) : activity.getString(R.string.calc_pin_again));
        }
    }
}
