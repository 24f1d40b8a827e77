/*
 * Asks for storage permissions at run time on API 23 and later. For any request code other than 0,
 * it shows an explanation dialog when the platform says a rationale is due. State is static:
 * appContext holds the context from the last requestPermission call, and showPermissionDialog
 * builds its dialog from it, so requestPermission must run first. storagePermissionGranted lives
 * here for callers to set and read.
 */
package com.Quarano.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.Quarano.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends Activity {

    public static Context appContext;

    /**
     * Request code 0 takes the bulk storage path, and any other code handles only the given
     * permission. Every path returns true, so the result does not tell whether access is held;
     * grant results go to the Activity's onRequestPermissionsResult.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean requestPermission(Context context, String permission, int requestCode) {
        appContext = context;
        if (requestCode == 0) {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int result = ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS);
                List<String> permissions = new ArrayList<String>();
                // When the checked permission is not granted, read and write storage are requested
                // together under request code 1; below API 23 nothing is asked.
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (!permissions.isEmpty()) {
                    ActivityCompat.requestPermissions((Activity) context, permissions.toArray(new String[permissions.size()]), 1);
                }
            } else
                return true;

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The cast needs the context to be an Activity; the dialog appears only when the
                // platform wants a rationale for this permission.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission))
                    showPermissionDialog(permission);
            } else {
                return true;
            }
        }
        return true;
    }

    public static boolean storagePermissionGranted = false;

    /**
     * Cancel only closes the dialog. OK closes it and asks for this one permission with request
     * code 123, using the Activity stored in appContext.
     */
    public void showPermissionDialog(final String permission) {

        final Dialog dialog = new Dialog(appContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_permission);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);

        TextView cancel = dialog.findViewById(R.id.cancel);
        TextView Ok = dialog.findViewById(R.id.txtok);

        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });

        Ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ActivityCompat.requestPermissions((Activity) appContext, new String[]{permission}, 123);
            }
        });
        dialog.show();
    }
}
