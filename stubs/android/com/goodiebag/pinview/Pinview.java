/*
 * Stand-in, written for this project: a small working replacement for the Pinview view of the
 * library com.goodiebag:pinview, which no registry reachable here serves for the support library
 * (see shared/BUILD-NOTES.md). It has only the members the app uses: one numeric text field that
 * tells its listener when the whole pin has been entered.
 */
package com.goodiebag.pinview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class Pinview extends EditText {

    public interface PinViewEventListener {
        void onDataEntered(Pinview pinview, boolean fromUser);
    }

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int DEFAULT_PIN_LENGTH = 4;

    private int pinLength = DEFAULT_PIN_LENGTH;
    private PinViewEventListener listener;

    public Pinview(Context context) {
        super(context);
        init(null);
    }

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public Pinview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // The pin length may be given in the layout as android:maxLength.
        if (attrs != null) {
            pinLength = attrs.getAttributeIntValue(ANDROID_NS, "maxLength", DEFAULT_PIN_LENGTH);
        }
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(pinLength)});
        setSingleLine(true);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null && s.length() == pinLength) {
                    listener.onDataEntered(Pinview.this, true);
                }
            }
        });
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        this.listener = listener;
    }

    /** The digits entered so far. */
    public String getValue() {
        return getText().toString();
    }

    /** The number of digits of a whole pin. */
    public int getPinLength() {
        return pinLength;
    }

    public void clearValue() {
        setText("");
    }
}
