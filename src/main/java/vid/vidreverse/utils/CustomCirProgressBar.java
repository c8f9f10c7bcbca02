/*
 * Shows a title-less progress dialog at 80% opacity whose image plays a frame animation from the
 * dialog_progress layout. The constructor registers the dialog as its own show and dismiss
 * listener, so the animation started in onCreate is stopped on dismiss.
 */
package vid.vidreverse.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import reverse.video.fun.R;

public class CustomCirProgressBar extends Dialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {
    AnimationDrawable mAnimation;
    Context mContext;
    ImageView ivProgress;

    public CustomCirProgressBar(Context context) {
        super(context);
        this.mContext = context;
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    protected void onCreate(Bundle bundle) {
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.8f;
        getWindow().setAttributes(attributes);
        super.onCreate(bundle);
        setContentView(R.layout.dialog_progress);
        // Back press cannot close it, so code must dismiss it.
        setCancelable(false);
        this.ivProgress = findViewById(R.id.ivProgress);
        // The image's drawable must be an AnimationDrawable, or this cast throws.
        this.mAnimation = (AnimationDrawable) this.ivProgress.getDrawable();
        this.mAnimation.start();
    }

    public void onDismiss(DialogInterface dialogInterface) {
        super.dismiss();
        this.mAnimation.stop();
    }

    public void onShow(DialogInterface dialogInterface) {
        super.show();
    }
}
