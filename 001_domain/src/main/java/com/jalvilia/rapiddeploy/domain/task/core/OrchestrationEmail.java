/*
 * Mutable holder for an orchestration email: sender, recipient, subject, an optional MIME type, a
 * body grown with appendText, and a list of attachment strings. Callers set fields and append
 * text, then read them back through the getters. toString renders a header block followed by the
 * body.
 */
package com.jalvilia.rapiddeploy.domain.task.core;

import java.util.ArrayList;
import java.util.List;

public class OrchestrationEmail {

    /**
     * getAttachments returns this list itself, so callers who change it change the email.
     */
    protected List<String> jMailAttachments;
    protected String jMailFromString;
    protected StringBuffer jMailMessageBody;
    /**
     * Stays null until setMimeType is called.
     */
    protected String jMailMimeType = null;
    protected String jMailSubjectString;
    protected String jMailToString;

    public OrchestrationEmail() {
        this.jMailMessageBody = new StringBuffer();
        this.jMailAttachments = new ArrayList<String>();
    }

    public void addAttachment(String attachment) {
        this.jMailAttachments.add(attachment);
    }

    /**
     * Append string to body.
     *
     * @param sString the text to append
     */
    public void appendText(String sString) {

        // Recreates the body if setBody was given null, so appending still works.
        if (this.jMailMessageBody == null)
            this.jMailMessageBody = new StringBuffer();

        this.jMailMessageBody.append(sString);

    }

    public List<String> getAttachments() {
        return this.jMailAttachments;
    }

    public String getBody() {
        return this.jMailMessageBody.toString();
    }

    public String getFrom() {
        return this.jMailFromString;
    }

    public String getMimeType() {
        return this.jMailMimeType;
    }

    public String getSubject() {
        return this.jMailSubjectString;
    }

    public String getTo() {
        return this.jMailToString;
    }

    /**
     * Keeps the given buffer itself, so later appends also change the caller's buffer.
     */
    public void setBody(StringBuffer mMessageBody) {
        this.jMailMessageBody = mMessageBody;
    }

    public void setFrom(String sFromAddress) {
        this.jMailFromString = sFromAddress;
    }

    public void setMimeType(String sMMIMEtype) {
        this.jMailMimeType = sMMIMEtype;
    }

    public void setSubject(String sSubject) {

        try {
            this.jMailSubjectString = sSubject;
        } catch (Exception e) {
            this.jMailSubjectString = sSubject;
        }
    }

    public void setTo(String sToAddress) {
        this.jMailToString = sToAddress;
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        // Each header line starts with a newline and a blank line separates the headers from the
        // body; unset fields print as null.
        stringBuffer.append("\nFrom:    " + this.jMailFromString);
        stringBuffer.append("\nTo:      " + this.jMailToString);
        stringBuffer.append("\nSubject: " + this.jMailSubjectString);
        stringBuffer.append("\n\n" + this.jMailMessageBody);
        return stringBuffer.toString();
    }

}
