// Stand-in for the instrument's menu and acquisition on one USB connection (no instrument here).
package standin.instrument;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * One connection to the instrument. In the menu it reads commands up to LF and answers each with
 * "$Ok value" or "$Error: code" and the prompt. After $Exit, G starts streaming the frames of the
 * frame file (line by line, over and over, one every FrameInterval ms); '$' or 'S' stops them and
 * the prompt comes back. $Reboot makes it drop what it receives for RebootTime seconds.
 */
class Session implements Runnable {

    static final String PROMPT = "ISUS> [H] ? ";
    private static final String CRLF = "\r\n";
    private static final String EXIT_MESSAGE = "Exiting Root Menu.";
    private static final String ACQUIRE_MESSAGE = "Starting acquisition loop, press S to exit.";
    private static final int TRANSFER_TIMEOUT = 15000;
    private static final long RECEIVE_SETTLE = 300;
    private static final int PORTS = 6;

    private static final String PACKAGE = "PACKAGE.ZIP";
    private static final String SETTINGS = "SETTINGS.TXT";
    private static final String SCHEDULE = "SCHEDULE.TXT";
    private static final String FIRMWARE = "FIRMWARE.BIN";
    // File names as the listings show them: 8.3, the cal letter at index 7, the log key first and
    // the data number in the three digits before the dot.
    private static final String CAL_FILES = "[^.]{8}\\.CAL";
    private static final String LOG_FILES = "[^.]{1,8}\\.LOG";
    private static final String DATA_FILES = "DIVE\\d{3}\\.[^.]{1,3}";
    private static final String SCHEDULE_FILES = "SCHEDULE\\.TXT";

    private static final DateTimeFormatter LIST_DATE = DateTimeFormatter.ofPattern("MM-dd-yy");

    // Error codes as the application's ErrorCode lists them.
    private static final int CMD_UNKNOWN = 2;
    private static final int CMD_LIST_UNKNOWN = 11;
    private static final int CMD_RCV_UNKNOWN = 12;
    private static final int CMD_SND_UNKNOWN = 13;
    private static final int CMD_DEL_UNKNOWN = 14;
    private static final int CMD_DSP_UNKNOWN = 15;
    private static final int CMD_CONF_UNKNOWN = 21;
    private static final int CMD_CONF_PORT_UNKNOWN = 22;
    private static final int CMD_PORT_INVALID = 27;
    private static final int CMD_INFO_UNKNOWN = 31;
    private static final int CMD_DAC_UNKNOWN = 41;
    private static final int FILE_NOT_PRESENT = 1001;
    private static final int FILE_EXISTS = 1003;
    private static final int RCV_TIMEOUT = 1006;
    private static final int SND_TIMEOUT = 1008;
    private static final int INVALID_CAL_FILE_LETTER = 1011;
    private static final int INVALID_LOG_FILE_LETTER = 1012;
    private static final int INVALID_DATA_FILE_COUNTER = 1013;
    private static final int BAUDRATE_INVALID = 2011;
    private static final int DEPLOY_CNT_INVALID = 2012;
    private static final int INVALID_TIME_STRING = 4002;

    private enum Mode {
        MENU, EXITED, STREAMING
    }

    private final Instrument instrument;
    private final Socket socket;
    private InputStream in;
    private OutputStream out;
    private Mode mode = Mode.MENU;
    private final StringBuilder line = new StringBuilder();
    private long silentUntil;
    private Thread streamer;
    private volatile boolean streaming;

    Session(Instrument instrument, Socket socket) {
        this.instrument = instrument;
        this.socket = socket;
    }

    @Override
    public void run() {
        try (Socket connection = socket) {
            in = new BufferedInputStream(connection.getInputStream());
            out = connection.getOutputStream();
            int b;
            while ((b = in.read()) >= 0) {
                receive((char) b);
            }
        } catch (IOException ioEx) {
            // Unplugged.
        } finally {
            stopStreaming();
        }
    }

    private void receive(char c) throws IOException {
        if (System.currentTimeMillis() < silentUntil) {
            return;
        }
        if (mode == Mode.MENU) {
            if (c != '\n') {
                line.append(c);
                return;
            }
            String command = line.toString().trim();
            line.setLength(0);
            if (!command.isEmpty()) {
                System.out.println("< " + command);
                command(command);
            }
        } else if (c == '$') {
            // The rest of "$\n" is read in the menu, which answers it with the prompt.
            stopStreaming();
            mode = Mode.MENU;
            line.append(c);
        } else if (c == 'S' && mode == Mode.STREAMING) {
            stopStreaming();
            mode = Mode.MENU;
            write(CRLF + PROMPT);
        } else if (c == 'G' && mode == Mode.EXITED) {
            System.out.println("< G");
            write(CRLF + ACQUIRE_MESSAGE);
            startStreaming();
            mode = Mode.STREAMING;
        }
    }

    private void command(String command) throws IOException {
        String[] words = command.split(" ", 3);
        String type = words.length > 1 ? words[1] : "";
        String value = words.length > 2 ? words[2] : "";
        switch (words[0]) {
            case "$":
                write(CRLF + PROMPT);
                break;
            case "$Exit":
                mode = Mode.EXITED;
                write(CRLF + EXIT_MESSAGE);
                break;
            case "$Reboot":
                silentUntil = System.currentTimeMillis() + 1000L * Integer.parseInt(instrument.setting("RebootTime"));
                break;
            case "$Conf":
                conf(type, value);
                break;
            case "$Info":
                if (type.equals("FlashFree")) {
                    ok(String.valueOf(instrument.flashFree()));
                } else if (type.equals("Pkg")) {
                    ok(instrument.file(PACKAGE).isFile() ? "Y" : "N");
                } else {
                    answer("Info." + type, CMD_INFO_UNKNOWN);
                }
                break;
            case "$Clock":
                clock(type, value);
                break;
            case "$ReportID":
                if (type.equals("Get")) {
                    answer("ReportID", CMD_UNKNOWN);
                } else if (type.equals("Set")) {
                    set("ReportID", value);
                } else {
                    error(CMD_UNKNOWN);
                }
                break;
            case "$DAC":
                answer("DAC." + type, CMD_DAC_UNKNOWN);
                break;
            case "$List":
                list(type);
                break;
            case "$Disp":
                display(type);
                break;
            case "$Del":
                delete(type);
                break;
            case "$Snd":
                sendFile(type);
                break;
            case "$Rcv":
                receiveFile(type);
                break;
            default:
                if (words[0].startsWith("$ConfPort")) {
                    confPort(words[0].substring(9), type, value);
                } else {
                    error(CMD_UNKNOWN);
                }
        }
    }

    private void conf(String type, String value) throws IOException {
        if (type.startsWith("Get")) {
            answer("Conf." + type.substring(3), CMD_CONF_UNKNOWN);
        } else if (type.equals("SetBaud") || type.equals("SetDCnt")) {
            try {
                set("Conf." + type.substring(3), String.valueOf(Integer.parseInt(value)));
            } catch (NumberFormatException nfEx) {
                error(type.equals("SetBaud") ? BAUDRATE_INVALID : DEPLOY_CNT_INVALID);
            }
        } else {
            error(CMD_CONF_UNKNOWN);
        }
    }

    private void clock(String type, String value) throws IOException {
        if (type.equals("Get")) {
            ok(instrument.clock());
        } else if (type.equals("Set")) {
            try {
                instrument.setClock(value);
                ok(value);
            } catch (DateTimeParseException dtpEx) {
                error(INVALID_TIME_STRING);
            }
        } else {
            error(CMD_UNKNOWN);
        }
    }

    /** Port n answers Port<n>.<X>, or Port.<X> where the port has no value of its own. */
    private void confPort(String port, String type, String value) throws IOException {
        int number = port.matches("\\d{1,9}") ? Integer.parseInt(port) : 0;
        String field = type.length() > 3 ? type.substring(3) : "";
        String own = instrument.setting("Port" + number + "." + field);
        String current = own != null ? own : instrument.setting("Port." + field);
        if (number < 1 || number > PORTS) {
            error(CMD_PORT_INVALID);
        } else if (current == null || !(type.startsWith("Get") || type.startsWith("Set"))) {
            error(CMD_CONF_PORT_UNKNOWN);
        } else if (type.startsWith("Get")) {
            ok(current);
        } else {
            set("Port" + number + "." + field, value);
        }
    }

    private void list(String type) throws IOException {
        switch (type) {
            case "Cal":
                listing("CAL", instrument.files(CAL_FILES));
                break;
            case "Logs":
                listing("LOG", instrument.files(LOG_FILES));
                break;
            case "Data":
                listing("DATA", instrument.files(DATA_FILES));
                break;
            case "Schd":
                listing("SCH", instrument.files(SCHEDULE_FILES));
                break;
            default:
                error(CMD_LIST_UNKNOWN);
        }
    }

    /** One line per file: name, size, date and time (12-hour, a or p) of the instrument clock. */
    private void listing(String dir, File[] files) throws IOException {
        long shift = instrument.now() - System.currentTimeMillis();
        long total = 0;
        StringBuilder reply = new StringBuilder(CRLF + "Directory of \\" + dir + CRLF + CRLF);
        for (File file : files) {
            ZonedDateTime time = Instant.ofEpochMilli(file.lastModified() + shift).atZone(ZoneOffset.UTC);
            int hour = time.getHour() % 12 == 0 ? 12 : time.getHour() % 12;
            String clock = String.format("%2d:%02d%c", hour, time.getMinute(), time.getHour() < 12 ? 'a' : 'p');
            reply.append(String.format(Locale.US, "%-12s%15s  %-8s %6s", file.getName(),
                    String.format(Locale.US, "%,d", file.length()), LIST_DATE.format(time), clock)).append(CRLF);
            total += file.length();
        }
        reply.append(CRLF).append(String.format(Locale.US, "%d file(s) %,d bytes", files.length, total));
        write(reply + CRLF + "$Ok" + CRLF + PROMPT);
    }

    private void display(String type) throws IOException {
        File file = instrument.file(SCHEDULE);
        if (!type.equals("Schd")) {
            error(CMD_DSP_UNKNOWN);
        } else if (!file.isFile()) {
            error(FILE_NOT_PRESENT);
        } else {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            write(CRLF + text.replaceAll("\r?\n", CRLF) + (text.endsWith("\n") ? "" : CRLF));
            ok("");
        }
    }

    private void delete(String type) throws IOException {
        File file = keyedFile(type, CMD_DEL_UNKNOWN);
        if (file != null) {
            Files.delete(file.toPath());
            ok("");
        }
    }

    private void sendFile(String type) throws IOException {
        File file;
        if (type.equals("Pkg") || type.equals("Sett") || type.equals("Schd")) {
            file = instrument.file(type.equals("Pkg") ? PACKAGE : type.equals("Sett") ? SETTINGS : SCHEDULE);
            if (!file.isFile()) {
                error(FILE_NOT_PRESENT);
                return;
            }
        } else {
            file = keyedFile(type, CMD_SND_UNKNOWN);
            if (file == null) {
                return;
            }
        }
        byte[] data = Files.readAllBytes(file.toPath());
        write("$ACK");
        boolean done;
        socket.setSoTimeout(TRANSFER_TIMEOUT);
        try {
            done = Txf.send(data, in, out);
        } finally {
            socket.setSoTimeout(0);
        }
        if (done) {
            ok("");
        } else {
            error(SND_TIMEOUT);
        }
    }

    private void receiveFile(String type) throws IOException {
        File file;
        if (type.startsWith("Prog")) {
            file = instrument.file(FIRMWARE);
        } else if (type.equals("Pkg") || type.equals("Sett") || type.equals("Schd")) {
            file = instrument.file(type.equals("Pkg") ? PACKAGE : type.equals("Sett") ? SETTINGS : SCHEDULE);
        } else if (type.startsWith("Cal")) {
            String letter = type.substring(3);
            if (!letter.matches("[A-Za-z]")) {
                error(INVALID_CAL_FILE_LETTER);
                return;
            }
            if (calFile(letter) != null) {
                error(FILE_EXISTS);
                return;
            }
            file = instrument.file(instrument.setting("CalPrefix") + letter.toUpperCase() + ".CAL");
        } else {
            error(CMD_RCV_UNKNOWN);
            return;
        }
        write("$ACK");
        byte[] data;
        socket.setSoTimeout(TRANSFER_TIMEOUT);
        try {
            data = Txf.receive(in, out);
        } finally {
            socket.setSoTimeout(0);
        }
        if (data == null) {
            error(RCV_TIMEOUT);
            return;
        }
        Files.write(file.toPath(), data);
        try {
            // $RXDONE alone in the PC's read, the status after it.
            Thread.sleep(RECEIVE_SETTLE);
        } catch (InterruptedException intEx) {
        }
        ok("");
    }

    /** The file a Cal<L>, Log<c> or Data<n> key names; null after answering an error. */
    private File keyedFile(String type, int unknownCode) throws IOException {
        File found = null;
        int code = FILE_NOT_PRESENT;
        if (type.startsWith("Cal")) {
            String letter = type.substring(3);
            found = calFile(letter);
            code = letter.matches("[A-Za-z]") ? code : INVALID_CAL_FILE_LETTER;
        } else if (type.startsWith("Log")) {
            String key = type.substring(3);
            for (File file : instrument.files(LOG_FILES)) {
                if (file.getName().substring(0, 1).equalsIgnoreCase(key)) {
                    found = file;
                }
            }
            code = key.length() == 1 ? code : INVALID_LOG_FILE_LETTER;
        } else if (type.startsWith("Data") && type.substring(4).matches("\\d{1,9}")) {
            int number = Integer.parseInt(type.substring(4));
            for (File file : instrument.files(DATA_FILES)) {
                if (Integer.parseInt(file.getName().substring(4, 7)) == number) {
                    found = file;
                }
            }
        } else {
            code = type.startsWith("Data") ? INVALID_DATA_FILE_COUNTER : unknownCode;
        }
        if (found == null) {
            error(code);
        }
        return found;
    }

    private File calFile(String letter) {
        File found = null;
        for (File file : instrument.files(CAL_FILES)) {
            if (file.getName().substring(7, 8).equalsIgnoreCase(letter)) {
                found = file;
            }
        }
        return found;
    }

    private void startStreaming() throws IOException {
        File file = instrument.file(instrument.setting("FrameFile"));
        long interval = Long.parseLong(instrument.setting("FrameInterval"));
        List<byte[]> frames = new ArrayList<byte[]>();
        byte[] bytes = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        for (int start = 0, i = 0; i < bytes.length; i++) {
            if (bytes[i] == '\n' || i == bytes.length - 1) {
                frames.add(Arrays.copyOfRange(bytes, start, i + 1));
                start = i + 1;
            }
        }
        System.out.println("Streaming " + frames.size() + " frames of " + file);
        streaming = true;
        streamer = new Thread(() -> {
            try {
                for (int i = 0; streaming && !frames.isEmpty(); i = (i + 1) % frames.size()) {
                    write(frames.get(i));
                    Thread.sleep(interval);
                }
            } catch (IOException | InterruptedException ex) {
                // Stopped or unplugged.
            }
        }, "Frames");
        streamer.start();
    }

    private void stopStreaming() {
        streaming = false;
        if (streamer != null) {
            streamer.interrupt();
            try {
                streamer.join();
            } catch (InterruptedException intEx) {
            }
            streamer = null;
        }
    }

    /** Answers the value of a key of standin.properties, or the error code if it has none. */
    private void answer(String key, int unknownCode) throws IOException {
        String value = instrument.setting(key);
        if (value == null) {
            error(unknownCode);
        } else {
            ok(value);
        }
    }

    private void set(String key, String value) throws IOException {
        instrument.setSetting(key, value);
        ok(value);
    }

    private void ok(String value) throws IOException {
        write("$Ok " + value + CRLF + PROMPT);
    }

    private void error(int code) throws IOException {
        write("$Error: " + code + CRLF + PROMPT);
    }

    private void write(String text) throws IOException {
        write(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    private synchronized void write(byte[] bytes) throws IOException {
        out.write(bytes);
        out.flush();
    }
}
