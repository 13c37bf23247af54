// Stand-in for the nitrate instrument at the far end of the USB link (no instrument here).
package standin.instrument;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * The instrument as the ftd2xx stand-in reaches it: a TCP listener on localhost (port 4001 unless
 * given) that answers the menu protocol, one Session per connection. A connection closed at once
 * is a device probe and gets nothing. The instrument's flash is a folder of its own (package ZIP,
 * .CAL, data and log files, schedule, settings); its identity and the values that $Conf, $Info,
 * $ReportID, $DAC and $ConfPort answer come from standin.properties in that folder, read at start,
 * where the set commands also write. The clock is the host clock plus an offset that $Clock Set
 * moves. It computes nothing for the application: it stores, lists, sends and receives files and
 * echoes values.
 *
 * Start: java -cp stubs/target/classes standin.instrument.Instrument [folder] [port]
 */
public class Instrument {

    static final String SETTINGS_FILE = "standin.properties";
    static final DateTimeFormatter CLOCK_FORMAT =
            DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").withZone(ZoneOffset.UTC);

    private final File folder;
    private final Properties settings = new Properties();
    private long clockOffset;

    Instrument(File folder) throws IOException {
        this.folder = folder;
        try (InputStream input = new FileInputStream(new File(folder, SETTINGS_FILE))) {
            settings.load(input);
        }
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "stubs/instrument");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 4001;
        Instrument instrument = new Instrument(folder);
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("localhost"))) {
            System.out.println("Instrument stand-in on " + server.getLocalSocketAddress() + ", flash "
                    + folder.getAbsolutePath());
            while (true) {
                Socket socket = server.accept();
                new Thread(new Session(instrument, socket), "Session").start();
            }
        }
    }

    /** The value of a key of standin.properties, or null. */
    synchronized String setting(String key) {
        return settings.getProperty(key);
    }

    /** Sets a key and writes it to standin.properties, replacing its line or adding one. */
    synchronized void setSetting(String key, String value) throws IOException {
        settings.setProperty(key, value);
        File file = new File(folder, SETTINGS_FILE);
        List<String> lines = new ArrayList<String>(Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1));
        String line = key + "=" + value;
        boolean replaced = false;
        for (int i = 0; i < lines.size() && !replaced; i++) {
            String old = lines.get(i);
            int equals = old.indexOf('=');
            if (!old.startsWith("#") && equals > 0 && old.substring(0, equals).trim().equals(key)) {
                lines.set(i, line);
                replaced = true;
            }
        }
        if (!replaced) {
            lines.add(line);
        }
        Files.write(file.toPath(), lines, StandardCharsets.ISO_8859_1);
    }

    /** The instrument clock in milliseconds. */
    synchronized long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** Sets the clock to a time in CLOCK_FORMAT (UTC); throws on a malformed time. */
    synchronized void setClock(String time) {
        long millis = LocalDateTime.parse(time, CLOCK_FORMAT).toInstant(ZoneOffset.UTC).toEpochMilli();
        clockOffset = millis - System.currentTimeMillis();
    }

    String clock() {
        return CLOCK_FORMAT.format(Instant.ofEpochMilli(now()));
    }

    File file(String name) {
        return new File(folder, name);
    }

    /** The files of the folder whose names match the pattern (ignoring case), sorted by name. */
    File[] files(String pattern) {
        File[] files = folder.listFiles(
                (dir, name) -> name.toUpperCase().matches(pattern) && new File(dir, name).isFile());
        Arrays.sort(files);
        return files;
    }

    /** Flash total less what the folder's files take. */
    long flashFree() {
        long free = Long.parseLong(setting("Info.FlashTotal"));
        for (File file : files(".*")) {
            free -= file.length();
        }
        return free;
    }
}
