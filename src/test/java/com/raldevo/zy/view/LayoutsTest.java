/*
 * Finds every Delegate.java file under src/main/java, loads each concrete AppDelegate subclass by
 * reflection, and has it inflate its layout and bind its views against a plain AppCompatActivity
 * themed with AppTheme. Failures of any kind are collected rather than thrown, so one run lists
 * every broken delegate. The final count keeps a walk that finds almost nothing from passing.
 */
package com.raldevo.zy.view;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

import com.raldevo.zy.R;
import com.raldevo.zy.view.base.AppDelegate;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every screen's delegate inflates its layout and binds its views (initWidget) in the app's theme. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyDelegateInflatesAndBindsItsViews() throws IOException {
        // get() without create gives an activity that serves only as a themed context for the
        // inflater; the theme must be set before any inflation so that theme attributes resolve.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        activity.setTheme(R.style.AppTheme);
        List<String> failed = new ArrayList<>();
        int count = 0;
        Path root = Paths.get("src/main/java");
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith("Delegate.java"))::iterator) {
                // The class name is the path relative to src/main/java with '/' turned into '.',
                // so the run must start in the module folder and the paths must use '/'
                // separators.
                String name = root.relativize(file).toString().replace('/', '.').replace(".java", "");
                try {
                    Class<?> type = Class.forName(name);
                    // Classes that are not delegates, and abstract bases, are skipped without
                    // being counted; every other delegate needs a no-argument constructor it can
                    // reach, or it is reported as failed.
                    if (!AppDelegate.class.isAssignableFrom(type) || java.lang.reflect.Modifier.isAbstract(type.getModifiers())) continue;
                    AppDelegate delegate = (AppDelegate) type.getDeclaredConstructor().newInstance();
                    // The null parent and null state match a first creation with no saved
                    // instance; initWidget comes after create because it binds views of the layout
                    // create inflated.
                    delegate.create(LayoutInflater.from(activity), null, null);
                    delegate.initWidget();
                    count++;
                } catch (Exception | Error e) {
                    failed.add(name + ": " + e);
                }
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
        // At least 61 delegates must have passed, so a wrong root or an empty walk cannot let the
        // test pass with nothing checked.
        assertTrue(count > 60);
    }
}
