/*
 * Presents a five-star rating dialog. Tapping a star selects it and every star before it, and logs
 * a tracking event whose name depends on the star and on isMain. The fourth or fifth star records
 * the app as praised and marks the store to be opened; lower stars show a thank-you toast. Each
 * tap schedules a delayed close on a Handler, and the positive button can also call
 * Util.openPlayStore based on the last chosen star. All wiring happens in the overridden
 * setContentView, which onCreate reaches.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.GDialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.Util;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;

public final class ParseDialog extends BaseCenterDialog{

    /**
     * Chooses between the "go_rating_N" and "rating_N" event names; set through setMain before a
     * star is tapped.
     */
    private boolean isMain = false;
    private int[] ids = {R.id.star_1, R.id.star_2, R.id.star_3, R.id.star_4, R.id.star_5};
    private ImageView[] stars = new ImageView[5];
    /**
     * Zero-based index of the last tapped star, 0 for the first through 4 for the fifth. It starts
     * at 0, so the positive button does nothing extra if no star was tapped.
     */
    private int count = 0;
    /**
     * Set by each star tap and read by the delayed runnable, which resets it after use.
     */
    private boolean isToPG = false;
    private Handler mHandler;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_parse_dialog);
    }

    public ParseDialog setMain(boolean aMain) {
        isMain = aMain;
        return this;
    }


    public ParseDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void setContentView(int id) {
        super.setContentView(id);
        // The Handler binds to the looper of the thread calling setContentView, and the null check
        // creates it only once, so repeated calls reuse it.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        for (int i = 0; i < 5; i++) {
            stars[i] = findViewById(ids[i]);
            // Copied into a final local because an anonymous listener can capture only effectively
            // final values; each listener keeps its own star index.
            final int finalI = i;
            stars[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    count = finalI;
                    if (count == 0) {
                        if (isMain) {
                            TrackUtil.track("go_rating_1");
                        } else {
                            TrackUtil.track("rating_1");
                        }
                    } else if (count == 1) {
                        if (isMain) {
                            TrackUtil.track("go_rating_2");
                        } else {
                            TrackUtil.track("rating_2");
                        }
                    } else if (count == 2) {
                        if (isMain) {
                            TrackUtil.track("go_rating_3");
                        } else {
                            TrackUtil.track("rating_3");
                        }
                    } else if (count == 3) {
                        if (isMain) {
                            TrackUtil.track("go_rating_4");
                        } else {
                            TrackUtil.track("rating_4");
                        }
                    } else if (count == 4) {
                        if (isMain) {
                            TrackUtil.track("go_rating_5");
                        } else {
                            TrackUtil.track("rating_5");
                        }
                    }

                    // For example, tapping the third star (index 2) selects stars 0 to 2 and
                    // clears stars 3 and 4.
                    for (int i = 0; i < 5; i++) {
                        if (i <= finalI) {
                            if (stars[i] != null) {
                                stars[i].setSelected(true);
                            }
                        } else {
                            if (stars[i] != null) {
                                stars[i].setSelected(false);
                            }
                        }
                    }
                    // Four or five stars lead to the store, lower ratings just get a thank-you
                    if (count == 4 || count == 3) {
                        SharedpreferencesUtil.putValue("has_praised", true);
                        Util.writeData(context, "praise", true);
                        isToPG = true;
                    } else {
                        isToPG = false;
                        Toast.makeText(getContext(), R.string.thanks_tittle, Toast.LENGTH_SHORT).show();
                    }
                    // Removing the pending runnable before reposting means rapid taps close the
                    // dialog once, 200 ms after the last tap, using that tap's isToPG value.
                    mHandler.removeCallbacks(runnable);
                    mHandler.postDelayed(runnable, 200);
                }
            });
        }
        findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Index 3 or higher means the fourth or fifth star, the same threshold used on
                // star taps.
                if (count >= 3) {
                    SharedpreferencesUtil.putValue("has_praised", true);
                    Util.writeData(context, "praise", true);
                    Util.openPlayStore(getContext(), getContext().getPackageName());
                }
                dismiss();
            }
        });

        (findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isToPG) {
                Util.openPlayStore(getContext(), getContext().getPackageName());

            }
            // Reset after use; the dialog closes whether or not the store call was made.
            isToPG = false;
            dismiss();
        }
    };

}
