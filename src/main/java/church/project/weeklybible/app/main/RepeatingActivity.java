/*
 * Shows the activity_repeating layout and does nothing else; it has no state, listeners or
 * scheduling of its own.
 */
package church.project.weeklybible.app.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import church.project.weeklybible.R;

public class RepeatingActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeating);



    }
}
