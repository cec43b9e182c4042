/*
 * Inflates a layout holding a left image button, a title text and a right image button into this
 * LinearLayout, then fills them from XML attributes. Setters change the title, icons and click
 * handlers of the two buttons afterwards.
 */
package com.example.yunbackup.Tool;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yunbackup.R;

public class CustomToolbar extends LinearLayout {
    private ImageButton btnLeft;
    private ImageButton btnRight;
    private TextView tvTitle;

    public CustomToolbar(Context context) {
        this(context, null);
    }

    /**
     * The layout must be inflated before the attributes are read, because initAttrs writes into
     * the views that initView looks up.
     */
    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // 加载布局
        initView(context);
        
        // 初始化属性
        initAttrs(context, attrs);
    }

    private void initView(Context context) {
        // attachToRoot true adds the inflated views as children of this toolbar, so findViewById
        // below finds them.
        LayoutInflater.from(context).inflate(R.layout.layout_custom_toolbar2, this, true);
        btnLeft = findViewById(R.id.bt_left);
        btnRight = findViewById(R.id.bt_right);
        tvTitle = findViewById(R.id.t_title);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomToolbar);
        
        // 设置标题
        String title = ta.getString(R.styleable.CustomToolbar_titleText);
        if (title != null) {
            tvTitle.setText(title);
        }

        // 设置左边按钮图标
        int leftIconRes = ta.getResourceId(R.styleable.CustomToolbar_leftIcon, -1);
        if (leftIconRes != -1) {
            btnLeft.setImageResource(leftIconRes);
        }

        // 设置右边按钮图标
        int rightIconRes = ta.getResourceId(R.styleable.CustomToolbar_rightIcon, -1);
        if (rightIconRes != -1) {
            btnRight.setImageResource(rightIconRes);
        }

        // The TypedArray is recycled once read; the views keep the values already copied out of
        // it.
        ta.recycle();
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setLeftIcon(int resId) {
        btnLeft.setImageResource(resId);
    }

    public void setRightIcon(int resId) {
        btnRight.setImageResource(resId);
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        btnLeft.setOnClickListener(listener);
    }

    public void setOnRightClickListener(OnClickListener listener) {
        btnRight.setOnClickListener(listener);
    }
}
