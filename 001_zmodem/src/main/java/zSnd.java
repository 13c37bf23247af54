/*
 * Command-line ZMODEM sender: main reads the file or directory name, device and optional bitrate,
 * opens and configures that serial port, then hands its streams to the constructor, which sends
 * through ZModemPort. The same object is the listener, printing progress, and transferDone ends
 * the JVM with status -1 the first time it runs.
 */
import Serialio.zmodem.ZModemListener;
import Serialio.zmodem.ZModemPort;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
    zSnd.java

        Simple test app for Serialio zmodem communications class.

    Running:

        java zSnd file COM6 [bitrate]
*/

public class zSnd implements ZModemListener {
    private long curSize;
    private long begTime=0;

    public zSnd(String sndName, OutputStream sSnd, InputStream sRcv) {
        // Logging and this listener are attached before sending so the callbacks see the transfer
        // from its start.
        ZModemPort modem = new ZModemPort(sSnd, sRcv);
        modem.openLogFile("output.log");
        modem.addZModemListener(this);

        try {
            File snd = new File(sndName);
            if (snd.isDirectory() ) {
                // list() yields bare entry names, subdirectories included, so each is joined to
                // the directory path; for directory out and entry a.txt this gives out/a.txt where
                // the separator is '/'.
                String [] fileList = snd.list();
                String [] files = new String[fileList.length];

                for (int i=0; i<files.length; i++) {
                    files[i] = snd + File.separator + fileList[i];
                }
                modem.send(files);
            } else {
                modem.send(sndName);
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public static void main(String[] args) {
        int bitRate=115200;
        String devName = "";
        String sndName = "";

        //------------------------
        // Print the JDK version:

        String jdkVer = System.getProperty("java.version");
        System.out.println("JDK ver: " + jdkVer);

        // Print the JIT compiler information:
        String jit = System.getProperty("java.compiler");
        if( jit != null )
            System.out.println("Java compiler: " + jit);

        //-------------------------
        if (args.length < 2) {
            // Fewer than two arguments prints usage and exits with status 1 before any port is
            // opened.
            PrintUsage();
            System.exit(1);  // bail
        } else {
            sndName=args[0];
            devName=args[1];
        }
        // A third argument overrides 115200; it is parsed outside the try, so a non-numeric value
        // ends main with NumberFormatException.
        if (args.length > 2)
            bitRate=Integer.parseInt(args[2]);

        try {
            // Registering the device name first lets getPortIdentifier resolve it by that exact
            // name.
            CommPortIdentifier.addPortName(devName, CommPortIdentifier.PORT_SERIAL, null);

            CommPortIdentifier p = CommPortIdentifier.getPortIdentifier(devName);
            // The second argument is how many milliseconds open waits if the port is already
            // owned.
            SerialPort sp = (SerialPort)p.open("zSnd App", 1);

            // Eight data bits, one stop bit and parity 0, meaning none.
            sp.setSerialPortParams(bitRate, 8, 1, 0);
            sp.setDTR(true);

            // RTS/CTS flow control in both directions
            int flowMode = SerialPort.FLOWCONTROL_RTSCTS_IN | SerialPort.FLOWCONTROL_RTSCTS_OUT;
            sp.setFlowControlMode(flowMode);

            OutputStream spOut = sp.getOutputStream();
            InputStream spIn = sp.getInputStream();

            // The whole send runs inside this constructor call on the main thread.
            new zSnd(sndName, spOut, spIn);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // these 3 methods implement the ZModemListener interface:
    public void transferBegin(String fname, long fileSize) {
        System.out.println("Sending " + fname + ", size: " + fileSize);
        curSize = fileSize;
        begTime = System.currentTimeMillis();
    }

    public void transferData(long currentBytes) {
        System.out.print("Bytes sent: "+currentBytes+"\r");
    }

    public void transferDone() {
        long endTime = System.currentTimeMillis();
        // begTime stays 0 if transferBegin never ran, making the result the raw clock value.
        long totTime = endTime - begTime;

        System.out.println("\nSend Time: "+totTime);

        Runtime rt = Runtime.getRuntime();
        rt.exit(-1);
    }

    static int PrintUsage() {
        System.out.println("\nThis program sends a file out the serial port");
        System.out.println("using the zmodem protocol and javax.comm.SerialPort.");
        System.out.println("\nEnter the file/directory name as the first parameter.");
        System.out.println("      Note: when a directory name is used, all files in the directory");
        System.out.println("      are sent, however the directory transfer is NOT recursive.");
        System.out.println("Enter the serial device name as the second parameter.");
        System.out.println("Enter the bitrate (optional) as the third parameter.");
        System.out.println("\nThe default parameters are 115200/N/8/1/RTS-CTS");
        System.out.println("\nTo use COM6, enter this command: java zSnd file COM6");
        System.out.println("To use COM6 @ 19200bps, enter this command: java zSnd file COM6 19200");
        return 0;
    }
}
