/*
 * Runs the app once the way a launcher tap would and reports what appears; it is run as the start
 * command rather than as a check of the suite. Native graphics mode is what makes View.draw
 * produce real pixels under Robolectric. The fixed w360dp-h720dp-xxhdpi qualifiers give a screen
 * of 1080 by 2160 pixels at xxhdpi's factor of 3, so every screenshot has the same size.
 */
package com.raldevo.zy.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.raldevo.zy.AppTestBase;
import com.raldevo.zy.R;
import com.raldevo.zy.presenter.home.MainActivityPresenter;
import com.raldevo.zy.presenter.other.LaunchActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn -B -q test -Pstart), not a test of the suite: starts the API stand-in,
 * then the app as Android starts its launcher, agrees to the privacy dialog, waits out the splash, prints
 * what the main screen shows and saves it as target/screenshots/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xxhdpi")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws IOException {
        System.out.println("API stand-in at " + server.baseUrl());
        LaunchActivity launch = launch(LaunchActivity.class);
        System.out.println("Showing: " + launch.getClass().getSimpleName() + ", privacy dialog: "
                + texts(latestDialog().getWindow().getDecorView()).replace('\n', ' '));
        click(latestDialog().getWindow().getDecorView(), R.id.tv_confirm);
        waitFor("the splash to end", () -> shadowOf(launch).peekNextStartedActivity() != null);
        MainActivityPresenter main = next(launch, MainActivityPresenter.class);
        RecyclerView home = main.findViewById(R.id.rv_list);
        // home is checked for null because findViewById gives null when the layout has no rv_list;
        // the wait ends once the adapter holds at least one item.
        waitFor("the home tab's data", () -> home != null && home.getAdapter() != null && home.getAdapter().getItemCount() > 0);
        System.out.println("Showing: " + main.getClass().getSimpleName());
        System.out.println("Home tab lists:\n" + texts(home));
        save(main, new File("target/screenshots/start.png"));
    }

    /**
     * Draws the decor view into an ARGB_8888 bitmap of its laid-out size and writes it as a PNG,
     * creating the folder first; PNG is lossless, so Android ignores the quality value of 100.
     */
    private static void save(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
