package stubs.launch;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendelin.autoid.internal.scanservice.IPrivateScanService;
import com.fendelin.autoid.scannertest.R;
import com.fendelin.autoid.scannertest.ScanTestToolActivity;
import com.fendelin.autoid.scannertest.ScanTestToolConst;
import com.fendelin.autoid.scannertest.decode_data.SdkControlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import stubs.device.DeviceScanService;

/**
 * Host part (stubs/): what the handheld does around the app. It registers the scan service
 * stand-in, starts ScanTestToolActivity, pulls the trigger once for each label of the labels file
 * (system property scanner.labels), prints the rows of the result tab and saves the window as a
 * PNG (scanner.png). Tests use its steps as well.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        DeviceScanService device = registerDevice();
        ScanTestToolActivity activity = startActivity().get();
        long labels = Files.readAllLines(Paths.get(System.getProperty("scanner.labels"))).stream()
                .filter(line -> !line.isEmpty()).count();
        for (int i = 0; i < labels; i++) {
            pullTrigger(activity, device);
        }
        RecyclerView rows = activity.findViewById(R.id.decodeResultHistory);
        System.out.println("time\tdata\tcode type\tlength\ticon");
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            System.out.println(text(row, R.id.item_timestamp) + "\t" + text(row, R.id.item_decodedata) + "\t"
                    + text(row, R.id.item_codetype) + "\t" + text(row, R.id.item_datalength) + "\t"
                    + (row.findViewById(R.id.item_result_icon).isEnabled() ? "enabled" : "disabled"));
        }
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("scanner.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window saved to " + System.getProperty("scanner.png"));
    }

    /** The text of a row's view. */
    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The device's scan service, as the handheld has it before the app starts. */
    public static DeviceScanService registerDevice() {
        DeviceScanService device = new DeviceScanService();
        ShadowServiceManager.addBinderService(IPrivateScanService.class.getName(), IPrivateScanService.class, device);
        return device;
    }

    /** Opens the tool and waits until it listens for decodes. */
    public static ActivityController<ScanTestToolActivity> startActivity() throws Exception {
        ActivityController<ScanTestToolActivity> controller = Robolectric.buildActivity(ScanTestToolActivity.class).setup();
        awaitListener(controller.get());
        return controller;
    }

    /** On resume the tool adds its decode listener once the SDK reports enabled. */
    public static void awaitListener(ScanTestToolActivity activity) throws Exception {
        Field listener = SdkControlUtil.class.getDeclaredField("mTestToolListener");
        listener.setAccessible(true);
        for (int i = 0; i < 500 && listener.get(activity.onRequestSdkUtil()) == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** A trigger press: the key down, the read until it ends, then the release. */
    public static void pullTrigger(ScanTestToolActivity activity, DeviceScanService device) throws InterruptedException {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, ScanTestToolConst.Key.KeyCodeTrigger));
        device.trigger(1);
        while (device.isRead()) {
            idle(50);
        }
        device.trigger(0);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, ScanTestToolConst.Key.KeyCodeTrigger));
        idle(50);
    }

    /** Lets time run on: the main looper's clock, and the wall clock that the app reads too. */
    public static void idle(long millis) throws InterruptedException {
        for (long time = 0; time < millis; time += 10) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
