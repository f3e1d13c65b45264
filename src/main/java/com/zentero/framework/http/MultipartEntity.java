/*
 * Builds a multipart/form-data HttpEntity for Apache HttpClient and reports upload progress. Text
 * and stream parameters are encoded at once into the in-memory body buffer. File parameters are
 * stored as FileParam and read from disk only during writeTo, so getContentLength adds their sizes
 * to the buffer size. writeTo sends the buffer, then each file part in the order added, then the
 * closing boundary, calling addProgress after each piece. Since the buffer goes first, every text
 * or stream part precedes every file part on the wire, whatever the order of the add calls.
 */
package com.zentero.framework.http;

import com.zentero.framework.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

class MultipartEntity
  implements HttpEntity
{
  static final String APPLICATION_OCTET_STREAM = "application/octet-stream";
  private static final String TAG = "HttpMultipartEntity";
  private static final byte[] CRLF = "\r\n".getBytes();
  private static final byte[] CONTENT_TRANSFER_ENCODING_HEADER = "Content-Transfer-Encoding: 8bit\r\n"
      .getBytes();
  private ByteArrayOutputStream body = new ByteArrayOutputStream();
  private List<FileParam> parts = new ArrayList<FileParam>();
  /**
   * A random UUID per entity; the part separators and the Content-Type header all use this one
   * value, so they stay consistent.
   */
  private String boundary = UUID.randomUUID().toString();
  /**
   * boundaryLine opens every part; closeBoundaryLine adds a trailing "--" and ends the body, and
   * is 42 bytes long for a 36-character UUID.
   */
  private byte[] boundaryLine;
  private byte[] closeBoundaryLine;
  private HttpResponseHandler progressListener;
  /**
   * Set from getContentLength at the start of writeTo and cast to int; it becomes -1 when a file
   * part reports a negative length.
   */
  private int totalLength;
  private int bytesWritten;

  /**
   * The listener may be null, in which case progress is still counted but never reported.
   */
  MultipartEntity(HttpResponseHandler progressListener)
  {
    this.boundaryLine = ("--" + this.boundary + "\r\n").getBytes();
    this.closeBoundaryLine = ("--" + this.boundary + "--\r\n").getBytes();

    this.progressListener = progressListener;
  }

  /**
   * Adds to a running total: a 300-byte buffer followed by a 120-byte file header reports 300 and
   * then 420, each against totalLength.
   */
  private void addProgress(int length) {
    this.bytesWritten += length;
    if (this.progressListener != null)
      this.progressListener.sendRequestProgressMessage(this.bytesWritten,
          this.totalLength);
  }

  private byte[] contentTypeHeader(String type)
  {
    return ("Content-Type: " + type + "\r\n").getBytes();
  }

  private byte[] contentDispositionHeader(String name)
  {
    return ("Content-Disposition: form-data; name=\"" + name + "\"\r\n")
        .getBytes();
  }

  private byte[] fileDispositionHeader(String name, String fileName)
  {
    return ("Content-Disposition: form-data; name=\"" + name + "\"; filename=\""
        + fileName + "\"\r\n").getBytes();
  }

  void addFileParam(String paramName, File file, String remoteFileName,
      String mimeType) {
    this.parts
        .add(new FileParam(paramName, file, remoteFileName, mimeType));
  }

  void addTextParam(String key, String plainText)
  {
    addParam(key, plainText, "text/plain; charset=UTF-8");
  }

  /**
   * The stream is read to its end now, so its bytes count in body.size(). The stream is closed
   * after copying, and a failure to close is only logged.
   */
  void addStreamParam(String paramName, String fileName, InputStream is,
      String mimeType) throws IOException
  {
    this.body.write(this.boundaryLine);
    this.body.write(fileDispositionHeader(paramName, fileName));
    this.body.write(contentTypeHeader(mimeType));
    this.body.write(CONTENT_TRANSFER_ENCODING_HEADER);
    this.body.write(CRLF);

    byte[] buffer = new byte[4096];
    int numRead;
    while ((numRead = is.read(buffer)) != -1) {
      this.body.write(buffer, 0, numRead);
    }
    this.body.write(CRLF);
    this.body.flush();
    try {
      is.close();
    } catch (IOException e) {
      LogUtil.d(TAG, "Cannot close input stream", e);
    }
  }

  /**
   * Writes into the in-memory buffer, so an IOException is logged and not thrown; contentType is
   * sent exactly as given.
   */
  void addParam(String key, String value, String contentType) {
    try {
      this.body.write(this.boundaryLine);
      this.body.write(contentDispositionHeader(key));
      this.body.write(contentTypeHeader(contentType));
      this.body.write(CRLF);
      this.body.write(value.getBytes());
      this.body.write(CRLF);
    } catch (IOException e) {
      LogUtil.e(TAG, "addParam to RequestParamBufferStream exception", e);
    }
  }

  /**
   * Example: a 300-byte buffer plus one 1000-byte file with a 120-byte header and a 42-byte close
   * line gives 300 + (120 + 1000 + 2) + 42 = 1464. The method returns -1 as soon as any part
   * reports a negative length.
   */
  public long getContentLength() {
    long contentLen = this.body.size();
    for (FileParam part : this.parts) {
      long len = part.length();
      if (len < 0L) {
        LogUtil.e(TAG, "get FileParam length failed.");
        return -1L;
      }
      contentLen += len;
    }
    contentLen += this.closeBoundaryLine.length;
    return contentLen;
  }

  public Header getContentType() {
    return new BasicHeader("Content-Type",
        "multipart/form-data; boundary=" + this.boundary);
  }

  public boolean isChunked() {
    return false;
  }

  /**
   * Returns true because the buffer is kept and each file is reopened on every writeTo, so the
   * same bytes can be written again.
   */
  public boolean isRepeatable() {
    return true;
  }

  public boolean isStreaming() {
    return false;
  }

  public void writeTo(OutputStream out) throws IOException {
    // Resets the counter so each repeated write reports progress from zero.
    this.bytesWritten = 0;
    this.totalLength = (int) getContentLength();

    this.body.writeTo(out);
    addProgress(this.body.size());

    for (FileParam part : this.parts) {
      part.writeTo(out);
    }

    out.write(this.closeBoundaryLine);
    addProgress(this.closeBoundaryLine.length);
  }

  public Header getContentEncoding()
  {
    return null;
  }

  public void consumeContent() {
  }

  /**
   * Renders the whole body, files included, into memory through writeTo, which also fires the
   * progress callbacks.
   */
  public InputStream getContent() throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    writeTo(out);
    return new ByteArrayInputStream(out.toByteArray());
  }

  /**
   * The header is built when the part is added, but the file is read only in writeTo. The file
   * must therefore still exist at that point, with the size getContentLength saw, for the
   * advertised length to match.
   */
  private class FileParam {
    private byte[] header;
    private File file;

    public FileParam(String name, File file, String remoteFileName,
        String mimeType) {
      this.header = createHeader(name, remoteFileName, mimeType);
      this.file = file;
    }

    private byte[] createHeader(String name, String remoteFileName,
        String mimeType) {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      try {
        bos.write(MultipartEntity.this.boundaryLine);
        bos.write(MultipartEntity.this.fileDispositionHeader(name,
            remoteFileName));
        bos.write(MultipartEntity.this.contentTypeHeader(mimeType));
        bos.write(MultipartEntity.CONTENT_TRANSFER_ENCODING_HEADER);
        bos.write(MultipartEntity.CRLF);
      } catch (IOException e) {
        LogUtil.e(MultipartEntity.TAG,
            "FileParam createHeader to RequestParamBufferStream exception", e);
      }

      return bos.toByteArray();
    }

    /**
     * Must equal what writeTo sends: the header, the file bytes and one CRLF.
     */
    public long length() {
      return this.file.length() + MultipartEntity.CRLF.length + this.header.length;
    }

    public void writeTo(OutputStream out) throws IOException {
      out.write(this.header);
      MultipartEntity.this.addProgress(this.header.length);
      // The file is opened only here; the finally block closes it even if a write fails, and a
      // failed close is only logged.
      FileInputStream inputStream = new FileInputStream(this.file);
      try {
        byte[] buffer = new byte[4096];
        int numRead;
        while ((numRead = inputStream.read(buffer)) != -1) {
          out.write(buffer, 0, numRead);
          MultipartEntity.this.addProgress(numRead);
        }
        out.write(MultipartEntity.CRLF);
        MultipartEntity.this.addProgress(MultipartEntity.CRLF.length);
        out.flush();
      } finally {
        try
        {
          inputStream.close(); } catch (IOException e) {
          LogUtil.d(MultipartEntity.TAG, "Cannot close input stream", e);
        }
      }
    }
  }
}
