/*
 * Holds an update-check result: the needUpdate flag plus UpdateModel details such as version,
 * forced flag and download URI.
 */
package com.lorrato.app.model;

public class Update {
    public UpdateModel model;
    public boolean needUpdate;

    public class UpdateModel{
        public int versionId;
        public boolean isForced;
        public int appProduct;
        public int appSystem;
        public String versionNo;
        public String contents;
        public String downLoadUri;
    }
}
