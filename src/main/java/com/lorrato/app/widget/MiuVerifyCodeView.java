/*
 * Shows a four-character verification code as four slots laid over a hidden text field that
 * actually takes the typing. Every constructor inflates the layout and calls init, which finds the
 * views, focuses the hidden field, shows the keyboard and attaches a watcher. On each edit the
 * watcher redraws the slots from the current length. Filled slots show their character, the next
 * empty slot gets the 'next' image, and later slots get the 'other' image. When the text reaches
 * four characters, the watcher hands the full code to the finish listener.
 */
package com.lorrato.app.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrato.app.R;

public class MiuVerifyCodeView extends FrameLayout {
    Context mContext;
    /**
     * Receives all input; the slot views only mirror its text.
     */
    EditText mHideEditView;
    /**
     * tv1 to tv4 show characters one to four, and img1 to img4 are the placeholder images drawn in
     * the same slots while they are empty.
     */
    TextView tv1;
    TextView tv2;
    TextView tv3;
    TextView tv4;

    ImageView img1;
    ImageView img2;
    ImageView img3;
    ImageView img4;
    /**
     * Optional; null means that reaching four characters only updates the display.
     */
    EditFinishListener mEditFinishListener;

    public interface EditFinishListener {
        void onFinish(String code);
    }

    public void setOnEditFinishListener(EditFinishListener listener) {
        this.mEditFinishListener = listener;
    }

    /**
     * Each constructor stores the context first, since init uses it for inflation and for the
     * keyboard service.
     */
    public MiuVerifyCodeView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public MiuVerifyCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }


    public MiuVerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();

    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.miu_verify_view, this, true);
        this.mHideEditView = (EditText) findViewById(R.id.hide_view);
        this.tv1 = (TextView) findViewById(R.id.tv1);
        this.tv2 = (TextView) findViewById(R.id.tv2);
        this.tv3 = (TextView) findViewById(R.id.tv3);
        this.tv4 = (TextView) findViewById(R.id.tv4);
        this.img1 = (ImageView)findViewById(R.id.img1);
        this.img2 = (ImageView)findViewById(R.id.img2);
        this.img3 = (ImageView)findViewById(R.id.img3);
        this.img4 = (ImageView)findViewById(R.id.img4);

        // Runs after the hidden field is found, so the null check in raiseKeyboard passes; the
        // watcher is attached afterwards.
        raiseKeyboard();
        this.mHideEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each case sets the characters up to the new length and then redraws every slot,
                // so a code pasted at once shows whole. For example, deleting from "123" to "12"
                // runs case 2, which rewrites tv1 and tv2, hides tv3 and marks slot 3 as next.
                // Lengths above 4 match no case and leave the display unchanged.
                switch (s.length()) {
                    // Empty text resets all four slots to images, with the first one marked as
                    // next.
                    case 0:
                        img1.setImageResource(R.drawable.verify_view_next);
                        img2.setImageResource(R.drawable.verify_view_other);
                        img3.setImageResource(R.drawable.verify_view_other);
                        img4.setImageResource(R.drawable.verify_view_other);

                        img1.setVisibility(VISIBLE);
                        img2.setVisibility(VISIBLE);
                        img3.setVisibility(VISIBLE);
                        img4.setVisibility(VISIBLE);

                        tv1.setVisibility(INVISIBLE);
                        tv2.setVisibility(INVISIBLE);
                        tv3.setVisibility(INVISIBLE);
                        tv4.setVisibility(INVISIBLE);
                        break;
                    // One character: slot one shows it and slot two is marked as next.
                    case 1:
                        tv1.setText(s.subSequence(0, 1).toString());
                        img2.setImageResource(R.drawable.verify_view_next);
                        img3.setImageResource(R.drawable.verify_view_other);

                        img1.setVisibility(INVISIBLE);
                        img2.setVisibility(VISIBLE);
                        img3.setVisibility(VISIBLE);
                        img4.setVisibility(VISIBLE);

                        tv1.setVisibility(VISIBLE);
                        tv2.setVisibility(INVISIBLE);
                        tv3.setVisibility(INVISIBLE);
                        tv4.setVisibility(INVISIBLE);
                        break;
                    case 2:
                        tv1.setText(s.subSequence(0, 1).toString());
                        tv2.setText(s.subSequence(1, 2).toString());
                        img3.setImageResource(R.drawable.verify_view_next);
                        img4.setImageResource(R.drawable.verify_view_other);

                        img1.setVisibility(INVISIBLE);
                        img2.setVisibility(INVISIBLE);
                        img3.setVisibility(VISIBLE);
                        img4.setVisibility(VISIBLE);

                        tv1.setVisibility(VISIBLE);
                        tv2.setVisibility(VISIBLE);
                        tv3.setVisibility(INVISIBLE);
                        tv4.setVisibility(INVISIBLE);
                        break;
                    case 3:
                        tv1.setText(s.subSequence(0, 1).toString());
                        tv2.setText(s.subSequence(1, 2).toString());
                        tv3.setText(s.subSequence(2, 3).toString());
                        img4.setImageResource(R.drawable.verify_view_next);

                        img1.setVisibility(INVISIBLE);
                        img2.setVisibility(INVISIBLE);
                        img3.setVisibility(INVISIBLE);
                        img4.setVisibility(VISIBLE);

                        tv1.setVisibility(VISIBLE);
                        tv2.setVisibility(VISIBLE);
                        tv3.setVisibility(VISIBLE);
                        tv4.setVisibility(INVISIBLE);
                        break;
                    // No 'next' image is set, since all four slots are filled.
                    case 4:
                        tv1.setText(s.subSequence(0, 1).toString());
                        tv2.setText(s.subSequence(1, 2).toString());
                        tv3.setText(s.subSequence(2, 3).toString());
                        tv4.setText(s.subSequence(3, 4).toString());

                        img1.setVisibility(INVISIBLE);
                        img2.setVisibility(INVISIBLE);
                        img3.setVisibility(INVISIBLE);
                        img4.setVisibility(INVISIBLE);

                        tv1.setVisibility(VISIBLE);
                        tv2.setVisibility(VISIBLE);
                        tv3.setVisibility(VISIBLE);
                        tv4.setVisibility(VISIBLE);
                        break;
                }
                // Fires each time the text becomes exactly four characters, so clearing and
                // retyping a code calls onFinish again.
                if(s.toString().length() == 4 && mEditFinishListener != null)
                    mEditFinishListener.onFinish(s.toString());
            }
        });
    }

    /**
     * Goes through the watcher, which resets every slot to the empty state.
     */
    public void clearText() {
        this.mHideEditView.setText("");
    }

    /**
     * Does nothing before init has found the hidden field; flags 0 requests the keyboard with no
     * extra options.
     */
    public void raiseKeyboard() {
        if(mHideEditView != null) {
            this.mHideEditView.requestFocus();
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mHideEditView, 0);
        }
    }
}
