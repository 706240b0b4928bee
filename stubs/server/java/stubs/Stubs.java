/*
 * Where the stand-ins find their files: stubs/data under the project root (Maven runs tests and
 * the start command from there).
 */
package stubs;

import java.io.File;

public final class Stubs {

    private Stubs() {
    }

    public static File data(String path) {
        return new File(new File(System.getProperty("user.dir"), "stubs/data"), path);
    }
}
