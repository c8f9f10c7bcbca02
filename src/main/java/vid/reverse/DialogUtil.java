/*
 * Builds AlertDialogs around inflated progress layouts. One shows only a message; the other also
 * wires a cancel button to a listener supplied by the caller. Neither method shows the dialog, so
 * the caller decides when to show and dismiss it.
 */
package vid.reverse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import reverse.video.fun.R;

public class DialogUtil {

    /**
     * Returns the dialog without showing it. If the inflater service is unavailable, the builder
     * gets no view and the dialog has no custom content. If the text view is missing, only the
     * message is skipped.
     */
    public static AlertDialog createProgressDialog(Context context, String text) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (layoutInflater != null) {
            View dialogLayout = layoutInflater.inflate(R.layout.progress_dialog_layout, null);
            builder.setView(dialogLayout);

            TextView progressText = dialogLayout.findViewById(R.id.progressDialogText);
            if (progressText != null) {
                progressText.setText(text);
            }
        }

        // The user cannot cancel it, so code must call dismiss to close it.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        return dialog;
    }

    /**
     * Works like the plain version, but the layout's cancel button runs onCancelListener directly.
     * This method never dismisses the dialog, so closing it is left to that listener.
     */
    public static AlertDialog createCancellableProgressDialog(Context context,
                                                              String text,
                                                              View.OnClickListener onCancelListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (layoutInflater != null) {
            View dialogLayout = layoutInflater.inflate(R.layout.cancellable_progress_dialog_layout, null);
            builder.setView(dialogLayout);

            TextView progressTextView = dialogLayout.findViewById(R.id.progressDialogText);
            if (progressTextView != null) {
                progressTextView.setText(text);
            }

            Button button = dialogLayout.findViewById(R.id.cancelButton);
            if (button != null) {
                button.setOnClickListener(onCancelListener);
            }
        }

        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        return dialog;
    }
}
