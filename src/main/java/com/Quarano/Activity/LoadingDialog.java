/*
 * Shows a full-width dialog with a transparent background, a Lottie animation at 1.5x speed and a
 * text message while work runs. The constructor builds and sets up the dialog once, and
 * showLoading and dismissLoading can then be called many times on the same instance.
 */
package com.Quarano.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.Quarano.R;
import com.Quarano.View.FontTextView;
import com.airbnb.lottie.LottieAnimationView;

public class LoadingDialog {

    /**
     * this is loading progress dialog..
     */
    Dialog dialog;
    LottieAnimationView animationView;
    FontTextView messageView;
    Activity activity;
    public LoadingDialog(Activity activity) {
        this.activity=activity;
        dialog = new Dialog(activity);
        setupDialog();
    }

    /**
     * Must run before showLoading, because it fills the view fields that showLoading writes to; a
     * tap outside the dialog does not close it.
     */
    public void setupDialog() {
        dialog.setContentView(R.layout.progress_dialogue);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        animationView=dialog.findViewById(R.id.lottie);
        messageView=dialog.findViewById(R.id.txt_progressname);
        animationView.setSpeed(1.5f);
    }

    public void showLoading(String message) {
        if(!activity.isFinishing()){
            messageView.setText(message);
        }
        dialog.show();
    }

    public void dismissLoading() {
        // An IllegalArgumentException thrown by dismiss is caught and dropped, so callers never
        // see it.
        try{
            if (dialog!=null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        catch (IllegalArgumentException e){
        }
    }
}
