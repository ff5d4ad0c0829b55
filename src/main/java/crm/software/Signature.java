/*
 * Takes a signature; opened for a result (request code 11) from contract_pages and contractdocument.
 * The user signs on the Draw view; Save gives the drawing back as PNG bytes under "byteArray".
 */
package crm.software;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Signature extends FragmentActivity {

	Draw draw;
	RelativeLayout rel;
	String colorfeatures;
	UserSessionManager session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signature);
		session = new UserSessionManager(getApplicationContext());
		String colorfea = session.getUserDetails().get("colorfeatures");
		rel = (RelativeLayout) findViewById(R.id.rel);
		draw = (Draw) findViewById(R.id.draw);
		try {
			// Only the Contracts entry of the stored colour object tints this screen; if the
			// stored value does not parse or lacks that key, colorfeatures stays null.
			colorfeatures = new JSONObject(colorfea).getString("Contracts");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		backgroungcolor();
	}

	private void backgroungcolor() {
		// Putting the literal first keeps a null colorfeatures from throwing; it then matches
		// nothing and the layout's own background stays.
		if ("blue".equals(colorfeatures)) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationblue));
		} else if ("orange".equals(colorfeatures)) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationorange));
		} else if ("green".equals(colorfeatures)) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationgreen));
		} else if ("teal".equals(colorfeatures)) {
			rel.setBackground(getResources().getDrawable(R.drawable.navigationteal));
		}
	}

	public void Back(View v) {
		finish();
	}

	public void Save(View v) {
		// The bitmap takes the Draw view's current size, so the picture matches what the user
		// sees. Filling it white before drawing gives the strokes a white ground instead of
		// transparency. PNG is lossless, so the quality argument 50 has no effect.
		Bitmap bitmap = Bitmap.createBitmap(draw.getWidth(), draw.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		draw.draw(canvas);
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 50, bs);

		Intent returnIntent = new Intent();
		returnIntent.putExtra("byteArray", bs.toByteArray());
		setResult(RESULT_OK, returnIntent);
		finish();
	}
}
