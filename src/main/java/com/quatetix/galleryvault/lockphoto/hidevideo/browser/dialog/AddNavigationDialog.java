/*
 * Shows a full-screen, non-cancelable dialog where the user types a title and URL for a new
 * navigation shortcut. Finish checks that both trimmed fields are non-empty, stores the pair in
 * NavigationSQLite with no icon, logs a shortcut_add_done event and closes. The back button logs a
 * shortcut_add event with whatever was typed and closes without saving. show returns this
 * instance, so setDissMissListener can be chained after it.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils.TrackUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.App;
import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.navigation_feature.NavigationSQLite;

public class AddNavigationDialog {
    private Dialog dialog;

    public AddNavigationDialog() {
    }

    public AddNavigationDialog show(Context context) {
        dialog = new Dialog(context, R.style.AppTheme);
        dialog.setContentView(R.layout.dialog_navigation_add_layout);
        // Back and system-back presses do not close the dialog, so it closes only through the two
        // buttons below.
        dialog.setCancelable(false);
        dialog.show();
        final EditText et_title = dialog.findViewById(R.id.et_title);
        final EditText et_url = dialog.findViewById(R.id.et_url);
        // Opens the store on the application instance and not the dialog's context.
        final NavigationSQLite navigationSQLite = new NavigationSQLite(App.getInstance());
        dialog.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String name = et_title.getText().toString().trim();
                String url = et_url.getText().toString().trim();
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("name", name);
                // The event records the entered values even though nothing is saved on this path.
                TrackUtil.track("shortcut_add", bundle);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String name = et_title.getText().toString().trim();
                String url = et_url.getText().toString().trim();
                if (name.isEmpty() || url.isEmpty())
                    Toast.makeText(view.getContext().getApplicationContext(), R.string.empty_tip, Toast.LENGTH_SHORT).show();
                else {
                    // Icon bytes are passed as null because this dialog never collects an icon.
                    navigationSQLite.add(name, url, null);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("name", name);
                    TrackUtil.track("shortcut_add_done", bundle);
                    dialog.dismiss();
                }
            }
        });
        return this;
    }

    /**
     * Call only after show, because the dialog is created there and this replaces any dismiss
     * listener set earlier.
     */
    public void setDissMissListener(DialogInterface.OnDismissListener dissMissListener) {
        dialog.setOnDismissListener(dissMissListener);
    }
}
