package by.jalvetix.colorgame.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TableLayout;
import android.widget.ViewFlipper;

import by.jalvetix.colorgame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsStartScreenWithFieldSizedFromScreenWidth() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.view_flipper);
        assertEquals(0, flipper.getDisplayedChild());
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        TableLayout field = (TableLayout) activity.findViewById(R.id.squares_layout);
        assertEquals(width - 2 * (int) (width * 0.04f), field.getLayoutParams().width);
    }
}
