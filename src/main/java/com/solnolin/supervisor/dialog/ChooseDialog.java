package com.solnolin.supervisor.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solnolin.R;

import java.util.List;

/**
 * A dialog that loads a list, lets the user pick one entry and sends the pick (time slot, washer
 * or supervisor). Subclasses load the list in load() and hand its labels to showChoices, send the
 * pick in submit(index) and hand the reply to finish; done() says whom to reload.
 */
public abstract class ChooseDialog extends BaseSupervisorDialog {

    private RadioGroup options;
    private TextView noRecordFound;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.popup_choose, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.title)).setText(title());
        options = view.findViewById(R.id.options);
        noRecordFound = view.findViewById(R.id.noRecordFound);
        Button submit = view.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = options.indexOfChild(options.findViewById(options.getCheckedRadioButtonId()));
                if (index < 0) {
                    toast("Please select");
                } else {
                    submit(index);
                }
            }
        });
        load();
    }

    /** One radio button per label, in order; checked is the index to pre-select, or -1. */
    protected void showChoices(List<String> labels, int checked) {
        options.removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            RadioButton button = new RadioButton(activity);
            button.setId(View.generateViewId());
            button.setText(labels.get(i));
            options.addView(button);
            if (i == checked) {
                options.check(button.getId());
            }
        }
        noRecordFound.setVisibility(labels.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The reply to the pick: status 1 reloads what done() names and closes, status 0 shows the message. */
    protected void finish(int status, String message) {
        if (status == 1) {
            done();
            dismiss();
        } else if (status == 0) {
            toast(message);
        }
    }

    protected abstract String title();

    protected abstract void load();

    protected abstract void submit(int index);

    protected abstract void done();
}
