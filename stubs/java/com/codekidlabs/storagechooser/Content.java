// Stand-in for StorageChooser (not served here): a small file picker over external storage.
package com.codekidlabs.storagechooser;

/** The picker's labels. */
public class Content {
    String cancelLabel = "Cancel";
    String selectLabel = "Select";
    String overviewHeading = "Choose a drive";

    public void setCancelLabel(String label) {
        cancelLabel = label;
    }

    public void setCreateLabel(String label) {
    }

    public void setInternalStorageText(String text) {
    }

    public void setSelectLabel(String label) {
        selectLabel = label;
    }

    public void setOverviewHeading(String heading) {
        overviewHeading = heading;
    }
}
