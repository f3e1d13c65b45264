/*
 * Receives upload progress as bytes written so far against the total size.
 */
package com.zentero.framework.http;

public interface HttpResponseHandler
{
  void sendRequestProgressMessage(int bytesWritten, int totalSize);
}
