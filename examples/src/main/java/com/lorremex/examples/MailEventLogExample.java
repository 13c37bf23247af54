package com.lorremex.examples;

import com.lorremex.dacnet.util.MailEventLog;
import com.lorremex.dacnet.util.MailSender;
import com.lorremex.viewer.util.LogMessage;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.subethamail.smtp.server.SMTPServer;

/**
 * E5: events logged through a MailEventLog whose MailSender names a mail server on localhost (an
 * SMTP server the example starts). The events whose codes mailnotify.properties marks true are
 * mailed when an error among them comes; the example prints what the server received.
 *
 * Argument: the port of the mail server
 */
public class MailEventLogExample {

    public static void main(String[] args) throws Exception {
        MailEventLog eventLog = new MailEventLog();
        eventLog.initalize("examples", "Examples");
        int port = Integer.parseInt(args[0]);
        List<String> mails = new ArrayList<String>();
        SMTPServer server = SMTPServer.port(port).bindAddress(InetAddress.getLoopbackAddress())
                .messageHandler((context, from, to, data) -> mails.add("from " + from + " to " + to + "\n"
                        + new String(data, StandardCharsets.US_ASCII)))
                .build();
        server.start();

        // MailSender names no port: the mail session takes it from the system properties.
        System.setProperty("mail.smtp.port", args[0]);
        MailSender sender = new MailSender("localhost", "isus", "secret", "isus@localhost",
                "operator@localhost", "ISUS0123 event log");
        eventLog.setMailer(sender);

        String node = LogMessage.SATVIEW_CORE_NODE;
        eventLog.info(LogMessage.M1104, node, "ISUS0123.raw");
        eventLog.warn(LogMessage.M6640, node);
        eventLog.error(LogMessage.M1102, node);
        eventLog.error(LogMessage.M1100, node);
        server.stop();

        System.out.println("mail server received " + mails.size() + " mail(s)");
        for (String mail : mails) {
            String[] parts = mail.replace("\r\n", "\n").split("\n\n", 2);
            for (String line : parts[0].split("\n")) {
                if (line.startsWith("from ") || line.startsWith("Subject:")) {
                    System.out.println("  " + line);
                }
            }
            // the text part of the mail: one line an event
            for (String line : parts[1].split("\n")) {
                if (line.contains(" ~ ")) {
                    System.out.println("  | " + line);
                }
            }
        }
    }
}
