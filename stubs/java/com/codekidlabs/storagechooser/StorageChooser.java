// Stand-in for StorageChooser (not served here): a small file picker over external storage.
package com.codekidlabs.storagechooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the folder it is in (external storage at first): a folder opens, a file is picked. In
 * multiple-select mode files are ticked and handed over with the select button.
 */
public class StorageChooser {
    private final Builder config;
    private OnCancelListener cancelListener;
    private OnSelectListener selectListener;
    private OnMultipleSelectListener multipleSelectListener;

    private StorageChooser(Builder config) {
        this.config = config;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMultipleSelectListener(OnMultipleSelectListener listener) {
        multipleSelectListener = listener;
    }

    public void show() {
        showFolder(Environment.getExternalStorageDirectory());
    }

    private void showFolder(File folder) {
        File[] entries = folder.listFiles();
        File[] files = entries == null ? new File[0] : entries;
        Arrays.sort(files);
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].getName() + (files[i].isDirectory() ? "/" : "");
        }
        ArrayList<String> ticked = new ArrayList<>();
        AlertDialog.Builder dialog = new AlertDialog.Builder(config.activity)
                .setTitle(config.content.overviewHeading)
                .setNegativeButton(config.content.cancelLabel, (d, w) -> cancelListener.onCancel())
                .setOnCancelListener(d -> cancelListener.onCancel());
        if (config.multiSelect) {
            dialog.setMultiChoiceItems(names, null, (d, which, checked) -> {
                if (files[which].isDirectory()) {
                    d.dismiss();
                    showFolder(files[which]);
                } else if (checked) {
                    ticked.add(files[which].getAbsolutePath());
                } else {
                    ticked.remove(files[which].getAbsolutePath());
                }
            }).setPositiveButton(config.content.selectLabel, (d, w) -> multipleSelectListener.onDone(ticked));
        } else {
            dialog.setItems(names, (d, which) -> {
                if (files[which].isDirectory()) {
                    showFolder(files[which]);
                } else {
                    selectListener.onSelect(files[which].getAbsolutePath());
                }
            });
        }
        dialog.show();
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public interface OnSelectListener {
        void onSelect(String path);
    }

    public interface OnMultipleSelectListener {
        void onDone(ArrayList<String> selectedFilePaths);
    }

    public static class Builder {
        Activity activity;
        Content content = new Content();
        boolean multiSelect = true;

        /**
         * The flag is ignored here, so no storage bar appears; the real builder shows a memory
         * usage bar when it is true.
         */
        public Builder withMemoryBar(boolean memoryBar) {
            return this;
        }

        public Builder allowCustomPath(boolean customPath) {
            return this;
        }

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * The fragment manager is ignored; this stub shows a plain AlertDialog built from the
         * activity instead.
         */
        public Builder withFragmentManager(android.app.FragmentManager fragmentManager) {
            return this;
        }

        /**
         * Ignored here, since this stub draws no memory bar.
         */
        public Builder setMemoryBarHeight(float height) {
            return this;
        }

        public Builder disableMultiSelect() {
            multiSelect = false;
            return this;
        }

        public Builder withContent(Content content) {
            this.content = content;
            return this;
        }

        /** Only the file picker ("file") is offered. */
        public Builder setType(String type) {
            return this;
        }

        public StorageChooser build() {
            return new StorageChooser(this);
        }
    }
}
