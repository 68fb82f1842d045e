/*
 * Serves stored attachments by id, either as a raw image response or as a Base64 string, through
 * one shared instance created on first use. showImage looks up the attachment and answers 404 when
 * it is absent. Otherwise it sets an image content type from the given format or the filename
 * suffix and writes all the bytes. getImageBase64 reads from the same source but returns an empty
 * string when the attachment is absent.
 */
package com.fr.decision.webservice.v10.attach;

import com.fr.base.Base64;
import com.fr.cache.Attachment;
import com.fr.cache.AttachmentSource;
import com.fr.stable.StringUtils;

import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 附件服务：按附件id输出上传的图片
 */
public class AttachmentService {

    /**
     * volatile makes the fully built instance visible to other threads under double-checked
     * locking.
     */
    private static volatile AttachmentService instance;

    public static AttachmentService getInstance() {
        if (instance == null) {
            synchronized (AttachmentService.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new AttachmentService();
                }
            }
        }
        return instance;
    }

    private AttachmentService() {
    }

    /**
     * 输出图片附件
     *
     * @param attachId 附件id
     * @param format   图片格式，为空时取附件文件名的后缀
     * @param adjust   是否按显示调整（原样输出）
     */
    public void showImage(HttpServletRequest req, HttpServletResponse res, String attachId, String format, boolean adjust) throws Exception {
        Attachment attachment = AttachmentSource.getAttachment(attachId);
        if (attachment == null) {
            res.sendError(HttpServletResponse.SC_NOT_FOUND);
            // Returns right after the error, so nothing is written to the body.
            return;
        }
        // The content type is set before any bytes are written, since header changes are ignored
        // once the response is committed.
        res.setContentType("image/" + imageFormat(attachment, format));
        OutputStream out = res.getOutputStream();
        out.write(attachment.getBytes());
        out.flush();
    }

    /**
     * 图片附件的base64编码，附件不存在时为空字符串
     */
    public String getImageBase64(String attachId) throws Exception {
        Attachment attachment = AttachmentSource.getAttachment(attachId);
        return attachment == null ? StringUtils.EMPTY : Base64.encode(attachment.getBytes());
    }

    private String imageFormat(Attachment attachment, String format) {
        if (StringUtils.isNotEmpty(format)) {
            return format;
        }
        String filename = attachment.getFilename();
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        // A missing filename or a name without a dot falls back to png. For example, "Chart.JPG"
        // gives "jpg", and "a." gives an empty format.
        return dot < 0 ? "png" : filename.substring(dot + 1).toLowerCase();
    }
}
