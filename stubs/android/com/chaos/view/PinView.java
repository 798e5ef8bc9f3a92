/*
 * Stand-in, written for this project: a small working replacement for the PinView of the library
 * com.chaos.view:pinview, which is served only as an AndroidX build, not for the support library
 * (see shared/BUILD-NOTES.md). The app uses it as a text field (text watcher, visibility), so it
 * is a plain EditText here; the layout gives its input type and length.
 */
package com.chaos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PinView extends EditText {

    public PinView(Context context) {
        super(context);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
