package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import com.bravitra.agplove53.y2014.chuncheonbus.InitActivity;
import com.bravitra.agplove53.y2014.chuncheonbus.R;

/**
 * The start command (README): the host's part only. Starts the stand-in server on 127.0.0.1 (route-DB
 * archive, push-token registration, bus services), points chuncheonbus.host at it, launches the
 * launcher activity InitActivity in Robolectric and prints what each screen shows, following the
 * screens it opens. The labels in -Dpress (default "OK,Download": the first launch's permission
 * notice, then the route-database download into the main screen) are the buttons a user presses.
 *
 * Run: mvn -q test -Dtest=StartRunner [-Dpress=OK,Download]
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

    @Rule
    public final StartFixture host = new StartFixture();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        System.out.println("stand-in server: " + host.server.url());
        Deque<String> presses = new ArrayDeque<>(Arrays.asList(System.getProperty("press", "OK,Download").split(",")));
        Intent next = new Intent(app, InitActivity.class);
        while (next != null) {
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            next = settle();
            print(screen);
            while (next == null && !presses.isEmpty()) {
                String label = presses.poll();
                View button = find(screen, label);
                System.out.println(button == null ? "(no button \"" + label + "\")" : "> press " + label);
                if (button == null) break;
                button.performClick();
                next = settle();
                if (next == null) print(screen);
            }
        }
    }

    /** Runs the app until it opens a screen (returned) or, without a progress dialog up, for 2 s. */
    private Intent settle() throws InterruptedException {
        long quiet = System.currentTimeMillis() + 2000, end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            host.idleUntil(() -> true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null) return started;
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (System.currentTimeMillis() > quiet && (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.progressbar) == null)) return null;
            Thread.sleep(20);
        }
        return null;
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "   ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   -- dialog --");
            print(dialog.getWindow().getDecorView(), "   | ");
        }
    }

    /** The visible texts of a view tree, one a line. */
    private static void print(View view, String indent) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText().toString().replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }

    /** The shown view labelled label: in the dialog up, else on the screen. */
    private static View find(Activity screen, String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), label) : null;
        return found != null ? found : find(screen.getWindow().getDecorView(), label);
    }

    private static View find(View view, String label) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && label.equalsIgnoreCase(((TextView) view).getText().toString()) && view.isClickable()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }
}
