/*
 * Builds a row of four single-digit number boxes that act as one PIN field. A digit typed into a
 * box moves focus to the next box, and Delete on an empty box clears the previous one and focuses
 * it. The listener is told when the last box gets a digit while all four are filled. getValue
 * joins the boxes in order, and clearValue empties them and refocuses the first.
 */
package com.quadadex.customer.widget.pinview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

public class Pinview extends LinearLayout {

    public interface PinViewEventListener {
        void onDataEntered(Pinview pinview, boolean fromUser);
    }

    private static final int PIN_LENGTH = 4;

    /**
     * Index order is the PIN's digit order. The watchers read neighbours from this array, which is
     * complete before any callback can run.
     */
    private final EditText[] boxes = new EditText[PIN_LENGTH];
    private PinViewEventListener listener;

    public Pinview(Context context) {
        this(context, null);
    }

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < PIN_LENGTH; i++) {
            final int index = i;
            final EditText box = new EditText(context);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.setGravity(Gravity.CENTER);
            box.setEms(1);
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing a box, as clearValue does, returns here, so no focus moves and no
                    // event fires.
                    if (s.length() == 0) {
                        return;
                    }
                    if (index < PIN_LENGTH - 1) {
                        boxes[index + 1].requestFocus();
                    } else if (listener != null && getValue().length() == PIN_LENGTH) {
                        listener.onDataEntered(Pinview.this, true);
                    }
                }
            });
            box.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only a Delete press on an already empty box is handled here. In a box that
                    // still has a digit, the key falls through and the default delete removes it.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && box.length() == 0 && index > 0) {
                        boxes[index - 1].setText("");
                        boxes[index - 1].requestFocus();
                        return true;
                    }
                    return false;
                }
            });
            boxes[i] = box;
            addView(box);
        }
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        this.listener = listener;
    }

    public String getValue() {
        StringBuilder value = new StringBuilder();
        for (EditText box : boxes) {
            value.append(box.getText());
        }
        return value.toString();
    }

    public void clearValue() {
        for (EditText box : boxes) {
            box.setText("");
        }
        boxes[0].requestFocus();
    }
}
