package com.selroren.recordlife.utils.NetUtils.model;

/**
 * Names a stored file (namespace, directory, file name) whose URL GetWTResource gives;
 * isPublic tells a public file from a user's own.
 */
public class WTResourceBase {
    private String nameSpace;
    private String fileDir;
    private String fileName;
    private boolean isPublic;

    public WTResourceBase(String nameSpace, String fileDir, String fileName, boolean isPublic) {
        this.nameSpace = nameSpace;
        this.fileDir = fileDir;
        this.fileName = fileName;
        this.isPublic = isPublic;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public String getFileDir() {
        return fileDir;
    }

    public String getFileName() {
        return fileName;
    }
}
