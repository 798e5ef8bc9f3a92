/*
 * Confirmation dialog fragment with a message, an OK button and a cancel button. The caller sets
 * the message and listener before showing it. onCreateView inflates the layout, then onViewCreated
 * hands the view to initView, which wires the buttons and fills the text. OK only forwards to the
 * listener and leaves dismissing to it, while cancel dismisses directly. onStart lets a touch
 * outside the dialog cancel it and makes the window background transparent.
 */
package com.solnolin.washer;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solnolin.R;

public class AlertDialogForDelete extends DialogFragment {

    public ItemClickListener clickListener;
    private Activity activity;
    private String message;

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alert_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        Button okButton = view.findViewById(R.id.okButton);
        Button cancelButton = view.findViewById(R.id.cancel);
        TextView messageTv = view.findViewById(R.id.message);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, OK does nothing and the dialog stays open.
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
        // The message is read only here, when the view is built, so setMessage must be called
        // before the dialog is shown; a later call does not change the text.
        messageTv.setText(message);
    }

    public void setActvity(Activity activity) {
        this.activity = activity;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ItemClickListener {
        public void onClick();
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
