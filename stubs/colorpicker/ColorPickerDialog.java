/*
 * Stand-in for the colour-picker dialog (the picker library isn't served): a dialog with a swatch,
 * the colour's text (HEX) and one 0-255 slider per channel, starting from the colour given in
 * createArguments; OK reports the chosen colour to onColorChangedListener, Cancel reports nothing.
 */
package colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import colormode.ColorOrder;

public class ColorPickerDialog extends DialogFragment {
    private static final String ARG_COLOR = "color";
    private static final String ARG_SHOW_INDICATOR = "showIndicator";
    private static final int[] SHIFTS = {24, 16, 8, 0};
    private static final String[] LABELS = {"A", "R", "G", "B"};

    public OnColorChangedListener onColorChangedListener;
    private int color;

    public static Bundle createArguments(int initialColor, ColorOrder colorOrder, ColorFormat colorFormat, boolean showIndicator) {
        Bundle args = new Bundle();
        args.putInt(ARG_COLOR, initialColor);
        args.putBoolean(ARG_SHOW_INDICATOR, showIndicator);
        return args;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        color = args.getInt(ARG_COLOR, Color.WHITE);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, 0);
        final TextView swatch = new TextView(requireContext());
        swatch.setMinHeight(pad * 3);
        swatch.setGravity(android.view.Gravity.CENTER);
        final boolean showIndicator = args.getBoolean(ARG_SHOW_INDICATOR, true);
        content.addView(swatch);
        final Runnable refresh = () -> {
            swatch.setBackgroundColor(color);
            swatch.setText(showIndicator ? ColorFormatter.format(color, true) : "");
            swatch.setTextColor(Color.red(color) + Color.green(color) + Color.blue(color) > 384 ? Color.BLACK : Color.WHITE);
        };
        for (int i = 0; i < SHIFTS.length; i++) {
            final int shift = SHIFTS[i];
            LinearLayout row = new LinearLayout(requireContext());
            TextView label = new TextView(requireContext());
            label.setText(LABELS[i]);
            row.addView(label);
            SeekBar bar = new SeekBar(requireContext());
            bar.setMax(255);
            bar.setProgress((color >>> shift) & 0xFF);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    color = (color & ~(0xFF << shift)) | (progress << shift);
                    refresh.run();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            row.addView(bar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            content.addView(row);
        }
        refresh.run();
        return new AlertDialog.Builder(requireContext())
                .setView(content)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (onColorChangedListener != null) {
                        onColorChangedListener.onColorChanged(color);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
