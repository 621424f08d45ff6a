package com.jallatix.android;

import com.msagecore.http.DownloadRequest;
import com.msagecore.util.CallbackUtils;

import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

final class JallaTixResQueueRequest extends DownloadRequest {
    private JallaTixResQueue mQueue;

    public JallaTixResQueueRequest(JallaTixResQueue queue, String url, String localPath) {
        super(url, localPath);
        mQueue = queue;
    }

    @Override
    public final void run() {
        if (mSaveFile.exists()) {
            mSaveFile.setLastModified(System.currentTimeMillis());
            mQueue.setQueueItem(mUrl, true);
        } else {
            super.run();
        }
    }

    @Override
    public final void handleResponse(HttpResponse response) {
        boolean rt = false;
        if ((response != null) && (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
            HttpEntity entity = response.getEntity();
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                if (!mSaveFile.exists()) {
                    mSaveFile.createNewFile();
                }
                // Content-Range校验失败则使用完整文件下载
                if (mIsNeedRange && (response.getStatusLine().getStatusCode() != HttpStatus.SC_PARTIAL_CONTENT)) {
                    mSaveFile.delete();
                    mSaveFile.createNewFile();
                }
                is = entity.getContent();
                fos = new FileOutputStream(mSaveFile);
                int i = 0;
                byte[] buffer = new byte[4096];
                while ((i = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, i);
                }
                fos.flush();
                rt = true;
            } catch (Exception ex) {
            } finally {
                CallbackUtils.close(is);
                CallbackUtils.close(fos);
            }
        }
        mQueue.setQueueItem(mUrl, rt);
        if (!rt && mSaveFile.exists()) {
            mSaveFile.delete();
        }
    }
}
