/*
 * Receives whether a DownloadTask saved the image, together with its request.
 */
package download;

import model.DownloadRequest;

public interface DownloadCallback {
    void onDownloadResult(Boolean result, DownloadRequest request);
}
