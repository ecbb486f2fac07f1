package util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unzips the route-DB archive into a folder. progress counts the bytes written against the total
 * size of the entries; done turns true when unzip() ends, whether or not it succeeded.
 */
public class Unzipper {

    /** Bytes written so far and the archive's total uncompressed size. */
    public static class Progress {
        public volatile float current;
        public volatile float total;
    }

    public final String zipPath;
    public final String destDir;
    public final Progress progress = new Progress();
    public volatile boolean done;
    /** True when unzip() ended on an error (for example a file that isn't a zip). */
    public volatile boolean failed;

    public Unzipper(String zipPath, String destDir) {
        this.zipPath = zipPath;
        this.destDir = destDir;
    }

    public void unzip() {
        try (ZipFile zip = new ZipFile(zipPath)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                progress.total += Math.max(0, e.nextElement().getSize());
            }
            byte[] buffer = new byte[8192];
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                File file = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        progress.current += n;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            failed = true;
        } finally {
            done = true;
        }
    }
}
