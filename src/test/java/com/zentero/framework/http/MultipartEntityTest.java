/*
 * Builds a multipart body with a text part, a stream part and a file part, and writes it to
 * memory. It then checks the boundary layout, each part's headers and contents, the closing
 * boundary, the reported length and the last progress report.
 */
package com.zentero.framework.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class MultipartEntityTest {
  private int lastWritten;
  private int lastTotal;

  @Test
  public void writesEachPartAfterABoundaryAndReportsTheTotal() throws Exception {
    File file = File.createTempFile("upload", ".txt");
    file.deleteOnExit();
    Files.write(file.toPath(), "file body".getBytes());
    // The lambda acts as the HttpResponseHandler, and the fields keep its last progress call for
    // the final checks.
    MultipartEntity entity = new MultipartEntity((written, total) -> {
      lastWritten = written;
      lastTotal = total;
    });
    entity.addTextParam("name", "player");
    entity.addStreamParam("avatar", "a.png", new ByteArrayInputStream("png bytes".getBytes()),
        MultipartEntity.APPLICATION_OCTET_STREAM);
    entity.addFileParam("log", file, "log.txt", "text/plain");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    entity.writeTo(out);

    String body = out.toString();
    assertEquals(entity.getContentLength(), out.size());
    String boundary = entity.getContentType().getValue().split("boundary=")[1];
    // Splitting on the opening boundary line gives whatever precedes the first boundary plus three
    // parts, hence four pieces.
    String[] parts = body.split("--" + boundary + "\r\n");
    assertEquals(4, parts.length);
    assertTrue(parts[1].contains("name=\"name\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nplayer\r\n"));
    assertTrue(parts[2].contains("filename=\"a.png\"") && parts[2].endsWith("\r\n\r\npng bytes\r\n"));
    assertTrue(parts[3].contains("filename=\"log.txt\"") && parts[3].contains("\r\n\r\nfile body\r\n"));
    // The closing delimiter is the boundary followed by two extra dashes.
    assertTrue(body.endsWith("\r\nfile body\r\n--" + boundary + "--\r\n"));
    assertEquals(out.size(), lastWritten);
    assertEquals(out.size(), lastTotal);
  }
}
