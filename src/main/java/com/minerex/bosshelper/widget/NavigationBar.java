/*
 * Title bar widget with a left button, a title and a right button, configured from the navigation
 * styleable attributes. The XML constructor inflates the layout, reads the attributes into fields
 * and applies them to the views. It then picks the background colour and the bottom-line
 * visibility from hide_bottom_line. Attributes are applied only once, at construction: the setters
 * afterwards change fields only, and the live views are reached through the button and title
 * getters.
 */
package com.minerex.bosshelper.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minerex.bosshelper.R;

public class NavigationBar extends LinearLayout {

    private Button btn_left;
    private Button btn_right;
    private TextView tv_title;

    private String strBtnLeft;
    private String strBtnRight;
    private String strTitle;
    private boolean leftbtn_visible = true;
    private boolean rightbtn_visible = true;
    private boolean hide_bottom_line = false;

    private int left_drawable;
    private int right_drawable;




    /**
     * Inflates nothing, so the view getters return null on an instance built this way.
     */
    public NavigationBar(Context context) {
        super(context);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.navigation_bar, this, true);
        btn_left = (Button) layout.findViewById(R.id.btn_left);
        btn_right = (Button) layout.findViewById(R.id.btn_right);
        tv_title = (TextView) layout.findViewById(R.id.tv_title);

        initAttributes(attrs);
        initContent();

        // Runs after initAttributes because hide_bottom_line comes from XML; hiding the line also
        // switches the background to the login colour.
        LinearLayout layout_navigation_bottom_line = (LinearLayout) layout.findViewById(R.id.navigation_bar_bottom_line);
        LinearLayout layout_navigation_bar_bg = (LinearLayout) layout.findViewById(R.id.navigation_bar_bg);
        if(hide_bottom_line == true){
            layout_navigation_bottom_line.setVisibility(GONE);
            layout_navigation_bar_bg.setBackgroundResource(R.color.login_all_bg_color);
        }else{
            layout_navigation_bar_bg.setBackgroundResource(R.color.navigation_bg_color);
            layout_navigation_bottom_line.setVisibility(VISIBLE);
        }
    }

    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            Context context = this.getContext();

            // The numeric indices below are positions within R.styleable.navigation and must match
            // its attribute order; editing that styleable can shift them.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.navigation);

            CharSequence leftTv = a.getText(0);
            CharSequence rightTv = a.getText(1);
            CharSequence title = a.getText(7);

            // When an attribute is absent, both buttons default to visible and the bottom line
            // defaults to shown.
            leftbtn_visible = a.getBoolean(4, true);
            rightbtn_visible = a.getBoolean(6, true);
            hide_bottom_line = a.getBoolean(2, false);

            // 0 means no drawable was given, and initContent then leaves that button's background
            // as inflated.
            left_drawable = a.getResourceId(3, 0);
            right_drawable = a.getResourceId(5, 0);

            a.recycle();
            if (leftTv != null)
                strBtnLeft = leftTv.toString();
            if (rightTv != null)
                strBtnRight = rightTv.toString();
            if (title != null)
                strTitle = title.toString();

        }
    }

    private void initContent() {
        if (strBtnLeft != null) {
            btn_left.setText(strBtnLeft);
        } else {
            btn_left.setText("");
        }
        if (leftbtn_visible == false) {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            btn_left.setVisibility(INVISIBLE);
        }
        if (left_drawable != 0) {
            btn_left.setBackgroundResource(left_drawable);
        }

        if (strBtnRight != null) {
            btn_right.setText(strBtnRight);
        } else {
            btn_right.setText("");
        }
        if (rightbtn_visible == false) {
            btn_right.setVisibility(INVISIBLE);
        }
        if (right_drawable != 0) {
            btn_right.setBackgroundResource(right_drawable);
        }

        // Unlike the buttons, a missing title leaves the layout's own text in place.
        if (strTitle != null) {
            tv_title.setText(strTitle);
        }
    }

    public Button getBtn_left() {
        return btn_left;
    }

    public Button getBtn_right() {
        return btn_right;
    }

    public TextView getTv_title() {
        return tv_title;
    }

    public String getStrBtnLeft() {
        return strBtnLeft;
    }

    /**
     * Stores the field only; the button on screen changes only through getBtn_left().setText.
     */
    public void setStrBtnLeft(String strBtnLeft) {
        this.strBtnLeft = strBtnLeft;
    }

    public String getStrBtnRight() {
        return strBtnRight;
    }

    public void setStrBtnRight(String strBtnRight) {
        this.strBtnRight = strBtnRight;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public int getLeft_drawable() {
        return left_drawable;
    }

    /**
     * Stored only; initContent has already run, so the button background is not changed.
     */
    public void setLeft_drawable(int left_drawable) {
        this.left_drawable = left_drawable;
    }

    public int getRight_drawable() {
        return right_drawable;
    }

    public void setRight_drawable(int right_drawable) {
        this.right_drawable = right_drawable;
    }


    /**
     * Stored only; the visibility of the button already on screen stays as set at construction.
     */
    public void setRightbtn_visible(boolean rightbtn_visible) {
        this.rightbtn_visible = rightbtn_visible;
    }

    public boolean isRightbtn_visible() {
        return rightbtn_visible;
    }

    public boolean isLeftbtn_visible() {
        return leftbtn_visible;
    }

    public void setLeftbtn_visible(boolean leftbtn_visible) {
        this.leftbtn_visible = leftbtn_visible;
    }
}
