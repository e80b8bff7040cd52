// Stand-in for the MuPDF viewer's MuPDFCore (the native PDF renderer): keeps the document bytes and
// counts its pages from the page objects in the file, without rendering them.
package com.artifex.mupdf.viewer;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private final byte[] buffer;
    private final String mimeType;
    private int pageCount = -1;

    public MuPDFCore(byte[] buffer, String mimeType) {
        this.buffer = buffer;
        this.mimeType = mimeType;
    }

    public int countPages() {
        if (pageCount < 0) {
            Matcher m = PAGE.matcher(new String(buffer, StandardCharsets.ISO_8859_1));
            int n = 0;
            while (m.find()) n++;
            pageCount = Math.max(n, 1);
        }
        return pageCount;
    }

    public int getSize() {
        return buffer.length;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void onDestroy() {
    }
}
