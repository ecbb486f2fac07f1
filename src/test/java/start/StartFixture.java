package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.TokenRegistry;
import testdata.TestData;
import testdata.TestHost;

/**
 * The host's side of a run (a TestHost): the stand-in server also answering every route-DB mirror path the
 * app names with new_info.zip (the shared test data in TransitDatabase's schema, left not installed) and the
 * push-token registration, and the main looper run until a download request has its answer.
 */
public final class StartFixture extends TestHost {

    /** The archive's path on InitActivity's mirrors and on MainActivity's two. */
    public static final String[] ZIP_PATHS = {
            "/routeinfo/010_chuncheonbus/new_info.zip",
            "/example-user/Routeinfo_GitLab/raw/master/Routeinfo/app/src/main/assets/010_chuncheonbus/new_info.zip",
            "/example-user/routeinfo_github/master/routeinfo/assets/010_chuncheonbus/new_info.zip"};

    public final TokenRegistry tokens = new TokenRegistry(server);
    /** Released once the main looper has run after a download request came in. */
    private volatile CountDownLatch pending;

    @Override
    protected void before() throws IOException {
        super.before();
        serve(routeDbZip(RuntimeEnvironment.getApplication()));
    }

    /**
     * Answers the archive paths with body (a wrong length when declaredLength differs), after the
     * main looper has run past the request: the app builds its progress dialog there first.
     */
    public void serve(byte[] body, long declaredLength) {
        for (String path : ZIP_PATHS) {
            server.handle(path, exchange -> {
                CountDownLatch idled = new CountDownLatch(1);
                pending = idled;
                try {
                    idled.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                exchange.sendResponseHeaders(200, declaredLength);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
        }
    }

    public void serve(byte[] body) {
        serve(body, body.length);
    }

    /** The route database of the shared test data, zipped as new_info.db (not left installed). */
    public static byte[] routeDbZip(Context context) throws IOException {
        File db = TestData.installRouteDb(context);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(db.getName()));
            zip.write(Files.readAllBytes(db.toPath()));
        }
        context.deleteDatabase(db.getName());
        return bytes.toByteArray();
    }

    /** Runs the main looper until done holds; false after 10 s. */
    public boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            CountDownLatch request = pending;
            shadowOf(Looper.getMainLooper()).idle();
            if (request != null) request.countDown();
            if (done.getAsBoolean()) return true;
        }
        return false;
    }
}
