package com.melrovo.kgamebox.model;

/**
 * A Qiniu upload token and the key the file is stored under.
 */
public class UploadToken extends BaseModel {
    private String uploadToken;
    /**
     * Pass fileKey together with uploadToken; both belong to the same upload.
     */
    private String fileKey;

    public String getUploadToken() {
        return uploadToken;
    }

    public String getFileKey() {
        return fileKey;
    }
}
