// Stand-in for the flask colorpicker library: a small working colour picker: a preview of the chosen colour
// (its hex text, e.g. "#FF8000", on it) above a grid of colour swatches; touching a swatch chooses its colour.
// The grid has `density` columns of hues in four shades each, and a row of greys from white to black;
// each swatch's content description is its colour as "#RRGGBB".
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ColorPickerView extends LinearLayout {

	// how the colours are laid out; this stand-in always shows the swatch grid
	public enum WHEEL_TYPE {
		FLOWER
	}

	private static final float[][] SHADES = {
			{0.35f, 1f}, {0.7f, 1f}, {1f, 1f}, {1f, 0.6f}
	};

	private int selectedColor = Color.WHITE;
	private OnColorSelectedListener listener;
	private TextView preview;
	private LinearLayout grid;

	public ColorPickerView(Context context) {
		super(context);
		init();
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	// Lays out the swatches (density: columns, 2 to 24) and shows initialColor as the chosen colour.
	public void configure(WHEEL_TYPE wheelType, int density, int initialColor) {
		int columns = Math.max(2, Math.min(24, density));
		selectedColor = initialColor;
		showSelected();
		grid.removeAllViews();
		for (int r = 0; r <= SHADES.length; r++) {
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(HORIZONTAL);
			for (int c = 0; c < columns; c++) {
				int color;
				if (r < SHADES.length) {
					color = hsvToColor(360f * c / columns, SHADES[r][0], SHADES[r][1]);
				} else {
					int v = Math.round(255f * (columns - 1 - c) / (columns - 1));
					color = Color.rgb(v, v, v);
				}
				row.addView(swatch(color), swatchParams());
			}
			grid.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	public void setOnColorSelectedListener(OnColorSelectedListener listener) {
		this.listener = listener;
	}

	public int getSelectedColor() {
		return selectedColor;
	}

	private void init() {
		setOrientation(VERTICAL);
		int pad = dp(8);
		setPadding(pad, pad, pad, pad);
		preview = new TextView(getContext());
		preview.setGravity(Gravity.CENTER);
		LayoutParams previewParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp(40));
		previewParams.bottomMargin = dp(8);
		addView(preview, previewParams);
		grid = new LinearLayout(getContext());
		grid.setOrientation(VERTICAL);
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		configure(WHEEL_TYPE.FLOWER, 10, Color.WHITE);
	}

	private View swatch(final int color) {
		View swatch = new View(getContext());
		swatch.setBackgroundColor(color);
		swatch.setContentDescription(hex(color));
		swatch.setClickable(true);
		swatch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedColor = color;
				showSelected();
				if (listener != null) {
					listener.onColorSelected(color);
				}
			}
		});
		return swatch;
	}

	private LayoutParams swatchParams() {
		LayoutParams params = new LayoutParams(0, dp(28), 1);
		int m = dp(1);
		params.setMargins(m, m, m, m);
		return params;
	}

	private void showSelected() {
		preview.setBackgroundColor(selectedColor);
		preview.setText(hex(selectedColor));
		int luminance = (Color.red(selectedColor) * 299 + Color.green(selectedColor) * 587
				+ Color.blue(selectedColor) * 114) / 1000;
		preview.setTextColor(luminance > 128 ? Color.BLACK : Color.WHITE);
	}

	private static String hex(int color) {
		return String.format("#%06X", 0xFFFFFF & color);
	}

	// hue 0-360, saturation and value 0-1, opaque
	private static int hsvToColor(float hue, float saturation, float value) {
		float c = value * saturation;
		float h = (hue % 360f) / 60f;
		float x = c * (1 - Math.abs(h % 2 - 1));
		float r = 0, g = 0, b = 0;
		if (h < 1) {
			r = c;
			g = x;
		} else if (h < 2) {
			r = x;
			g = c;
		} else if (h < 3) {
			g = c;
			b = x;
		} else if (h < 4) {
			g = x;
			b = c;
		} else if (h < 5) {
			r = x;
			b = c;
		} else {
			r = c;
			b = x;
		}
		float m = value - c;
		return Color.rgb(Math.round((r + m) * 255), Math.round((g + m) * 255), Math.round((b + m) * 255));
	}

	private int dp(int value) {
		return Math.round(value * getResources().getDisplayMetrics().density);
	}
}
