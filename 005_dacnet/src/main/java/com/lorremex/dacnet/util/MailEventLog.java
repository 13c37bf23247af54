package com.lorremex.dacnet.util;

import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.net.SMTPAppender;

/**
 * Log4j custom <code>EventLog</code> implementation that writes to an email
 * appender.
 */
public class MailEventLog extends EventLog {

    private Logger mailLogger;

    /**
     * Initializes email appender.
     * @param mailSender Specifies mail properties used to email logs.
     */
    public void setMailer(MailSender mailSender) {
        // The same named logger is returned on each call, so calling setMailer again adds another
        // SMTP appender to it.
        mailLogger = Logger.getLogger("MailLogger");

        Properties mailPrp = mailSender.getProperties();
        SMTPAppender smtpApp = new SMTPAppender();
        smtpApp.setFrom(mailPrp.getProperty(MailSender.MAIL_FROM_PROPERTY));
        smtpApp.setTo(mailSender.getTargetAddresses());
        smtpApp.setSMTPHost(mailPrp.getProperty(MailSender.HOST_PROPERTY));
        smtpApp.setLocationInfo(true);  // includes line number info
        smtpApp.setSubject(mailSender.getSubject());
        smtpApp.setLayout(new PatternLayout());

        // configure the appender...
        BasicConfigurator.configure(smtpApp);
        smtpApp.addFilter(new ResourceBundleFilter());
        // Must come after the setters and the filter, because the appender applies its settings
        // when activated.
        smtpApp.activateOptions();

        mailLogger.addAppender(smtpApp);
    }

}
