/*
 * Plain descriptor of one download. The saved file is folder + "/" + title + extension. The
 * download key is handed back through SingleDownloadDelegate so the receiver can tell which
 * download finished.
 */
package church.project.weeklybible.utils;

public class DownloadFile {
    private String fileTitle;
    private String urlDownload;
    /**
     * DownloadData compares this key by substring, so keys must stay distinct from one another
     * under contains().
     */
    private String downloadKey;
    private String savePathFolder;
    private String fileExtension;

    public String getDownloadKey() {
        return downloadKey;
    }

    public void setDownloadKey(String downloadKey) {
        this.downloadKey = downloadKey;
    }

    public String getUrlDownload() {
        return urlDownload;
    }

    public void setUrlDownload(String urlDownload) {
        this.urlDownload = urlDownload;
    }

    public String getFileTitle() {
        return fileTitle;
    }

    public void setFileTitle(String fileTitle) {
        this.fileTitle = fileTitle;
    }

    public String getSavePathFolder() {
        return savePathFolder;
    }

    public void setSavePathFolder(String savePathFolder) {
        this.savePathFolder = savePathFolder;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }
}
