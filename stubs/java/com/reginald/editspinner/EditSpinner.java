package com.reginald.editspinner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

/**
 * A STAND-IN for EditSpinner (com.reginald.editspinner), which no registry serves. It keeps only
 * what the SDK calls: an EditText with a drop-down drawable at its end; a tap on the drawable, or
 * anywhere when it is not editable, opens a list of its adapter's items, and picking one sets the
 * text.
 */
public class EditSpinner extends EditText {

    private final ListPopupWindow popup;
    private ListAdapter adapter;
    private KeyListener keyListener;
    private boolean editable = true;

    public EditSpinner(Context context) {
        this(context, null);
    }

    public EditSpinner(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        keyListener = getKeyListener();
        popup = new ListPopupWindow(context);
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            setText(String.valueOf(adapter.getItem(position)));
            popup.dismiss();
        });
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        setKeyListener(editable ? keyListener : null);
    }

    public void setDropDownDrawable(Drawable drawable) {
        setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        popup.setAdapter(adapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && adapter != null && !adapter.isEmpty()
                && (!editable || onDropDownDrawable(event))) {
            popup.show();
        }
        return super.onTouchEvent(event);
    }

    private boolean onDropDownDrawable(MotionEvent event) {
        Drawable end = getCompoundDrawables()[2];
        return end != null && event.getX() >= getWidth() - getPaddingRight() - end.getBounds().width();
    }
}
