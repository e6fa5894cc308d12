package com.jaltanex.aframework.common.email;

import android.text.TextUtils;

import com.jaltanex.aframework.common.FcarCommon;
import com.jaltanex.aframework.common.GlobalVer;
import com.jaltanex.aframework.ui.FcarApplication;
import com.jaltanex.aframework.upgrade.Http;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * Sends an EmailUtil by SMTP (JavaMail). The sending account is the app's feedback mailbox; its
 * password is asked from the server (Http.getEmailPassword) and the SMTP host is "smtp." plus the
 * account's domain, over SSL on port 465. Blocks, so call it off the main thread.
 */
public class HandlerManager {

    /**
     * How the mail text is sent.
     */
    public enum MailStyle {
        /** text/plain */
        TEXT,
        /** text/html */
        HTML
    }

    private static final String SMTP_PORT = "465";
    private static final String TIMEOUT_MS = "30000";

    private HandlerManager() {
    }

    public static boolean sendEmail(EmailUtil email) {
        return sendEmail(email, MailStyle.TEXT);
    }

    /**
     * True when the mail was handed to the SMTP server.
     */
    public static boolean sendEmail(EmailUtil email, MailStyle style) {
        try {
            final String account = FcarApplication.getInstence().getFeedbackEmail();
            String reply = GlobalVer.isInternal() ? Http.getEmailPassword() : Http.getEmailPassword(account);
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(reply)) {
                return false;
            }
            final String password = reply.trim();

            Properties props = new Properties();
            props.put("mail.transport.protocol", "smtp");
            String[] server = FcarCommon.getHostSetting("smtp_server.txt",
                    "smtp." + account.substring(account.indexOf('@') + 1) + ":" + SMTP_PORT).split(":");
            props.put("mail.smtp.host", server[0]);
            props.put("mail.smtp.port", server[1]);
            props.put("mail.smtp.auth", "true");
            props.put("mail.smtp.ssl.enable", "true");
            props.put("mail.smtp.connectiontimeout", TIMEOUT_MS);
            props.put("mail.smtp.timeout", TIMEOUT_MS);
            Session session = Session.getInstance(props, new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(account, password);
                }
            });

            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(account, email.getDisplayName(), "UTF-8"));
            for (String to : email.getSendTo()) {
                message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
            }
            String subject = TextUtils.isEmpty(email.getSubTitle()) ? email.getDisplayName() : email.getSubTitle();
            message.setSubject(subject == null ? "" : subject, "UTF-8");
            message.setSentDate(new Date());

            Multipart multipart = new MimeMultipart();
            MimeBodyPart text = new MimeBodyPart();
            String content = email.getContent() == null ? "" : email.getContent();
            if (style == MailStyle.HTML) {
                text.setContent(content, "text/html; charset=UTF-8");
            } else {
                text.setText(content, "UTF-8");
            }
            multipart.addBodyPart(text);
            if (email.getAttachList() != null) {
                for (File file : email.getAttachList()) {
                    MimeBodyPart attach = new MimeBodyPart();
                    attach.attachFile(file);
                    attach.setFileName(MimeUtility.encodeText(file.getName(), "UTF-8", null));
                    multipart.addBodyPart(attach);
                }
            }
            message.setContent(multipart);
            Transport.send(message);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
