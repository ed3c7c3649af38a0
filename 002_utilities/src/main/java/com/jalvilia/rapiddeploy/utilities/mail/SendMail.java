package com.jalvilia.rapiddeploy.utilities.mail;

import com.jalvilia.rapiddeploy.utilities.config.GlobalConfig;
import com.jalvilia.rapiddeploy.utilities.config.PropertyCache;

import jakarta.activation.DataHandler;
import jakarta.activation.DataSource;
import jakarta.mail.Authenticator;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

/**
 * Sends email through the configured SMTP server, either as plain messages or rendered from Velocity templates.
 *
 */
public class SendMail {

  /**
   * Required by sendMessage, which only logs an error and returns when this is blank.
   */
  private final String senderAddress;
  private final String smtpHost;
  private final Integer smtpPort;
  private final Boolean smtpStartTls;
  private final String rapidDeployUrl;

  /**
   * Null means the session is built without an authenticator and without setting mail.smtp.auth.
   */
  private PasswordAuthentication passwordAuthentication;

  public static class Attachment {

    private final String filename;
    private final byte[] data;
    private final String contectType;

    public Attachment(String filename, byte[] data, String contentType) {
      this.filename = filename;
      this.data = data;
      this.contectType = contentType;
    }

    public String getFilename() {
      return filename;
    }

    public byte[] getData() {
      return data;
    }

    public String getContectType() {
      return contectType;
    }

    /**
     * Returns 0 when no data was supplied, so callers can read a size without a null check.
     */
    public int getSize() {
      if (data != null) {
        return data.length;
      }
      return 0;
    }
  }

  private static final Log log = LogFactory.getLog(SendMail.class);

  /**
   * Create new instance of the emailer using configuration options in the config.
   */
  public static SendMail createInstance(GlobalConfig globalConfig) {
    if (globalConfig == null) {
      throw new IllegalArgumentException("GlobalConfig is null");
    }

    String senderAddress = globalConfig.getEmailSmtpAddress();
    String smtpHost = globalConfig.getEmailSmtpHost();
    String smtpPort = globalConfig.getEmailSmtpPort();
    String rapidDeployUrl = globalConfig.getEmailRapidDeployUrl();
    String username = globalConfig.getEmailSmtpUserName();
    String password = globalConfig.getEmailSmtpPassword();
    Boolean smtpStartTls = globalConfig.getEmailSmtpStartTLS();

    return new SendMail(senderAddress, smtpHost, smtpPort, smtpStartTls, rapidDeployUrl, username, password);
  }

  public SendMail(String senderAddress, String smtpHost, String smtpPort, Boolean smtpStartTls, String rapidDeployUrl, String username, String password) {
    this.rapidDeployUrl = rapidDeployUrl;
    this.smtpHost = smtpHost;
    // A blank or non-numeric port, such as "25a" or "-1", leaves the port null, so mail.smtp.port
    // is not set and the mail default applies.
    if (StringUtils.isNotBlank(smtpPort) && StringUtils.isNumeric(smtpPort)) {
      this.smtpPort = Integer.valueOf(smtpPort);
    } else {
      this.smtpPort = null;
    }
    this.smtpStartTls = smtpStartTls;
    this.senderAddress = senderAddress;

    // Authentication is used only when both username and password are non-blank; supplying only
    // one of them gives unauthenticated SMTP.
    if (StringUtils.isNotBlank(username) && StringUtils.isNotBlank(password)) {
      passwordAuthentication = new PasswordAuthentication(username, password);
    } else {
      passwordAuthentication = null;
    }
  }

  /**
   * The IOException of the attachment overload is rethrown unchecked, keeping this convenience
   * signature free of checked exceptions.
   */
  public void sendMessage(String[] to, String subject, String message) {
    try {
      sendMessage(to, subject, message, null);
    } catch (IOException e) {
      throw new RuntimeException(e.getMessage(), e);
    }
  }

  /**
   * A method that can be used to send the mail to list of recipients.
   *
   * @param to          array of recipients
   * @param subject     of the email
   * @param message     is the body of the email
   * @param attachments attach files to the email
   */
  public void sendMessage(String[] to, String subject, String message, List<Attachment> attachments) throws IOException {
    // Missing configuration is logged and ignored instead of thrown, so callers never fail because
    // email is unset.
    if (StringUtils.isBlank(smtpHost) || StringUtils.isBlank(senderAddress) || StringUtils.isBlank(rapidDeployUrl)) {
      log.error("Please configure smtpHost, senderAddress and rapidDeploy URL in global configuration to use email");
      return;
    }
    if (ArrayUtils.isEmpty(to)) {
      log.warn("Error sending email, recipient list is EMPTY!]."
      );
      return;
    }

    // This footer is sent as its own body part after the caller's message, and it is never merged
    // into the caller's text.
    StringBuffer msg = new StringBuffer();
    msg.append("\n\nLog on to the RapidDeploy Server at: ").append(rapidDeployUrl);
    msg.append("\n\nThis is an auto-generated email.\n Please do not reply to this message.");

    // Debug output
    if (log.isDebugEnabled()) {
      log.debug("Recipient: " + Arrays.toString(to) + ", Subject: " + subject +
          ", Message: " + message + msg.toString()
      );
    }

    try {
      List<MimeBodyPart> bodyParts = new ArrayList<MimeBodyPart>();
      InternetAddress[] toIntAdds = new InternetAddress[to.length];
      for (int i = 0; i < to.length; i++) {
        // A malformed recipient throws AddressException, a MessagingException, so one bad address
        // stops the whole send and only a warning is logged.
        toIntAdds[i] = new InternetAddress(to[i]);
      }
      InternetAddress fromIntAdd = new InternetAddress(senderAddress);

      MimeBodyPart mbp = null;
      mbp = new MimeBodyPart();
      //check if message contains html tags
      if (message.toLowerCase().matches("[\\S\\s]*\\<html[\\S\\s]*\\>[\\S\\s]*\\<\\/html[\\S\\s]*\\>[\\S\\s]*")) {
        mbp.setText(message, "utf-8", "html");
      } else {
        mbp.setText(message, "utf-8");
      }
      bodyParts.add(mbp);

      mbp = new MimeBodyPart();
      mbp.setText(msg.toString(), "us-ascii");
      bodyParts.add(mbp);

      //attchments
      if (attachments != null) {
        for (Attachment attachment : attachments) {
          mbp = new MimeBodyPart();
          mbp.setFileName(attachment.getFilename());
          // The content type comes from the attachment unchanged, so a null type here fails inside
          // the data source and not at construction.
          DataSource dataSource = new ByteArrayDataSource(attachment.getData(), attachment.getContectType());
          mbp.setDataHandler(new DataHandler(dataSource));
          bodyParts.add(mbp);
        }
      }

      // Actually send the mail message
      sendMail(fromIntAdd, toIntAdds, subject, bodyParts.toArray(new MimeBodyPart[bodyParts.size()]),
          smtpHost, smtpPort, smtpStartTls, passwordAuthentication, log.isDebugEnabled(), true);
    } catch (MessagingException mex) {
      log.warn("Error sending email [Recipient: " + Arrays.toString(to) + ", Subject: " + subject +
          ", please check the email settings are configured correctly."
      );
      if (log.isDebugEnabled()) {
        log.debug("Error sending email", ExceptionUtils.getRootCause(mex));
      }
    }
  }

  /**
   * A method that can be used to send the multi-part contents to a recipient.
   *
   * @param fromIntAdd     is the user id of the from
   * @param toIntAdds      is the recipient list
   * @param subject        is the subject of the mail
   * @param bodyParts      is the multipart mail body
   * @param smtpHost       Smtp Host
   * @param smtpPort       Port of the SMTP Host
   * @param sessionDebug   for debugging purpose
   * @param authentication for authentication
   * @throws MessagingException error on sending the email
   */
  public static void sendMail(InternetAddress fromIntAdd, InternetAddress[] toIntAdds, String subject, MimeBodyPart[] bodyParts,
                              String smtpHost, Integer smtpPort, boolean smtpStartTls, PasswordAuthentication authentication, boolean sessionDebug) throws MessagingException {
    // A primitive start-TLS flag is boxed and async is fixed to true, so the message goes on a
    // daemon thread.
    sendMail(fromIntAdd, toIntAdds, subject, bodyParts, smtpHost, smtpPort, Boolean.valueOf(smtpStartTls), authentication, sessionDebug, true);
  }

  public static void sendMail(InternetAddress fromIntAdd, InternetAddress[] toIntAdds, String subject, MimeBodyPart[] bodyParts,
                              String smtpHost, Integer smtpPort, Boolean smtpStartTls, PasswordAuthentication authentication, boolean sessionDebug, boolean async) throws MessagingException {
    Authenticator authenticator = null;

    Properties props = new Properties();
    props.put("mail.smtp.host", smtpHost);
    if (smtpPort != null) {
      props.put("mail.smtp.port", smtpPort.toString());
    }

    if (authentication != null) {
      props.put("mail.smtp.auth", "true");
      // Sets the SMTP AUTH submitter to the login user name.
      props.put("mail.smtp.submitter", authentication.getUserName());
      authenticator = new Authenticator() {

        @Override
        protected PasswordAuthentication getPasswordAuthentication() {
          return authentication;
        }
      };
    }

    if (BooleanUtils.isTrue(smtpStartTls)) {
      props.put("mail.smtp.starttls.enable", "true");
    }

    // getInstance creates a new session each call, not the shared default session, so these
    // properties apply only to this message.
    Session session = Session.getInstance(props, authenticator);

    session.setDebug(sessionDebug);

    final MimeMessage mimeMmsg = new MimeMessage(session);
    mimeMmsg.setFrom(fromIntAdd);

    mimeMmsg.setRecipients(Message.RecipientType.TO, toIntAdds);
    mimeMmsg.setSubject(subject);
    mimeMmsg.setSentDate(new Date());
    Multipart multipart = new MimeMultipart();

    for (MimeBodyPart mimeBodyPart : bodyParts) {
      multipart.addBodyPart(mimeBodyPart);
    }
    mimeMmsg.setContent(multipart);

    Thread thread = new Thread(new Runnable() {

      @Override
      public void run() {
        try {
          Transport.send(mimeMmsg);
        } catch (MessagingException mex) {
          try {
            // Reading the recipients can itself throw; that secondary failure is swallowed so the
            // original error still goes to the debug log.
            log.warn("Error sending email [Recipient: " + Arrays.toString(mimeMmsg.getRecipients(Message.RecipientType.TO)) + ", Subject: " + subject +
                ", please check the email settings are configured correctly."
            );
          } catch (MessagingException mEx) {
            //nothing to do
          }
          if (log.isDebugEnabled()) {
            log.debug("Error sending email", ExceptionUtils.getRootCause(mex));
          }
          // Only the synchronous path rethrows; in async mode no caller is waiting, so the error
          // can only be logged.
          if (async) {
            log.error("Error sending email!", mex);
          } else {
            throw new RuntimeException(mex.getMessage(), mex);
          }
        }
      }
    }, "SendEmailThread");

    // When async is false, run() executes on the calling thread, so the RuntimeException from a
    // failed send reaches the caller.
    if (async) {
      // As a daemon thread, a pending send can be lost if the JVM exits before it finishes.
      thread.setDaemon(true);
      thread.start();
    } else {
      thread.run();
    }
  }

  /**
   * Method to send the message using VelocityEngine to recipient
   *
   * @param toList       is the recipient list.
   * @param subject      is the subject of the mail.
   * @param templateName is the name of the template.
   * @param model        is the model to be used in the template
   */
  public void sendEmailTemplate(final String[] toList, final String subject, final String templateName, Map<String, Object> model) {
    sendEmailTemplate(toList, subject, templateName, model, null);
  }

  /**
   * Method to send the message using VelocityEngine to recipient with attachment
   *
   * @param toList       is the recipient list.
   * @param subject      is the subject of the mail.
   * @param templateName is the name of the template.
   * @param model        is the model to be used in the template
   */
  public void sendEmailTemplate(final String[] toList, final String subject, final String templateName, Map<String, Object> model, final List<Attachment> attachments) {
    try {
      // A new engine is built and initialised on every call from the cached properties, so
      // template loader settings come from there.
      VelocityEngine velocityEngine = new VelocityEngine();
      velocityEngine.init(PropertyCache.getProperties());
      final StringWriter writer = new StringWriter();
      // The template is merged on the caller's thread, so merge errors land in the outer catch,
      // while send errors are logged from the worker thread.
      velocityEngine.mergeTemplate(templateName, StandardCharsets.UTF_8.name(), new VelocityContext(model), writer);

      Thread t = new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            // Calling sendMessage here starts a second asynchronous thread for the actual SMTP
            // transport, so this thread only builds the message.
            sendMessage(toList, subject, writer.toString(), attachments);
          } catch (Exception ex) {
            log.warn("Error sending template email [Template: " + templateName + ", Recipient: " + Arrays.toString(toList) + ", Subject: " + subject +
                ", please check the email and template settings are configured correctly."
            );
            if (log.isDebugEnabled()) {
              log.debug("Error sending template email", ExceptionUtils.getRootCause(ex));
            }
          }
        }
      }, "sendEmailTemplateThread");
      t.setDaemon(true); //end the thread if java program dies
      t.start();
    } catch (Exception ex) {
      // Merge failures are logged and not thrown, so a missing template never fails the caller.
      log.warn("Error merging template email [Template: " + templateName + "."
      );
      if (log.isDebugEnabled()) {
        log.debug("Error merging template email", ExceptionUtils.getRootCause(ex));
      }
    }
  }
}
