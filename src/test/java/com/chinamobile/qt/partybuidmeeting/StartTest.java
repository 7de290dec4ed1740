/*
 * Checks that the manifest's application class is MyApplication and that it matches
 * MyApplication.getInstance(). It then starts LauncherActivity and walks the window's view tree
 * with print, which writes one indented line per visible view and collects every TextView's text.
 * The assertion reads that collected list for the six entry labels. Finally the tree is drawn into
 * a 720×1280 PNG at target/screenshot-launcher.png, whose path is printed.
 */
package com.chinamobile.qt.partybuidmeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinamobile.qt.partybuidmeeting.myapplication.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: MyApplication from the manifest, then the launcher. Also the README's start command
 * (mvn test -Dtest=StartTest): it prints what the screen shows and saves target/screenshot-launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherOpensWithItsEntries() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals(RuntimeEnvironment.getApplication(), MyApplication.getInstance());

        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        print(root, "", texts);
        assertTrue(texts.containsAll(List.of("扫描", "拍照直出", "分享", "你说我记", "检查更新", "会议页面")));

        // The decor view is measured and laid out at exactly the bitmap's size before drawing, so
        // the drawn layout matches the 720×1280 canvas.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshot-launcher.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view, String indent, List<String> texts) {
        // A view that is not VISIBLE is skipped together with its whole subtree. Hidden labels
        // therefore never count toward the assertion.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String line = indent + view.getClass().getSimpleName();
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            line += " \"" + text + "\"";
            // Every TextView subclass counts, buttons included, so a label shown on a button
            // satisfies containsAll.
            texts.add(String.valueOf(text));
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level adds two spaces of indent, so the printed lines mirror the nesting of
                // the view tree.
                print(group.getChildAt(i), indent + "  ", texts);
            }
        }
    }
}
