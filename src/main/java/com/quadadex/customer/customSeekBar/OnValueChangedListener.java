/*
 * Callback that receives a seek bar's new progress as a Number.
 */
package com.quadadex.customer.customSeekBar;

public interface OnValueChangedListener {
    void onValueChanged(Number value);
}
