/*
 * The constructor builds two children: a horizontal LinearLayout of mInputNum display boxes, and
 * on top of it an invisible EditText that holds the real text. A TextWatcher copies the text into
 * the boxes on every change and calls the listener at full length. setAutoWidth makes onMeasure
 * resize the boxes before the normal measure pass.
 */
package com.welvavio.wsalliance.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavio.wsalliance.R;

/**
 * Verification-code input: a row of inputNum boxes that show the typed characters, one per box.
 * A transparent EditText laid over the row takes the real input; when inputNum characters are
 * typed the OnCompleteListener gets the whole code.
 */
public class VerCodeInputView extends RelativeLayout {

    private final int mInputNum;
    private final int mInputPadding;
    private final TextView[] mTextViews;
    private final EditText mEditText;
    private boolean mAutoWidth;
    private OnCompleteListener mOnCompleteListener;

    public VerCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerCodeInputView);
        // Defaults: 4 boxes, 45 dp square, 10 dp gaps, black 18 sp text. inputType 0 gives a
        // number keyboard and any other value plain text. inputBg 0 means the boxes get no
        // background.
        mInputNum = a.getInt(R.styleable.VerCodeInputView_inputNum, 4);
        int inputWidth = a.getDimensionPixelSize(R.styleable.VerCodeInputView_inputWidth, (int) (45 * density));
        int inputHeight = a.getDimensionPixelSize(R.styleable.VerCodeInputView_inputHeight, (int) (45 * density));
        mInputPadding = a.getDimensionPixelSize(R.styleable.VerCodeInputView_inputPadding, (int) (10 * density));
        int inputBg = a.getResourceId(R.styleable.VerCodeInputView_inputBg, 0);
        int txtColor = a.getColor(R.styleable.VerCodeInputView_inputTxtColor, Color.BLACK);
        float txtSize = a.getDimension(R.styleable.VerCodeInputView_inputTxtSize, 18 * getResources().getDisplayMetrics().scaledDensity);
        int inputType = a.getInt(R.styleable.VerCodeInputView_inputType, 0);
        a.recycle();

        LinearLayout linearLayout = new LinearLayout(context);
        // The EditText's RelativeLayout rules refer to this id, so it must be set before those
        // rules are added.
        linearLayout.setId(R.id.codeLinearLayout);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        mTextViews = new TextView[mInputNum];
        for (int i = 0; i < mInputNum; i++) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(txtColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
            if (inputBg != 0) textView.setBackgroundResource(inputBg);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(inputWidth, inputHeight);
            // The gap goes only before boxes after the first, so n boxes have n−1 gaps.
            if (i > 0) lp.leftMargin = mInputPadding;
            linearLayout.addView(textView, lp);
            mTextViews[i] = textView;
        }
        addView(linearLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mEditText = new EditText(context);
        mEditText.setBackground(null);
        mEditText.setPadding(0, 0, 0, 0);
        // Transparent text, no cursor and no long-press menu mean the user sees only the boxes,
        // and cannot select or paste through the EditText.
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setCursorVisible(false);
        mEditText.setLongClickable(false);
        mEditText.setInputType(inputType == 0 ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        // Input beyond mInputNum characters is dropped, so the boxes array is never indexed past
        // its end.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mInputNum)});
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < mInputNum; i++) {
                    // Every box is rewritten on every change, so deleting a character also clears
                    // the boxes after it.
                    mTextViews[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                // Fires each time the length reaches mInputNum, including again after deleting and
                // retyping the last character. While no listener is set, completion is ignored.
                if (s.length() == mInputNum && mOnCompleteListener != null) {
                    mOnCompleteListener.onComplete(s.toString());
                }
            }
        });
        // The EditText covers exactly the row of boxes, so a tap on any box focuses it.
        LayoutParams editLp = new LayoutParams(0, 0);
        // The 0 by 0 size is replaced by these four rules, which stretch the EditText to the row's
        // edges.
        editLp.addRule(ALIGN_LEFT, R.id.codeLinearLayout);
        editLp.addRule(ALIGN_TOP, R.id.codeLinearLayout);
        editLp.addRule(ALIGN_RIGHT, R.id.codeLinearLayout);
        editLp.addRule(ALIGN_BOTTOM, R.id.codeLinearLayout);
        addView(mEditText, editLp);
    }

    /**
     * Stretches the boxes so that, with inputPadding between them, they fill this view's width.
     */
    public void setAutoWidth() {
        mAutoWidth = true;
        // Takes effect on the next measure pass, which requestLayout schedules.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAutoWidth) {
            int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            // Integer division. Example: 1000 px of width, 4 boxes and 30 px gaps give (1000 − 90)
            // / 4 = 227 px each, leaving 2 px unused.
            int boxWidth = (width - mInputPadding * (mInputNum - 1)) / mInputNum;
            for (TextView textView : mTextViews) {
                // The layout params are changed before super.onMeasure, so the LinearLayout
                // measures the new widths in this same pass; heights stay unchanged.
                textView.getLayoutParams().width = boxWidth;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        mOnCompleteListener = listener;
    }

    public String getEditContent() {
        // Returns the current text, which can be shorter than mInputNum.
        return mEditText.getText().toString();
    }

    public interface OnCompleteListener {
        void onComplete(String content);
    }
}
