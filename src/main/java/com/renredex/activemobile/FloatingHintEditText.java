package com.renredex.activemobile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Contact form field (R.id.et_Value in v_contact_row). Once text is typed the hint no longer
 * shows in the field, so it is drawn as a small label in the top padding instead, keeping the
 * field's name visible above its value.
 */
public class FloatingHintEditText extends EditText {

	// Size of the floating label relative to the text size.
	private static final float HINT_SCALE = 0.6f;

	private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FloatingHintEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FloatingHintEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		hintPaint.setTypeface(getTypeface());
		// Room for the label above the text.
		setPadding(getPaddingLeft(), getPaddingTop() + (int) (getTextSize() * HINT_SCALE),
				getPaddingRight(), getPaddingBottom());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		CharSequence hint = getHint();
		if (hint == null || hint.length() == 0 || getText() == null || getText().length() == 0)
			return;

		hintPaint.setTextSize(getTextSize() * HINT_SCALE);
		hintPaint.setColor(getCurrentHintTextColor());
		// The canvas is scrolled with the text, so the scroll offsets keep the label in place.
		float x = getScrollX() + getCompoundPaddingLeft();
		float y = getScrollY() + hintPaint.getTextSize();
		canvas.drawText(hint.toString(), x, y, hintPaint);
	}
}
