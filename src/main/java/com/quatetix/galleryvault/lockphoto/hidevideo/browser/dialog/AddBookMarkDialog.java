/*
 * Shows a centered dialog for saving the current page, with an editable title and a read-only URL.
 * When the title is empty, the URL is used as the title. Pressing add requires both fields to be
 * non-empty after trimming. It then writes the entry, with the optional icon turned into bytes, to
 * both NavigationSQLite and BookmarksSQLite before closing. The close icon dismisses without
 * saving, and the caller's dismiss listener runs in both cases.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.browser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.quatetix.galleryvault.lockphoto.hidevideo.R;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.bookmarks_feature.BookmarksSQLite;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.navigation_feature.NavigationSQLite;
import com.quatetix.galleryvault.lockphoto.hidevideo.browser.utils.Utils;

public class AddBookMarkDialog implements View.OnClickListener {

    private Dialog dialog;
    private EditText et_name, et_url;
    private Bitmap icon;

    /**
     * The icon is kept in a field so that onClick can save it later, and it may be null.
     */
    public void show(Context context, String name, String url, Bitmap icon, DialogInterface.OnDismissListener dismissListener) {
        this.icon = icon;
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_add_bookmark);
        WindowManager.LayoutParams attibutes = dialog.getWindow().getAttributes();
        attibutes.gravity = Gravity.CENTER;
        dialog.show();
        // The width and height are set after show, so the dialog spans the full screen width and
        // wraps its content in height.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.img_close).setOnClickListener(this);
        dialog.findViewById(R.id.tv_add).setOnClickListener(this);
        et_name = dialog.findViewById(R.id.et_title);
        et_url = dialog.findViewById(R.id.et_url);
        // The URL field is disabled, so the URL saved is always the one passed in.
        et_url.setEnabled(false);
        if (name.isEmpty())
            et_name.setText(url);
        else
            et_name.setText(name);
        et_url.setText(url);
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
    }

    @Override
    public void onClick(View view) {
        // Both fields are read and trimmed before the switch, even for the close button.
        String name = et_name.getText().toString().trim();
        String url = et_url.getText().toString().trim();
        switch (view.getId()) {
            case R.id.img_close:
                dialog.dismiss();
                break;
            case R.id.tv_add:
                if (name.isEmpty() || url.isEmpty())
                    Toast.makeText(dialog.getContext().getApplicationContext(), R.string.empty_tip, Toast.LENGTH_SHORT).show();
                else {
                    NavigationSQLite navigationSQLite = new NavigationSQLite(dialog.getContext().getApplicationContext());
                    // A missing icon is saved as null, so neither table receives icon bytes for
                    // this entry.
                    byte[] image = icon != null ? Utils.bitmapToByteArray(icon) : null;
                    navigationSQLite.add(name, url, image);
                    // BookmarksSQLite.add turns a repeated link into an update of its title, icon
                    // and time, so adding the same page twice leaves one bookmark row.
                    new BookmarksSQLite(dialog.getContext().getApplicationContext()).add(name, url, image);
                    dialog.dismiss();
                }
                break;

        }
    }
}
