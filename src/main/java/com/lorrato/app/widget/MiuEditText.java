/*
 * A text field with a floating hint label and a clear button, inflated from its own layout into
 * this frame. The hint and the input type come from XML attributes. Focus changes animate the hint
 * only while the field is blank. Each text change toggles the clear icon and tells an optional
 * listener whether the text is now empty.
 */
package com.lorrato.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrato.app.R;

public class MiuEditText extends FrameLayout {
    Context mContext;

    private EditText editText;
    private TextView hintText;
    private ImageView imgClear;

    /**
     * Both are read once from attributes before init, which applies them, so they must be set
     * before init runs.
     */
    String hint;
    int inputtype;
    /**
     * Optional; null means no empty or non-empty callbacks.
     */
    OnEditEmptyListener mListener;

    public interface OnEditEmptyListener {
        void onEmpty();
        void onNotEmpty();
    }

    /**
     * Created in code: no hint, plain text input.
     */
    public MiuEditText(Context context) {
        this(context, null);
    }

    public MiuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.miu_edit);
        // A missing input type falls back to plain text.
        hint = a.getString(R.styleable.miu_edit_miu_hint);
        inputtype = a.getInt(R.styleable.miu_edit_miu_inputType, InputType.TYPE_CLASS_TEXT);
        // Recycled before init, which uses only the copied hint and inputtype.
        a.recycle();
        init();
    }



    private void init() {
        final Animation bigAnim = AnimationUtils.loadAnimation(mContext, R.anim.edit_hint_scale_up);
        final Animation smallAnim = AnimationUtils.loadAnimation(mContext, R.anim.edit_hint_scale_down);
        // Only the growing animation keeps its end state; after the shrinking one ends, the hint
        // returns to its laid-out appearance.
        bigAnim.setFillAfter(true);
        // Attached to this frame, so the lookups below find the layout's children.
        LayoutInflater.from(mContext).inflate(R.layout.miu_edit_text, this, true);
        editText = (EditText) findViewById(R.id.edittext);
        hintText = (TextView) findViewById(R.id.hint);

        hintText.setText(hint);
        // The password variation on its own carries no input class, so it is combined with the
        // text class; any other value is applied as given.
        if(inputtype == InputType.TYPE_TEXT_VARIATION_PASSWORD)
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        else
            editText.setInputType(inputtype);

        imgClear = (ImageView) findViewById(R.id.img_clear);

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    // Whitespace-only text counts as blank here.
                    if(TextUtils.isEmpty(editText.getText().toString().trim())){
                        hintText.startAnimation(bigAnim);
                    }
                } else {
                    if(TextUtils.isEmpty(editText.getText().toString().trim())) {
                        hintText.startAnimation(smallAnim);
                    }
                }
            }
        });

        imgClear.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing goes through the text watcher below, which then hides this icon and
                // calls onEmpty.
                editText.setText("");
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the focus check, this does not trim, so a single space counts as
                // non-empty and shows the clear icon.
                if(s.toString().length() == 0) {
                    if (mListener != null)
                        mListener.onEmpty();
                    imgClear.setVisibility(View.GONE);
                }
                else {
                    if(mListener != null)
                        mListener.onNotEmpty();
                    imgClear.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnEditEmptyListener(OnEditEmptyListener listener) {
        this.mListener = listener;
    }

    /**
     * Returns the raw text, untrimmed.
     */
    public String getText() {
        return editText.getText().toString();
    }
}
