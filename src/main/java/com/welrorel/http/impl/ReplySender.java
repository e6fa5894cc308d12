/*
 * Posts a reply to an earlier complaint: all attachments are copied into one cache folder, zipped,
 * uploaded as a single file under Reply, and the reply refers to that zip's OSS key. The FeedBack
 * passed as param supplies the complaint id the reply is linked to.
 */
package com.welrorel.http.impl;

import android.content.Context;

import com.jaltanex.aframework.common.FileTools;
import com.jaltanex.aframework.common.ZipTools;
import com.jaltanex.aframework.datamanager.FeedBack;
import com.jaltanex.aframework.vcimanage.SLog;
import com.welrorel.http.bean.AttachBean;
import com.welrorel.http.bean.ComplainAttachBean;
import com.welrorel.http.bean.JsonRsp;
import com.welrorel.http.bean.ReplyBean;
import com.welrorel.http.function.AddReply;
import com.welrorel.http.function.BasePostFunction;
import com.welrorel.http.function.UploadOssFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReplySender extends BaseUploadWithAttachImpl {
    private ReplyBean mReplyBean;
    private FeedBack mFeedback;
    private Context mContext;

    public ReplySender(Context context, boolean internal, Object param, SendResultListener listener) {
        super(internal, param, listener);
        mContext = context;
        // param must be a non-null FeedBack, since it is cast and read right away.
        mFeedback = (FeedBack) param;
        mReplyBean = new ReplyBean();
        mReplyBean.setComplainid(mFeedback.getSendRecordId());
    }

    public ReplySender setContent(String content) {
        mReplyBean.setContent(content);
        return this;
    }

    public ReplySender setAttachs(List<File> attachs) {
        // Replaces, rather than adds to, any files set before.
        fileList.clear();
        if (attachs != null)
            fileList.addAll(attachs);
        return this;
    }

    @Override
    protected JsonRsp addRecord() {
        BasePostFunction postFunction = new AddReply();
        postFunction.setInternal(isInternal());
        // Only the first attachment's key is sent; uploadFiles produces at most one, the zip.
        if (attachList != null && attachList.size() > 0)
            mReplyBean.setAttach(attachList.get(0).getFileName());
        SLog.d("moHttp", "addRecord params : " + mReplyBean);
        postFunction.setParam(mReplyBean);
        return postFunction.request();
    }

    @Override
    protected String getRemotePath() {
        return "Reply";
    }

    @Override
    protected AttachBean createAttach(String fileAbsolutePath, int fileType, String fileName) {
        return new ComplainAttachBean().setComplainFileType(fileType).setFileName(fileName);
    }

    @Override
    protected void uploadFiles() {
        try {
            attachList = new ArrayList<>();
            //拷贝文件到缓存目录
            File tempDir = new File(mContext.getCacheDir(), "ReplyAttach");
            // Cleared first so files from an earlier reply are not zipped again.
            if (tempDir.exists()) {
                FileTools.delete(tempDir);
            }
            FileTools.mkdirs(tempDir);
            int index = 0;
            for (File item : fileList) {
                // Files sharing a name get a numbered prefix so each keeps its own target path.
                File target = new File(tempDir, item.getName());
                // For example, two files named a.jpg become a.jpg and 1_a.jpg; index is shared
                // across all files, so the next clash gets 2_ even under another name.
                while (target.exists())
                    target = new File(tempDir, (++index) + "_" + item.getName());
                FileTools.syncCopyFile(item, target, null);
            }
            //打包文件夹
            File zipFile = new File(mContext.getCacheDir(), System.currentTimeMillis() + ".zip");
            ZipTools.zip(tempDir.getAbsolutePath(), zipFile.getAbsolutePath());
            // Blocks until the OSS callback returns, and success then tells whether the zip
            // arrived.
            UploadOssFile ret = uploadFile(zipFile.getAbsolutePath());
            if (success)
                attachList.add(createAttach(zipFile.getAbsolutePath(), ret.getFileType(), ret.getKey()));
            //删除临时文件夹
            FileTools.delete(tempDir);
            FileTools.delete(zipFile);
        } catch (Exception e) {
            // Exceptions mark the send as failed so the reply is not added without its attachment.
            e.printStackTrace();
            success = false;
        }
    }
}
