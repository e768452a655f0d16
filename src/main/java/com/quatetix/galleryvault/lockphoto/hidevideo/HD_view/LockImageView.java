/*
 * A lock screen with two unlock paths: a four-digit keypad checked against the password stored at
 * index 0 through DaoManager, and a circle button whose finish is reported as onCircleFinish.
 * setPassword chooses which path is visible. Keypad taps go through onClick to onNumput, which
 * appends to apandStr and masks one slot. The fourth digit queues a check on mHandler 300 ms
 * later. The check compares the digits, shows a toast on a mismatch or calls onSuccess on a match,
 * and clears the entry either way. delete walks the same slots backward, so the length of apandStr
 * matches the number of masked slots.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.HD_view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatetix.galleryvault.lockphoto.hidevideo.AGEntry.DaoManager;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;

public class LockImageView extends FrameLayout implements View.OnClickListener {

    private TextView passOne;
    private TextView passSecond;
    private TextView passThird;
    private TextView passFourth;
    /**
     * The underline marks are shown under each empty slot and hidden once that slot holds a digit.
     */
    private ImageView underFirst;
    private ImageView underSecond;
    private ImageView underThird;
    private ImageView underFourth;
    private ImageView num0;
    private ImageView num1;
    private ImageView num2;
    private ImageView num3;
    private ImageView num4;
    private ImageView num5;
    private ImageView num6;
    private ImageView num7;
    private ImageView num8;
    private ImageView num9;
    private ImageView delete;
    /**
     * Holds the digits entered so far, from zero to four characters. Its length picks the slot
     * that onNumput fills and delete clears.
     */
    private String apandStr = "";
    private CircleButtonView btn_open_lock;
    private TextView lock_btn_title;
    private LinearLayout password_lay;
    private WaveView waveView;
    private PassSuccess callBack;
    private ImageView bg_img;

    public void setCallBack(PassSuccess callBack) {
        this.callBack = callBack;
    }

    public LockImageView(@NonNull Context context) {
        super(context);
    }

    public LockImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LockImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True shows the keypad and hides the button and its title. False does the reverse and
     * restarts the wave, which is skipped if the wave view is null.
     */
    public void setPassword(boolean ispass) {

        if (ispass) {
            password_lay.setVisibility(VISIBLE);
            btn_open_lock.setVisibility(GONE);
            lock_btn_title.setVisibility(GONE);
        } else {
            password_lay.setVisibility(GONE);
            btn_open_lock.setVisibility(VISIBLE);
            lock_btn_title.setVisibility(VISIBLE);
            if (waveView != null) {
                waveView.stopWave();
                waveView.startWave();
            }
        }

    }

    private void initView() {
        btn_open_lock = (CircleButtonView) findViewById(R.id.circleButtonView);
        lock_btn_title = (TextView) findViewById(R.id.lock_btn_title);
        password_lay = (LinearLayout) findViewById(R.id.password_lay);
        passOne = (TextView) findViewById(R.id.passOne);
        passSecond = (TextView) findViewById(R.id.passSecond);
        passThird = (TextView) findViewById(R.id.passThird);
        passFourth = (TextView) findViewById(R.id.passFourth);
        bg_img = (ImageView)findViewById(R.id.bg_img);
        underFirst = (ImageView) findViewById(R.id.underFirst);
        underSecond = (ImageView) findViewById(R.id.underSecond);
        underThird = (ImageView) findViewById(R.id.underThird);
        underFourth = (ImageView) findViewById(R.id.underFourth);
        waveView = (WaveView) findViewById(R.id.animateview);

        // The radius bounds are set before the first startWave call. The button listener below
        // pauses and resumes the wave.
        waveView.setmRadiusMax(300);
        waveView.setmRadiusMin(100);
        waveView.startWave();
        btn_open_lock.setOnStatusChangeListener(new CircleButtonView.OnButtonStatusChangeListener() {
            @Override
            public void onStart() {
                waveView.stopWave();
                bg_img.setImageResource(R.mipmap.exit_image_lock_long);
            }

            @Override
            public void onStop() {
                waveView.startWave();
                bg_img.setImageResource(R.mipmap.exit_image_lock);
            }

            @Override
            public void onFinish() {
                waveView.stopWave();
                bg_img.setImageResource(R.mipmap.exit_image_lock);
                if (callBack != null) {
                    // The callback is optional. With none set, finishing only resets the wave and
                    // background.
                    callBack.onCircleFinish();
                }
            }
        });
        num0 = (ImageView) findViewById(R.id.num_zero);
        num1 = (ImageView) findViewById(R.id.num_one);
        num2 = (ImageView) findViewById(R.id.num_two);
        num3 = (ImageView) findViewById(R.id.num_three);
        num4 = (ImageView) findViewById(R.id.num_four);
        num5 = (ImageView) findViewById(R.id.num_five);
        num6 = (ImageView) findViewById(R.id.num_six);
        num7 = (ImageView) findViewById(R.id.num_seven);
        num8 = (ImageView) findViewById(R.id.num_eight);
        num9 = (ImageView) findViewById(R.id.num_nine);
        delete = (ImageView) findViewById(R.id.num_delete);
        num0.setOnClickListener(this);
        num1.setOnClickListener(this);
        num2.setOnClickListener(this);
        num3.setOnClickListener(this);
        num4.setOnClickListener(this);
        num5.setOnClickListener(this);
        num6.setOnClickListener(this);
        num7.setOnClickListener(this);
        num8.setOnClickListener(this);
        num9.setOnClickListener(this);
        delete.setOnClickListener(this);

    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    @Override
    public void onClick(View v) {

        // Maps each key id to its digit. Ids not listed fall through with no effect.
        switch (v.getId()) {
            case R.id.num_delete:
                delete();
                break;
            case R.id.num_eight:
                onNumput(8);
                break;
            case R.id.num_five:
                onNumput(5);
                break;
            case R.id.num_four:
                onNumput(4);
                break;
            case R.id.num_nine:
                onNumput(9);
                break;
            case R.id.num_one:
                onNumput(1);
                break;
            case R.id.num_seven:
                onNumput(7);
                break;
            case R.id.num_six:
                onNumput(6);
                break;
            case R.id.num_three:
                onNumput(3);
                break;
            case R.id.num_two:
                onNumput(2);
                break;
            case R.id.num_zero:
                onNumput(0);
                break;
        }
    }


    private void delete() {
        // Clears the slot that matches the current length, restores its underline, then drops the
        // last digit. For example, "12" clears the second slot and leaves "1". An empty entry
        // matches no branch and is left alone.
        if (apandStr.length() == 3) {
            passThird.setText("");
            underThird.setVisibility(VISIBLE);
            apandStr = apandStr.substring(0, apandStr.length() - 1);
        } else if (apandStr.length() == 2) {
            passSecond.setText("");
            underSecond.setVisibility(VISIBLE);
            apandStr = apandStr.substring(0, apandStr.length() - 1);
        } else if (apandStr.length() == 1) {
            passOne.setText("");
            underFirst.setVisibility(VISIBLE);
            apandStr = apandStr.substring(0, apandStr.length() - 1);
        } else if (apandStr.length() == 4) {
            passFourth.setText("");
            underFourth.setVisibility(VISIBLE);
            apandStr = apandStr.substring(0, apandStr.length() - 1);
        }
    }

    /**
     * It is bound to the looper of the constructing thread, so the check runs on that thread after
     * the 300 ms delay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // The stored password is read again at each check. If it is null, equals returns
                // false and the attempt counts as wrong.
                String password = DaoManager.getInstance().getPasswordByIndex(0).password;
                if (!apandStr.equals(password)) {
                    // On a mismatch the entry is wiped after the toast, so the next attempt starts
                    // from the first slot.
                    Toast.makeText(getContext(), R.string.wrongPwd, Toast.LENGTH_SHORT).show();
                    apandStr = "";
                    passOne.setText("");
                    passSecond.setText("");
                    passThird.setText("");
                    passFourth.setText("");
                } else {
                    // onSuccess runs before the entry is cleared, so apandStr still holds the four
                    // digits while the callback runs.
                    if (callBack != null)
                        callBack.onSuccess();
                    apandStr = "";
                    passOne.setText("");
                    passSecond.setText("");
                    passThird.setText("");
                    passFourth.setText("");
                }
                // Both outcomes end with every underline visible and an empty entry, ready for a
                // new attempt.
                underFirst.setVisibility(VISIBLE);
                underSecond.setVisibility(VISIBLE);
                underThird.setVisibility(VISIBLE);
                underFourth.setVisibility(VISIBLE);
            }
        }
    };

    private void onNumput(int i) {
        if (apandStr.length() >= 4) return; // four digits are in and their check is pending
        // The int is appended as its decimal digit. For example, "12" plus 3 gives "123".
        apandStr += i;
        if (apandStr.length() < 4) {
            // Lengths 1 to 3 mask their own slot and hide its underline. No check is queued until
            // the fourth digit.
            if (apandStr.length() == 1) {
                passOne.setText("*");
                underFirst.setVisibility(INVISIBLE);
            } else if (apandStr.length() == 2) {
                passSecond.setText("*");
                underSecond.setVisibility(INVISIBLE);
            } else if (apandStr.length() == 3) {

                passThird.setText("*");
                underThird.setVisibility(INVISIBLE);
            }
        } else {
            // The fourth digit is masked first, then the check is queued as message 0. The mask
            // therefore stays on screen for 300 ms before the result clears it.
            passFourth.setText("*");
            underFourth.setVisibility(INVISIBLE);
            mHandler.sendEmptyMessageDelayed(0, 300);
        }
    }


    /**
     * The owner's hooks: onSuccess after a matching keypad entry, and onCircleFinish after the
     * circle button reports finish.
     */
    public interface PassSuccess {
        public void onSuccess();

        public void onCircleFinish();
    }
}
