package com.jalvilia.rapiddeploy.domain.task.util;

import com.jalvilia.rapiddeploy.domain.task.core.OrchestrationEmail;
import com.jalvilia.rapiddeploy.utilities.bean.BeanAuditer;

import jakarta.activation.DataHandler;
import jakarta.activation.FileDataSource;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Provides Email API for use with MvOrchestration
 * 
 */
public class OrchestrationOnlyEmailApi {

	/**
	 * Set only by openSession; sendEmail refuses to run until it is true. Nothing in this class
	 * ever resets it to false.
	 */
	private boolean openEmailConnection = false;
	private Session emailSession;

	public OrchestrationOnlyEmailApi() {
	}

	/**
	 * Builds the mail session that every later sendEmail uses. Blank port and a null or false TLS
	 * flag leave those properties unset, so the mail library defaults apply.
	 */
	public void openSession(String smtpServer, String smtpPort, Boolean smtpTls,
			final PasswordAuthentication passwordAuthentication) {
		Authenticator authenticator = null;

		Properties props = new Properties();
		props.put("mail.smtp.host", smtpServer);
		if (StringUtils.isNotBlank(smtpPort)) {
			props.put("mail.smtp.port", smtpPort);
		}
		if (BooleanUtils.isTrue(smtpTls)) {
			props.put("mail.smtp.starttls.enable", "true");
		}
		// Authentication is turned on only when credentials are given. Without them the session is
		// built with a null authenticator and SMTP auth stays off.
		if (passwordAuthentication != null) {
			props.put("mail.smtp.auth", "true");
			// The submitter property is set to the same user name that authenticates the session.
			props.put("mail.smtp.submitter", passwordAuthentication.getUserName());

			authenticator =
					new Authenticator() {
						@Override
						protected PasswordAuthentication getPasswordAuthentication() {
							return passwordAuthentication;
						}
					};
		}

		// Session.getInstance creates a fresh session per call, so calling openSession again
		// replaces the earlier settings.
		emailSession = Session.getInstance(props, authenticator);

		openEmailConnection = true;
	}

	/**
	 * Sends one message through the session opened by openSession. Throws IllegalStateException if
	 * no session was opened or the To field is null, and passes on MessagingException from address
	 * parsing or sending.
	 */
	public void sendEmail(OrchestrationEmail message) throws MessagingException {
		// check the session has been opened
		if (!openEmailConnection) {
			throw new IllegalStateException(
					"Error sending email: Cannot oopen connection. Please check the email settings are configured correctly.");
		}
		// set the from address
		MimeMessage mimeMessage = new MimeMessage(emailSession);
		// The from address is parsed strictly here, so a malformed sender fails with a
		// MessagingException before any recipients are read.
		InternetAddress fromAddress = new InternetAddress(message.getFrom());
		mimeMessage.setFrom(fromAddress);

		// Create an Array of InternetAddresses to be used for setting multiple
		// email To addresses
		if (message.getTo() == null) {
			throw new IllegalStateException(
					"Error sending email: To Address not specified. Please check the email settings are configured correctly.");
		}
		List<String> tokenizedEmails = com.jalvilia.rapiddeploy.utilities.lang.StringUtils.tokenizeString(message.getTo(),
				';'); // Tokenized return may contain null entries
		List<String> emailAddressList = new ArrayList<String>();
		for (int i = 0; i < tokenizedEmails.size(); i++) // Filter null entries
		{
			if (tokenizedEmails.get(i) != null) {
				emailAddressList.add(tokenizedEmails.get(i));
			}
		}
		// The array is sized after null entries are removed, so every slot is filled and no null
		// recipient reaches setRecipients.
		InternetAddress[] toAddress = new InternetAddress[emailAddressList.size()]; // Create Array of elements equal to
																																								// size of address list
		// Add recipients to toAddress array after cleanup
		for (int i = 0; i < toAddress.length; i++) {
			// The address is set without parsing or validation, so a malformed recipient is only
			// rejected by the server at send time.
			InternetAddress internetAddress = new InternetAddress();
			internetAddress.setAddress(emailAddressList.get(i));
			toAddress[i] = internetAddress;
		}

		// set the toAddress from array toAddress
		mimeMessage.setRecipients(Message.RecipientType.TO, toAddress);
		mimeMessage.setSubject(message.getSubject());

		// using multiparts if there are attachments
		if (message.getAttachments().size() == 0) {
			// A null mime type falls back to plain text; otherwise the body is sent as content of
			// that type.
			if (message.getMimeType() != null) {
				mimeMessage.setContent(message.getBody(), message.getMimeType());
			} else {
				mimeMessage.setText(message.getBody());
			}
		} else {
			Multipart multipart = new MimeMultipart();
			MimeBodyPart messageBodyPart = new MimeBodyPart();
			// holds the message body
			if (message.getMimeType() != null) {
				messageBodyPart.setContent(message.getBody(), message.getMimeType());
			} else {
				messageBodyPart.setText(message.getBody());
			}
			// The body part is added first so that it comes before any attachment in the
			// multipart.
			multipart.addBodyPart(messageBodyPart);

			// this section is used to add the attachments to an email
			// attachments are read from the file paths given in the attachment list
			List<String> attachmentList = message.getAttachments();
			for (int i = 0; i < attachmentList.size(); i++) {
				messageBodyPart = new MimeBodyPart();
				// Each attachment is a file path that is read only when Transport.send writes the
				// message, so a missing file fails at send time. The file's own name becomes the
				// attachment name.
				FileDataSource source = new FileDataSource(attachmentList.get(i));

				messageBodyPart.setDataHandler(new DataHandler(source));
				messageBodyPart.setFileName(source.getName());
				multipart.addBodyPart(messageBodyPart);
			}
			// prepare content of the email
			mimeMessage.setContent(multipart);
		}

		Transport.send(mimeMessage);
	}

	@Override
	public String toString() {
		try {
			return BeanAuditer.toText(this);
		} catch (Exception e) {
			return super.toString();
		}
	}
}
