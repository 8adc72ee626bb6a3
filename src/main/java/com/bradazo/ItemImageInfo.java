package com.bradazo;

import java.io.Serializable;

/** 包裝單一張圖片的封裝物件 */
public class ItemImageInfo implements Serializable {
    /** 是否 被 選取中 */
    public boolean isChecked = false;
    /** 檔案路徑 */
    public String filePath;
    /** ID */
    public long imageId;
    /** 縮圖為正向或者水平 */
    public String orientation;
    /** 大小 */
    public long size;
}
