/*
 * Downloads one OSS object into a local file, optionally resuming a partial copy. request calls
 * checkFileBreakPoint, which either picks the resume offset from a sibling .tmp file or finishes
 * at once when the target already exists. It then issues an asynchronous ranged GetObject, with
 * this object as both the progress and the completion callback. onSuccess streams the body into
 * the .tmp file and renames it to the target, and results go to the OssListener when one was
 * given. m_startFileSize ties the steps together: the check sets it, the range starts at it, and
 * progress reports add it.
 */
package com.jaltanex.aframework.upgrade;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.Range;
import com.jaltanex.aframework.vcimanage.SLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

class OssCarDownload extends OssCarClientBase implements OSSProgressCallback<GetObjectRequest>,
                                                OSSCompletedCallback<GetObjectRequest, GetObjectResult> {
    private boolean         m_bBreakpointDownload   = false;
    private File            m_resumableFile;
    private File            m_targetFile;
    private long            m_startFileSize;
    private String          m_objectKey;
    private String          m_filePath;
    private OssListener    m_downListener;

    OssCarDownload(Context context, String objectKey, String filePath, boolean bBreakpointDownload,
                   OssListener downloadListener) {
        super(context);
        m_objectKey = objectKey;
        m_filePath = filePath;
        m_bBreakpointDownload = bBreakpointDownload;
        m_downListener = downloadListener;
    }

    /**
     * 开始下载请求，如果之前任务未取消，则不再执行该任务，直接返回
     *
     * @return  当前对象
     */
    public OssCarDownload request() {
        // Once a task has been issued (ossAsyncTask non-null), repeat calls do nothing; an
        // existing target ends here with success already reported.
        do {
            if (ossAsyncTask != null)
                break;

            if (checkFileBreakPoint())
                break;

            GetObjectRequest request = new GetObjectRequest(getBucketName(), m_objectKey);
            // The range starts at the offset and is open-ended: with 1000 bytes already in the
            // .tmp file, fetching starts at byte 1000.
            request.setRange(new Range(m_startFileSize, -1));
            request.setProgressListener(this);
            ossAsyncTask = getOss().asyncGetObject(request, this);
        } while (false);

        return this;
    }

    /**
     * 文件断点检查
     *
     * @return
     *      true  - 标记文件已下载，本次请求不需要执行
     *      false - 标记文件未下载，本次请求需要执行下载
     */
    private boolean checkFileBreakPoint() {
        boolean ret = false;
        m_targetFile = new File(m_filePath);

        File parentDir = m_targetFile.getParentFile();
        // Partial data sits beside the target as its name plus .tmp and becomes the target only by
        // rename after a complete copy.
        m_resumableFile = new File(parentDir, m_targetFile.getName() + ".tmp");
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }

        do {
            m_startFileSize = 0;
            // Without resume mode both files are deleted and the download starts from byte 0.
            if (!m_bBreakpointDownload) {
                m_targetFile.delete();
                m_resumableFile.delete();
                break;
            }

            // An existing target counts as complete: success is reported synchronously, inside
            // request, and no network call is made.
            if (m_targetFile.exists()) {
                m_resumableFile.delete();
                ret = true;
                if (m_downListener != null)
                    m_downListener.onSuccess(null);
                break;
            }

            if (m_resumableFile.exists())
                m_startFileSize = m_resumableFile.length();
        } while (false);

        return ret;
    }

    @Override
    public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
        // Remote sizes cover only the requested range, so the offset is added: 1000 resumed bytes
        // with 200 of 500 received show as 1200 of 1500.
        if (m_downListener != null)
            m_downListener.onProgress(m_startFileSize + currentSize, m_startFileSize + totalSize);
    }

    @Override
    public void onSuccess(GetObjectRequest request, GetObjectResult result) {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[4096];
            int len;

            in = result.getObjectContent();
            if (!m_resumableFile.exists())
                m_resumableFile.createNewFile();

            // Appends in resume mode so the new range follows the bytes already on disk; otherwise
            // the file is truncated.
            out = new FileOutputStream(m_resumableFile, m_bBreakpointDownload);
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                out.flush();
            }
            // An interrupted copy never reaches the rename, which leaves its flushed bytes in the
            // .tmp file for the next resume.
            m_resumableFile.renameTo(m_targetFile);
            if (m_downListener != null)
                m_downListener.onSuccess(null);
        } catch (Exception e) {
            // Any stream or file error becomes onFailed with a null tag.
            if (m_downListener != null)
                m_downListener.onFailed(null);
        } finally {
            closeIo(in);
            closeIo(out);
        }
    }

    @Override
    public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
        SLog.e("CAR_OSS", "\r\n\r\nonFailure request = " + request);
        SLog.e("CAR_OSS", "onFailure clientException = " + clientExcepion);
        SLog.e("CAR_OSS", "onFailure serviceException = " + serviceException);

        // Client and service errors are only logged; the listener gets the same null-tag failure
        // for either.
        if (m_downListener != null)
            m_downListener.onFailed(null);
    }
}
