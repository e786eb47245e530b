package com.dravidor.utils;

import android.app.DownloadManager;
import android.database.Cursor;

/**
 * Reads the state of a DownloadManager download.
 */
public class DownloadUtil {

    private DownloadManager downloadManager;

    public DownloadUtil(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /**
     * @return a DownloadManager.STATUS_* value, or -1 when the download is unknown
     */
    public int getStatusById(long id) {
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
        if (cursor == null) {
            return -1;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
            return -1;
        } finally {
            cursor.close();
        }
    }
}
