package com.welrorel.mbfvag.tools;

import com.jaltanex.aframework.common.email.EmailUtil;
import com.jaltanex.aframework.common.email.HandlerManager;

import java.io.File;
import java.util.List;

public class EmailHelper {

    private EmailHelper() {

    }

    /**
     * Holder class: the instance is built on first getInstance call, and JVM class initialization
     * makes that thread-safe.
     */
    private static class EmailHelperHolder {
        private static EmailHelper instance = new EmailHelper();
    }

    public static EmailHelper getInstance() {
        return EmailHelperHolder.instance;
    }

    public boolean sendEmailAddFile(List<String> sendToList, List<File> attachList, String subject, String content) {

        EmailUtil emailUtil = new EmailUtil();
        emailUtil.setSendTo(sendToList);
        // The subject is passed as the display name. No separate subject is set.
        emailUtil.setDisplayName(subject);
        emailUtil.setContent(content);
        emailUtil.setAttachList(attachList);
        return HandlerManager.sendEmail(emailUtil);

    }

}
