/*
 * Accepts a numeric one-time code of at most six digits. Every constructor sets a number input
 * type and a length filter, and adds a text watcher that calls the listener whenever the text is
 * six characters long after an edit. A listener set later still gets called, because the watcher
 * reads the field when each edit happens.
 */
package com.pelbelor.wizuser.utils.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A digits-only field for a 6-digit one-time code. The listener gets the code each time the
 * sixth digit is typed.
 */
public class OtpView extends AppCompatEditText {

    /**
     * This is both the filter's maximum and the length that counts as complete.
     */
    private static final int OTP_LENGTH = 6;

    private OnOtpCompletionListener otpCompletionListener;

    public OtpView(Context context) {
        super(context);
        init();
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OtpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters replaces any input filters set from XML attributes with this one length
        // limit.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(OTP_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener fires on any edit that leaves exactly six characters, so replacing
                // one selected digit of a full code calls it again. A paste longer than six is cut
                // to six by the filter and also calls it.
                if (s.length() == OTP_LENGTH && otpCompletionListener != null)
                    otpCompletionListener.onOtpCompleted(s.toString());
            }
        });
    }

    /**
     * Passing null stops the completion calls.
     */
    public void setOtpCompletionListener(OnOtpCompletionListener otpCompletionListener) {
        this.otpCompletionListener = otpCompletionListener;
    }
}
