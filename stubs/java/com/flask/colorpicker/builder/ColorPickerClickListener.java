// Stand-in for the flask colorpicker library: the colour picker dialog's positive button, given the chosen colour.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {

	// allColors: the chosen colour (the picker has one colour slot)
	void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors);
}
