/*
 * Stand-in for the host bridge's upload listener (com.ixrovo.consultation.connectionplug): the
 * answer of ImageLoaderService.tfsUploadImsgs.
 */
package com.ixrovo.consultation.connectionplug;

import java.util.List;

public interface UploadImgsListener {
    void onComplete(boolean success, List<String> remoteUrls, int code, String msg);
}
