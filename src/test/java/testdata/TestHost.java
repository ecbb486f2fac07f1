package testdata;

import android.app.Activity;
import android.content.Intent;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The host's side of a test, as a JUnit rule: the route database of the shared test data installed, the
 * stand-in server on 127.0.0.1 with chuncheonbus.host pointing at it, and the screens opened through it closed
 * after the test.
 */
public class TestHost extends ExternalResource {

    public final StubServer server = new StubServer();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Override
    protected void before() throws IOException {
        TestData.installRouteDb(RuntimeEnvironment.getApplication());
        server.start(0);
        System.setProperty("chuncheonbus.host", server.url());
    }

    @Override
    protected void after() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        System.clearProperty("chuncheonbus.host");
        server.stop();
    }

    /** The controller's screen, to be closed after the test. */
    public <T extends Activity> ActivityController<T> keep(ActivityController<T> controller) {
        opened.add(controller);
        return controller;
    }

    /** Sets up the screen (intent null: its plain intent), to be closed after the test. */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        return keep(Robolectric.buildActivity(type, intent).setup()).get();
    }
}
