// Stand-in for the flask colorpicker library: told of each colour the user picks in the picker.
package com.flask.colorpicker;

public interface OnColorSelectedListener {

	void onColorSelected(int selectedColor);
}
