/*
 * Lets the user enter a new PIN on the calculator pad and saves it into one of two slots. The slot
 * is chosen from the "pin_set" extra. Key presses build the input string, and "=" hands it to the
 * PIN entry helper; the activity closes only after a successful save.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quatetix.galleryvault.lockphoto.hidevideo.UBase.BaseActivity;

// Sets or changes a PIN on the calculator pad: reset=true -> main PIN (index 0), pin_set=true -> decoy PIN (index 1)
public class CalculatorPin extends BaseActivity {

    private TextView expressionText;
    private Calculator.PinEntry entry;
    private String input = "";
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        // Slot 1 is used only when "pin_set" is true; a missing extra gives slot 0.
        index = getIntent().getBooleanExtra("pin_set", false) ? 1 : 0;
        initViews();
        // The flag passed is true whenever the PIN already stored in this slot is not 6 characters
        // long, for example a 4-digit PIN.
        entry.chooseLength(Calculator.storedPin(index).length() != 6);
    }

    @Override
    protected void initViews() {
        expressionText = find(R.id.tv_expression);
        entry = new Calculator.PinEntry(this, find(R.id.tv_result));
    }

    public void onKey(View view) {
        if (view.getId() == R.id.btn_equal) {
            String pin = entry.submit(input);
            // Input is cleared on every "=", whether or not the entry was accepted, so a rejected
            // attempt starts from empty.
            input = "";
            // A null result from submit means the entry is not finished or not accepted, so
            // nothing is saved and the screen stays open.
            if (pin != null && Calculator.savePin(pin, index)) {
                makeToast(getString(R.string.calc_pin_saved));
                finish();
            }
        } else {
            input = Calculator.edit(input, view.getId());
        }
        expressionText.setText(input);
    }
}
