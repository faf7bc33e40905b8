/*
 * Unpacks a guide zip archive into in-memory resources and page groups. unZipAndCacheData clears
 * the cache directory and then reads each file entry by name. PNGs are decoded to bitmaps and MP4s
 * are copied into the cache directory; both go into resourceMap, keyed by file name. XMLs are
 * parsed into PageInfo objects appended to conceptInfos. packPageInfo then matches each resource
 * to the concepts whose key ends in the same underscore-separated id and fills mPageInfoMap. The
 * shown methods only ever add to these three collections.
 */
package com.hihonor.android.quanelix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Xml;

import app.guide.model.PageInfo;
import app.guide.model.PageItem;

import app.quanelix.support.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UnCompressZip {
    /**
     * One PageInfo per XML entry, in zip enumeration order; packPageInfo scans it by index for
     * every resource.
     */
    public final ArrayList conceptInfos = new ArrayList();

    /**
     * Maps a resource file name such as "a_03.png" to the PageItem that gathers every concept
     * sharing its id.
     */
    public HashMap mPageInfoMap = new HashMap();

    /**
     * Target for extracted videos and the directory wiped at the start of each unzip; when null,
     * saveVideoFile returns null and no video is registered.
     */
    public final File cacheDir;

    /**
     * File name to a decoded Bitmap for PNG entries, or to the absolute cached file path for
     * non-dark MP4 entries.
     */
    public final HashMap resourceMap = new HashMap();

    public UnCompressZip(File file) {
        this.cacheDir = file;
    }

    /**
     * Ignores null and logs a close failure instead of throwing, so it can run in a finally block
     * without hiding the first exception.
     */
    public static void closeStream(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                LogUtil.error("UnCompressZip", "closeInoutStream IOException:" + e.getMessage());
            }
        }
    }

    public static void closeZipFile(ZipFile zipFile) {
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException e) {
                LogUtil.error("UnCompressZip", "closeZipFile IOException:" + e.getMessage());
            }
        }
    }

    /**
     * Parses one concept XML with a pull parser. On a parse or read error the error is logged and
     * whatever was filled in so far is returned.
     */
    public static PageInfo parseConceptInfo(InputStream inputStream) {
        PageInfo pageInfo = null;
        List lines = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Each START_DOCUMENT starts a fresh PageInfo with empty strings, so a document
                // without attributes or title still yields non-null fields.
                if (eventType != XmlPullParser.START_DOCUMENT) {
                    if (eventType != XmlPullParser.START_TAG) {
                        // The paragraph list is attached only when the closing concept tag is
                        // reached; a document cut off earlier returns without lines.
                        if (eventType == XmlPullParser.END_TAG && "concept".equals(parser.getName()) && pageInfo != null) {
                            pageInfo.lines = lines;
                        }
                    } else {
                        String name = parser.getName();
                        if ("concept".equalsIgnoreCase(name) && pageInfo != null) {
                            pageInfo.key = parser.getAttributeValue(null, "id");
                            pageInfo.language = parser.getAttributeValue(null, "lang");
                        }
                        if ("title".equals(name)) {
                            // Advancing one event moves onto the element's text; for an empty
                            // element the next event is END_TAG and getText gives null.
                            parser.next();
                            if (pageInfo != null) {
                                pageInfo.title = parser.getText();
                            }
                        } else if ("author".equals(name)) {
                            parser.next();
                        } else if ("conbody".equals(name)) {
                            // A later conbody replaces the list, so only the paragraphs of the
                            // last conbody survive.
                            lines = new ArrayList();
                        } else if ("p".equals(name)) {
                            parser.next();
                            if (lines != null) {
                                // Only the first text node of each p is kept. For example,
                                // <conbody><p>a</p><p>b</p></conbody> gives lines [a, b].
                                lines.add(parser.getText());
                            }
                        }
                    }
                } else {
                    pageInfo = new PageInfo();
                    pageInfo.key = "";
                    pageInfo.title = "";
                    pageInfo.language = "";
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            LogUtil.error("UnCompressZip", "getConceptIofoFromXml XmlPullParserException:" + e.getMessage());
        } catch (IOException e) {
            LogUtil.error("UnCompressZip", "getConceptIofoFromXml IOException:" + e.getMessage());
        }
        return pageInfo;
    }

    /**
     * Copies the stream in 1 KB chunks into cacheDir/fileName, replacing any existing file, and
     * returns its absolute path. A null stream still creates an empty file, and an IOException
     * returns null. The input stream is left open for the caller to close.
     */
    public final String saveVideoFile(String fileName, InputStream inputStream) {
        File dir = this.cacheDir;
        if (dir == null) {
            return null;
        }
        File file = new File(dir, fileName);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            if (inputStream != null) {
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
            }
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    LogUtil.error("UnCompressZip", "createTempVideoFile finally IOException:" + e.getMessage());
                }
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * For every resource, strips the extension and keeps the text after the last underscore as its
     * id, then compares that with the same id taken from each concept key. For example,
     * "guide_03.png" gives "guide_03" and then "03", which matches a concept keyed "concept_03".
     * The first match creates a PageItem, and each further match appends its concept to that
     * item's list.
     */
    public final void packPageInfo() {
        Iterator iterator = this.resourceMap.entrySet().iterator();
        int size = this.conceptInfos.size();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            String realFileId = getRealFileId(getRealPngName(key));
            Object value = entry.getValue();
            PageItem pageItem = null;
            for (int i = 0; i < size; i++) {
                if (realFileId.equals(getRealFileId(((PageInfo) this.conceptInfos.get(i)).key))) {
                    if (this.mPageInfoMap.get(key) == null) {
                        pageItem = new PageItem();
                        if (value instanceof Bitmap) {
                            pageItem.image = (Bitmap) value;
                        } else if (!(value instanceof String)) {
                            LogUtil.error("UnCompressZip", "packPageInfo value not support value = " + value);
                            continue;
                        } else {
                            String path = (String) value;
                            pageItem.name = path;
                            String darkPath = null;
                            // For a video like /cache/a_03.mp4, a sibling /cache/a_03_dark.mp4
                            // written by the same unzip becomes the item's path if it exists on
                            // disk.
                            if (path.contains(".mp4") && !path.contains("_dark.mp4")) {
                                darkPath = path.replace(".mp4", "_dark.mp4");
                            }
                            if (darkPath != null && new File(darkPath).exists()) {
                                pageItem.path = darkPath;
                            }
                        }
                        ArrayList items = new ArrayList();
                        items.add(this.conceptInfos.get(i));
                        pageItem.items = items;
                        this.mPageInfoMap.put(key, pageItem);
                    } else {
                        ((PageItem) this.mPageInfoMap.get(key)).items.add(this.conceptInfos.get(i));
                    }
                }
            }
            if (pageItem != null) {
                this.mPageInfoMap.put(key, pageItem);
            }
        }
    }

    /**
     * Returns the last underscore-separated part, or the whole name if it has no underscore.
     * Trailing empty parts are dropped by split, so "a_" gives "a".
     */
    public String getRealFileId(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String[] split = name.split("_");
        return split.length < 1 ? "" : split[split.length - 1];
    }

    /**
     * Keeps the text before the first dot, so "a.b.png" gives "a" and ".png" gives an empty
     * string.
     */
    public String getRealPngName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String[] split = name.split("\\.");
        return split.length < 1 ? "" : split[0];
    }

    /**
     * Returns true once every entry is handled and the pages are packed, and false on any
     * IOException while opening or reading the archive.
     */
    public boolean unZipAndCacheData(File zip) {
        InputStream inputStream = null;
        ZipFile zipFile = null;
        try {
            // Old cached videos are removed before new ones are written into the same directory.
            UIUtil.clearCacheFiles(this.cacheDir);
            zipFile = new ZipFile(zip);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Skip directories and entries that could point outside the cache directory.
                if (entry.getName().contains("../") || entry.isDirectory()) {
                    continue;
                }
                inputStream = zipFile.getInputStream(entry);
                String entryName = entry.getName();
                String fileName = "";
                // Only the last path segment is kept, so same-named files in different folders
                // overwrite each other in resourceMap.
                if (!TextUtils.isEmpty(entryName)) {
                    String[] parts = entryName.split("/");
                    if (parts.length >= 1) {
                        fileName = parts[parts.length - 1];
                    }
                }
                // Types are chosen by substring, not suffix, and checked in the order png, mp4,
                // xml; "x.png.xml" is therefore treated as an image.
                if (fileName.contains(".png")) {
                    this.resourceMap.put(fileName, BitmapFactory.decodeStream(inputStream));
                } else if (fileName.contains(".mp4")) {
                    String path = saveVideoFile(fileName, inputStream);
                    // Dark variants are written to disk but not registered; packPageInfo finds
                    // them from the plain video's path.
                    if (path != null && !fileName.contains("_dark.mp4")) {
                        this.resourceMap.put(fileName, path);
                    }
                } else if (fileName.contains(".xml")) {
                    PageInfo pageInfo = parseConceptInfo(inputStream);
                    this.conceptInfos.add(pageInfo);
                } else {
                    LogUtil.error("UnCompressZip", "not correct type");
                }
                // Each entry stream is closed before the next one is opened; the finally block
                // closes the last one again if the loop stopped early.
                closeStream(inputStream);
            }
            packPageInfo();
            return true;
        } catch (IOException e) {
            LogUtil.error("UnCompressZip", "unZipAndCacheData IOException:" + e.getMessage());
            return false;
        } finally {
            closeStream(inputStream);
            closeZipFile(zipFile);
        }
    }
}
