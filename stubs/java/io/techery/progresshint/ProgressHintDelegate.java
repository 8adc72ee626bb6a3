/* Stand-in for progresshint's ProgressHintDelegate (not served by any registry): asks the adapter for a hint text on each progress change and shows it as the SeekBar's content description and tooltip. */
package io.techery.progresshint;

import android.os.Build;
import android.widget.SeekBar;

public class ProgressHintDelegate {

    public interface SeekBarHintAdapter {
        String getHint(SeekBar seekBar, int progress);
    }

    private final SeekBar seekBar;
    private SeekBarHintAdapter hintAdapter;

    public ProgressHintDelegate(SeekBar seekBar) {
        this.seekBar = seekBar;
    }

    /** Also shows the hint for the current progress at once. */
    public void setHintAdapter(SeekBarHintAdapter adapter) {
        hintAdapter = adapter;
        onProgressChanged(seekBar.getProgress());
    }

    /** Called by the SeekBar whenever its progress changes. */
    public void onProgressChanged(int progress) {
        if (hintAdapter == null) {
            return;
        }
        String hint = hintAdapter.getHint(seekBar, progress);
        seekBar.setContentDescription(hint);
        if (Build.VERSION.SDK_INT >= 26) {
            seekBar.setTooltipText(hint);
        }
    }
}
