/*
 * A panel with a circle button and an animated wave. When the button reports start, the wave
 * pauses and the long background shows. On stop, the wave resumes and a give-up event is tracked.
 * On finish, the owner's onSuccess is called, and the back image calls cancel. Child views are
 * looked up once in onFinishInflate, so the layout must hold those ids, and setPassword works only
 * after inflation.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.HD_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;

public class LockDeleteView extends FrameLayout implements View.OnClickListener {

    private CircleButtonView btn_open_lock;
    private TextView lock_btn_title;
    private WaveView waveView;
    private ImageView back;
    private DeleteOnclick callback;
    private ImageView bg_img;

    public void setCallback(DeleteOnclick callback) {
        this.callback = callback;
    }

    public LockDeleteView(@NonNull Context context) {
        super(context);
    }

    public LockDeleteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LockDeleteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the button and its title and restarts the wave. The wave is skipped once onDestroy has
     * cleared it.
     */
    public void setPassword(boolean ispass) {

        btn_open_lock.setVisibility(VISIBLE);
        lock_btn_title.setVisibility(VISIBLE);
        if (waveView != null) {
            waveView.stopWave();
            waveView.startWave();
        }


    }

    private void initView() {
        btn_open_lock = (CircleButtonView) findViewById(R.id.circleButtonView);
        lock_btn_title = (TextView) findViewById(R.id.lock_btn_title);
        back = (ImageView) findViewById(R.id.back);
        bg_img = (ImageView)findViewById(R.id.bg_img);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional. With none set, the back image does nothing.
                if (callback != null)
                    callback.cancel();


            }
        });
        waveView = (WaveView) findViewById(R.id.animateview);

        // The radius bounds are set before the first startWave call.
        waveView.setmRadiusMax(300);
        waveView.setmRadiusMin(100);
        waveView.startWave();
        btn_open_lock.setOnStatusChangeListener(new CircleButtonView.OnButtonStatusChangeListener() {
            @Override
            public void onStart() {
                waveView.stopWave();
                // The long background stays until onStop or onFinish puts the normal image back.
                bg_img.setImageResource(R.mipmap.exit_image_lock_long);
            }

            @Override
            public void onStop() {
                waveView.startWave();
                bg_img.setImageResource(R.mipmap.exit_image_lock);
                // Only the stop path is tracked. A finish reports to the owner instead.
                TrackUtil.track("hold_delete_album_giveup");
            }

            @Override
            public void onFinish() {
                waveView.stopWave();
                bg_img.setImageResource(R.mipmap.exit_image_lock);
                // With no callback set, finishing only resets the wave and background.
                if (callback != null)
                    callback.onSuccess();
            }
        });

        // swallow clicks so they don't reach the views underneath
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * Drops the reference after releasing the wave view, so later setPassword calls skip the wave.
     */
    public void onDestroy() {
        if (waveView != null) {
            waveView.onDestroy();
            waveView = null;
        }
    }

    @Override
    public void onClick(View v) {

    }



    public interface DeleteOnclick {

        public void onSuccess();

        public void cancel();

    }
}
