package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Stand-in for the AmbilWarna colour picker, which no registry here serves: a dialog with a swatch
 * and hue, saturation and value bars. OK hands the chosen colour to the listener, cancel hands
 * nothing.
 */
public class AmbilWarnaDialog {

    public interface OnAmbilWarnaListener {
        void onOk(AmbilWarnaDialog dialog, int color);

        void onCancel(AmbilWarnaDialog dialog);
    }

    private final AlertDialog dialog;
    private final float[] hsv = new float[3];

    public AmbilWarnaDialog(Context context, int color, final OnAmbilWarnaListener listener) {
        Color.colorToHSV(color, hsv);
        final View swatch = new View(context);
        swatch.setMinimumHeight(120);
        swatch.setBackgroundColor(color);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(swatch);
        final float[] max = {360f, 1f, 1f};
        for (int i = 0; i < 3; i++) {
            final int part = i;
            SeekBar bar = new SeekBar(context);
            bar.setMax(100);
            // Each bar has only 101 steps, so a dragged hue moves in 3.6-degree steps, unlike the
            // library's continuous picker. Because the listener is attached after this line, the
            // start colour keeps its exact HSV until a bar is moved.
            bar.setProgress(Math.round(hsv[i] / max[i] * 100));
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    hsv[part] = progress * max[part] / 100;
                    swatch.setBackgroundColor(Color.HSVToColor(hsv));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(bar);
        }
        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onOk(AmbilWarnaDialog.this, Color.HSVToColor(hsv));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel(AmbilWarnaDialog.this);
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
