/*
 * Switch subclass that adds only the constructors for creating it in code and from XML, with no
 * behaviour of its own.
 */
package com.example.yunbackup.Tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * On/off switch of the auto-refresh dialog.
 */
public class SwitchButton extends Switch {
    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
