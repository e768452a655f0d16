/*
 * Shows a bottom-anchored menu with home, bookmark, refresh, history and cancel entries. Clicks on
 * the four action entries are forwarded to the EventClickListener supplied to show, and the menu
 * stays open. Only cancel dismisses it from here. The dialog can also be closed by touching
 * outside it.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.quatetix.galleryvault.lockphoto.hidevideo.R;

public class BottomMenuDialog implements View.OnClickListener {
    private Dialog dialog;
    private EventClickListener eventClickListener;
    boolean isHome;

    /**
     * Builds a new dialog on every call and replaces the stored listener. The no-argument show and
     * dismiss need this to have run first.
     */
    public void show(EventClickListener eventClickListener, Context context) {
        this.eventClickListener = eventClickListener;
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.bottom_menu_layout);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        // The gravity change only takes effect once the changed attributes are written back to the
        // window.
        dialog.getWindow().setAttributes(attributes);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.liner_home).setOnClickListener(this);
        dialog.findViewById(R.id.liner_bookmark).setOnClickListener(this);
        dialog.findViewById(R.id.liner_fresh).setOnClickListener(this);
        dialog.findViewById(R.id.liner_history).setOnClickListener(this);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Shows the dialog built by the last show(listener, context) call again, without rebuilding
     * it.
     */
    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.liner_bookmark:
                eventClickListener.bookMarkClicked();
                break;
            case R.id.liner_fresh:
                eventClickListener.freshClicked();
                break;
            case R.id.liner_home:
                eventClickListener.homeClicked();
                break;
            case R.id.liner_history:
                eventClickListener.historyClicked();
                break;
        }
    }

    /**
     * Implemented by the screen that opens the menu. Each method matches one menu entry, and the
     * menu does not close the dialog after calling it.
     */
    public interface EventClickListener {
        void bookMarkClicked();

        void freshClicked();

        void homeClicked();

        void historyClicked();
    }
}
