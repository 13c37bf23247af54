package com.lorremex.dacnet.util;

import java.util.Properties;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Encapsulates information used to send a smtp email.
 */
public class MailSender {

    // constants for specifying mail properties
    public static final String SMTP_PROTOCOL = "smtp";
    public static final String PROTOCOL_PROPERTY = "mail.transport.protocol";
    public static final String HOST_PROPERTY = "host";
    public static final String USER_PROPERTY = "user";
    public static final String SMTP_HOST_PROPERTY = "smtp.host";
    public static final String SMTP_USER_PROPERTY = "smtp.user";
    public static final String SMTP_PSWD_PROPERTY = "smtp.pswd";
    public static final String MAIL_FROM_PROPERTY = "mail.from";

    // email properties
    private Properties mailProperties;
    private String targetAddrStr;

    // email subject
    private String subjectPrefix;

    /**
     * Creates a mail properties object.
     * @param host Specifies the host name of an available SMTP mail server.
     * @param userName Specifies the user name for authentication to the
     * SMTP mail server.
     * @param password Specifies the password for authentication to the
     * SMTP mail server.
     * @param sender Specifies the email address of sender of the mail message.
     * @param targets Specifies a comma separated list of targets to send mail
     * to.
     * @param subjPrefix Specifies the subject for the mail message.
     * @throws DacnetException if there was an addressing problem, like an
     * illegal format.
     */
    public MailSender(String host, String userName, String password, String sender,
                           String targets, String subjPrefix)
        throws DacnetException {

        // Properties are built before the addresses are checked. A null host, user, password or
        // sender makes Properties.put throw NullPointerException here.
        setProperties(host, userName, password, sender);
        subjectPrefix = subjPrefix;

        // keep the comma separated target list; parsing only validates it
        targetAddrStr = targets;

        try {
            // Checks syntax only; an empty target string yields no addresses and no exception.
            InternetAddress.parse(targets);
        }
        catch (AddressException addEx) {
            throw new DacnetException("Problem creating mail addresses for " +
                                      targets + ".", addEx);
        }
    }

    /**
     * Retrieves the comma separated list of target email addresses.
     * @return Target address list.
     */
    public String getTargetAddresses() {
        return targetAddrStr;
    }

    private void setProperties(String host, String username,
                               String password, String sender) {
        mailProperties = new Properties();

        // Host and user are stored under both the plain and the smtp keys. MailEventLog reads
        // HOST_PROPERTY and MAIL_FROM_PROPERTY, so those keys must stay.
        mailProperties.put(PROTOCOL_PROPERTY, SMTP_PROTOCOL);
        mailProperties.put(HOST_PROPERTY, host);
        mailProperties.put(USER_PROPERTY, username);
        mailProperties.put(SMTP_HOST_PROPERTY, host);
        mailProperties.put(SMTP_USER_PROPERTY, username);
        mailProperties.put(SMTP_PSWD_PROPERTY, password);
        mailProperties.put(MAIL_FROM_PROPERTY, sender);
    }

    /**
     * Gets the smtp email protocol properties.
     * @return Properties object specifying smtp properties.
     */
    public Properties getProperties() {
        // Returns the held instance, not a copy, so changes by a caller affect later readers.
        return mailProperties;
    }

    /**
     * Gets the email subject.
     * @return Subject for email.
     */
    public String getSubject() {
        // Returned unchanged; MailEventLog uses it as the whole email subject.
        return subjectPrefix;
    }
}
