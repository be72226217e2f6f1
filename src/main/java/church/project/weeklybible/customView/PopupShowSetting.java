/*
 * Shows a dialog at the bottom of the screen, without dimming what lies behind it, whose seek bar
 * picks a text size from 10 to 50. It starts from the size the delegate reports. Dragging only
 * updates the size label, and the delegate gets the new size once, when the touch is released.
 */
package church.project.weeklybible.customView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import church.project.weeklybible.R;

/**
 * Define a popup simulate view controller to support user easy control
 */

public class PopupShowSetting extends Dialog implements SeekBar.OnSeekBarChangeListener {
    TextView txtTextSize;
    SeekBar sbTextSize;
    Context context;

    private ViewGroup layoutController;
    PopupSettingDelegate delegate;

    public PopupShowSetting(Context context, ViewGroup controller, PopupSettingDelegate delegate) {
        super(context);
        this.context = context;
        this.layoutController = controller;
        this.delegate = delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_show_setting);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        int heightLayoutController = this.layoutController.getLayoutParams().height;

        // With BOTTOM gravity, y is the distance up from the bottom edge, so a controller declared
        // 120 px tall places the dialog 170 px up.
        params.y = heightLayoutController + 50;
        params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getWindow().setAttributes(params);

        int defalt_textSize = delegate.getSettingTextSize();
        txtTextSize = (TextView) findViewById(R.id.txtTextSize);
        txtTextSize.setText(defalt_textSize + "");

        sbTextSize = (SeekBar) findViewById(R.id.sbTextSize);
        sbTextSize.setOnSeekBarChangeListener(this);
        sbTextSize.setMax(40);
        // Progress is the size minus 10, so a size of 18 becomes progress 8. Because the max is
        // already 40, any size above 50 is clamped to the top.
        sbTextSize.setProgress(defalt_textSize - 10);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        txtTextSize.setText("" + (seekBar.getProgress() + 10));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        txtTextSize.setText("" + (seekBar.getProgress() + 10));
        // Only the release reports the size, so the delegate gets one call per drag rather than
        // one per step.
        delegate.refreshTextAfterChangeTextSize(10 + seekBar.getProgress());
    }

    public interface PopupSettingDelegate {
        void refreshTextAfterChangeTextSize(int changeSize);

        int getSettingTextSize();
    }
}
