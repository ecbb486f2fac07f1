package util;

/** Runs an Unzipper on the thread it is given to. */
public class UnzipRunnable implements Runnable {

    private final Unzipper unzipper;

    public UnzipRunnable(Unzipper unzipper) {
        this.unzipper = unzipper;
    }

    @Override
    public void run() {
        unzipper.unzip();
    }
}
