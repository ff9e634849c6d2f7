package stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a data file of the stand-ins (stubs/data): one record a line, fields separated by blanks;
 * blank lines and lines starting with '#' are skipped. Read anew on each call, so an edited file
 * takes effect at the next request.
 */
public final class DataFile {
    private DataFile() {
    }

    public static List<String[]> rows(String name) {
        List<String[]> rows = new ArrayList<String[]>();
        try {
            for (String line : Files.readAllLines(StandIn.data(name).toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    rows.add(line.split("\\s+"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data file " + StandIn.data(name) + " unreadable", e);
        }
        return rows;
    }

    /** The rows whose first field is key. */
    public static List<String[]> rows(String name, String key) {
        List<String[]> found = new ArrayList<String[]>();
        for (String[] row : rows(name)) {
            if (row[0].equals(key)) {
                found.add(row);
            }
        }
        return found;
    }
}
