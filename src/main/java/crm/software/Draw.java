/*
 * A freehand drawing view that keeps every stroke in one Path. Each touch-down starts a new
 * subpath at the finger, each move adds a straight segment to it, and onDraw strokes the whole
 * path with the paint set up in init, so earlier strokes stay visible.
 */
package crm.software;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Draw extends View {

    private Paint _paintDeco = new Paint();
    /**
     * All strokes build up here; nothing in this class clears it.
     */
    private Path path = new Path();


    public Draw(Context context) {

        super(context);
        init(null, 0);
    }
    public Draw(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the XML constructor makes the view focusable.
        setFocusable(true);
        setFocusableInTouchMode(true);
        init(attrs, 0);
    }

    public Draw(Context context, AttributeSet attrs,
                int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }




    private void init(AttributeSet attrs, int defStyle) {
        _paintDeco.setAntiAlias(true);
        _paintDeco.setStyle(Paint.Style.STROKE);
        // Gives a 14-pixel stroke with rounded joins between segments.
        _paintDeco.setStrokeWidth(14.0f);
        _paintDeco.setStrokeJoin(Paint.Join.ROUND);
        _paintDeco.setTextSize(2
        );


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, _paintDeco);

    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {


        float touchX = motionEvent.getX();
        float touchY = motionEvent.getY();

        // start a new stroke on press, extend it while the finger moves
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(touchX, touchY);
                break;

            case MotionEvent.ACTION_MOVE:
                path.lineTo(touchX, touchY);
                break;
        }

        // Asks for a redraw so the new segment appears straight away.
        invalidate();

        // Returning true consumes the press, so the following move events are delivered to this
        // view.
        return true;
    }

}
