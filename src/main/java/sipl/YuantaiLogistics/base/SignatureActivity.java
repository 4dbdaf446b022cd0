/*
 * Hosts a finger-drawing view inside signatureContainer; Clear resets it, and Done checks it for
 * emptiness and then exports it. All strokes live in one Path. The Done check reads that Path, and
 * toPng renders the view into a bitmap of its current size.
 */
package sipl.YuantaiLogistics.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

import sipl.YuantaiLogistics.R;

/**
 * Signature pad. Done returns RESULT_OK with the extras "status" = "done" and "draw" = the
 * signature as PNG bytes; Done on an empty pad asks for a signature.
 */
public class SignatureActivity extends Activity {

    private SignatureView signatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        signatureView = new SignatureView(this);
        ((FrameLayout) findViewById(R.id.signatureContainer)).addView(signatureView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        findViewById(R.id.btnClearSignature).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureView.clear();
            }
        });
        findViewById(R.id.btnSaveSignature).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path stays empty until a stroke is drawn, and is empty again after Clear
                // resets it.
                if (signatureView.path.isEmpty()) {
                    Toast.makeText(SignatureActivity.this, "Please sign first.", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                data.putExtra("status", "done");
                // The "draw" extra holds the compressed bytes themselves, not a file, so the
                // caller decodes the image from the result intent.
                data.putExtra("draw", signatureView.toPng());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /** Draws the finger's strokes in black on white. */
    static class SignatureView extends View {
        /**
         * Package-visible so the activity can test it for emptiness; it holds every stroke since
         * the last clear.
         */
        final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignatureView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // DOWN starts a new subpath, so no line joins it to the previous stroke; MOVE and UP
            // extend it to the touch point. Returning true claims the gesture, so MOVE and UP keep
            // arriving.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            return true;
        }

        void clear() {
            path.reset();
            invalidate();
        }

        byte[] toPng() {
            // The bitmap matches the view's size, with at least 1x1 so createBitmap does not throw
            // before layout. draw also paints the white background, so the PNG shows black strokes
            // on white.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        }
    }
}
